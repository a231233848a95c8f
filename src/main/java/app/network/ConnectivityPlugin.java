package app.network;

import android.content.Context;
import android.net.ConnectivityManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import vl.c_2;
import vl.j_2;

/**
 * Registers the connectivity channels: NetworkMethodHandler answers check, NetworkMonitor streams
 * the network types.
 */
public class ConnectivityPlugin implements FlutterPlugin {
    private j_2 methodChannel;
    private c_2 eventChannel;
    private NetworkMonitor monitor;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Context context = binding.getApplicationContext();
        NetworkTypeResolver resolver = new NetworkTypeResolver(
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        methodChannel = new j_2(binding.getBinaryMessenger(), "dev.fluttercommunity.plus/connectivity");
        methodChannel.e(new NetworkMethodHandler(resolver));
        monitor = new NetworkMonitor(context, resolver);
        eventChannel = new c_2(binding.getBinaryMessenger(), "dev.fluttercommunity.plus/connectivity_status");
        eventChannel.d(monitor);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        methodChannel.e(null);
        eventChannel.d(null);
        // Unregisters the network callback of a stream still listening.
        monitor.z(null);
    }
}
