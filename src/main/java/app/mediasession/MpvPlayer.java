/*
 * Presents a playback engine driven from outside as a Media3 player. State arrives through
 * updateState and is reported back by getState as a single item that is always ready. Seek and
 * play/pause requests from controllers are passed on to the MpvCallbacks methods. The player does
 * no playback itself: its fields cache what updateState last supplied, and each update calls
 * invalidateState so the base class reads getState again.
 */
package app.mediasession;

import android.os.Looper;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class MpvPlayer extends SimpleBasePlayer {

    /**
     * One shared uid makes every rebuilt state describe the same single playlist entry.
     */
    public static final Object MEDIA_UID = new Object();

    public final MpvCallbacks callbacks;
    public boolean playWhenReady;
    public long positionMs;
    public long durationMs;
    public String title;

    public interface MpvCallbacks {
        void onPlay();

        void onPause();

        void onSeek(long positionMs);
    }

    public MpvPlayer(MpvCallbacks callbacks) {
        // SimpleBasePlayer requires its methods to be called on the looper given here, so
        // updateState, which calls invalidateState, must run on the main thread.
        super(Looper.getMainLooper());
        Intrinsics.checkNotNullParameter(callbacks, "callbacks");
        this.callbacks = callbacks;
        playWhenReady = false;
        positionMs = 0L;
        // Long.MIN_VALUE + 1 marks an unknown duration. The same sentinel is checked in
        // handleSeek and getState.
        durationMs = -9223372036854775807L;
        title = "";
    }

    public final void updateState(
            String title,
            Long positionMs,
            Long durationMs,
            Boolean isPlaying) {
        if (title != null) this.title = title;
        if (positionMs != null) this.positionMs = positionMs;
        // A duration of zero or less is ignored, so once a duration is known it cannot go back to
        // unknown. Null arguments leave their field unchanged. Example: updateState(null, 3000L,
        // 0L, true) changes only position and play state.
        if (durationMs != null && durationMs > 0L) this.durationMs = durationMs;
        if (isPlaying != null) this.playWhenReady = isPlaying;
        invalidateState();
    }

    @Override
    public SimpleBasePlayer.State getState() {
        MediaMetadata mediaMetadata = new MediaMetadata.Builder()
                .setTitle(title)
                .build();
        Intrinsics.checkNotNullExpressionValue(mediaMetadata, "Builder()\n            .s\u2026tle)\n            .build()");

        MediaItem item = new MediaItem.Builder()
                .setMediaId("nas_mpv_media")
                .setMediaMetadata(mediaMetadata)
                .build();
        Intrinsics.checkNotNullExpressionValue(item, "Builder()\n            .s\u2026ata)\n            .build()");

        SimpleBasePlayer.MediaItemData.Builder builder = new SimpleBasePlayer.MediaItemData.Builder(MEDIA_UID)
                .setMediaItem(item)
                .setMediaMetadata(mediaMetadata)
                .setIsSeekable(true);

        // Duration is stored in milliseconds and passed on in microseconds
        if (durationMs > 0L) {
            // Example: 90 000 ms becomes 90 000 000 µs. While the duration is unknown, the same
            // time-unset constant is passed instead.
            builder.setDurationUs(durationMs * 1000L);
        } else {
            builder.setDurationUs(-9223372036854775807L);
        }

        SimpleBasePlayer.MediaItemData mediaInfo = builder.build();

        // Next and previous are not offered. Seek back and seek forward use the 10 000 ms
        // increments set below.
        Player.Commands availableCommands = new Player.Commands.Builder()
                .add(Player.COMMAND_PLAY_PAUSE)
                .add(Player.COMMAND_SEEK_BACK)
                .add(Player.COMMAND_SEEK_FORWARD)
                .add(Player.COMMAND_SEEK_TO_DEFAULT_POSITION)
                .add(Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM)
                .add(Player.COMMAND_GET_CURRENT_MEDIA_ITEM)
                .add(Player.COMMAND_GET_METADATA)
                .add(Player.COMMAND_GET_TIMELINE)
                .build();
        Intrinsics.checkNotNullExpressionValue(
                availableCommands,
                "Builder()\n            .a\u2026INE)\n            .build()");

        // Playback state is always READY; only the title, duration, playWhenReady and position
        // follow updateState.
        SimpleBasePlayer.State state = new SimpleBasePlayer.State.Builder()
                .setAvailableCommands(availableCommands)
                .setPlaybackState(Player.STATE_READY)
                .setPlayWhenReady(playWhenReady, Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST)
                .setSeekBackIncrementMs(10_000L)
                .setSeekForwardIncrementMs(10_000L)
                .setPlaylist(CollectionsKt.listOf(mediaInfo))
                .setContentPositionMs(positionMs)
                .build();
        Intrinsics.checkNotNullExpressionValue(state, "Builder()\n            .s\u2026nMs)\n            .build()");
        return state;
    }

    @Override
    public ListenableFuture<?> handleSeek(int mediaItemIndex, long positionMs, int seekCommand) {
        // The time-unset value asks for the default position and becomes 0, and negative targets
        // are raised to 0: -500 becomes 0 and 42 000 stays 42 000. The index and command type are
        // ignored because there is one item.
        long seek = positionMs != -9223372036854775807L ? RangesKt.coerceAtLeast(positionMs, 0L) : 0L;
        callbacks.onSeek(seek);

        // Once this completes, the base class reads getState again, so the reported position
        // remains positionMs until updateState changes it.
        ListenableFuture<?> r = Futures.immediateVoidFuture();
        Intrinsics.checkNotNullExpressionValue(r, "immediateVoidFuture()");
        return r;
    }

    @Override
    public ListenableFuture<?> handleSetPlayWhenReady(boolean playWhenReady) {
        // Only passes the request on; the playWhenReady field changes when updateState reports it.
        if (playWhenReady) {
            callbacks.onPlay();
        } else {
            callbacks.onPause();
        }

        ListenableFuture<?> r = Futures.immediateVoidFuture();
        Intrinsics.checkNotNullExpressionValue(r, "immediateVoidFuture()");
        return r;
    }
}
