package app.mediasession;

import android.os.Looper;

import androidx.media3.common.g_2;
import androidx.media3.common.h_2;
import androidx.media3.common.i_2;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * A player whose state is pushed in from mpv through updateState. Transport requests are forwarded
 * to MpvCallbacks rather than acted on here.
 */
public final class MpvPlayer extends i_2 {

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
        super(Looper.getMainLooper());
        Intrinsics.checkNotNullParameter(callbacks, "callbacks");
        this.callbacks = callbacks;
        playWhenReady = false;
        positionMs = 0L;
        // Long.MIN_VALUE + 1 marks an unknown duration. The same sentinel is checked in f3 and R2.
        durationMs = -9223372036854775807L;
        title = "";
    }

    public final void updateState(
            String title,
            Long positionMs,
            Long durationMs,
            Boolean isPlaying) {
        // A null argument keeps the previous value. Durations of zero or less are ignored, so a
        // known duration is never reset to unknown.
        if (title != null) this.title = title;
        if (positionMs != null) this.positionMs = positionMs;
        if (durationMs != null && durationMs > 0L) this.durationMs = durationMs;
        if (isPlaying != null) this.playWhenReady = isPlaying;
        t3();
    }

    @Override
    public i_2.f_2 R2() {
        g_2 mediaMetadata = new g_2.b_2()
                .o0(title)
                .I();
        Intrinsics.checkNotNullExpressionValue(mediaMetadata, "Builder()\n            .s\u2026tle)\n            .build()");

        androidx.media3.common.f_2 item = new androidx.media3.common.f_2.c_2()
                .c("nas_mpv_media")
                .d(mediaMetadata)
                .a();
        Intrinsics.checkNotNullExpressionValue(item, "Builder()\n            .s\u2026ata)\n            .build()");

        i_2.b_2.a_2 builder = new i_2.b_2.a_2(MEDIA_UID)
                .v(item)
                .w(mediaMetadata)
                .u(true);

        // Duration is stored in milliseconds and passed on in microseconds
        if (durationMs > 0L) {
            // Example: 90_000 ms becomes 90_000_000 µs. A non-positive duration is passed on as
            // the unknown sentinel.
            builder.r(durationMs * 1000L);
        } else {
            builder.r(-9223372036854775807L);
        }

        i_2.b_2 mediaInfo = builder.q();

        h_2.b_2 availableCommands = new h_2.b_2.a_2()
                .a(1)
                .a(11)
                .a(12)
                .a(4)
                .a(5)
                .a(16)
                .a(18)
                .a(17)
                .f();
        Intrinsics.checkNotNullExpressionValue(
                availableCommands,
                "Builder()\n            .a\u2026INE)\n            .build()");

        i_2.f_2 state = new i_2.f_2.a_2()
                .S(availableCommands)
                .d0(3)
                .b0(playWhenReady, 1)
                .i0(10_000L)
                .j0(10_000L)
                .f0(CollectionsKt.listOf(mediaInfo))
                .U(positionMs)
                .O();
        Intrinsics.checkNotNullExpressionValue(state, "Builder()\n            .s\u2026nMs)\n            .build()");
        return state;
    }

    @Override
    public ListenableFuture<?> f3(int mediaItemIndex, long positionMs, int seekCommand) {
        // An unset position seeks to 0. positionMs itself changes only when mpv reports back
        // through updateState.
        long seek = positionMs != -9223372036854775807L ? RangesKt.coerceAtLeast(positionMs, 0L) : 0L;
        callbacks.onSeek(seek);

        ListenableFuture<?> r = Futures.immediateVoidFuture();
        Intrinsics.checkNotNullExpressionValue(r, "immediateVoidFuture()");
        return r;
    }

    @Override
    public ListenableFuture<?> k3(boolean playWhenReady) {
        // playWhenReady is not set here either. It follows whatever mpv later reports through
        // updateState.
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
