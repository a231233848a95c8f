/*
 * Creates a Media3 session around a player supplied by the caller and publishes it through
 * SessionHolder. It then connects a MediaController asynchronously to the NasMediaService
 * component through a SessionToken. startSession calls releaseSession first, so at most one
 * session and one controller future are held at a time, and releaseSession undoes both in the
 * reverse order of creation. The nested callback gives every connecting controller the two custom
 * seek commands and withholds next and previous, then answers those custom commands by moving the
 * session's player 10 seconds. updateMetadata rewrites the title or artwork of a player's current
 * item.
 */
package app.mediasession;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.session.CommandButton;
import androidx.media3.session.MediaController;
import androidx.media3.session.MediaSession;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionCommands;
import androidx.media3.session.SessionResult;
import androidx.media3.session.SessionToken;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import com.nas.nasplayer.NasMediaService;
import com.nas.nasplayer.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class MediaSessionManager {

    public final Context context;

    /**
     * Null until startSession and again after releaseSession; isActive reads only this field.
     */
    public MediaSession session;
    /**
     * Set by startSession and released first in releaseSession, even when no session is held any
     * more.
     */
    public ListenableFuture<MediaController> controllerFuture;

    public MediaSessionManager(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final PendingIntent createContentIntent() {
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        // Tapping the notification brings an existing activity to the front. If the package has
        // no launch intent, an empty Intent is used so a PendingIntent is still returned.
        if (intent != null) intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        else intent = new Intent();

        // Android 12 and later require FLAG_IMMUTABLE on PendingIntents. With request code 0 and
        // FLAG_UPDATE_CURRENT, repeated calls refer to one PendingIntent and replace its extras
        // instead of adding new ones.
        int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, flags);
        Intrinsics.checkNotNullExpressionValue(pi, "getActivity(context, 0, launch, flags)");
        return pi;
    }

    public final void startSession(Player player) {
        Intrinsics.checkNotNullParameter(player, "player");
        // Releasing first frees the previous session id and controller. Media3 rejects a second
        // live session with the same id, which a repeat call with the same player would otherwise
        // create.
        releaseSession();

        // Rewind and fast-forward buttons shown in the media notification
        CommandButton[] buttons = new CommandButton[]{

                new CommandButton.Builder()
                        .setDisplayName("快退")
                        .setIconResId(R.drawable.ic_rewind)
                        .setSessionCommand(new SessionCommand("com.nas.nasplayer.media.REWIND", Bundle.EMPTY))
                        .build(),

                new CommandButton.Builder()
                        .setDisplayName("快进")
                        .setIconResId(R.drawable.ic_forward)
                        .setSessionCommand(new SessionCommand("com.nas.nasplayer.media.FORWARD", Bundle.EMPTY))
                        .build(),
        };

        // The id comes from the player's identity hash, so the same player object always maps to
        // the same id and different objects normally get different ones.
        MediaSession newSession = new MediaSession.Builder(context, player)
                .setId("nas_media_" + System.identityHashCode(player))
                .setSessionActivity(createContentIntent())
                .setCustomLayout(CollectionsKt.listOf(buttons))
                .setCallback(new SessionCallback())
                .build();
        Intrinsics.checkNotNullExpressionValue(newSession, "Builder(context, player)\u2026k())\n            .build()");
        this.session = newSession;
        // Other components reach the session through SessionHolder; releaseSession clears it there
        // before releasing the session.
        SessionHolder.INSTANCE.setSession(newSession);

        // The token names the service component, so the controller connects through that service
        // rather than holding newSession directly. buildAsync returns at once and the connection
        // completes later.
        SessionToken token = new SessionToken(
                context,
                new ComponentName(context, NasMediaService.class));

        MediaController.Builder controllerBuilder = new MediaController.Builder(context, token);

        ListenableFuture<MediaController> future = controllerBuilder.buildAsync();
        Intrinsics.checkNotNullExpressionValue(future, "Builder(context, token).buildAsync()");
        controllerFuture = future;

        Log.d("AndroidMedia", "MediaSession created, connecting controller to service");
    }

    /**
     * True from startSession until releaseSession; the state of the controller future is not
     * considered.
     */
    public final boolean isActive() {
        return session != null;
    }

    public final void releaseSession() {
        ListenableFuture<MediaController> future = controllerFuture;
        if (future != null) {
            try {
                // Any exception from releasing the controller is swallowed, so the session below
                // is still released.
                MediaController.releaseFuture(future);
            } catch (Exception ignored) {
            }
        }
        controllerFuture = null;

        MediaSession current = session;
        // With no session, only the controller future is cleared, so further calls do nothing
        // more.
        if (current == null) return;

        // The shared reference is cleared before release, so other components stop picking up this
        // session before it is torn down.
        SessionHolder.INSTANCE.setSession(null);
        current.release();
        session = null;

        Log.d("AndroidMedia", "MediaSession released");
    }

    public final void updateMetadata(Player player, String title, byte[] thumb) {
        Intrinsics.checkNotNullParameter(player, "player");

        // The index is read alongside the item so replaceMediaItem targets the same slot. With no
        // current item the method returns and nothing changes.
        int index = player.getCurrentMediaItemIndex();
        MediaItem item = player.getCurrentMediaItem();
        if (item == null) return;

        MediaMetadata.Builder builder = item.mediaMetadata.buildUpon();

        // A null or empty title keeps the item's existing title, and a null thumb keeps its
        // existing artwork. Example: title "" with new bytes changes only the artwork.
        boolean isBlank = (title == null || title.length() == 0);
        if (!isBlank) {
            builder.setTitle(title);
        }

        if (thumb != null) {
            builder.setArtworkData(thumb, MediaMetadata.PICTURE_TYPE_FRONT_COVER);
        }

        MediaMetadata md = builder.build();
        Intrinsics.checkNotNullExpressionValue(
                md,
                "item.mediaMetadata.build\u2026      }\n        }.build()");

        MediaItem updated = item.buildUpon().setMediaMetadata(md).build();
        Intrinsics.checkNotNullExpressionValue(updated, "item.buildUpon().setMediaMetadata(md).build()");

        // Rewrites the entry at its own index, so the number of items stays the same.
        player.replaceMediaItem(index, updated);
    }

    /**
     * Connection and custom-command handler attached to each session built in startSession; it
     * keeps no state of its own.
     */
    public final class SessionCallback implements MediaSession.Callback {

        @Override
        public MediaSession.ConnectionResult onConnect(MediaSession session, MediaSession.ControllerInfo controller) {
            Intrinsics.checkNotNullParameter(session, "session");
            Intrinsics.checkNotNullParameter(controller, "controller");

            // The two custom actions must be granted here as well as shown in the layout, because
            // Media3 only delivers session commands that a controller was granted.
            SessionCommands commands = MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS
                    .buildUpon()
                    .add(new SessionCommand("com.nas.nasplayer.media.REWIND", Bundle.EMPTY))
                    .add(new SessionCommand("com.nas.nasplayer.media.FORWARD", Bundle.EMPTY))
                    .build();
            Intrinsics.checkNotNullExpressionValue(
                    commands,
                    "DEFAULT_SESSION_COMMANDS\u2026                 .build()");

            // Player commands are the defaults without the four previous and next commands. This is
            // the same for every controller.
            Player.Commands playerCommands = MediaSession.ConnectionResult.DEFAULT_PLAYER_COMMANDS.buildUpon()
                    .remove(Player.COMMAND_SEEK_TO_NEXT)
                    .remove(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
                    .remove(Player.COMMAND_SEEK_TO_PREVIOUS)
                    .remove(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
                    .build();
            Intrinsics.checkNotNullExpressionValue(
                    playerCommands,
                    "DEFAULT_PLAYER_COMMANDS.\u2026                 .build()");

            // Every controller is accepted with the same two command sets; none is rejected.
            MediaSession.ConnectionResult ok = new MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                    .setAvailableSessionCommands(commands)
                    .setAvailablePlayerCommands(playerCommands)
                    .build();
            Intrinsics.checkNotNullExpressionValue(ok, "AcceptedResultBuilder(se\u2026\n                .build()");
            return ok;
        }

        @Override
        public ListenableFuture<SessionResult> onCustomCommand(
                MediaSession session,
                MediaSession.ControllerInfo controller,
                SessionCommand customCommand,
                Bundle args) {
            Intrinsics.checkNotNullParameter(session, "session");
            Intrinsics.checkNotNullParameter(controller, "controller");
            Intrinsics.checkNotNullParameter(customCommand, "customCommand");
            Intrinsics.checkNotNullParameter(args, "args");

            // Acts on the session's own player, not on any field of the manager.
            Player player = session.getPlayer();
            Intrinsics.checkNotNullExpressionValue(player, "session.player");

            // Custom buttons seek 10 seconds back or forward
            String action = customCommand.customAction;
            // Example: at 4 000 ms, rewind gives max(-6 000, 0) = 0 and forward gives 14 000. Any
            // other action makes no seek but still returns RESULT_SUCCESS.
            switch (action) {
                case "com.nas.nasplayer.media.REWIND": {
                    long pos = player.getCurrentPosition();
                    long next = RangesKt.coerceAtLeast(pos - 10_000L, 0L);
                    player.seekTo(next);
                    break;
                }
                case "com.nas.nasplayer.media.FORWARD": {
                    long pos = player.getCurrentPosition();
                    long next = pos + 10_000L;
                    player.seekTo(next);
                    break;
                }
                default:
                    break;
            }

            return Futures.immediateFuture(new SessionResult(SessionResult.RESULT_SUCCESS));
        }
    }
}
