// Stand-in for ConnectSDK's ConnectableDevice: a device that discovery found, with its address,
// name, model and capabilities, and the DLNA service (the TV) behind it. Connecting and
// disconnecting are answered later on the main looper, as a device on the network would.
package com.connectsdk.device;

import com.connectsdk.service.DLNAService;
import com.connectsdk.service.DeviceService;

import java.util.ArrayList;
import java.util.List;

public class ConnectableDevice {
    private final String ipAddress;
    private final String friendlyName;
    private final String modelName;
    private final List<String> capabilities;
    private final DLNAService service = new DLNAService(this);
    private final List<ConnectableDeviceListener> listeners = new ArrayList<>();
    private boolean connected;

    public ConnectableDevice(String ipAddress, String friendlyName, String modelName, List<String> capabilities) {
        this.ipAddress = ipAddress;
        this.friendlyName = friendlyName;
        this.modelName = modelName;
        this.capabilities = capabilities;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getModelName() {
        return modelName;
    }

    public boolean isConnected() {
        return connected;
    }

    public void addListener(ConnectableDeviceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    /**
     * Connecting always succeeds a moment later, so onPairingRequired, onCapabilityUpdated and
     * onConnectionFailed are never called, unlike a real device's connection.
     */
    public void connect() {
        DeviceService.later(() -> {
            connected = true;
            for (ConnectableDeviceListener listener : new ArrayList<>(listeners)) listener.onDeviceReady(this);
        });
    }

    public void disconnect() {
        DeviceService.later(() -> {
            connected = false;
            for (ConnectableDeviceListener listener : new ArrayList<>(listeners)) listener.onDeviceDisconnected(this);
        });
    }

    public boolean hasCapability(String capability) {
        return capabilities.contains(capability);
    }

    public <T> T getCapability(Class<T> capability) {
        return capability.isInstance(service) ? capability.cast(service) : null;
    }
}
