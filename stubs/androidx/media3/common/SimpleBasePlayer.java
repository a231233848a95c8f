// Stand-in for media3's SimpleBasePlayer: a player whose state the subclass gives in getState and
// re-reads on invalidateState; seeks go to handleSeek and play-when-ready changes to
// handleSetPlayWhenReady. State is the state (with its Builder), MediaItemData a playlist item's
// data (with its Builder).
package androidx.media3.common;

import android.os.Looper;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public abstract class SimpleBasePlayer implements Player {
    public final Looper looper;
    private State state;

    protected SimpleBasePlayer(Looper looper) {
        this.looper = looper;
    }

    /**
     * All public and abstract here; in media3, getState is protected, and both handlers are
     * protected defaults that throw unless overridden.
     */
    public abstract State getState();

    public abstract ListenableFuture<?> handleSeek(int mediaItemIndex, long positionMs, int seekCommand);

    public abstract ListenableFuture<?> handleSetPlayWhenReady(boolean playWhenReady);

    /**
     * Only re-reads the state; media3 also tells listeners what changed.
     */
    public final void invalidateState() {
        state = getState();
    }

    private State state() {
        if (state == null) invalidateState();
        return state;
    }

    @Override
    public int getCurrentMediaItemIndex() {
        return 0;
    }

    @Override
    public MediaItem getCurrentMediaItem() {
        List<MediaItemData> playlist = state().playlist;
        return playlist.isEmpty() ? null : playlist.get(getCurrentMediaItemIndex()).mediaItem;
    }

    @Override
    public void replaceMediaItem(int index, MediaItem mediaItem) {
        throw new IllegalStateException("Missing implementation to handle COMMAND_CHANGE_MEDIA_ITEMS");
    }

    @Override
    public long getCurrentPosition() {
        return state().contentPositionMs;
    }

    /**
     * This and setPlayWhenReady ignore the available commands and the returned future; media3
     * skips unavailable commands and shows a placeholder state while the future runs.
     */
    @Override
    public void seekTo(long positionMs) {
        handleSeek(getCurrentMediaItemIndex(), positionMs, COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        handleSetPlayWhenReady(playWhenReady);
    }

    /**
     * Empty here; media3's release calls handleRelease.
     */
    public void release() {
    }

    public static final class State {
        public final Player.Commands availableCommands;
        public final int playbackState;
        public final boolean playWhenReady;
        public final long seekBackIncrementMs;
        public final long seekForwardIncrementMs;
        public final List<MediaItemData> playlist;
        public final long contentPositionMs;

        State(Builder builder) {
            availableCommands = builder.availableCommands;
            playbackState = builder.playbackState;
            playWhenReady = builder.playWhenReady;
            seekBackIncrementMs = builder.seekBackIncrementMs;
            seekForwardIncrementMs = builder.seekForwardIncrementMs;
            playlist = builder.playlist;
            contentPositionMs = builder.contentPositionMs;
        }

        public static final class Builder {
            Player.Commands availableCommands = new Player.Commands.Builder().build();
            int playbackState = STATE_IDLE;
            boolean playWhenReady;
            /**
             * Both increments default to 0 here; media3 defaults them to 5000 and 15000 ms.
             */
            long seekBackIncrementMs;
            long seekForwardIncrementMs;
            List<MediaItemData> playlist = List.of();
            long contentPositionMs;

            public Builder setAvailableCommands(Player.Commands commands) {
                availableCommands = commands;
                return this;
            }

            public Builder setPlaybackState(int playbackState) {
                this.playbackState = playbackState;
                return this;
            }

            public Builder setPlayWhenReady(boolean playWhenReady, int reason) {
                this.playWhenReady = playWhenReady;
                return this;
            }

            public Builder setSeekBackIncrementMs(long ms) {
                seekBackIncrementMs = ms;
                return this;
            }

            public Builder setSeekForwardIncrementMs(long ms) {
                seekForwardIncrementMs = ms;
                return this;
            }

            public Builder setPlaylist(List<MediaItemData> playlist) {
                this.playlist = playlist;
                return this;
            }

            public Builder setContentPositionMs(long positionMs) {
                contentPositionMs = positionMs;
                return this;
            }

            /**
             * No checks here; media3 rejects an empty playlist outside STATE_IDLE and STATE_ENDED.
             */
            public State build() {
                return new State(this);
            }
        }
    }

    public static final class MediaItemData {
        public final Object uid;
        public final MediaItem mediaItem;
        public final MediaMetadata mediaMetadata;
        public final boolean isSeekable;
        public final long durationUs;

        MediaItemData(Builder builder) {
            uid = builder.uid;
            mediaItem = builder.mediaItem;
            mediaMetadata = builder.mediaMetadata;
            isSeekable = builder.isSeekable;
            durationUs = builder.durationUs;
        }

        public static final class Builder {
            final Object uid;
            MediaItem mediaItem;
            MediaMetadata mediaMetadata;
            boolean isSeekable;
            long durationUs = -9223372036854775807L;

            public Builder(Object uid) {
                this.uid = uid;
            }

            public Builder setMediaItem(MediaItem mediaItem) {
                this.mediaItem = mediaItem;
                return this;
            }

            public Builder setMediaMetadata(MediaMetadata mediaMetadata) {
                this.mediaMetadata = mediaMetadata;
                return this;
            }

            public Builder setIsSeekable(boolean isSeekable) {
                this.isSeekable = isSeekable;
                return this;
            }

            public Builder setDurationUs(long durationUs) {
                this.durationUs = durationUs;
                return this;
            }

            public MediaItemData build() {
                return new MediaItemData(this);
            }
        }
    }
}
