/*
 * Bridges Flutter to native video playback. A method channel receives commands and routes them
 * either to VideoPlayerEngine instances keyed by engine id or to state kept for mpv playback
 * rendered elsewhere; one event channel sends events back through one sink per engine id. Plugin
 * fields tie several parts together: the engine and sink maps, one lazily built PipWindow used
 * both for an engine's own player (pipEngineId) and for an external surface (externalPipEngineId),
 * one media session owned by the engine that last claimed it, and a set of engine ids that keeps
 * the activity window in HDR color mode. The application context from onAttachedToEngine is read
 * on most paths, while color mode, permission requests and expand only act on an attached
 * activity.
 */
package app.mediasession;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;

import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.VideoSize;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PipPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    /**
     * Channel and view-type names; Flutter pairs channels by name, so the Dart side has to use the
     * same strings.
     */
    private static final String cmdCh = "nas_native_player/command";
    private static final String eventCh = "nas_native_player/events";
    private static final String viewType = "nas_native_player/view";

    /**
     * Engine id to VideoPlayerEngine. Filled by getOrCreateEngine, emptied one id at a time by
     * dispose and completely on engine detach.
     */
    public final Map engines = new HashMap();
    /**
     * Engine id to EventSink. Set and cleared by EventStreamHandler, removed by dispose. Every
     * emit looks up the sink here and drops the event when none is registered.
     */
    public final Map eventSinks = new HashMap();
    /**
     * Ids of engines whose PipEnabledListener last reported true. While the set is non-empty the
     * activity window is kept in HDR color mode.
     */
    public final Set pipEnabledEngines = new HashSet();
    public Context context;
    public Activity activity;
    public ActivityPluginBinding activityBinding;
    public EventChannel eventChannel;
    public MethodChannel commandChannel;
    /**
     * The single media session and the engine id that owns it. A new owner takes over the same
     * manager instead of creating another one.
     */
    public MediaSessionManager nowPlayingController;
    public Long nowPlayingEngineId;
    /**
     * Player handed to the media session for mpv playback. Its title, position, duration and
     * playing flag are pushed in through mpvMediaStart and mpvMediaUpdate.
     */
    public MpvPlayer mpvPlayer;
    /**
     * Engine whose own player is shown in the overlay by startPip; null when no such session is
     * running.
     */
    public Long pipEngineId = null;
    /**
     * Engine last marked active by setPlayerActive. onUserLeaveHint falls back to it when no mpv
     * player is marked active.
     */
    public Long playerActiveEngineId = null;
    /**
     * mpv engine marked active by setMpvPipPlayerActive, with the video size it reported.
     * onUserLeaveHint uses that size when it opens the external overlay on its own.
     */
    public Long mpvPlayerEngineId = null;
    public int mpvWidth = 0;
    public int mpvHeight = 0;
    /**
     * Engine whose externally rendered surface is shown in the overlay.
     */
    public Long externalPipEngineId = null;
    /**
     * Last playing flag reported by setMpvPipPlaying. Until the first report, onUserLeaveHint
     * treats mpv playback as playing.
     */
    public boolean playing = true;
    /**
     * Both are set by setPipAutoConfig; these initial values match the defaults it applies when an
     * argument is missing.
     */
    public boolean autoEnterPip = true;
    public boolean backgroundAudioEnabled = false;
    /**
     * Built on first use by ensureOverlayController and dropped only on engine detach.
     */
    public PipWindow overlayController;
    /**
     * Held in fields so the detach methods can remove the very instances that attach registered.
     * The leave-hint listener routes into the static onUserLeaveHint.
     */
    public final PluginRegistry.PictureInPictureModeChangedListener pipModeListener = new PluginHandle(this);
    public final PluginRegistry.UserLeaveHintListener userLeaveHintListener = () -> onUserLeaveHint(this);

    /**
     * Static entry points used by nested listener classes and EngineEventListener to reach plugin
     * members; each one only delegates or returns a field.
     */
    public static final void emitMediaEventFor(PipPlugin plugin, long id, String action, Map map) {
        plugin.emitMediaEvent(id, action, map);
    }

    public static final void emitPipEventFor(PipPlugin plugin, long id, String subtype, Map map) {
        plugin.emitPipEvent(id, subtype, map);
    }

    public static final Map getEventSinks(PipPlugin plugin) {
        return plugin.eventSinks;
    }

    public static final PipWindow getOverlayController(PipPlugin plugin) {
        return plugin.overlayController;
    }

    public static final Long getPipEngineId(PipPlugin plugin) {
        return plugin.pipEngineId;
    }

    public static final void setPipEnabledFor(PipPlugin plugin, long id, boolean z) {
        plugin.setPipEnabledEngine(id, z);
    }

    public static final void onStopRequested(PipPlugin plugin) {
        plugin.stopPipByUser();
    }

    public static final void onExpandRequested(PipPlugin plugin) {
        plugin.expandPip();
    }

    public static final void onSeekRequested(PipPlugin plugin, long j) {
        plugin.seekRelative(j);
    }

    public static final void onToggleRequested(PipPlugin plugin) {
        plugin.togglePlayPause();
    }

    public static final void setEventSinkFor(
            PipPlugin plugin, long id, EventChannel.EventSink sink) {
        plugin.setEventSink(id, sink);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        activity = binding.getActivity();
        activityBinding = binding;
        binding.addOnPictureInPictureModeChangedListener(pipModeListener);
        binding.addOnUserLeaveHintListener(userLeaveHintListener);
        // Re-apply the HDR color mode for engines that requested it before the activity attached.
        if (!pipEnabledEngines.isEmpty()) applyColorMode(true);
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Context applicationContext = binding.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "binding.applicationContext");
        context = applicationContext;
        commandChannel = new MethodChannel(binding.getBinaryMessenger(), cmdCh);
        commandChannel.setMethodCallHandler(this);
        eventChannel = new EventChannel(binding.getBinaryMessenger(), eventCh);
        eventChannel.setStreamHandler(new EventStreamHandler());
        binding.getPlatformViewRegistry().registerViewFactory(viewType, new VideoViewFactory(this));
    }

    @Override
    public void onDetachedFromActivity() {
        ActivityPluginBinding pipBinding = activityBinding;
        if (pipBinding != null) pipBinding.removeOnPictureInPictureModeChangedListener(pipModeListener);
        ActivityPluginBinding leaveHintBinding = activityBinding;
        if (leaveHintBinding != null) leaveHintBinding.removeOnUserLeaveHintListener(userLeaveHintListener);
        activityBinding = null;
        activity = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        ActivityPluginBinding pipBinding = activityBinding;
        if (pipBinding != null) pipBinding.removeOnPictureInPictureModeChangedListener(pipModeListener);
        ActivityPluginBinding leaveHintBinding = activityBinding;
        if (leaveHintBinding != null) leaveHintBinding.removeOnUserLeaveHintListener(userLeaveHintListener);
        activityBinding = null;
        activity = null;
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        MethodChannel commands = commandChannel;
        if (commands == null) {
            // This Intrinsics call throws UninitializedPropertyAccessException, so detaching
            // without a prior attach stops here; the null assignment after it never runs.
            Intrinsics.throwUninitializedPropertyAccessException("commandChannel");
            commands = null;
        }
        commands.setMethodCallHandler(null);
        EventChannel events = eventChannel;
        if (events == null) {
            Intrinsics.throwUninitializedPropertyAccessException("eventChannel");
            events = null;
        }
        events.setStreamHandler(null);
        // The overlay is hidden while either id still marks it as in use, and both ids are cleared
        // with it.
        if (pipEngineId != null || externalPipEngineId != null) {
            PipWindow overlayController = this.overlayController;
            if (overlayController != null) overlayController.hide();
            pipEngineId = null;
            externalPipEngineId = null;
        }
        overlayController = null;
        MediaSessionManager manager = nowPlayingController;
        if (manager != null) manager.releaseSession();
        nowPlayingController = null;
        nowPlayingEngineId = null;
        SimpleBasePlayer player = this.mpvPlayer;
        if (player != null) player.release();
        this.mpvPlayer = null;
        // Engines are released before the maps are cleared, so no engine is dropped while still
        // holding its player.
        for (VideoPlayerEngine engine : (Collection<VideoPlayerEngine>) engines.values()) engine.release();
        engines.clear();
        eventSinks.clear();
        pipEnabledEngines.clear();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        String method = call.method;
        if (method != null) {
            switch (method) {
                case "isPipPermissionGranted":
                    result.success(hasOverlayPermission());
                    return;
                case "requestPipPermission":
                    requestOverlayPermission();
                    result.success(null);
                    return;
                case "setPipAutoConfig": {
                    Boolean pipFlag = (Boolean) call.argument("pipEnabled");
                    // A missing pipEnabled leaves auto-enter on, while a missing
                    // backgroundAudioEnabled turns background audio off.
                    autoEnterPip = pipFlag == null || pipFlag;
                    Boolean bg = (Boolean) call.argument("backgroundAudioEnabled");
                    backgroundAudioEnabled = bg != null && bg;
                    result.success(null);
                    return;
                }
                case "setBackgroundAudioEnabled": {
                    Boolean bgOnly = (Boolean) call.argument("enabled");
                    backgroundAudioEnabled = bgOnly != null && bgOnly;
                    result.success(null);
                    return;
                }
            }
        }

        // Any Number type is accepted, so an Integer or a Long from the channel yields the same
        // id.
        Number engineNum = (Number) call.argument("engineId");
        Long engineId = engineNum != null ? engineNum.longValue() : null;
        if (engineId == null) {
            result.error("bad_args", "engineId required", null);
            return;
        }
        String engineMethod = call.method;
        if (engineMethod != null) {
            switch (engineMethod) {
                case "mpvMediaStart": {
                    String t = (String) call.argument("title");
                    // A missing title becomes an empty string.
                    startMediaSession(engineId, t == null ? "" : t);
                    break;
                }
                case "mpvMediaUpdate": {
                    // Ignored unless this engine owns the session and an mpv player exists.
                    // Missing fields reach updateState as null.
                    if (Intrinsics.areEqual(nowPlayingEngineId, engineId) && mpvPlayer != null) {
                        String title = (String) call.argument("title");
                        Number pp = (Number) call.argument("positionMs");
                        Long pos = pp != null ? Long.valueOf(pp.longValue()) : null;
                        Number dd = (Number) call.argument("durationMs");
                        Long dur = dd != null ? Long.valueOf(dd.longValue()) : null;
                        Boolean playing = (Boolean) call.argument("playing");
                        mpvPlayer.updateState(title, pos, dur, playing);
                    }
                    break;
                }
                case "mpvMediaStop":
                    clearNowPlayingIfMatches(engineId);
                    break;
                case "create":
                    // Idempotent: an existing engine for the id is reused and nothing new is
                    // created.
                    getOrCreateEngine(engineId);
                    break;
                case "setHdrPassthrough": {
                    VideoPlayerEngine engine = (VideoPlayerEngine) engines.get((long) engineId);
                    if (engine == null) {
                        replyEngineNotFound(result);
                        return;
                    }
                    Boolean flag = (Boolean) call.argument("enable");
                    engine.setHdrPassthrough(flag != null && flag);
                    break;
                }
                case "open": {
                    VideoPlayerEngine engine = (VideoPlayerEngine) engines.get((long) engineId);
                    if (engine == null) {
                        replyEngineNotFound(result);
                        return;
                    }
                    String url = (String) call.argument("url");
                    if (url == null) {
                        url = "";
                    }
                    Number startNum = (Number) call.argument("startMs");
                    // When absent, startMs is 0 and play is true.
                    long startMs = startNum != null ? startNum.longValue() : 0;
                    Boolean playFlag = (Boolean) call.argument("play");
                    boolean play = playFlag != null ? playFlag : true;
                    Map headersIn = (Map) call.argument("headers");
                    Map headers;
                    if (headersIn != null) {
                        // Keep only entries whose key and value are both strings.
                        Collection pairs = new ArrayList<>();
                        for (Map.Entry entry : (Iterable<Map.Entry>) headersIn.entrySet()) {
                            Object key = entry.getKey();
                            Object value = entry.getValue();
                            if (key instanceof String && value instanceof String) {
                                pairs.add(TuplesKt.to(key, value));
                            }
                        }
                        // For example, headers {"Authorization": "t", "Retry": 3} reach the engine
                        // as {"Authorization": "t"}.
                        headers = MapsKt.toMap(pairs);
                    } else {
                        headers = MapsKt.emptyMap();
                    }
                    engine.open(url, startMs, play, headers);
                    // Opening claims the media session for this engine unless it already owns an
                    // active one.
                    updateNowPlaying(engineId, engine);
                    break;
                }
                case "play": {
                    VideoPlayerEngine engine = (VideoPlayerEngine) engines.get((long) engineId);
                    // A missing engine is not an error here, unlike the other engine calls, so
                    // play and pause still report success.
                    if (engine != null) {
                        engine.play();
                        break;
                    }
                    break;
                }
                case "pause": {
                    VideoPlayerEngine engine = (VideoPlayerEngine) engines.get((long) engineId);
                    if (engine != null) {
                        engine.pause();
                        break;
                    }
                    break;
                }
                case "seek": {
                    VideoPlayerEngine engine = (VideoPlayerEngine) engines.get((long) engineId);
                    if (engine == null) {
                        replyEngineNotFound(result);
                        return;
                    }
                    Number posNum = (Number) call.argument("positionMs");
                    // A missing positionMs seeks to the start.
                    long pos = posNum != null ? posNum.longValue() : 0;
                    engine.seekTo(pos);
                    break;
                }
                case "setRate": {
                    VideoPlayerEngine engine = (VideoPlayerEngine) engines.get((long) engineId);
                    if (engine == null) {
                        replyEngineNotFound(result);
                        return;
                    }
                    Number rateNum = (Number) call.argument("rate");
                    // A missing rate means normal speed, 1.0.
                    float rate = rateNum != null ? rateNum.floatValue() : 1.0f;
                    engine.setPlaybackSpeed(rate);
                    break;
                }
                case "setVideoEnabled": {
                    VideoPlayerEngine engine = (VideoPlayerEngine) engines.get((long) engineId);
                    if (engine == null) {
                        replyEngineNotFound(result);
                        return;
                    }
                    Boolean visFlag = (Boolean) call.argument("enabled");
                    // A missing enabled flag means video is shown.
                    boolean visible = visFlag != null ? visFlag : true;
                    engine.setVideoEnabled(visible);
                    break;
                }
                case "setVideoGravity": {
                    VideoPlayerEngine engine = (VideoPlayerEngine) engines.get((long) engineId);
                    if (engine == null) {
                        replyEngineNotFound(result);
                        return;
                    }
                    String mode = (String) call.argument("mode");
                    if (mode == null) {
                        // A missing mode falls back to "aspect".
                        mode = "aspect";
                    }
                    engine.setResizeMode(mode);
                    break;
                }
                case "setAudioTrack": {
                    VideoPlayerEngine engine = (VideoPlayerEngine) engines.get((long) engineId);
                    if (engine == null) {
                        replyEngineNotFound(result);
                        return;
                    }
                    String trackId = (String) call.argument("trackId");
                    if (trackId == null) {
                        trackId = "";
                    }
                    engine.selectTrack(trackId);
                    break;
                }
                case "setPlayerActive": {
                    Boolean activeFlag = (Boolean) call.argument("active");
                    boolean active = activeFlag != null ? activeFlag : false;
                    // Deactivating clears the active id only when it is this engine. With active
                    // id 3, deactivating 3 gives null, while deactivating 5 keeps 3. Activating
                    // simply makes this engine the active one.
                    if (!active) {
                        engineId = Intrinsics.areEqual(playerActiveEngineId, engineId) ? null : playerActiveEngineId;
                    }
                    playerActiveEngineId = engineId;
                    break;
                }
                case "startMpvPip": {
                    Number wNum = (Number) call.argument("width");
                    int w = wNum != null ? wNum.intValue() : 0;
                    Number hNum = (Number) call.argument("height");
                    int h = hNum != null ? hNum.intValue() : 0;
                    // startExternalPip answers result itself: immediately when it refuses or
                    // fails, or later with the surface details. So this branch returns instead of
                    // reaching the shared success reply.
                    startExternalPip(engineId, w, h, result);
                    return;
                }
                case "setMpvPipPlayerActive": {
                    Boolean activeFlag = (Boolean) call.argument("active");
                    boolean active = activeFlag != null ? activeFlag : false;
                    // Deactivation clears the id only when it matches. A missing width or height
                    // is stored as 0.
                    if (active) {
                        mpvPlayerEngineId = engineId;
                        Number wNum = (Number) call.argument("width");
                        mpvWidth = wNum != null ? wNum.intValue() : 0;
                        Number hNum = (Number) call.argument("height");
                        mpvHeight = hNum != null ? hNum.intValue() : 0;
                    } else if (Intrinsics.areEqual(mpvPlayerEngineId, engineId)) {
                        mpvPlayerEngineId = null;
                    }
                    break;
                }
                case "setMpvPipPlaying": {
                    Boolean playingFlag = (Boolean) call.argument("playing");
                    boolean p = playingFlag != null ? playingFlag : true;
                    // The flag is stored even with no external overlay showing, so a later
                    // onUserLeaveHint sees the current state.
                    playing = p;
                    if (Intrinsics.areEqual(externalPipEngineId, engineId) && overlayController != null) {
                        overlayController.setPlaying(p);
                    }
                    break;
                }
                case "updateMpvPipAspect":
                    // Overlay updates in this and the next branches apply only while this engine's
                    // external surface is shown.
                    if (Intrinsics.areEqual(externalPipEngineId, engineId)) {
                        Number wNum = (Number) call.argument("width");
                        int w = wNum != null ? wNum.intValue() : 0;
                        Number hNum = (Number) call.argument("height");
                        int h = hNum != null ? hNum.intValue() : 0;
                        if (overlayController != null) {
                            overlayController.setVideoSize(w, h);
                        }
                    }
                    break;
                case "updateMpvPipProgress":
                    if (Intrinsics.areEqual(externalPipEngineId, engineId) && overlayController != null) {
                        Number pNum = (Number) call.argument("positionMs");
                        long pMs = pNum != null ? pNum.longValue() : 0;
                        Number dNum = (Number) call.argument("durationMs");
                        long dMs = dNum != null ? dNum.longValue() : 0;
                        overlayController.postProgress(pMs, dMs);
                    }
                    break;
                case "stopMpvPip":
                    // Ends whichever external session is running, whatever engineId was passed,
                    // and reports byUser=false.
                    stopExternalPip(false);
                    break;
                case "mpvPipDismissMask":
                    if (Intrinsics.areEqual(externalPipEngineId, engineId) && overlayController != null) {
                        overlayController.hideMask();
                    }
                    break;
                case "setNowPlayingMetadata": {
                    VideoPlayerEngine engine = (VideoPlayerEngine) engines.get((long) engineId);
                    if (engine == null) {
                        replyEngineNotFound(result);
                        return;
                    }
                    // Claiming the session first ensures nowPlayingController exists before
                    // metadata is applied.
                    updateNowPlaying(engineId, engine);
                    String title = (String) call.argument("title");
                    byte[] artwork = (byte[]) call.argument("posterBytes");
                    if (nowPlayingController != null) {
                        nowPlayingController.updateMetadata(engine.getPlayer(), title, artwork);
                    }
                    break;
                }
                case "startPictureInPicture": {
                    VideoPlayerEngine engine = (VideoPlayerEngine) engines.get((long) engineId);
                    if (engine == null) {
                        replyEngineNotFound(result);
                        return;
                    }
                    startPip((long) engineId, engine);
                    break;
                }
                case "stopPictureInPicture":
                    // Ends the owned-engine overlay session whatever engineId was passed.
                    stopPip(false);
                    break;
                case "dispose": {
                    // Removes every reference to the id before the engine goes away. An overlay
                    // showing it is hidden, active markers and its media session are dropped, and
                    // then the engine, its sink and its HDR request are removed.
                    if (Intrinsics.areEqual(pipEngineId, engineId)) {
                        PipWindow pw = overlayController;
                        if (pw != null) pw.hide();
                        pipEngineId = null;
                    }
                    if (Intrinsics.areEqual(externalPipEngineId, engineId)) {
                        PipWindow pw = overlayController;
                        if (pw != null) pw.hide();
                        externalPipEngineId = null;
                    }
                    if (Intrinsics.areEqual(playerActiveEngineId, engineId)) playerActiveEngineId = null;
                    if (Intrinsics.areEqual(mpvPlayerEngineId, engineId)) mpvPlayerEngineId = null;
                    clearNowPlaying(engineId);
                    VideoPlayerEngine engine = (VideoPlayerEngine) engines.remove((long) engineId);
                    if (engine != null) {
                        engine.release();
                    }
                    eventSinks.remove(engineId);
                    if (pipEnabledEngines.remove(engineId)) {
                        // Last HDR engine gone: restore the default color mode.
                        boolean stillHdr = !pipEnabledEngines.isEmpty();
                        if (!stillHdr) applyColorMode(false);
                    }
                    break;
                }
                default:
                    // Unknown method names get notImplemented. The same reply goes out at the end
                    // when call.method is null.
                    result.notImplemented();
                    return;
            }
            result.success(null);
            return;
        }
        result.notImplemented();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        activity = binding.getActivity();
        activityBinding = binding;
        binding.addOnPictureInPictureModeChangedListener(pipModeListener);
        binding.addOnUserLeaveHintListener(userLeaveHintListener);
        if (!pipEnabledEngines.isEmpty()) applyColorMode(true);
    }

    public final void setPipEnabledEngine(long engineId, boolean enabled) {
        // Color mode changes only when the set goes from empty to non-empty or back. Engine 1 on
        // gives HDR; engine 2 on changes nothing; engine 1 off changes nothing; engine 2 off gives
        // DEFAULT. Adding a duplicate or removing an absent id changes nothing.
        boolean hadAny = !pipEnabledEngines.isEmpty();
        if (enabled) pipEnabledEngines.add(engineId);
        else pipEnabledEngines.remove(engineId);
        boolean hasAny = !pipEnabledEngines.isEmpty();
        if (hadAny != hasAny) applyColorMode(hasAny);
    }

    public final void applyColorMode(boolean enable) {
        // Window color modes need API 26 and an attached activity. Without them the request is
        // dropped, which is why attaching an activity applies HDR again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        Activity a = activity;
        Window w = a != null ? a.getWindow() : null;
        if (w == null) return;
        int targetMode = enable ? ActivityInfo.COLOR_MODE_HDR : ActivityInfo.COLOR_MODE_DEFAULT;
        int current = w.getColorMode();
        Log.d("NasHDR", "applyColorMode target=" + (enable ? "HDR" : "DEFAULT") + " current=" + current);
        // No-op when already in target state.
        if (current == targetMode) return;
        w.setColorMode(targetMode);
    }

    public final void setEventSink(long engineId, EventChannel.EventSink sink) {
        // A null sink unregisters the id. A new sink for the same id replaces the old one.
        if (sink == null) eventSinks.remove(engineId);
        else eventSinks.put((long) engineId, sink);
    }

    public final VideoPlayerEngine getOrCreateEngine(long engineId) {
        // Each new engine gets an EngineEventListener for its events and a PipEnabledListener that
        // feeds its enabled flag into setPipEnabledEngine under the captured engine id.
        VideoPlayerEngine existing = (VideoPlayerEngine) engines.get(engineId);
        if (existing != null) {
            return existing;
        }
        Context safeContext = context;
        if (safeContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            safeContext = null;
        }
        EngineEventListener eventListener = new EngineEventListener(engineId, this);
        // Local class, so it can read the effectively final engineId parameter and the outer
        // plugin.
        final class PipEnabledListener extends Lambda<Object> implements Function1<Object, Object> {
            PipEnabledListener() {
                super(1);
            }

            @Override
            public Object invoke(Object object) {
                onEnabledChanged((Boolean) object);
                return Unit.INSTANCE;
            }

            public final void onEnabledChanged(boolean enabled) {
                PipPlugin.setPipEnabledFor(PipPlugin.this, engineId, enabled);
            }
        }
        PipEnabledListener enabledListener = new PipEnabledListener();
        VideoPlayerEngine engine = new VideoPlayerEngine(safeContext, eventListener, enabledListener);
        engines.put((long) engineId, engine);
        return engine;
    }

    public static final void onUserLeaveHint(PipPlugin plugin) {
        // Decides what leaving the app does. It does nothing while either overlay session is
        // showing, and an active mpv player takes priority over playerActiveEngineId. In both
        // branches: permission and playing opens the overlay; permission while paused does
        // nothing; no permission with background audio on leaves playback running; otherwise
        // playback is paused.
        Intrinsics.checkNotNullParameter(plugin, "this$0");
        if (plugin.pipEngineId != null || plugin.externalPipEngineId != null) return;

        // hasPermission is also false when auto-enter is off. So with auto-enter off, leaving the
        // app leads to the background-audio or pause branch rather than opening the overlay.
        boolean hasPermission = plugin.autoEnterPip && plugin.hasOverlayPermission();

        Long mpvId = plugin.mpvPlayerEngineId;
        if (mpvId != null) {
            boolean playing = plugin.playing;
            if (hasPermission && playing) {
                Log.d("AndroidPiP", "onUserLeaveHint(mpv): auto-enter PiP id=" + mpvId);
                // null result because no method call is waiting for an answer.
                plugin.startExternalPip(mpvId, plugin.mpvWidth, plugin.mpvHeight, null);
            } else if (hasPermission) {
                Log.d("AndroidPiP", "onUserLeaveHint(mpv): paused, skip PiP");
            } else if (plugin.backgroundAudioEnabled) {
                Log.d("AndroidPiP", "onUserLeaveHint(mpv): no perm + bgAudio on, defer to Dart");
            } else {
                Log.d("AndroidPiP", "onUserLeaveHint(mpv): no perm + bgAudio off, pause");
                // This plugin does not own mpv playback, so it asks for a pause with a
                // pauseRequest event instead of pausing itself.
                plugin.emitPipEvent(mpvId, "pauseRequest", MapsKt.emptyMap());
            }
            return;
        }

        Long engineId = plugin.playerActiveEngineId;
        if (engineId == null) return;
        VideoPlayerEngine engine = (VideoPlayerEngine) plugin.engines.get((long) engineId);
        if (engine == null) return;
        // Counts as playing only while the player reports playing and its state is not ended.
        boolean playing = engine.getPlayer().isPlaying() && engine.getPlayer().getPlaybackState() != Player.STATE_ENDED;
        if (hasPermission && playing) {
            Log.d("AndroidPiP", "onUserLeaveHint: auto-enter PiP engineId=" + engineId);
            plugin.startPip((long) engineId, engine);
        } else if (hasPermission) {
            Log.d("AndroidPiP", "onUserLeaveHint: paused, skip PiP");
        } else if (plugin.backgroundAudioEnabled) {
            Log.d("AndroidPiP", "onUserLeaveHint: no perm + bgAudio on, defer to Dart");
        } else {
            Log.d("AndroidPiP", "onUserLeaveHint: no perm + bgAudio off, pause");
            engine.pause();
        }
    }

    public final void startPip(long engineId, VideoPlayerEngine engine) {
        // Emits willStart, then one of two outcomes. If the overlay shows the engine, pipEngineId
        // is set and didStart follows. If it fails, setActive is reverted and failed is sent with
        // reason overlay_failed. The id is only set on success, so a failed attempt can be
        // retried. This guard checks only pipEngineId.
        if (pipEngineId != null) {
            Log.w("AndroidPiP", "startPip: already in PiP (engineId=" + pipEngineId + ")");
            return;
        }
        emitPipEvent(engineId, "willStart", MapsKt.emptyMap());
        PipWindow pip = ensureOverlayController();
        // The overlay starts with the player's current video size; media3 reports 0x0 while the
        // size is not yet known.
        VideoSize videoSize = engine.getPlayer().getVideoSize();
        Intrinsics.checkNotNullExpressionValue(videoSize, "engine.player.videoSize");
        engine.setActive(true);
        if (!pip.show(engine, videoSize.width, videoSize.height)) {
            Log.e("AndroidPiP", "startPip: floating window show failed");
            engine.setActive(false);
            emitPipEvent(engineId, "failed", MapsKt.mapOf(TuplesKt.to("reason", "overlay_failed")));
            return;
        }
        pipEngineId = engineId;
        emitPipEvent(engineId, "didStart", MapsKt.emptyMap());
    }

    public final VideoPlayerEngine getEngine(long engineId) {
        return (VideoPlayerEngine) engines.get(engineId);
    }

    public final PipWindow ensureOverlayController() {
        // Overlay buttons map to plugin actions: open goes to expandPip, play/pause to
        // togglePlayPause, previous and next to seekRelative by -10000 and +10000 ms, and close to
        // stopPipByUser.
        PipWindow existing = overlayController;
        if (existing != null) {
            return existing;
        }
        Context safeContext = context;
        if (safeContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            safeContext = null;
        }
        PipWindow newController = new PipWindow(safeContext, new PipWindow.Callbacks() {
            @Override
            public void openApp() { PipPlugin.onExpandRequested(PipPlugin.this); }
            @Override
            public void playPause() { PipPlugin.onToggleRequested(PipPlugin.this); }
            @Override
            public void previous() { PipPlugin.onSeekRequested(PipPlugin.this, -10000L); }
            @Override
            public void next() { PipPlugin.onSeekRequested(PipPlugin.this, 10000L); }
            @Override
            public void onClose() { PipPlugin.onStopRequested(PipPlugin.this); }
        });
        overlayController = newController;
        return newController;
    }

    public final void expandPip() {
        // Targets the owned overlay session first and otherwise the external one; it does nothing
        // when neither is running. The overlay is not hidden here; the restoreUI event goes to
        // that engine's sink whether or not an activity is attached.
        Long pipEngineId = this.pipEngineId;
        if (pipEngineId == null) {
            pipEngineId = this.externalPipEngineId;
            if (pipEngineId == null) {
                return;
            }
        }
        long engineId = pipEngineId;
        Activity act = activity;
        if (act != null) {
            Context safeContext = context;
            if (safeContext == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                safeContext = null;
            }
            Class activityClass = act.getClass();
            Intent intent = new Intent(safeContext, activityClass);
            // The activity is started from the application context, which Android only allows with
            // FLAG_ACTIVITY_NEW_TASK. REORDER_TO_FRONT and SINGLE_TOP bring the running instance
            // forward.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            try {
                // A failure is logged and swallowed, so restoreUI is still emitted.
                safeContext.startActivity(intent);
            } catch (Exception e) {
                Log.e("AndroidPiP", "onPipExpand startActivity failed: " + e.getMessage());
            }
        }
        emitPipEvent(engineId, "restoreUI", MapsKt.emptyMap());
    }

    public final void stopPip(boolean byUser) {
        // Order: deactivate the engine, hide the overlay, call invokeReattach on the engine, then
        // clear the id and emit didStop. byUser only appears in the log line.
        Long engineId = pipEngineId;
        if (engineId == null) return;
        Log.d("AndroidPiP", "stopPip byUser=" + byUser + " engineId=" + engineId);
        VideoPlayerEngine engine = getEngine(engineId);
        if (engine != null) {
            engine.setActive(false);
        }
        PipWindow pip = overlayController;
        if (pip != null) {
            pip.hide();
        }
        engine = getEngine(engineId);
        if (engine != null) {
            engine.invokeReattach();
        }
        pipEngineId = null;
        emitPipEvent(engineId, "didStop", MapsKt.emptyMap());
    }

    public final void startExternalPip(long engineId, int width, int height, MethodChannel.Result result) {
        // Refusal while either session runs and the missing-permission case both answer
        // success(null); the second also emits failed with reason no_permission. On success,
        // externalPipEngineId is reserved before the surface is requested, so a second call during
        // setup is refused. WidReadyListener then emits didStart and answers result.
        if (pipEngineId != null || externalPipEngineId != null) {
            Log.w("AndroidPiP", "startExternalPip: already in PiP");
            if (result != null) {
                result.success(null);
            }
            return;
        }
        if (!hasOverlayPermission()) {
            emitPipEvent(engineId, "failed", MapsKt.mapOf(TuplesKt.to("reason", "no_permission")));
            if (result != null) {
                result.success(null);
            }
            return;
        }

        emitPipEvent(engineId, "willStart", MapsKt.emptyMap());
        externalPipEngineId = engineId;

        // Called by the overlay with the surface's wid, width and height. didStart carries them,
        // and the reply sends the same entries copied into a HashMap.
        final class WidReadyListener extends Lambda<Object> implements Function3<Object, Object, Object, Object> {
            WidReadyListener() {
                super(3);
            }

            public final void onReady(long wid, int width, int height) {
                Map extra = MapsKt.mapOf(TuplesKt.to("wid", wid),
                        TuplesKt.to("width", width), TuplesKt.to("height", height));
                PipPlugin.emitPipEventFor(PipPlugin.this, engineId, "didStart", extra);
                if (result != null) {
                    result.success(new HashMap(extra));
                }
            }

            @Override
            public Object invoke(Object object, Object object2, Object object3) {
                this.onReady(((Number) object).longValue(), ((Number) object2).intValue(), ((Number) object3).intValue());
                return Unit.INSTANCE;
            }
        }
        // Forwards each size the overlay reports for the external surface as a surfaceResized
        // event.
        final class SurfaceSizeListener extends Lambda<Object> implements Function2<Object, Object, Object> {
            SurfaceSizeListener() {
                super(2);
            }

            public final void onResized(int width, int height) {
                PipPlugin.emitPipEventFor(PipPlugin.this, engineId, "surfaceResized",
                        MapsKt.mapOf(TuplesKt.to("width", width), TuplesKt.to("height", height)));
            }

            @Override
            public Object invoke(Object object, Object object2) {
                this.onResized(((Number) object).intValue(), ((Number) object2).intValue());
                return Unit.INSTANCE;
            }
        }

        PipWindow pip = ensureOverlayController();
        boolean ok = pip.showExternalSurface(
                width,
                height,
                new WidReadyListener(),
                new SurfaceSizeListener()
        );

        // On failure the reservation is undone, so a later start can proceed.
        if (!ok) {
            Log.e("AndroidPiP", "startExternalPip: showExternalSurface failed");
            externalPipEngineId = null;
            emitPipEvent(engineId, "failed", MapsKt.mapOf(TuplesKt.to("reason", "overlay_failed")));
            if (result != null) {
                result.success(null);
            }
        }
    }

    public final void stopExternalPip(boolean byUser) {
        // Unlike stopPip, byUser is sent along in the didStop event.
        Long engineId = externalPipEngineId;
        if (engineId == null) return;
        Log.d("AndroidPiP", "stopExternalPip byUser=" + byUser + " engineId=" + (long) engineId);
        PipWindow pip = overlayController;
        if (pip != null) pip.hide();
        externalPipEngineId = null;
        emitPipEvent((long) engineId, "didStop", MapsKt.mapOf(TuplesKt.to("byUser", byUser)));
    }

    public final void stopPipByUser() {
        // An external session takes precedence; only without one is the owned session stopped.
        if (externalPipEngineId != null) stopExternalPip(true);
        else stopPip(true);
    }

    public final void seekRelative(long deltaMs) {
        // For an external session an action event is sent: delta -10000 gives rewind and +10000
        // gives forward, with deltaMs included. For the owned engine the seek is clamped at 0: at
        // position 4000 with delta -10000, it seeks to 0. There is no upper clamp.
        Long mpvId = externalPipEngineId;
        if (mpvId != null) {
            Map actionData = MapsKt.mapOf(TuplesKt.to("action", deltaMs < 0 ? "rewind" : "forward"),
                    TuplesKt.to("deltaMs", deltaMs));
            emitPipEvent(mpvId, "action", actionData);
            return;
        }
        VideoPlayerEngine engine = (VideoPlayerEngine) engines.get(pipEngineId);
        if (engine == null) return;
        long target = engine.getPlayer().getCurrentPosition() + deltaMs;
        engine.seekTo(target < 0L ? 0L : target);
    }

    /**
     * An external overlay only gets an action event. For an owned engine in the ended state, the
     * engine's sink first receives completed=false, then playback restarts from 0. Otherwise the
     * engine toggles and the overlay shows the new state.
     */
    public final void togglePlayPause() {
        Long mpvId = externalPipEngineId;
        if (mpvId != null) {
            emitPipEvent(mpvId, "action", MapsKt.mapOf(TuplesKt.to("action", "togglePlay")));
            return;
        }
        VideoPlayerEngine engine = (VideoPlayerEngine) engines.get(pipEngineId);
        if (engine == null) return;
        if (engine.getPlayer().getPlaybackState() == Player.STATE_ENDED) {
            Map restart = new HashMap<String, Object>();
            restart.put("type", "completed");
            restart.put("completed", Boolean.FALSE);
            restart.put("engineId", pipEngineId);
            EventChannel.EventSink sink = (EventChannel.EventSink) eventSinks.get(pipEngineId);
            if (sink != null) sink.success(restart);
            engine.getPlayer().seekTo(0L);
            engine.play();
            if (overlayController != null) overlayController.setPlaying(true);
        } else {
            // isPlaying is read before toggling, so the overlay is given the opposite of the old
            // state.
            boolean isPlaying = engine.getPlayer().isPlaying();
            if (isPlaying) engine.pause();
            else engine.play();
            if (overlayController != null) overlayController.setPlaying(!isPlaying);
        }
    }

    public final void updateNowPlaying(long engineId, VideoPlayerEngine engine) {
        // Returns early only when this engine already owns an active session. Otherwise the single
        // manager, built on first use, restarts with this engine's player, taking the session from
        // any previous owner.
        Long current = nowPlayingEngineId;
        if (current != null && (long) current == engineId && nowPlayingController != null && nowPlayingController.isActive()) {
            return;
        }
        MediaSessionManager manager = nowPlayingController;
        if (manager == null) {
            Context safeContext = context;
            if (safeContext == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                safeContext = null;
            }
            manager = new MediaSessionManager(safeContext);
            nowPlayingController = manager;
        }
        manager.startSession(engine.getPlayer());
        nowPlayingEngineId = engineId;
    }

    public final void startMediaSession(long engineId, String title) {
        // For the current owner with an existing mpv player, only the title is refreshed.
        // Otherwise the old session and mpv player are released. The new MpvPlayer's remote
        // controls emit media events play, pause and seek to this engine's sink, and it starts at
        // position 0 with unknown duration, playing.
        Long current = nowPlayingEngineId;
        if (current != null && (long) current == engineId) {
            // Already owned by this engine — refresh title and return.
            if (mpvPlayer != null) {
                mpvPlayer.updateState(title, null, null, null);
                return;
            }
        }
        // Tear down any existing session.
        if (nowPlayingController != null) nowPlayingController.releaseSession();
        if (mpvPlayer != null) mpvPlayer.release();

        MpvPlayer player = new MpvPlayer(new MpvPlayer.MpvCallbacks() {
            @Override
            public void onPlay() { PipPlugin.emitMediaEvent$default(PipPlugin.this, engineId, "play", null, 4, null); }
            @Override
            public void onPause() { PipPlugin.emitMediaEvent$default(PipPlugin.this, engineId, "pause", null, 4, null); }
            @Override
            public void onSeek(long positionMs) { PipPlugin.emitMediaEventFor(PipPlugin.this, engineId, "seek", MapsKt.mapOf(TuplesKt.to("positionMs", positionMs))); }
        });
        // Position 0, no duration yet, and playing, until mpvMediaUpdate reports real values.
        player.updateState(title, 0L, null, Boolean.TRUE);
        mpvPlayer = player;

        MediaSessionManager manager = nowPlayingController;
        if (manager == null) {
            Context safeContext = context;
            if (safeContext == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                safeContext = null;
            }
            manager = new MediaSessionManager(safeContext);
            nowPlayingController = manager;
        }
        manager.startSession(player);
        nowPlayingEngineId = engineId;
    }

    public final void clearNowPlaying(long engineId) {
        // Does nothing unless engineId owns the session. Otherwise it releases the session and the
        // mpv player and clears ownership.
        if (nowPlayingEngineId == null || nowPlayingEngineId != engineId) return;
        if (nowPlayingController != null) nowPlayingController.releaseSession();
        nowPlayingEngineId = null;
        if (mpvPlayer != null) mpvPlayer.release();
        mpvPlayer = null;
    }

    public final void clearNowPlayingIfMatches(long engineId) {
        // Performs the same ownership check as clearNowPlaying before delegating to it.
        if (nowPlayingEngineId == null || nowPlayingEngineId != engineId) return;
        clearNowPlaying(engineId);
    }

    public final boolean hasOverlayPermission() {
        Context safeContext = context;
        if (safeContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            safeContext = null;
        }
        // Settings.canDrawOverlays, available from API 23, reports whether this app may draw the
        // floating window.
        return Settings.canDrawOverlays(safeContext);
    }

    public final void requestOverlayPermission() {
        // Opens the system overlay-permission screen for this package. If that fails it retries
        // the same action without the package URI, and it ignores a second failure. Nothing
        // happens without an activity.
        Activity act = activity;
        if (act == null) return;
        Intent intent = new Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + act.getPackageName())
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intrinsics.checkNotNullExpressionValue(intent, "Intent(\n            Sett…t.FLAG_ACTIVITY_NEW_TASK)");

        try {
            act.startActivity(intent);
        } catch (Exception ignored) {
            try {
                act.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION"));
            } catch (Exception ignored2) { }
        }
    }

    public final void emitMediaEvent(long engineId, String action, Map extra) {
        // Builds {type: media, action, engineId} and then adds extra. extra is added last, so its
        // entries override those keys. The event is dropped when the engine has no sink.
        HashMap e = new HashMap<String, Object>(extra.size() + 3);
        e.put("type", "media");
        e.put("action", action);
        e.put("engineId", engineId);
        e.putAll(extra);
        EventChannel.EventSink sink = (EventChannel.EventSink)
                eventSinks.get(engineId);
        if (sink != null) {
            sink.success(e);
        }
    }

    public final void emitPipEvent(long engineId, String subtype, Map extra) {
        // Same layout as emitMediaEvent with type pip and a subtype key. Callers add details such
        // as reason, byUser, wid or width and height through extra.
        HashMap map = new HashMap<String, Object>(extra.size() + 3);
        map.put("type", "pip");
        map.put("subtype", subtype);
        map.put("engineId", engineId);
        map.putAll(extra);
        EventChannel.EventSink sink = (EventChannel.EventSink)
                eventSinks.get(engineId);
        if (sink != null) {
            sink.success(map);
        }
    }

    public final void replyEngineNotFound(MethodChannel.Result result) {
        // Error code engine_not_found is what Dart sees for any engine call whose id has no
        // engine.
        result.error("engine_not_found", "no engine", null);
    }

    /**
     * When mask has bit value 4 set, the passed map is replaced by MapsKt.emptyMap() before
     * emitting.
     */
    public static void emitMediaEvent$default(PipPlugin pipPlugin,
                                              long engineId, String action, Map map, int mask, Object marker) {
        if ((mask & 4) != 0) {
            map = MapsKt.emptyMap();
        }
        pipPlugin.emitMediaEvent(engineId, action, map);
    }

    public static void emitPipEvent$default(PipPlugin pipPlugin,
                                            long engineId, String subtype, Map map, int mask, Object marker) {
        // Same mask rule as emitMediaEvent$default, applied to pip events.
        if ((mask & 4) != 0) {
            map = MapsKt.emptyMap();
        }
        pipPlugin.emitPipEvent(engineId, subtype, map);
    }

    /**
     * Each listen or cancel carries its engineId in the arguments map, so one event channel serves
     * a separate stream per engine.
     */
    public final class EventStreamHandler
            implements EventChannel.StreamHandler {
        public final Long parseEngineId(Object arguments) {
            // Returns null for arguments that are not a map, a missing key or a value that is not
            // a Number.
            Map m = arguments instanceof Map ? (Map) arguments : null;
            if (m == null) {
                return null;
            }
            Object v = m.get("engineId");
            Number number = v instanceof Number ? (Number) v : null;
            return number != null ? number.longValue() : null;
        }

        @Override
        public void onListen(Object arguments, EventChannel.EventSink events) {
            Intrinsics.checkNotNullParameter(events, "events");
            Long engineId = parseEngineId(arguments);
            if (engineId == null) {
                // Without an id the subscription gets an error and no sink is stored.
                events.error("bad_args", "engineId required", null);
                return;
            }
            PipPlugin.setEventSinkFor(PipPlugin.this, engineId.longValue(), events);
        }

        @Override
        public void onCancel(Object arguments) {
            Long engineId = parseEngineId(arguments);
            // A cancel without a readable id leaves every sink in place.
            if (engineId != null) {
                PipPlugin.setEventSinkFor(PipPlugin.this, engineId.longValue(), null);
            }
        }
    }
}
