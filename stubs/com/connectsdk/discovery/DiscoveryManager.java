// Stand-in for ConnectSDK's DiscoveryManager: start searches once with the registered provider and
// tells its listeners, later on the main looper, of each device added, seen again or gone.
package com.connectsdk.discovery;

import android.content.Context;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider;
import com.connectsdk.service.DeviceService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DiscoveryManager {
    private static DiscoveryManager instance;
    private final Set<Class<?>> providers = new HashSet<>();
    private final List<DiscoveryManagerListener> listeners = new ArrayList<>();
    private final Map<String, ConnectableDevice> devices = new LinkedHashMap<>();

    public static void init(Context context) {
        instance = new DiscoveryManager();
    }

    public static DiscoveryManager getInstance() {
        return instance;
    }

    public void registerDeviceService(Class<? extends DeviceService> service, Class<?> provider) {
        // Only the provider class is kept: the service class is ignored, and SSDPDiscoveryProvider
        // is the only provider ever searched.
        providers.add(provider);
    }

    public void addListener(DiscoveryManagerListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!providers.contains(SSDPDiscoveryProvider.class)) return;
        // The search runs once, right away on the calling thread, and onDiscoveryFailed is never
        // called, where ConnectSDK keeps searching in the background until stop.
        List<ConnectableDevice> found = new SSDPDiscoveryProvider().search();
        DeviceService.later(() -> {
            Set<String> answered = new HashSet<>();
            for (ConnectableDevice device : found) {
                answered.add(device.getIpAddress());
                ConnectableDevice known = devices.putIfAbsent(device.getIpAddress(), device);
                for (DiscoveryManagerListener listener : new ArrayList<>(listeners)) {
                    if (known == null) listener.onDeviceAdded(this, device);
                    else listener.onDeviceUpdated(this, known);
                }
            }
            for (ConnectableDevice gone : new ArrayList<>(devices.values())) {
                if (answered.contains(gone.getIpAddress())) continue;
                devices.remove(gone.getIpAddress());
                for (DiscoveryManagerListener listener : new ArrayList<>(listeners)) listener.onDeviceRemoved(this, gone);
            }
        });
    }

    // The search runs once at start; nothing keeps running to stop.
    public void stop() {
    }

    public Map<String, ConnectableDevice> getAllDevices() {
        return devices;
    }
}
