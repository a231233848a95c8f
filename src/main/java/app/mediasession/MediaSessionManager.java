package app.mediasession;

import a5.id_2;
import a5.ld_2;
import a5.md_2;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.media3.common.g_2;
import androidx.media3.common.h_2;
import androidx.media3.session.a0_2;
import androidx.media3.session.l_2;
import androidx.media3.session.s_2;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import com.nas.nasplayer.NasMediaService;
import com.nas.nasplayer.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * Wraps a player in a media session with rewind and forward buttons, publishes it through
 * SessionHolder, and connects a controller to NasMediaService.
 */
public final class MediaSessionManager {

    public final Context context;

    public s_2 session;
    public ListenableFuture<l_2> controllerFuture;

    public MediaSessionManager(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final PendingIntent createContentIntent() {
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        // 0x00020000 is FLAG_ACTIVITY_REORDER_TO_FRONT, so tapping the notification brings an
        // existing activity forward. If the package has no launch intent, an empty Intent is used
        // so a PendingIntent is still returned.
        if (intent != null) intent.addFlags(0x00020000);
        else intent = new Intent();

        // FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT.
        int flags = 0x04000000 | 0x08000000;

        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, flags);
        Intrinsics.checkNotNullExpressionValue(pi, "getActivity(context, 0, launch, flags)");
        return pi;
    }

    public final void startSession(h_2 mpvPlayer) {
        Intrinsics.checkNotNullParameter(mpvPlayer, "player");
        // Only one session and controller exist at a time, so any previous pair is torn down
        // before a new one is built.
        releaseSession();

        // Rewind and fast-forward buttons shown in the media notification
        androidx.media3.session.a_2[] extra = new androidx.media3.session.a_2[]{

                new androidx.media3.session.a_2.b_2()
                        .c("快退")
                        .f(R.drawable.b)
                        .i(new id_2("com.nas.nasplayer.media.REWIND", Bundle.EMPTY))
                        .a(),

                new androidx.media3.session.a_2.b_2()
                        .c("快进")
                        .f(R.drawable.a)
                        .i(new id_2("com.nas.nasplayer.media.FORWARD", Bundle.EMPTY))
                        .a(),
        };

        s_2 newSession = new s_2.c_2(context, mpvPlayer)
                .h("nas_media_" + System.identityHashCode(mpvPlayer))
                .i(createContentIntent())
                .g(CollectionsKt.listOf(extra))
                .f(new SessionCallback())
                .e();
        Intrinsics.checkNotNullExpressionValue(newSession, "Builder(context, player)\u2026k())\n            .build()");
        this.session = newSession;
        // Other components read the session from SessionHolder, so it is published as soon as it
        // exists.
        SessionHolder.INSTANCE.setSession(newSession);

        // The controller connects through the service's component name, not directly to the
        // session object above.
        md_2 token = new md_2(
                context,
                new ComponentName(context, NasMediaService.class));

        l_2.a_2 controllerBuilder = new l_2.a_2(context, token);

        ListenableFuture<l_2> future = controllerBuilder.b();
        Intrinsics.checkNotNullExpressionValue(future, "Builder(context, token).buildAsync()");
        controllerFuture = future;

        Log.d("AndroidMedia", "MediaSession created, connecting controller to service");
    }

    public final boolean isActive() {
        return session != null;
    }

    public final void releaseSession() {
        ListenableFuture<l_2> future = controllerFuture;
        // Any exception while disposing of the old controller future is ignored so the session
        // below is still released.
        if (future != null) {
            try {
                l_2.l1(future);
            } catch (Exception ignored) {
            }
        }
        controllerFuture = null;

        s_2 current = session;
        // The method returns early when there is no session, so calling it repeatedly is harmless.
        if (current == null) return;

        // The session is cleared from the shared holder before it is released, so readers never
        // get one that is being torn down.
        SessionHolder.INSTANCE.setSession(null);
        current.r();
        session = null;

        Log.d("AndroidMedia", "MediaSession released");
    }

    public final void updateMetadata(h_2 mpvPlayer, String title, byte[] thumb) {
        Intrinsics.checkNotNullParameter(mpvPlayer, "player");

        int index = mpvPlayer.y();
        androidx.media3.common.f_2 item = mpvPlayer.S0();
        // With no current media item there is nothing to update.
        if (item == null) return;

        g_2.b_2 b = item.e.a();

        // A null or empty title keeps the item's existing title.
        boolean isBlank = (title == null || title.length() == 0);
        if (!isBlank) {
            b.o0(title);
        }

        if (thumb != null) {
            b.Q(thumb, 3);
        }

        g_2 md = b.I();
        Intrinsics.checkNotNullExpressionValue(
                md,
                "item.mediaMetadata.build\u2026      }\n        }.build()");

        // The current item is rebuilt with the merged metadata and replaces the item at the same
        // index. Other item fields are kept.
        androidx.media3.common.f_2 updated = item.a().d(md).a();
        Intrinsics.checkNotNullExpressionValue(updated, "item.buildUpon().setMediaMetadata(md).build()");

        mpvPlayer.R(index, updated);
    }

    /**
     * Grants connecting controllers the two custom commands and handles them when they are sent.
     */
    public final class SessionCallback implements s_2.e_2 {

        @Override
        public s_2.f_2 n(s_2 session, s_2.h_2 controller) {
            Intrinsics.checkNotNullParameter(session, "session");
            Intrinsics.checkNotNullParameter(controller, "controller");

            // Controllers get the default session commands plus the two custom actions. Without
            // these, the notification buttons cannot be sent.
            a0_2 commands = s_2.f_2.g
                    .a()
                    .a(new id_2("com.nas.nasplayer.media.REWIND", Bundle.EMPTY))
                    .a(new id_2("com.nas.nasplayer.media.FORWARD", Bundle.EMPTY))
                    .e();
            Intrinsics.checkNotNullExpressionValue(
                    commands,
                    "DEFAULT_SESSION_COMMANDS\u2026                 .build()");

            // Player commands are derived from the defaults with four codes applied. This is the
            // same for every controller.
            h_2.b_2 playerCommands = s_2.f_2.i.b()
                    .g(9)
                    .g(8)
                    .g(7)
                    .g(6)
                    .f();
            Intrinsics.checkNotNullExpressionValue(
                    playerCommands,
                    "DEFAULT_PLAYER_COMMANDS.\u2026                 .build()");

            s_2.f_2 ok = new s_2.f_2.a_2(session)
                    .c(commands)
                    .b(playerCommands)
                    .a();
            Intrinsics.checkNotNullExpressionValue(ok, "AcceptedResultBuilder(se\u2026\n                .build()");
            return ok;
        }

        @Override
        public ListenableFuture<ld_2> d(
                s_2 session,
                s_2.h_2 controller,
                id_2 customCommand,
                Bundle args) {
            Intrinsics.checkNotNullParameter(session, "session");
            Intrinsics.checkNotNullParameter(controller, "controller");
            Intrinsics.checkNotNullParameter(customCommand, "customCommand");
            Intrinsics.checkNotNullParameter(args, "args");

            h_2 player = session.i();
            Intrinsics.checkNotNullExpressionValue(player, "session.player");

            // Custom buttons seek 10 seconds back or forward
            String action = customCommand.b;
            switch (action) {
                case "com.nas.nasplayer.media.REWIND": {
                    long pos = player.H();
                    long next = RangesKt.coerceAtLeast(pos - 10_000L, 0L);
                    player.D(next);
                    break;
                }
                case "com.nas.nasplayer.media.FORWARD": {
                    long pos = player.H();
                    // No upper bound is applied here, so the target can be past the end of the
                    // media.
                    long next = pos + 10_000L;
                    player.D(next);
                    break;
                }
                default:
                    break;
            }

            // Unknown actions fall through and get the same completed result.
            return Futures.immediateFuture(new ld_2(0));
        }
    }
}
