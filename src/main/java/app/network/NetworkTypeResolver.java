/*
 * Turns connectivity state into a list of type names. Each lookup ends in
 * getTypesFromCapabilities, which always returns at least one name.
 */
package app.network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

public class NetworkTypeResolver {
    public final ConnectivityManager connectivityManager;

    public NetworkTypeResolver(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public List<String> getNetworkTypes(Network network) {
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        return getTypesFromCapabilities(capabilities);
    }

    public List<String> getTypesFromCapabilities(
            NetworkCapabilities capabilities
    ) {
        List<String> types = new ArrayList<>();
        // Missing capabilities, or a network without the internet capability, yield only "none"
        // whatever its transports.
        if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            types.add("none");
            return types;
        }

        // Transports are checked in a fixed order and can combine; for example, Wi-Fi under a VPN
        // gives ["wifi", "vpn"]. Wi-Fi Aware also counts as "wifi".
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
            types.add("wifi");
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            types.add("ethernet");
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            types.add("vpn");
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            types.add("mobile");
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            types.add("bluetooth");
        }
        // An internet-capable network with none of the transports above is reported as "other".
        if (types.isEmpty() && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            types.add("other");
        }
        if (types.isEmpty()) {
            types.add("none");
        }
        return types;
    }

    public ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    public List<String> getActiveNetworkTypes() {
        // Reads the currently active network on each call; nothing is cached.
        return getNetworkTypes(connectivityManager.getActiveNetwork());
    }
}
