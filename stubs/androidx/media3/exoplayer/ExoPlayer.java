// Stand-in for media3's ExoPlayer and its Builder (media source factory, audio attributes,
// becoming-noisy handling, seek forward/back increments). No media is decoded:
// preparing "opens" the item and reports what the setting player.media says it holds, e.g.
// "duration=90000;video=1920x1080;transfer=6;audio=English/en,/ja" (supported=false: no video track
// can be decoded; error=CODE[:MESSAGE]: opening fails). The position advances with the main
// looper's clock while playing, and playback ends at the duration. Listeners hear each change.
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.ColorInfo;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A class here; in media3 ExoPlayer is an interface, and instances come only from its Builder.
 */
public class ExoPlayer implements Player {
    private static final long TIME_UNSET = -9223372036854775807L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.Listener> listeners = new CopyOnWriteArrayList<>();
    private final DefaultMediaSourceFactory mediaSourceFactory;
    private final Runnable ended = this::end;
    private MediaItem item;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private PlaybackParameters parameters = new PlaybackParameters(1f);
    private long position;
    private long anchor;
    private long duration = TIME_UNSET;
    private VideoSize videoSize = new VideoSize(0, 0);
    private Format videoFormat;
    private Tracks tracks = new Tracks(List.of());
    private TrackSelectionParameters trackSelection = new TrackSelectionParameters(Set.of(), Map.of());
    private Map<String, String> requestHeaders = Map.of();

    ExoPlayer(DefaultMediaSourceFactory mediaSourceFactory) {
        this.mediaSourceFactory = mediaSourceFactory;
    }

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.Listener listener) {
        listeners.remove(listener);
    }

    public void setMediaItem(MediaItem mediaItem, long startPositionMs) {
        handler.removeCallbacks(ended);
        item = mediaItem;
        position = startPositionMs;
        anchor = SystemClock.uptimeMillis();
        duration = TIME_UNSET;
        tracks = new Tracks(List.of());
        videoFormat = null;
        // Always drops to idle, so prepare must run again; media3 keeps an already prepared player
        // buffering the new item.
        setState(STATE_IDLE);
    }

    /** The item is opened on the main looper, with the request headers set now. */
    public void prepare() {
        // With no item the state stays idle, while media3 moves a player with an empty playlist to
        // STATE_ENDED.
        if (item == null) return;
        requestHeaders = mediaSourceFactory.dataSourceFactory.upstream.requestProperties;
        setState(STATE_BUFFERING);
        handler.post(this::load);
    }

    private void load() {
        Map<String, String> media = new HashMap<>();
        for (String entry : System.getProperty("player.media", "").split(";")) {
            int eq = entry.indexOf('=');
            if (eq > 0) media.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
        }
        if (media.containsKey("error")) {
            String[] error = media.get("error").split(":", 2);
            PlaybackException exception = new PlaybackException(error.length > 1 ? error[1] : null, Integer.parseInt(error[0]));
            for (Player.Listener listener : listeners) listener.onPlayerError(exception);
            setState(STATE_IDLE);
            return;
        }
        duration = media.containsKey("duration") ? Long.parseLong(media.get("duration")) : TIME_UNSET;
        List<Tracks.Group> groups = new ArrayList<>();
        if (media.containsKey("video")) {
            String[] size = media.get("video").split("x");
            ColorInfo color = media.containsKey("transfer") ? new ColorInfo(Integer.parseInt(media.get("transfer"))) : null;
            videoFormat = new Format(null, null, null, null, color);
            videoSize = new VideoSize(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
            groups.add(new Tracks.Group(new TrackGroup(2, videoFormat), !"false".equals(media.get("supported"))));
        }
        for (String audio : media.getOrDefault("audio", "").split(",")) {
            if (audio.isEmpty()) continue;
            String[] parts = audio.split("/", 2);
            Format format = new Format(parts[0].isEmpty() ? null : parts[0], parts.length < 2 || parts[1].isEmpty() ? null : parts[1], null, null, null);
            groups.add(new Tracks.Group(new TrackGroup(1, format), true));
        }
        tracks = new Tracks(groups);
        for (Player.Listener listener : listeners) listener.onTracksChanged(tracks);
        if (videoFormat != null) for (Player.Listener listener : listeners) listener.onVideoSizeChanged(videoSize);
        setState(STATE_READY);
    }

    private void setState(int newState) {
        boolean wasPlaying = isPlaying();
        position = getCurrentPosition();
        anchor = SystemClock.uptimeMillis();
        if (state != newState) {
            state = newState;
            for (Player.Listener listener : listeners) listener.onPlaybackStateChanged(newState);
        }
        playingChanged(wasPlaying);
    }

    private void playingChanged(boolean wasPlaying) {
        if (isPlaying() != wasPlaying) for (Player.Listener listener : listeners) listener.onIsPlayingChanged(isPlaying());
        handler.removeCallbacks(ended);
        if (isPlaying() && duration != TIME_UNSET) {
            handler.postDelayed(ended, Math.max(0, (long) ((duration - position) / parameters.speed)));
        }
    }

    private void end() {
        position = duration;
        setState(STATE_ENDED);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        boolean wasPlaying = isPlaying();
        position = getCurrentPosition();
        anchor = SystemClock.uptimeMillis();
        this.playWhenReady = playWhenReady;
        for (Player.Listener listener : listeners) listener.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        playingChanged(wasPlaying);
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        // Pitch is not compared, so a change of pitch alone is dropped without a callback; media3
        // reports any change.
        if (parameters.speed == this.parameters.speed) return;
        position = getCurrentPosition();
        anchor = SystemClock.uptimeMillis();
        this.parameters = parameters;
        for (Player.Listener listener : listeners) listener.onPlaybackParametersChanged(parameters);
        playingChanged(isPlaying());
    }

    @Override
    public void seekTo(long positionMs) {
        position = Math.max(0, duration == TIME_UNSET ? positionMs : Math.min(positionMs, duration));
        anchor = SystemClock.uptimeMillis();
        // Goes from ENDED straight to READY and reports no discontinuity, unlike media3, which
        // seeks through BUFFERING and calls onPositionDiscontinuity.
        if (state == STATE_ENDED && position < duration) setState(STATE_READY);
        else playingChanged(isPlaying());
    }

    @Override
    public long getCurrentPosition() {
        if (!isPlaying()) return position;
        long now = position + (long) ((SystemClock.uptimeMillis() - anchor) * parameters.speed);
        return duration == TIME_UNSET ? now : Math.min(now, duration);
    }

    public boolean isPlaying() {
        return playWhenReady && state == STATE_READY;
    }

    public int getPlaybackState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public VideoSize getVideoSize() {
        return videoSize;
    }

    public Format getVideoFormat() {
        return videoFormat;
    }

    public Tracks getCurrentTracks() {
        return tracks;
    }

    public TrackSelectionParameters getTrackSelectionParameters() {
        return trackSelection;
    }

    /**
     * Only stored: no track is selected or dropped because of it here, while media3 reselects
     * tracks and reports onTracksChanged.
     */
    public void setTrackSelectionParameters(TrackSelectionParameters parameters) {
        trackSelection = parameters;
    }

    @Override
    public int getCurrentMediaItemIndex() {
        return 0;
    }

    @Override
    public MediaItem getCurrentMediaItem() {
        return item;
    }

    @Override
    public void replaceMediaItem(int index, MediaItem mediaItem) {
        // Swaps the item with no listener callback, while media3 reports the changed timeline to
        // listeners.
        if (index == 0 && item != null) item = mediaItem;
    }

    public void release() {
        // State, position and item stay usable here, while media3 frees the player, which must not
        // be used after release.
        handler.removeCallbacks(ended);
        listeners.clear();
    }

    /** What the player holds, as a person would see and hear it. */
    @Override
    public String toString() {
        TrackSelectionOverride audio = trackSelection.overrides.get(1);
        return "state " + state + " playing " + isPlaying() + " positionMs " + getCurrentPosition() + " speed " + parameters.speed
                + " disabled " + trackSelection.disabledTrackTypes + " audio " + (audio == null ? "[]" : audio.trackIndices)
                + " headers " + requestHeaders
                + (item == null ? "" : " title " + item.mediaMetadata.title + " artwork "
                + (item.mediaMetadata.artworkData == null ? 0 : item.mediaMetadata.artworkData.length));
    }

    public static final class Builder {
        private final Context context;
        private final DefaultRenderersFactory renderersFactory;
        private DefaultMediaSourceFactory mediaSourceFactory;
        private AudioAttributes audioAttributes;
        private boolean handleAudioFocus;
        private boolean handleAudioBecomingNoisy;
        private long seekForwardIncrementMs;
        private long seekBackIncrementMs;

        public Builder(Context context, DefaultRenderersFactory renderersFactory) {
            this.context = context;
            this.renderersFactory = renderersFactory;
        }

        public Builder setMediaSourceFactory(DefaultMediaSourceFactory mediaSourceFactory) {
            this.mediaSourceFactory = mediaSourceFactory;
            return this;
        }

        public Builder setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
            this.audioAttributes = audioAttributes;
            this.handleAudioFocus = handleAudioFocus;
            return this;
        }

        public Builder setHandleAudioBecomingNoisy(boolean handleAudioBecomingNoisy) {
            this.handleAudioBecomingNoisy = handleAudioBecomingNoisy;
            return this;
        }

        public Builder setSeekForwardIncrementMs(long seekForwardIncrementMs) {
            this.seekForwardIncrementMs = seekForwardIncrementMs;
            return this;
        }

        public Builder setSeekBackIncrementMs(long seekBackIncrementMs) {
            this.seekBackIncrementMs = seekBackIncrementMs;
            return this;
        }

        public ExoPlayer build() {
            // Only the media source factory is passed on and the other settings are dropped,
            // unlike media3; without one, prepare throws here instead of a default factory being
            // used.
            return new ExoPlayer(mediaSourceFactory);
        }
    }
}
