// Flutter's FlutterPlugin under a scrambled name: a FlutterPlugin of the stand-in whose engine
// callbacks take b_2, the binding (a context, b messenger, e platform view registry).
package ql;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.l_2;

public interface a_2 extends FlutterPlugin {
    void onAttachedToEngine(b_2 binding);

    void onDetachedFromEngine(b_2 binding);

    @Override
    default void onAttachedToEngine(FlutterPluginBinding binding) {
        onAttachedToEngine(new b_2(binding));
    }

    @Override
    default void onDetachedFromEngine(FlutterPluginBinding binding) {
        onDetachedFromEngine(new b_2(binding));
    }

    final class b_2 {
        private final FlutterPluginBinding binding;

        b_2(FlutterPluginBinding binding) {
            this.binding = binding;
        }

        public Context a() {
            return binding.getApplicationContext();
        }

        public BinaryMessenger b() {
            return binding.getBinaryMessenger();
        }

        public ViewRegistry e() {
            return binding.getPlatformViewRegistry()::registerViewFactory;
        }
    }

    /** The platform view registry: a registers a factory under a view type. */
    interface ViewRegistry {
        boolean a(String viewType, l_2 factory);
    }
}
