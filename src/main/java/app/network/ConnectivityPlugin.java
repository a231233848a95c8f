/*
 * Wires the connectivity method channel and event channel to one NetworkTypeResolver over the
 * system ConnectivityManager when the engine attaches. Method calls go to NetworkMethodHandler and
 * stream listens go to NetworkMonitor. Detaching removes both handlers and cancels the monitor.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

/**
 * Registers the connectivity channels: NetworkMethodHandler answers check, NetworkMonitor streams
 * the network types.
 */
public class ConnectivityPlugin implements FlutterPlugin {
    private MethodChannel methodChannel;
    private EventChannel eventChannel;
    private NetworkMonitor monitor;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Context context = binding.getApplicationContext();
        // The handler and the monitor share this resolver, so both report network types the same
        // way.
        NetworkTypeResolver resolver = new NetworkTypeResolver(
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "dev.fluttercommunity.plus/connectivity");
        methodChannel.setMethodCallHandler(new NetworkMethodHandler(resolver));
        monitor = new NetworkMonitor(context, resolver);
        eventChannel = new EventChannel(binding.getBinaryMessenger(), "dev.fluttercommunity.plus/connectivity_status");
        eventChannel.setStreamHandler(monitor);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Assumes onAttachedToEngine ran first, because the fields it sets are null otherwise.
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
        // Unregisters the network callback of a stream still listening.
        monitor.onCancel(null);
    }
}
