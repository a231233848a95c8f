// Stand-in for media3's Player: getCurrentMediaItemIndex, getCurrentMediaItem, replaceMediaItem,
// getCurrentPosition, seekTo and setPlayWhenReady, the playback states and the commands the app
// names. Listener hears the changes; Commands is a set of available commands (with its Builder).
package androidx.media3.common;

import java.util.Set;
import java.util.TreeSet;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST = 1;

    int COMMAND_PLAY_PAUSE = 1;
    int COMMAND_SEEK_TO_DEFAULT_POSITION = 4;
    int COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM = 5;
    int COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM = 6;
    int COMMAND_SEEK_TO_PREVIOUS = 7;
    int COMMAND_SEEK_TO_NEXT_MEDIA_ITEM = 8;
    int COMMAND_SEEK_TO_NEXT = 9;
    int COMMAND_SEEK_BACK = 11;
    int COMMAND_SEEK_FORWARD = 12;
    int COMMAND_GET_CURRENT_MEDIA_ITEM = 16;
    int COMMAND_GET_TIMELINE = 17;
    int COMMAND_GET_METADATA = 18;

    int getCurrentMediaItemIndex();

    MediaItem getCurrentMediaItem();

    void replaceMediaItem(int index, MediaItem mediaItem);

    long getCurrentPosition();

    void seekTo(long positionMs);

    void setPlayWhenReady(boolean playWhenReady);

    /**
     * Only these seven callbacks exist; media3's Listener also has onEvents, onTimelineChanged and
     * others.
     */
    interface Listener {
        default void onPlaybackParametersChanged(PlaybackParameters parameters) {
        }

        default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onPlayerError(PlaybackException error) {
        }

        default void onTracksChanged(Tracks tracks) {
        }

        default void onVideoSizeChanged(VideoSize videoSize) {
        }

        default void onPlaybackStateChanged(int playbackState) {
        }
    }

    final class Commands {
        /**
         * A public sorted set; media3 keeps the flags private behind contains, size and get.
         */
        public final Set<Integer> commands;

        Commands(Set<Integer> commands) {
            this.commands = commands;
        }

        public Builder buildUpon() {
            Builder builder = new Builder();
            builder.commands.addAll(commands);
            return builder;
        }

        public static final class Builder {
            final Set<Integer> commands = new TreeSet<>();

            public Builder add(int command) {
                commands.add(command);
                return this;
            }

            public Builder remove(int command) {
                commands.remove(command);
                return this;
            }

            public Commands build() {
                return new Commands(new TreeSet<>(commands));
            }
        }
    }
}
