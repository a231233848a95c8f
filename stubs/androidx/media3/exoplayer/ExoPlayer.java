// Stand-in for media3's ExoPlayer and its builder (b_2: r media source factory, n audio attributes,
// o becoming-noisy handling, t/s seek forward/back increments, g build). No media is decoded:
// preparing "opens" the item and reports what the setting player.media says it holds, e.g.
// "duration=90000;video=1920x1080;transfer=6;audio=English/en,/ja" (supported=false: no video track
// can be decoded; error=CODE[:MESSAGE]: opening fails). The position advances with the main
// looper's clock while playing, and playback ends at the duration. Listeners hear each change.
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.common.ColorInfo;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.f_2;
import androidx.media3.common.h_2;
import androidx.media3.common.k_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import l3.t_2;

import q2.c3_2;
import q2.e0_2;
import q2.f0_2;
import q2.l3_2;

import x2.n_2;

public class ExoPlayer implements h_2 {
    private static final long TIME_UNSET = -9223372036854775807L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<h_2.d_2> listeners = new CopyOnWriteArrayList<>();
    private final t_2 mediaSourceFactory;
    private final Runnable ended = this::end;
    private f_2 item;
    private int state = 1;
    private boolean playWhenReady;
    private f0_2 parameters = new f0_2(1f);
    private long position;
    private long anchor;
    private long duration = TIME_UNSET;
    private l3_2 videoSize = new l3_2(0, 0);
    private androidx.media3.common.d_2 videoFormat;
    private k_2 tracks = new k_2(List.of());
    private TrackSelectionParameters trackSelection = new TrackSelectionParameters(Set.of(), Map.of());
    private Map<String, String> requestHeaders = Map.of();

    ExoPlayer(t_2 mediaSourceFactory) {
        this.mediaSourceFactory = mediaSourceFactory;
    }

    public void C0(h_2.d_2 listener) {
        listeners.add(listener);
    }

    public void w0(h_2.d_2 listener) {
        listeners.remove(listener);
    }

    /** setMediaItem with a start position. */
    public void u0(f_2 mediaItem, long startPositionMs) {
        handler.removeCallbacks(ended);
        item = mediaItem;
        position = startPositionMs;
        anchor = SystemClock.uptimeMillis();
        duration = TIME_UNSET;
        tracks = new k_2(List.of());
        videoFormat = null;
        setState(1);
    }

    /** prepare: the item is opened on the main looper, with the request headers set now. */
    public void A() {
        if (item == null) return;
        requestHeaders = mediaSourceFactory.dataSourceFactory.upstream.requestProperties;
        setState(2);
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
            e0_2 exception = new e0_2(error.length > 1 ? error[1] : null, Integer.parseInt(error[0]));
            for (h_2.d_2 listener : listeners) listener.P(exception);
            setState(1);
            return;
        }
        duration = media.containsKey("duration") ? Long.parseLong(media.get("duration")) : TIME_UNSET;
        List<k_2.a_2> groups = new ArrayList<>();
        if (media.containsKey("video")) {
            String[] size = media.get("video").split("x");
            ColorInfo color = media.containsKey("transfer") ? new ColorInfo(Integer.parseInt(media.get("transfer"))) : null;
            videoFormat = new androidx.media3.common.d_2(null, null, null, null, color);
            videoSize = new l3_2(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
            groups.add(new k_2.a_2(new TrackGroup(2, videoFormat), !"false".equals(media.get("supported"))));
        }
        for (String audio : media.getOrDefault("audio", "").split(",")) {
            if (audio.isEmpty()) continue;
            String[] parts = audio.split("/", 2);
            androidx.media3.common.d_2 format = new androidx.media3.common.d_2(parts[0].isEmpty() ? null : parts[0], parts.length < 2 || parts[1].isEmpty() ? null : parts[1], null, null, null);
            groups.add(new k_2.a_2(new TrackGroup(1, format), true));
        }
        tracks = new k_2(groups);
        for (h_2.d_2 listener : listeners) listener.k0(tracks);
        if (videoFormat != null) for (h_2.d_2 listener : listeners) listener.o(videoSize);
        setState(3);
    }

    private void setState(int newState) {
        boolean wasPlaying = N();
        position = H();
        anchor = SystemClock.uptimeMillis();
        if (state != newState) {
            state = newState;
            for (h_2.d_2 listener : listeners) listener.z(newState);
        }
        playingChanged(wasPlaying);
    }

    private void playingChanged(boolean wasPlaying) {
        if (N() != wasPlaying) for (h_2.d_2 listener : listeners) listener.O(N());
        handler.removeCallbacks(ended);
        if (N() && duration != TIME_UNSET) {
            handler.postDelayed(ended, Math.max(0, (long) ((duration - position) / parameters.a)));
        }
    }

    private void end() {
        position = duration;
        setState(4);
    }

    @Override
    public void s(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        boolean wasPlaying = N();
        position = H();
        anchor = SystemClock.uptimeMillis();
        this.playWhenReady = playWhenReady;
        for (h_2.d_2 listener : listeners) listener.L(playWhenReady, 1);
        playingChanged(wasPlaying);
    }

    public void h(f0_2 parameters) {
        if (parameters.a == this.parameters.a) return;
        position = H();
        anchor = SystemClock.uptimeMillis();
        this.parameters = parameters;
        for (h_2.d_2 listener : listeners) listener.H(parameters);
        playingChanged(N());
    }

    @Override
    public void D(long positionMs) {
        position = Math.max(0, duration == TIME_UNSET ? positionMs : Math.min(positionMs, duration));
        anchor = SystemClock.uptimeMillis();
        if (state == 4 && position < duration) setState(3);
        else playingChanged(N());
    }

    @Override
    public long H() {
        if (!N()) return position;
        long now = position + (long) ((SystemClock.uptimeMillis() - anchor) * parameters.a);
        return duration == TIME_UNSET ? now : Math.min(now, duration);
    }

    public boolean N() {
        return playWhenReady && state == 3;
    }

    public int z() {
        return state;
    }

    public long f() {
        return duration;
    }

    public l3_2 U() {
        return videoSize;
    }

    public androidx.media3.common.d_2 W0() {
        return videoFormat;
    }

    public k_2 r0() {
        return tracks;
    }

    public TrackSelectionParameters H0() {
        return trackSelection;
    }

    public void c0(TrackSelectionParameters parameters) {
        trackSelection = parameters;
    }

    @Override
    public int y() {
        return 0;
    }

    @Override
    public f_2 S0() {
        return item;
    }

    @Override
    public void R(int index, f_2 mediaItem) {
        if (index == 0 && item != null) item = mediaItem;
    }

    public void release() {
        handler.removeCallbacks(ended);
        listeners.clear();
    }

    /** What the player holds, as a person would see and hear it. */
    @Override
    public String toString() {
        c3_2 audio = trackSelection.overrides.get(1);
        return "state " + state + " playing " + N() + " positionMs " + H() + " speed " + parameters.a
                + " disabled " + trackSelection.disabledTrackTypes + " audio " + (audio == null ? "[]" : audio.trackIndices)
                + " headers " + requestHeaders
                + (item == null ? "" : " title " + item.e.title + " artwork "
                + (item.e.artworkData == null ? 0 : item.e.artworkData.length));
    }

    public static final class b_2 {
        private final Context context;
        private final n_2 renderersFactory;
        private t_2 mediaSourceFactory;
        private q2.b_2 audioAttributes;
        private boolean handleAudioFocus;
        private boolean handleAudioBecomingNoisy;
        private long seekForwardIncrementMs;
        private long seekBackIncrementMs;

        public b_2(Context context, n_2 renderersFactory) {
            this.context = context;
            this.renderersFactory = renderersFactory;
        }

        public b_2 r(t_2 mediaSourceFactory) {
            this.mediaSourceFactory = mediaSourceFactory;
            return this;
        }

        public b_2 n(q2.b_2 audioAttributes, boolean handleAudioFocus) {
            this.audioAttributes = audioAttributes;
            this.handleAudioFocus = handleAudioFocus;
            return this;
        }

        public b_2 o(boolean handleAudioBecomingNoisy) {
            this.handleAudioBecomingNoisy = handleAudioBecomingNoisy;
            return this;
        }

        public b_2 t(long seekForwardIncrementMs) {
            this.seekForwardIncrementMs = seekForwardIncrementMs;
            return this;
        }

        public b_2 s(long seekBackIncrementMs) {
            this.seekBackIncrementMs = seekBackIncrementMs;
            return this;
        }

        public ExoPlayer g() {
            return new ExoPlayer(mediaSourceFactory);
        }
    }
}
