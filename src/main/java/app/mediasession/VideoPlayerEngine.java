/*
 * Owns one ExoPlayer and turns its callbacks into map events sent through onEvent, each with a
 * "type" key, plus HDR on/off changes sent through onHdrChange. A Player.Listener reports rate,
 * playing, errors, size, buffering, duration, completion and audio tracks, and a main-looper
 * ticker reports position every 500 ms. open clears per-item state (audio groups, the track report
 * flag, the video switch, the fallback flag and HDR) before loading a URL with the given headers.
 * A platform view registers resize, reset and reattach callbacks here, and release stops the
 * ticker, frees the player and drops those callbacks.
 */
package app.mediasession;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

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

public final class VideoPlayerEngine {
    public final DefaultRenderersFactory renderersFactory;
    public final DefaultHttpDataSource.Factory httpDataSourceFactory;
    public final DefaultMediaSourceFactory mediaSourceFactory;
    public final ExoPlayer player;
    public final Player.Listener playerListener;
    public final Handler mainHandler;
    public final Function1<Object, Object> onEvent;
    /**
     * Receives Boolean.TRUE or FALSE each time hdrActive changes, including the resets to false in
     * open and release.
     */
    public final Function1<Object, Object> onHdrChange;
    public final Runnable positionTicker;
    /**
     * Re-applied by play and open, so a speed set before opening or while paused carries into the
     * next playback.
     */
    public float playbackSpeed = 1.0f;
    /**
     * Read by onTracksChanged for the fallback decision; open sets it back to true.
     */
    public boolean videoEnabled = true;
    public boolean hdrPassthrough = true;
    /**
     * Last HDR state reported through onHdrChange; updateHdr, open and release only change it
     * together with a report.
     */
    public boolean hdrActive = false;
    /**
     * PlayerView resize mode code, 0 until setResizeMode maps a string to it.
     */
    public int resizeMode = 0;

    public Function1<Object, Object> resizeModeListener;
    public Function0<Object> resetCallback;
    public Function0<Object> reattachCallback;
    /**
     * Audio groups in the order emitTracks last reported them; index n here is the group part of
     * the id "g:n" used by selectTrack.
     */
    public final List<Tracks.Group> audioGroups = new ArrayList<>();
    /**
     * Set once emitTracks sends a non-empty audio list and cleared only by open, so the list goes
     * out at most once per opened item.
     */
    public boolean tracksSent = false;
    /**
     * Limits the no-supported-video error to one per opened item; open clears it.
     */
    public boolean fallbackTriggered = false;
    /**
     * Only stored here; VideoPlatformView.dispose reads it through isActive to decide whether to
     * detach the player.
     */
    public boolean active = false;

    public VideoPlayerEngine(Context context, Function1<Object, Object> onEvent, Function1<Object, Object> onHdrChange) {
        this.onEvent = onEvent;
        this.onHdrChange = onHdrChange;
        this.mainHandler = new Handler(Looper.getMainLooper());

        // Extension renderers are preferred over the built-in ones, and decoder fallback lets the
        // player try another decoder when the first one fails to initialise.
        DefaultRenderersFactory rf = new DefaultRenderersFactory(context)
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
                .setEnableDecoderFallback(true);
        this.renderersFactory = rf;
        this.httpDataSourceFactory = new DefaultHttpDataSource.Factory();
        // The HTTP factory is kept so open can set request headers on it; DefaultDataSource wraps
        // it for http(s) URIs and also serves local URIs.
        this.mediaSourceFactory = new DefaultMediaSourceFactory(new DefaultDataSource.Factory(context, httpDataSourceFactory));

        // Audio focus handling is off (the false argument), playback pauses when audio becomes
        // noisy, and seek forward and back steps are 10 s each.
        ExoPlayer player = new ExoPlayer.Builder(context, renderersFactory)
                .setMediaSourceFactory(mediaSourceFactory)
                .setAudioAttributes(new AudioAttributes.Builder().setContentType(3).setUsage(1).build(), false)
                .setHandleAudioBecomingNoisy(true)
                .setSeekForwardIncrementMs(10_000L)
                .setSeekBackIncrementMs(10_000L)
                .build();
        this.player = player;

        final class PlayerListener implements Player.Listener {
            @Override
            public void onPlaybackParametersChanged(PlaybackParameters parameters) {
                Intrinsics.checkNotNullParameter(parameters, "parameters");
                // The float speed is widened to a double, e.g. 1.5f is sent as 1.5.
                emit("rate", TuplesKt.to("rate", (double) parameters.speed));
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                // In the ended state "playing" is reported false even if playWhenReady is still true.
                boolean completed = player.getPlaybackState() == Player.STATE_ENDED;
                boolean playing = completed ? false : playWhenReady;
                emit("playing", TuplesKt.to("playing", playing));
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                boolean completed = player.getPlaybackState() == Player.STATE_ENDED;
                // Uses player.isPlaying() instead of the parameter, with the same ended-state
                // override as the callback above.
                boolean playing = completed ? false : player.isPlaying();
                emit("playing", TuplesKt.to("playing", playing));
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Intrinsics.checkNotNullParameter(error, "error");
                // The error code name stands in for a missing message, so "message" is never null.
                String message = error.getMessage();
                if (message == null) {
                    message = error.getErrorCodeName();
                    Intrinsics.checkNotNullExpressionValue(message, "error.errorCodeName");
                }
                // The "unsupported" flag comes from isUnsupportedError, which looks only at the
                // error code.
                onEvent.invoke(MapsKt.mapOf(
                        TuplesKt.to("type", "error"),
                        TuplesKt.to("code", error.errorCode),
                        TuplesKt.to("message", message),
                        TuplesKt.to("unsupported", isUnsupportedError(error))));
            }

            @Override
            public void onTracksChanged(Tracks tracks) {
                Intrinsics.checkNotNullParameter(tracks, "tracks");
                ImmutableList groups = tracks.getGroups();
                Intrinsics.checkNotNullExpressionValue(groups, "tracks.groups");
                // Collects the video groups (type 2) and counts those with at least one supported
                // track, for the fallback check below.
                List videoGroups = new ArrayList<>();
                for (Object element : groups) {
                    Tracks.Group group = (Tracks.Group) element;
                    boolean isVideo = group.getType() == 2;
                    if (isVideo) {
                        videoGroups.add(element);
                    }
                }
                int videoGroupCount = videoGroups.size();
                int supportedVideoCount = 0;
                if (!videoGroups.isEmpty()) {
                    Iterator it = videoGroups.iterator();
                    while (it.hasNext()) {
                        Tracks.Group g = (Tracks.Group) it.next();
                        if (g.isSupported()) {
                            supportedVideoCount++;
                            if (supportedVideoCount < 0) {
                                CollectionsKt.throwCountOverflow();
                            }
                        }
                    }
                }
                Log.d("NasPlayer", "video tracks: groups=" + videoGroupCount + " supported=" + supportedVideoCount + " enabled=" + videoEnabled);
                // Example: video on, 1 video group, 0 supported makes shouldFallback true, so one
                // error event flagged unsupported goes out; with video off, or the flag already
                // set for this item, nothing is sent.
                if (!fallbackTriggered && FallbackPolicy.shouldFallback(videoEnabled, videoGroupCount, supportedVideoCount)) {
                    fallbackTriggered = true;
                    Log.e("NasPlayer", "no supported video track; fallback to mpv");
                    // Uses the decoding-format-unsupported code, which isUnsupportedError also
                    // classes as unsupported.
                    onEvent.invoke(MapsKt.mapOf(
                            TuplesKt.to("type", "error"),
                            TuplesKt.to("code", PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED),
                            TuplesKt.to("message", "no supported video track"),
                            TuplesKt.to("unsupported", Boolean.TRUE)));
                }
                // emitTracks is also called on STATE_READY; its tracksSent flag means only the
                // first call that finds audio groups reports them.
                emitTracks();
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                Intrinsics.checkNotNullParameter(videoSize, "videoSize");
                // HDR is judged from the player's current video format, not from the size event,
                // before width and height are reported.
                Format videoFormat = player.getVideoFormat();
                Log.d("NasHDR", "videoFormat=" + (videoFormat != null ? videoFormat.sampleMimeType : null)
                        + " codec=" + (videoFormat != null ? videoFormat.codecs : null)
                        + " size=" + videoSize.width + "x" + videoSize.height
                        + " colorInfo=" + String.valueOf(videoFormat != null ? videoFormat.colorInfo : null));
                updateHdr(videoFormat);
                emit("size",
                        TuplesKt.to("width", videoSize.width),
                        TuplesKt.to("height", videoSize.height));
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // Buffering sends buffering true; ready sends buffering false, the duration when
                // known, and the tracks; ended sends completed; any other state sends nothing.
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        emit("buffering", TuplesKt.to("buffering", Boolean.TRUE));
                        break;
                    case Player.STATE_READY:
                        emit("buffering", TuplesKt.to("buffering", Boolean.FALSE));
                        // Only report a known, positive duration.
                        long duration = player.getDuration();
                        if (duration != -9223372036854775807L && duration > 0L) { // C.TIME_UNSET = -9223372036854775807L
                            emit("duration", TuplesKt.to("durationMs", duration));
                        }
                        emitTracks();
                        break;
                    case Player.STATE_ENDED:
                        emit("completed", TuplesKt.to("completed", Boolean.TRUE));
                        break;
                    default:
                        break;
                }
            }
        }

        this.playerListener = new PlayerListener();

        player.addListener(playerListener);
        // Track type 3 is disabled for every item, and no code here enables it again; open,
        // setVideoEnabled and selectTrack only switch types 2 and 1.
        player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon().setTrackTypeDisabled(3, true).build());
        // Reports the position every 500 ms while buffering or ready.
        this.positionTicker = new Runnable() {
            @Override
            public void run() {
                // Position is sent only while buffering or ready, but the task always posts itself
                // again, so it keeps polling while idle or ended until release removes it.
                if (player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_BUFFERING) {
                    onEvent.invoke(MapsKt.mapOf(
                            TuplesKt.to("type", "position"),
                            TuplesKt.to("positionMs", player.getCurrentPosition())));
                }
                mainHandler.postDelayed(this, 500L);
            }
        };
        // The first run happens on the main looper's next pass after construction.
        mainHandler.post(positionTicker);
    }

    public final void pause() {
        player.setPlayWhenReady(false);
    }

    public final void play() {
        player.setPlayWhenReady(true);
        // The stored speed is applied on every play, matching what setPlaybackSpeed and open use.
        player.setPlaybackParameters(new PlaybackParameters(playbackSpeed));
    }

    public final void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public final void setPlaybackSpeed(float speed) {
        // The speed is stored before it is applied so play and open reuse it; a real change comes
        // back as a "rate" event through onPlaybackParametersChanged.
        this.playbackSpeed = speed;
        player.setPlaybackParameters(new PlaybackParameters(playbackSpeed));
    }

    public final void setVideoEnabled(boolean enabled) {
        // Runs on the main looper's next pass and changes the flag together with the video
        // track-type switch; with video off, onTracksChanged no longer requests the fallback.
        mainHandler.post(() -> {
            videoEnabled = enabled;
            player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon().setTrackTypeDisabled(2, !enabled).build());
        });
    }

    public final void setResizeMode(String mode) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        // Example: "fill" gives 3 and "aspectFill" gives 4; any other string gives 0.
        int next = Intrinsics.areEqual(mode, "fill") ? 3 : Intrinsics.areEqual(mode, "aspectFill") ? 4 : 0;
        this.resizeMode = next;
        // The mode is stored even with no listener, so a view created later reads it through
        // getResizeMode.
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
        // Runs the attached view's rebind callback; with none registered the call does nothing.
        Function0<Object> callback = reattachCallback;
        if (callback != null) {
            callback.invoke();
        }
    }

    public final void open(String url, long startPositionMs, boolean play, Map headers) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(headers, "headers");
        // Per-item state is cleared before loading, so the audio list, the fallback check and the
        // video switch start fresh for the new URL.
        audioGroups.clear();
        tracksSent = false;
        videoEnabled = true;
        player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon().setTrackTypeDisabled(2, false).build());
        fallbackTriggered = false;
        // An HDR state left over from the previous item is reported off now; updateHdr turns it on
        // again once the new item's format is known.
        if (hdrActive) {
            hdrActive = false;
            onHdrChange.invoke(Boolean.FALSE);
        }
        // The headers become the HTTP factory's default request properties, which the player's
        // data sources use for http(s) requests.
        httpDataSourceFactory.setDefaultRequestProperties(headers);
        MediaItem item = MediaItem.fromUri(url);
        Intrinsics.checkNotNullExpressionValue(item, "fromUri(url)");
        // A negative start position is clamped, e.g. -500 starts at 0 ms.
        player.setMediaItem(item, RangesKt.coerceAtLeast(startPositionMs, 0L));
        player.setPlayWhenReady(play);
        player.setPlaybackParameters(new PlaybackParameters(playbackSpeed));
        player.prepare();
    }

    /* Entries: "g:<groupIndex>:<trackIndex>" or "no". */
    public final void selectTrack(String trackId) {
        TrackSelectionOverride override;
        Intrinsics.checkNotNullParameter(trackId, "trackId");
        // "no" switches the audio track type off and drops any audio override.
        if (Intrinsics.areEqual(trackId, "no")) {
            player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                    .setTrackTypeDisabled(1, true)
                    .clearOverridesOfType(1)
                    .build());
            return;
        }
        // Ids without the "g:" prefix are ignored.
        if (!StringsKt.startsWith(trackId, "g:", false)) {
            return;
        }
        // Example: "g:1:2" gives group 1 and track 2, while "g:1" has no track part and uses track
        // 0; "g:x" stops at the toIntOrNull check.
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
        // Group indexes refer to audioGroups as emitTracks last filled it, matching the ids it
        // sent; an index outside that list is ignored.
        Tracks.Group group = CollectionsKt.getOrNull(audioGroups, groupIndex);
        if (group == null) {
            return;
        }
        // The track index must lie inside the group, e.g. a group of length 2 accepts only 0 and
        // 1.
        if (trackIndex < 0 || trackIndex >= group.length) {
            return;
        }
        override = new TrackSelectionOverride(group.getMediaTrackGroup(), CollectionsKt.listOf(trackIndex));
        // Audio is enabled again, since "no" may have turned it off, and this override replaces
        // any earlier audio override.
        player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                .setTrackTypeDisabled(1, false)
                .setOverrideForType(override)
                .build());
    }

    public final void setHdrPassthrough(boolean enabled) {
        boolean wasHdr = hdrActive;
        boolean passthrough = hdrPassthrough;
        Format format = player.getVideoFormat();
        Log.d("NasHDR", "setHdrPassthrough enable=" + enabled + " currentlyHdr=" + wasHdr
                + " hdrPassthroughEnabled=" + passthrough + " fmt=" + String.valueOf(format != null ? format.colorInfo : null));
        // Nothing changes when the value is the same; otherwise updateHdr re-checks the current
        // format, so turning passthrough off during HDR playback reports false at once.
        if (hdrPassthrough == enabled) {
            return;
        }
        hdrPassthrough = enabled;
        updateHdr(player.getVideoFormat());
    }

    public final void release() {
        // Removing the pending ticker stops position polling before the player is released.
        mainHandler.removeCallbacks(positionTicker);
        player.removeListener(playerListener);
        player.release();
        // With the view callbacks dropped, later setResizeMode or invokeReattach calls reach no
        // view.
        resizeModeListener = null;
        resetCallback = null;
        reattachCallback = null;
        if (hdrActive) {
            hdrActive = false;
            onHdrChange.invoke(Boolean.FALSE);
        }
    }

    public final void updateHdr(Format format) {
        // A null format or missing color info counts as not HDR.
        Integer transfer = format == null || format.colorInfo == null ? null : format.colorInfo.colorTransfer;
        // Example: transfer 6 with passthrough on gives newHdr true; the same transfer with
        // passthrough off gives false, as does any transfer other than 6 or 7.
        boolean isHdr = transfer != null && (transfer == 6 || transfer == 7);
        boolean newHdr = hdrPassthrough && isHdr;
        boolean wasHdr = hdrActive;
        Log.d("NasHDR", "updateHdrState transfer=" + transfer + " hasHdrTransfer=" + isHdr
                + " passthrough=" + hdrPassthrough + " → hdr=" + newHdr + " (was " + wasHdr + ")");
        // onHdrChange fires only on a change, so repeated size events with the same format send
        // nothing.
        if (newHdr == hdrActive) {
            return;
        }
        hdrActive = newHdr;
        onHdrChange.invoke(Boolean.valueOf(newHdr));
    }

    public final void emit(String type, Pair... pairs) {
        // Sized for the pairs plus the "type" entry; e.g. emit("size", width 1920, height 1080)
        // sends {type=size, width=1920, height=1080}, and a pair keyed "type" would overwrite it.
        Map map = new HashMap(pairs.length + 1);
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
        ImmutableList groups = player.getCurrentTracks().getGroups();
        Intrinsics.checkNotNullExpressionValue(groups, "player.currentTracks.groups");
        // With no groups yet nothing is recorded, so a later call can still report.
        if (groups.isEmpty()) {
            return;
        }
        // audioGroups is rebuilt from scratch, so its indexes line up with the ids in this report.
        audioGroups.clear();
        ArrayList audio = new ArrayList();
        Iterator iterator = groups.iterator();
        while (iterator.hasNext()) {
            Tracks.Group group = (Tracks.Group) iterator.next();
            boolean isAudio = group.getType() == 1;
            if (isAudio) {
                audioGroups.add(group);
                Format format = group.length > 0 ? group.getTrackFormat(0) : null;
                String title = format == null ? null : format.label;
                // The title uses the first track's label, then its language, then "Audio n" with n
                // the count so far, e.g. "Audio 2" for the second audio group.
                if (title == null) {
                    title = format == null ? null : format.language;
                    if (title == null) {
                        title = "Audio " + audioGroups.size();
                    }
                }
                Intrinsics.checkNotNullExpressionValue(title, "format?.label\n          …udio ${audioGroups.size}\"");
                String language = format == null ? null : format.language;
                // A missing language is sent as an empty string.
                String lang = language == null ? "" : language;
                // Ids carry only the group index, e.g. "g:0", so selecting one makes selectTrack
                // use track 0 of that group.
                audio.add(MapsKt.mapOf(
                        TuplesKt.to("id", "g:" + (audioGroups.size() - 1)),
                        TuplesKt.to("title", title),
                        TuplesKt.to("language", lang)));
            }
        }
        // A track list without audio leaves tracksSent false, so a later track change can still
        // report audio.
        if (audio.isEmpty()) {
            return;
        }
        tracksSent = true;
        onEvent.invoke(MapsKt.mapOf(
                TuplesKt.to("type", "tracks"),
                TuplesKt.to("audio", audio)));
    }

    public final boolean isUnsupportedError(PlaybackException error) {
        // The IO, parsing and decoder codes listed here count as unsupported; any other code, e.g.
        // a network connection timeout, gives false.
        switch (error.errorCode) {
            case PlaybackException.ERROR_CODE_IO_UNSPECIFIED:
            case PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE:
            case PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS:
            case PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED:
            case PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED:
            case PlaybackException.ERROR_CODE_DECODER_INIT_FAILED:
            case PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED:
            case PlaybackException.ERROR_CODE_DECODING_FAILED:
            case PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES:
            case PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED:
                return true;
            default:
                return false;
        }
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final ExoPlayer getPlayer() {
        return this.player;
    }

    public final int getResizeMode() {
        return this.resizeMode;
    }
}
