package app.mediasession;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.media3.common.h_2;
import androidx.media3.common.k_2;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import l3.t_2;

import q2.c3_2;
import q2.e0_2;
import q2.f0_2;
import q2.l3_2;

import v2.o_2;
import v2.p_2;

import x2.n_2;

/**
 * Wraps one ExoPlayer and reports everything through onEvent as maps whose "type" key names the
 * event.
 */
public final class VideoPlayerEngine {
    public final n_2 renderersFactory;
    public final p_2.b_2 selectorParams;
    public final t_2 trackSelector;
    public final ExoPlayer player;
    public final h_2.d_2 playerListener;
    public final Handler mainHandler;
    public final Function1<Object, Object> onEvent;
    public final Function1<Object, Object> onHdrChange;
    public final Runnable positionTicker;
    /**
     * Reapplied on play() and open(), so a speed set before loading still takes effect.
     */
    public float playbackSpeed = 1.0f;
    public boolean videoEnabled = true;
    public boolean hdrPassthrough = true;
    public boolean hdrActive = false;
    public int resizeMode = 0;

    public Function1<Object, Object> resizeModeListener;
    public Function0<Object> resetCallback;
    public Function0<Object> reattachCallback;
    /**
     * Position in this list is the group number in "g:<n>" track ids. It is cleared on open() and
     * refilled by emitTracks().
     */
    public final List<k_2.a_2> audioGroups = new ArrayList<>();
    /**
     * Limits the tracks event to once per opened item.
     */
    public boolean tracksSent = false;
    /**
     * Keeps the synthetic 4005 error to at most once per opened item.
     */
    public boolean fallbackTriggered = false;
    public boolean active = false;

    public VideoPlayerEngine(Context context, Function1<Object, Object> onEvent, Function1<Object, Object> onHdrChange) {
        final Context ctx = context;
        this.onEvent = onEvent;
        this.onHdrChange = onHdrChange;
        // The position ticker and setVideoEnabled() run on the main looper.
        this.mainHandler = new Handler(Looper.getMainLooper());

        n_2 rf = new n_2(ctx).l(2).k(true);
        this.renderersFactory = rf;
        this.selectorParams = new p_2.b_2();
        this.trackSelector = new t_2(new o_2.a_2(ctx, selectorParams));

        ExoPlayer player = new ExoPlayer.b_2(ctx, renderersFactory)
                .r(trackSelector)
                .n(new q2.b_2.e_2().c(3).f(1).a(), false)
                .o(true)
                .t(10_000L)
                .s(10_000L)
                .g();
        this.player = player;

        final class PlayerListener implements h_2.d_2 {
            @Override
            public void H(f0_2 parameters) {
                Intrinsics.checkNotNullParameter(parameters, "parameters");
                emit("rate", TuplesKt.to("rate", (double) parameters.a));
            }

            @Override
            public void L(boolean playWhenReady, int reason) {
                // In state 4 "playing" is reported false even if playWhenReady is still true.
                boolean completed = player.z() == 4;
                boolean playing = completed ? false : playWhenReady;
                emit("playing", TuplesKt.to("playing", playing));
            }

            @Override
            public void O(boolean isPlaying) {
                boolean completed = player.z() == 4;
                boolean playing = completed ? false : player.N();
                emit("playing", TuplesKt.to("playing", playing));
            }

            @Override
            public void P(e0_2 error) {
                Intrinsics.checkNotNullParameter(error, "error");
                String message = error.getMessage();
                if (message == null) {
                    // Falls back to the error code name so the event never carries a null message.
                    message = error.g();
                    Intrinsics.checkNotNullExpressionValue(message, "error.errorCodeName");
                }
                onEvent.invoke(MapsKt.mapOf(
                        TuplesKt.to("type", "error"),
                        TuplesKt.to("code", error.a),
                        TuplesKt.to("message", message),
                        TuplesKt.to("unsupported", isUnsupportedError(error))));
            }

            @Override
            public void k0(k_2 tracks) {
                Intrinsics.checkNotNullParameter(tracks, "tracks");
                ImmutableList b = tracks.b();
                Intrinsics.checkNotNullExpressionValue(b, "tracks.groups");
                List videoGroups = new ArrayList<>();
                for (Object element : b) {
                    k_2.a_2 it = (k_2.a_2) element;
                    boolean isVideo = it.e() == 2;
                    if (isVideo) {
                        videoGroups.add(element);
                    }
                }
                int videoGroupCount = videoGroups.size();
                int supportedVideoCount = 0;
                if (!videoGroups.isEmpty()) {
                    Iterator it = videoGroups.iterator();
                    while (it.hasNext()) {
                        k_2.a_2 g = (k_2.a_2) it.next();
                        if (g.h()) {
                            supportedVideoCount++;
                            if (supportedVideoCount < 0) {
                                CollectionsKt.throwCountOverflow();
                            }
                        }
                    }
                }
                Log.d("NasPlayer", "video tracks: groups=" + videoGroupCount + " supported=" + supportedVideoCount + " enabled=" + videoEnabled);
                // The check is skipped while video is disabled, so audio-only playback never
                // triggers the fallback.
                if (!fallbackTriggered && FallbackPolicy.shouldFallback(videoEnabled, videoGroupCount, supportedVideoCount)) {
                    fallbackTriggered = true;
                    Log.e("NasPlayer", "no supported video track; fallback to mpv");
                    // 4005 is also in isUnsupportedError(), so this event matches a real error
                    // with the same code.
                    onEvent.invoke(MapsKt.mapOf(
                            TuplesKt.to("type", "error"),
                            TuplesKt.to("code", 4005),
                            TuplesKt.to("message", "no supported video track"),
                            TuplesKt.to("unsupported", Boolean.TRUE)));
                }
                // Still runs after a fallback, so audio tracks are reported either way.
                emitTracks();
            }

            @Override
            public void o(l3_2 videoSize) {
                Intrinsics.checkNotNullParameter(videoSize, "videoSize");
                // HDR is re-evaluated from the player's current video format on every size change.
                androidx.media3.common.d_2 videoFormat = player.W0();
                Log.d("NasHDR", "videoFormat=" + (videoFormat != null ? videoFormat.n : null)
                        + " codec=" + (videoFormat != null ? videoFormat.j : null)
                        + " size=" + videoSize.a + "x" + videoSize.b
                        + " colorInfo=" + String.valueOf(videoFormat != null ? videoFormat.A : null));
                updateHdr(videoFormat);
                emit("size",
                        TuplesKt.to("width", videoSize.a),
                        TuplesKt.to("height", videoSize.b));
            }

            @Override
            public void z(int playbackState) {
                switch (playbackState) {
                    case 2:
                        emit("buffering", TuplesKt.to("buffering", Boolean.TRUE));
                        break;
                    case 3:
                        emit("buffering", TuplesKt.to("buffering", Boolean.FALSE));
                        // Only report a known, positive duration.
                        long duration = player.f();
                        if (duration != -9223372036854775807L && duration > 0L) { // C.TIME_UNSET = -9223372036854775807L
                            emit("duration", TuplesKt.to("durationMs", duration));
                        }
                        // Whichever comes first, the tracks change or the ready state, sends the
                        // tracks once audio groups exist.
                        emitTracks();
                        break;
                    case 4:
                        emit("completed", TuplesKt.to("completed", Boolean.TRUE));
                        break;
                    default:
                        break;
                }
            }
        }

        this.playerListener = new PlayerListener();

        player.C0(playerListener);
        // Track type 3 is disabled from the start. selectTrack() only toggles type 1, so type 3
        // stays off.
        player.c0(player.H0().F().O(3, true).D());
        // Reports the position every 500 ms while buffering or ready.
        this.positionTicker = new Runnable() {
            @Override
            public void run() {
                if (player.z() == 3 || player.z() == 2) {
                    onEvent.invoke(MapsKt.mapOf(
                            TuplesKt.to("type", "position"),
                            TuplesKt.to("positionMs", player.H())));
                }
                // Reposts unconditionally, so it keeps running until release() removes it.
                mainHandler.postDelayed(this, 500L);
            }
        };
        // The first tick runs as soon as the main looper gets to it.
        mainHandler.post(positionTicker);
    }

    public final void pause() {
        player.s(false);
    }

    public final void play() {
        player.s(true);
        player.h(new f0_2(playbackSpeed));
    }

    public final void seekTo(long positionMs) {
        player.D(positionMs);
    }

    public final void setPlaybackSpeed(float speed) {
        this.playbackSpeed = speed;
        player.h(new f0_2(playbackSpeed));
    }

    public final void setVideoEnabled(boolean enabled) {
        // Posted, so videoEnabled changes after this returns. Disabling sets track type 2 off.
        mainHandler.post(() -> {
            videoEnabled = enabled;
            player.c0(player.H0().F().O(2, !enabled).D());
        });
    }

    public final void setResizeMode(String mode) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        // "fill" maps to 3, "aspectFill" to 4, anything else to 0. The listener receives the same
        // int.
        int next = Intrinsics.areEqual(mode, "fill") ? 3 : Intrinsics.areEqual(mode, "aspectFill") ? 4 : 0;
        this.resizeMode = next;
        Function1<Object, Object> listener = resizeModeListener;
        if (listener != null) {
            listener.invoke(next);
        }
    }

    public final void setResizeModeListener(Function1<Object, Object> listener) {
        this.resizeModeListener = listener;
    }

    public final void setResetCallback(Function0<Object> callback) {
        this.resetCallback = callback;
    }

    public final void setReattachCallback(Function0<Object> callback) {
        this.reattachCallback = callback;
    }

    public final void invokeReattach() {
        Function0<Object> callback = reattachCallback;
        if (callback != null) {
            callback.invoke();
        }
    }

    public final void open(String url, long startPositionMs, boolean play, Map headers) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(headers, "headers");
        // Per-item state is reset before the new item loads. A leftover HDR state is reported
        // false first.
        audioGroups.clear();
        tracksSent = false;
        videoEnabled = true;
        player.c0(player.H0().F().O(2, false).D());
        fallbackTriggered = false;
        if (hdrActive) {
            hdrActive = false;
            onHdrChange.invoke(Boolean.FALSE);
        }
        selectorParams.d(headers);
        androidx.media3.common.f_2 item = androidx.media3.common.f_2.d(url);
        Intrinsics.checkNotNullExpressionValue(item, "fromUri(url)");
        player.u0(item, RangesKt.coerceAtLeast(startPositionMs, 0L));
        player.s(play);
        player.h(new f0_2(playbackSpeed));
        player.A();
    }

    /* Entries: "g:<groupIndex>:<trackIndex>" or "no". */
    public final void selectTrack(String trackId) {
        c3_2 override;
        Intrinsics.checkNotNullParameter(trackId, "trackId");
        // "no" turns track type 1 off entirely.
        if (Intrinsics.areEqual(trackId, "no")) {
            player.c0(player.H0().F()
                    .O(1, true)
                    .F(1)
                    .D());
            return;
        }
        if (!StringsKt.startsWith(trackId, "g:", false)) {
            return;
        }
        // "g:2:1" splits into ["2", "1"]. "g:2" has no track part and uses track 0. A non-numeric
        // group makes the call a no-op.
        List parts = StringsKt.split(StringsKt.removePrefix(trackId, "g:"), new String[]{":"}, false, 0);
        String groupPart = (String) CollectionsKt.getOrNull(parts, 0);
        if (groupPart == null) {
            return;
        }
        Integer groupIdx = StringsKt.toIntOrNull(groupPart);
        if (groupIdx == null) {
            return;
        }
        int groupIndex = groupIdx;
        String trackPart = (String) CollectionsKt.getOrNull(parts, 1);
        Integer trackIdx = trackPart == null ? null : StringsKt.toIntOrNull(trackPart);
        int trackIndex = trackIdx == null ? 0 : trackIdx;
        // The group must exist among the audio groups of the current item. Otherwise nothing
        // changes.
        k_2.a_2 group = (k_2.a_2) CollectionsKt.getOrNull(audioGroups, groupIndex);
        if (group == null) {
            return;
        }
        // The track index must be below the group's track count, e.g. 0..1 for two tracks.
        if (trackIndex < 0 || trackIndex >= group.a) {
            return;
        }
        k_2.a_2 it = group;
        override = new c3_2(it.c(), CollectionsKt.listOf(trackIndex));
        // Re-enables type 1 and applies the chosen override.
        player.c0(player.H0().F()
                .O(1, false)
                .M(override)
                .D());
    }

    public final void setHdrPassthrough(boolean enabled) {
        boolean wasHdr = hdrActive;
        boolean passthrough = hdrPassthrough;
        androidx.media3.common.d_2 format = player.W0();
        Log.d("NasHDR", "setHdrPassthrough enable=" + enabled + " currentlyHdr=" + wasHdr
                + " hdrPassthroughEnabled=" + passthrough + " fmt=" + String.valueOf(format != null ? format.A : null));
        // Logs first, then does nothing if the value is unchanged.
        if (hdrPassthrough == enabled) {
            return;
        }
        hdrPassthrough = enabled;
        updateHdr(player.W0());
    }

    public final void release() {
        // The ticker is removed and the listener detached before the player is released, so
        // neither calls into it afterwards.
        mainHandler.removeCallbacks(positionTicker);
        player.w0(playerListener);
        player.release();
        resizeModeListener = null;
        resetCallback = null;
        reattachCallback = null;
        // HDR is reported off last, so the receiver sees it even on release.
        if (hdrActive) {
            hdrActive = false;
            onHdrChange.invoke(Boolean.FALSE);
        }
    }

    /**
     * HDR is active only when passthrough is on and the transfer is 6 or 7. With passthrough off,
     * HDR content yields false. onHdrChange fires only on a change.
     */
    public final void updateHdr(androidx.media3.common.d_2 format) {
        Integer transfer = format == null || format.A == null ? null : format.A.c;
        boolean isHdr = transfer != null && (transfer == 6 || transfer == 7);
        boolean newHdr = hdrPassthrough && isHdr;
        boolean wasHdr = hdrActive;
        Log.d("NasHDR", "updateHdrState transfer=" + transfer + " hasHdrTransfer=" + isHdr
                + " passthrough=" + hdrPassthrough + " → hdr=" + newHdr + " (was " + wasHdr + ")");
        if (newHdr == hdrActive) {
            return;
        }
        hdrActive = newHdr;
        onHdrChange.invoke(Boolean.valueOf(newHdr));
    }

    public final void emit(String type, Pair... pairs) {
        Map map = new HashMap(pairs.length + 1);
        // A pair keyed "type" would overwrite this value.
        map.put("type", type);
        for (Pair p : pairs) {
            map.put((String) p.getFirst(), p.getSecond());
        }
        onEvent.invoke(map);
    }

    /**
     * Reports the audio track groups once per opened item.
     */
    public final void emitTracks() {
        if (tracksSent) {
            return;
        }
        ImmutableList groups = player.r0().b();
        Intrinsics.checkNotNullExpressionValue(groups, "player.currentTracks.groups");
        // Returns without setting tracksSent, so a later call retries once groups appear.
        if (groups.isEmpty()) {
            return;
        }
        audioGroups.clear();
        ArrayList audio = new ArrayList();
        Iterator iterator = groups.iterator();
        while (iterator.hasNext()) {
            k_2.a_2 group = (k_2.a_2) iterator.next();
            boolean isAudio = group.e() == 1;
            if (isAudio) {
                audioGroups.add(group);
                k_2.a_2 it = group;
                androidx.media3.common.d_2 format = it.a > 0 ? it.d(0) : null;
                String title = format == null ? null : format.b;
                if (title == null) {
                    title = format == null ? null : format.d;
                    if (title == null) {
                        // The fallback title is 1-based: the first untitled audio group becomes
                        // "Audio 1".
                        title = "Audio " + audioGroups.size();
                    }
                }
                Intrinsics.checkNotNullExpressionValue(title, "format?.label\n          …udio ${audioGroups.size}\"");
                String language = format == null ? null : format.d;
                String lang = language == null ? "" : language;
                audio.add(MapsKt.mapOf(
                        TuplesKt.to("id", "g:" + (audioGroups.size() - 1)),
                        TuplesKt.to("title", title),
                        TuplesKt.to("language", lang)));
            }
        }
        // No audio groups leaves tracksSent false, so a later call can still report.
        if (audio.isEmpty()) {
            return;
        }
        tracksSent = true;
        onEvent.invoke(MapsKt.mapOf(
                TuplesKt.to("type", "tracks"),
                TuplesKt.to("audio", audio)));
    }

    public final boolean isUnsupportedError(e0_2 error) {
        // These codes set "unsupported" on error events. They include the 4005 sent for a missing
        // video track.
        switch (error.a) {
            case 2000:
            case 2003:
            case 2004:
            case 3003:
            case 3004:
            case 4001:
            case 4002:
            case 4003:
            case 4004:
            case 4005:
                return true;
            default:
                return false;
        }
    }

    public final boolean isActive() {
        return this.active;
    }

    /**
     * VideoPlatformView reads this on dispose to decide whether to keep the player attached.
     */
    public final void setActive(boolean z) {
        this.active = z;
    }

    public final ExoPlayer getPlayer() {
        return this.player;
    }

    public final int getResizeMode() {
        return this.resizeMode;
    }
}
