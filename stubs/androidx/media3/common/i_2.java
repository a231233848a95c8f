// Stand-in for media3's SimpleBasePlayer under a scrambled name: a player whose state the subclass
// gives in R2 (getState) and re-reads on t3 (invalidateState); seeks go to f3 (handleSeek) and
// play-when-ready changes to k3 (handleSetPlayWhenReady). f_2 is the state (a_2 its builder),
// b_2 a playlist item's data (a_2 its builder).
package androidx.media3.common;

import android.os.Looper;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public abstract class i_2 implements h_2 {
    public final Looper looper;
    private f_2 state;

    protected i_2(Looper looper) {
        this.looper = looper;
    }

    public abstract f_2 R2();

    public abstract ListenableFuture<?> f3(int mediaItemIndex, long positionMs, int seekCommand);

    public abstract ListenableFuture<?> k3(boolean playWhenReady);

    public final void t3() {
        state = R2();
    }

    private f_2 state() {
        if (state == null) t3();
        return state;
    }

    @Override
    public int y() {
        return 0;
    }

    @Override
    public androidx.media3.common.f_2 S0() {
        List<b_2> playlist = state().playlist;
        return playlist.isEmpty() ? null : playlist.get(y()).mediaItem;
    }

    @Override
    public void R(int index, androidx.media3.common.f_2 mediaItem) {
        throw new IllegalStateException("Missing implementation to handle COMMAND_CHANGE_MEDIA_ITEMS");
    }

    @Override
    public long H() {
        return state().contentPositionMs;
    }

    @Override
    public void D(long positionMs) {
        f3(y(), positionMs, 5);
    }

    @Override
    public void s(boolean playWhenReady) {
        k3(playWhenReady);
    }

    public void release() {
    }

    public static final class f_2 {
        public final h_2.b_2 availableCommands;
        public final int playbackState;
        public final boolean playWhenReady;
        public final long seekBackIncrementMs;
        public final long seekForwardIncrementMs;
        public final List<b_2> playlist;
        public final long contentPositionMs;

        f_2(a_2 builder) {
            availableCommands = builder.availableCommands;
            playbackState = builder.playbackState;
            playWhenReady = builder.playWhenReady;
            seekBackIncrementMs = builder.seekBackIncrementMs;
            seekForwardIncrementMs = builder.seekForwardIncrementMs;
            playlist = builder.playlist;
            contentPositionMs = builder.contentPositionMs;
        }

        public static final class a_2 {
            h_2.b_2 availableCommands = new h_2.b_2.a_2().f();
            int playbackState = 1;
            boolean playWhenReady;
            long seekBackIncrementMs;
            long seekForwardIncrementMs;
            List<b_2> playlist = List.of();
            long contentPositionMs;

            public a_2 S(h_2.b_2 commands) {
                availableCommands = commands;
                return this;
            }

            public a_2 d0(int playbackState) {
                this.playbackState = playbackState;
                return this;
            }

            public a_2 b0(boolean playWhenReady, int reason) {
                this.playWhenReady = playWhenReady;
                return this;
            }

            public a_2 i0(long ms) {
                seekBackIncrementMs = ms;
                return this;
            }

            public a_2 j0(long ms) {
                seekForwardIncrementMs = ms;
                return this;
            }

            public a_2 f0(List<b_2> playlist) {
                this.playlist = playlist;
                return this;
            }

            public a_2 U(long positionMs) {
                contentPositionMs = positionMs;
                return this;
            }

            public f_2 O() {
                return new f_2(this);
            }
        }
    }

    public static final class b_2 {
        public final Object uid;
        public final androidx.media3.common.f_2 mediaItem;
        public final g_2 mediaMetadata;
        public final boolean isSeekable;
        public final long durationUs;

        b_2(a_2 builder) {
            uid = builder.uid;
            mediaItem = builder.mediaItem;
            mediaMetadata = builder.mediaMetadata;
            isSeekable = builder.isSeekable;
            durationUs = builder.durationUs;
        }

        public static final class a_2 {
            final Object uid;
            androidx.media3.common.f_2 mediaItem;
            g_2 mediaMetadata;
            boolean isSeekable;
            long durationUs = -9223372036854775807L;

            public a_2(Object uid) {
                this.uid = uid;
            }

            public a_2 v(androidx.media3.common.f_2 mediaItem) {
                this.mediaItem = mediaItem;
                return this;
            }

            public a_2 w(g_2 mediaMetadata) {
                this.mediaMetadata = mediaMetadata;
                return this;
            }

            public a_2 u(boolean isSeekable) {
                this.isSeekable = isSeekable;
                return this;
            }

            public a_2 r(long durationUs) {
                this.durationUs = durationUs;
                return this;
            }

            public b_2 q() {
                return new b_2(this);
            }
        }
    }
}
