package app.mediasession;

import android.content.Context;

import io.flutter.plugin.platform.k_2;
import io.flutter.plugin.platform.l_2;

import java.util.Map;

import vl.r_2;

import kotlin.jvm.internal.Intrinsics;

public final class VideoViewFactory extends l_2 {
    public final PipPlugin plugin;

    public VideoViewFactory(PipPlugin plugin) {
        super(r_2.a_5);
        this.plugin = plugin;
    }

    @Override
    public k_2 a(Context context, int viewId, Object args) {
        Intrinsics.checkNotNullParameter(context, "context");
        Map map = args instanceof Map ? (Map) args : null;
        Object engineId = map != null ? map.get("engineId") : null;
        Number numberEngineId = engineId instanceof Number ? (Number) engineId : null;
        // A numeric "engineId" in the creation args selects the engine. Otherwise the view id
        // serves as the engine id.
        long instanceId = numberEngineId != null ? numberEngineId.longValue() : viewId;

        // Reuses an existing engine when present, so several views can share one engine.
        VideoPlayerEngine engine = plugin.getEngine(instanceId);
        if (engine == null) {
            engine = plugin.getOrCreateEngine(instanceId);
        }
        return new VideoPlatformView(context, engine);
    }
}
