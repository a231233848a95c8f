/*
 * Forwards each event map raised by one player engine to the Flutter sink registered for that
 * engine, and mirrors its playback state into the floating window while that engine is shown
 * there. PipPlugin builds one instance per engine in getOrCreateEngine. This class reads the
 * plugin's sink table, window engine id and window controller through the plugin's static
 * accessors.
 */
package app.mediasession;

import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EngineEventListener extends Lambda<Object> implements Function1<Object, Object> {
    public final long engineId;
    public final PipPlugin plugin;

    public EngineEventListener(long engineId, PipPlugin pipPlugin) {
        super(1);
        this.engineId = engineId;
        this.plugin = pipPlugin;
    }

    @Override
    public Object invoke(Object object) {
        this.invoke((Map) object);
        return Unit.INSTANCE;
    }

    public final void invoke(Map event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Copying leaves the caller's map unchanged. engineId then overwrites any key of that
        // name, so receivers on the single shared event channel can tell engines apart.
        HashMap<String, Object> e = new HashMap<String, Object>(event);
        e.put("engineId", this.engineId);
        Object sink = PipPlugin.getEventSinks(this.plugin).get(this.engineId);
        if (sink != null) {
            EventChannel.EventSink eventSink = (EventChannel.EventSink) sink;
            eventSink.success(e);
        }
        Long pipEngineId = PipPlugin.getPipEngineId(this.plugin);
        long l = this.engineId;
        // Only the engine shown in the owned window drives the overlay. A playing event whose flag
        // is missing or not Boolean.TRUE counts as paused, and completed=true also marks it
        // paused.
        if (pipEngineId != null && pipEngineId.longValue() == l) {
            Object type = event.get("type");
            if (Intrinsics.areEqual(type, "playing")) {
                PipWindow pipWindow = PipPlugin.getOverlayController(this.plugin);
                if (pipWindow != null) {
                    pipWindow.setPlaying(Intrinsics.areEqual(event.get("playing"), Boolean.TRUE));
                }
            } else if (Intrinsics.areEqual(type, "completed") && Intrinsics.areEqual(event.get("completed"), Boolean.TRUE)) {
                PipWindow pipWindow = PipPlugin.getOverlayController(this.plugin);
                if (pipWindow != null) {
                    pipWindow.setPlaying(false);
                }
            }
        }
    }
}
