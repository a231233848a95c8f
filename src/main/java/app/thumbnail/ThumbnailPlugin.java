/*
 * A Flutter plugin that, when attached to an engine, builds a ThumbnailProvider on the application
 * context and registers it as the ThumbnailApi handler on the engine's messenger. On detach it
 * unregisters the handler, shuts down both of the provider's executors and drops its reference.
 */
package app.thumbnail;

import android.content.Context;

import app.api.ThumbnailApi;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import kotlin.jvm.internal.Intrinsics;

public final class ThumbnailPlugin implements FlutterPlugin {
    /**
     * Holds the provider between attach and detach. Detach casts this field back to
     * ThumbnailProvider, so it must be set by then.
     */
    public ThumbnailApi api;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Context ctx = binding.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(ctx,"binding.applicationContext");
        ThumbnailProvider impl = new ThumbnailProvider(ctx);
        BinaryMessenger messenger = binding.getBinaryMessenger();
        Intrinsics.checkNotNullExpressionValue(messenger, "binding.binaryMessenger");
        // The mask 4 selects the default value for setUp's third parameter, which is passed here
        // as null.
        ThumbnailApi.Companion.setUp$default(ThumbnailApi.Companion, messenger, impl, null, 4, null);
        api = impl;
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        BinaryMessenger messenger = binding.getBinaryMessenger();
        Intrinsics.checkNotNullExpressionValue(messenger, "binding.binaryMessenger");
        // Passing null as the implementation unregisters the handlers. The provider's executors
        // finish the work they hold, then their threads end.
        ThumbnailApi.Companion.setUp$default(ThumbnailApi.Companion, messenger, null, null, 4, null);
        ((ThumbnailProvider) api).threadPool.shutdown();
        ((ThumbnailProvider) api).singleExecutor.shutdown();
        // Cleared, so a later attach starts with a new provider and new executors.
        api = null;
    }
}
