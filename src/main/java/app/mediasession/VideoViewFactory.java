/*
 * Builds the platform view for each Flutter view request and binds it to a VideoPlayerEngine from
 * the plugin. Creation arguments are decoded with the standard message codec.
 */
package app.mediasession;

import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class VideoViewFactory extends PlatformViewFactory {
    public final PipPlugin plugin;

    public VideoViewFactory(PipPlugin plugin) {
        super(StandardMessageCodec.INSTANCE);
        this.plugin = plugin;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Example: args {engineId: 7} bind engine 7, while missing, non-map or non-numeric args
        // use the view id as the engine id.
        Map map = args instanceof Map ? (Map) args : null;
        Object engineId = map != null ? map.get("engineId") : null;
        Number numberEngineId = engineId instanceof Number ? (Number) engineId : null;
        long instanceId = numberEngineId != null ? numberEngineId.longValue() : viewId;

        // The engine is looked up first, and getOrCreateEngine is only called when the lookup
        // returns null.
        VideoPlayerEngine engine = plugin.getEngine(instanceId);
        if (engine == null) {
            engine = plugin.getOrCreateEngine(instanceId);
        }
        return new VideoPlatformView(context, engine);
    }
}
