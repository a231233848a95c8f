/*
 * Pushes lists of network type names to a Flutter event stream. onListen stores the sink,
 * registers a callback on the system default network and sends the current types at once. Each
 * callback then posts a new list through a main-thread handler, with a 500 ms delay after a loss.
 * onCancel unregisters that callback. As a broadcast receiver it also sends the active types
 * directly whenever a broadcast arrives and a sink is set.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.EventChannel;

import java.util.List;

public class NetworkMonitor extends BroadcastReceiver implements EventChannel.StreamHandler {
    public final Context context;
    public final NetworkTypeResolver resolver;
    /**
     * Network callbacks arrive off the main thread, while Flutter event sinks are used from the
     * main thread, so callback sends are posted through this handler.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public EventChannel.EventSink listener;
    public ConnectivityManager.NetworkCallback networkCallback;

    public NetworkMonitor(Context context, NetworkTypeResolver resolver) {
        this.context = context;
        this.resolver = resolver;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        listener = events;
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // The resolver looks the network's capabilities up again, so a network whose
                // capabilities cannot be read yet is reported as "none".
                postTypes(resolver.getNetworkTypes(network));
            }

            @Override
            public void onCapabilitiesChanged(
                    Network network,
                    NetworkCapabilities capabilities
            ) {
                postTypes(resolver.getTypesFromCapabilities(capabilities));
            }

            @Override
            public void onLost(Network network) {
                postDelayedCurrentTypes();
            }
        };
        // Only the system default network is followed. Each onListen call registers a fresh
        // callback and replaces the stored one.
        resolver.getConnectivityManager().registerDefaultNetworkCallback(networkCallback);
        // Sends a first value right away, before any network change occurs.
        postTypes(resolver.getActiveNetworkTypes());
    }

    @Override
    public void onReceive(Context callbackContext, Intent intent) {
        if (listener != null) {
            listener.success(resolver.getActiveNetworkTypes());
        }
    }

    @Override
    public void onCancel(Object arguments) {
        // The null check and reset make a second onCancel do nothing.
        if (networkCallback != null) {
            resolver.getConnectivityManager().unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    // Re-checks after a short delay so a replacement network can become active
    public final void postDelayedCurrentTypes() {
        handler.postDelayed(this::sendCurrentTypes, 500);
    }

    public final void postTypes(List<String> types) {
        handler.post(() -> sendTypes(types));
    }

    /**
     * Assumes a listener is set. This is only posted from callbacks registered after onListen stores it.
     */
    private void sendCurrentTypes() {
        listener.success(resolver.getActiveNetworkTypes());
    }

    private void sendTypes(List<String> types) {
        listener.success(types);
    }
}
