/*
 * Connects a Flutter app to Connect SDK. The Dart side calls the Pigeon API methods here to find
 * DLNA renderers over SSDP, connect to one, cast a media URL, and then drive playback and volume.
 * Discovery and connection events flow back over two Flutter event channels. Devices are keyed
 * everywhere by their IP address joined to their friendly name, and one shared listener state
 * records the ready device and the cached volume and mute readings. The expected call order is
 * onAttachedToEngine, initialize, startDiscover, connectDevice, beamMedia, and then the playback
 * calls, which act on the launch object that beamMedia stores.
 */
package app.connect.pigeon;

import android.content.Context;
import android.util.Log;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryManagerListener;
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider;
import com.connectsdk.service.DLNAService;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as both the Flutter plugin entry point and the handler for every Pigeon call. Its fields
 * are filled in stages: binding on attach, discoveryManager in initialize, and launchObject after
 * a successful cast.
 */
public class ConnectSdkPlugin implements FlutterPlugin, PigeonUtils.ConnectSDKApi {


    /**
     * Set in onAttachedToEngine and nulled in onDetachedFromEngine. initialize reads its context,
     * so initialize must run between the two.
     */
    public EngineBinding binding;

    /**
     * Stays null until initialize runs. startDiscover, stopDiscover, getDevices and findDevice all
     * dereference it.
     */
    public DiscoveryManager discoveryManager;
    /**
     * The session handle from the last successful beamMedia. Play, pause, seek, position,
     * duration, play state and close all fail with code 0801 while it is null. Only dispose clears
     * it, and a later successful cast replaces it.
     */
    public MediaPlayer.MediaLaunchObject launchObject;

    /**
     * One instance serves as the discovery listener, as the listener on each device passed to
     * connect or disconnect, and as the holder of both event sinks, so every callback reads and
     * writes the same cache.
     */
    public final PluginState state = new PluginState();

    /**
     * Receives discovery and device callbacks and forwards them to the Dart side. Most callbacks
     * send their main payload first and then a map with a single "log" entry, so one stream
     * delivers both strings and maps. volume and muted are null when unknown. Once set, volume
     * lies in 0..1, because it is written either through clampVolume or from a step target that is
     * already bounded.
     */
    public static final class PluginState implements DiscoveryManagerListener, ConnectableDeviceListener {
        /**
         * Set and cleared by the device channel's stream handler. While it is null, discovery
         * callbacks send nothing.
         */
        public EventChannel.EventSink deviceSink;
        public EventChannel.EventSink connectionSink;
        /**
         * Written only in onDeviceReady, and only while the connection stream has a listener. If
         * nothing was listening when a device became ready, beamMedia and the volume calls see no
         * device.
         */
        public ConnectableDevice connectedDevice;
        public Float volume;
        public Boolean muted;

        /**
         * Sends the identity key: the IP address followed directly by the friendly name, with no
         * separator. For an address A and a name TV the key is ATV. getDevices and findDevice
         * build the same key, so the Dart side can pass this string back as a device address.
         */
        @Override
        public void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device) {
            String id = device.getIpAddress() + device.getFriendlyName();
            if (deviceSink != null) {
                deviceSink.success(id);

                Map<String, String> event = new HashMap<>();
                event.put("log", "device find" + device.getFriendlyName());
                deviceSink.success(event);

            }
        }

        /**
         * Sends the same key as an addition does, so the id string alone cannot tell an update
         * from a new device. Only the log text differs.
         */
        @Override
        public void onDeviceUpdated(DiscoveryManager manager, ConnectableDevice device) {
            String id = device.getIpAddress() + device.getFriendlyName();
            if (deviceSink != null) {
                deviceSink.success(id);
                Map<String, String> event = new HashMap<>();
                event.put("log", "device update" + device.getFriendlyName());
                deviceSink.success(event);
            }
        }

        /**
         * Reports the loss, then drops the cached device, volume and mute when the lost device's
         * key equals the current one. This cleanup runs even when no stream is listening.
         * launchObject is left as it was.
         */
        @Override
        public void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device) {
            String id = device.getIpAddress() + device.getFriendlyName();
            if (deviceSink != null) {
                deviceSink.success(id);
                Map<String, String> event = new HashMap<>();
                event.put("log", "device lose" + device.getFriendlyName());
                deviceSink.success(event);
            }
            // Compares keys only, so two devices that share both address and name count as the
            // same device here.
            boolean currentDevice = connectedDevice != null
                    && (connectedDevice.getIpAddress() + connectedDevice.getFriendlyName()).equals(id);
            if (currentDevice) {
                volume = null;
                muted = null;
                connectedDevice = null;
            }
        }

        /**
         * Reports the failure as a stream error whose code is the SDK error code as text. A log
         * map then follows on the same sink, so the stream keeps delivering after the error event.
         */
        @Override
        public void onDiscoveryFailed(DiscoveryManager manager, ServiceCommandError error) {
            if (deviceSink != null) {
                deviceSink.error(String.valueOf(error.getCode()), error.getLocalizedMessage(), null);
                Map<String, String> event = new HashMap<>();
                event.put("log", "discovery fail" + error.getLocalizedMessage());
                deviceSink.success(event);
            }
        }

        /**
         * Makes the device current only inside the listener check. The "ready" string is the Dart
         * side's signal that casting and volume calls now have a device to act on.
         */
        @Override
        public void onDeviceReady(ConnectableDevice device) {
            if (connectionSink != null) {
                connectedDevice = device;
                volume = null;  // Reset volume when new device connects
                muted = null;  // Reset muted state when new device connects
                connectionSink.success("ready");

                Map<String, String> event = new HashMap<>();
                event.put("log", "device ready " + device.getFriendlyName());
                connectionSink.success(event);
            }
        }

        /**
         * Sends "disconnected" for any device this listener is attached to. The cache is cleared
         * only when that device's key matches the current one, so a disconnect from some other
         * device leaves the current device in place.
         */
        @Override
        public void onDeviceDisconnected(ConnectableDevice device) {
            if (connectionSink != null) {
                boolean currentDevice = connectedDevice != null
                        && (connectedDevice.getIpAddress() + connectedDevice.getFriendlyName()).equals(device.getIpAddress() + device.getFriendlyName());
                if (currentDevice) {
                    connectedDevice = null;
                    volume = null;
                    muted = null;
                }
                connectionSink.success("disconnected");
                Map<String, String> event = new HashMap<>();
                event.put("log", "device disconnect " + device.getFriendlyName());
                connectionSink.success(event);
            }

        }

        /**
         * Only logs. The added and removed capability lists are not forwarded, and the volume
         * methods query hasCapability again on every call, so they pick up changes without this
         * callback.
         */
        @Override
        public void onCapabilityUpdated(ConnectableDevice device, List<String> added, List<String> removed) {

            if (connectionSink != null) {

                Map<String, String> event = new HashMap<>();
                event.put("log", "device capability update " + device.getFriendlyName());
                connectionSink.success(event);
            }
        }

        /**
         * Emits a stream error with the SDK code and message, then a log map. connectDevice has
         * already replied with success by this time, so this stream is where a failed connection
         * becomes visible.
         */
        @Override
        public void onConnectionFailed(ConnectableDevice device, ServiceCommandError error) {
            if (connectionSink != null) {

                connectionSink.error(String.valueOf(error.getCode()), error.getLocalizedMessage(), null);

                Map<String, String> event = new HashMap<>();
                event.put("log", "device connect fail " + device.getFriendlyName());
                connectionSink.success(event);
            }
        }

        /**
         * Only logs that pairing is needed. The pairing type is not sent, and nothing here answers
         * the pairing request.
         */
        @Override
        public void onPairingRequired(ConnectableDevice device, DeviceService service, DeviceService.PairingType pairingType) {

            if (connectionSink != null) {


                Map<String, String> event = new HashMap<>();
                event.put("log", "pair required " + device.getFriendlyName());
                connectionSink.success(event);
            }
        }
    }



    /**
     * Must follow onAttachedToEngine because it reads binding.context. Registers DLNA as the
     * service type, found through the SSDP provider, and keeps the manager instance used by
     * discovery and device lookup. onAttachedToEngine also calls init, so init runs twice on a
     * normal start.
     */
    @Override
    public void initialize() {

        DiscoveryManager.init(binding.context);
        discoveryManager = DiscoveryManager.getInstance();
        discoveryManager.registerDeviceService(DLNAService.class, SSDPDiscoveryProvider.class);

    }

    /**
     * Forgets the cast session and the cached device, volume and mute. It does not stop discovery,
     * disconnect the device, or close the session on the renderer. Afterwards, playback calls fail
     * with code 0801 and volume calls with 0802 until a device becomes ready again.
     */
    @Override
    public void dispose() {
        launchObject = null;
        state.connectedDevice = null;
        state.volume = null;
        state.muted = null;
    }

    /**
     * Adds the shared state before starting, so devices found right after start already reach the
     * device sink. Requires initialize to have run first.
     */
    @Override
    public void startDiscover() {
        discoveryManager.addListener(state);
        discoveryManager.start();
    }

    /**
     * Removes the listener before stopping, so no event reaches the sink during shutdown.
     * onDetachedFromEngine calls this too, but only when initialize has run.
     */
    @Override
    public void stopDiscover() {
        discoveryManager.removeListener(state);
        discoveryManager.stop();
    }

    /**
     * Looks the device up by its identity key and replies with success as soon as connect() has
     * been called. Readiness or failure arrives later on the connection stream, through the state
     * listener attached here. An unknown key fails with code 0800 and no connection is attempted.
     */
    @Override
    public void connectDevice(PigeonUtils.DeviceInfo deviceInfo, PigeonUtils.Reply<Void> result) {
        ConnectableDevice device = findDevice(deviceInfo.getAddress());

        if (device != null) {
            device.addListener(state);
            device.connect();  // 连接设备
            result.onSuccess(null);
        } else {
            result.onFailure(new PigeonUtils.PigeonError("0800", "device not found", null));  // 设备未找到
        }
    }

    /**
     * Attaches the state listener before disconnecting, so the disconnected event reaches the
     * connection stream and clears the cache. This holds even for a device never connected through
     * connectDevice. The reply does not wait for the disconnect to finish.
     */
    @Override
    public void disconnectDevice(PigeonUtils.DeviceInfo deviceInfo, PigeonUtils.Reply<Void> result) {
        ConnectableDevice device = findDevice(deviceInfo.getAddress());
        if (device != null) {
            device.addListener(state);
            device.disconnect();
            result.onSuccess(null);
        } else {
            result.onFailure(new PigeonUtils.PigeonError("0800", "device not found", null));
        }
    }

    /**
     * Builds a snapshot keyed by the same identity string the events use, each value holding name
     * and modelName. Devices with the same address and name produce one key, so the one visited
     * later replaces the earlier. Returns an empty map when nothing has been found.
     */
    @Override
    public Map<String, Map<String, String>> getDevices() {
        Map<String, Map<String, String>> devices = new HashMap<>();

        for (Map.Entry<String, ConnectableDevice> stringConnectableDeviceEntry : discoveryManager.getAllDevices().entrySet()) {
            Map<String, String> deviceInfo = new HashMap<>();
            deviceInfo.put("name", stringConnectableDeviceEntry.getValue().getFriendlyName());
            deviceInfo.put("modelName", stringConnectableDeviceEntry.getValue().getModelName());
            devices.put(stringConnectableDeviceEntry.getValue().getIpAddress() + stringConnectableDeviceEntry.getValue().getFriendlyName(), deviceInfo);
        }
        return devices;
    }

    /**
     * Returns an empty map when no device is ready, otherwise exactly one entry in the same shape
     * as getDevices, so the Dart side can parse both results with one routine.
     */
    @Override
    public Map<String, Map<String, String>> getCurrentDevice() {
        Map<String, Map<String, String>> devices = new HashMap<>();

        if (state.connectedDevice != null) {

            Log.d("ConnectSdkPlugin", "getCurrentDevice: " + state.connectedDevice);
            Map<String, String> deviceInfo = new HashMap<>();
            deviceInfo.put("name", state.connectedDevice.getFriendlyName());
            deviceInfo.put("modelName", state.connectedDevice.getModelName());
            devices.put(state.connectedDevice.getIpAddress() + state.connectedDevice.getFriendlyName(), deviceInfo);
        }

        return devices;
    }

    /**
     * Casts to the connected device, not to one named in mediaInfo. The title is used as both
     * title and description, and playMedia is told not to loop. The reply waits for the renderer's
     * answer. On failure, the previous launch object is kept.
     */
    @Override
    public void beamMedia(PigeonUtils.MediaInfo mediaInfo, PigeonUtils.Reply<Void> result) {

        ConnectableDevice device = state.connectedDevice;
        if (device != null) {
            MediaInfo media = new MediaInfo.Builder(mediaInfo.getUrl(), mediaInfo.getMime())
                    .setTitle(mediaInfo.getTitle())
                    .setDescription(mediaInfo.getTitle())
                    .build();

            device.getCapability(MediaPlayer.class).playMedia(media, false, new MediaPlayer.LaunchListener() {
                @Override
                public void onSuccess(MediaPlayer.MediaLaunchObject object) {
                    // Stored through the static helper because this anonymous listener runs after
                    // beamMedia has returned. From here on, play, pause and the other playback
                    // calls act on this session.
                    setLaunchObject(ConnectSdkPlugin.this, object);
                    result.onSuccess(null);

                }

                @Override
                public void onError(ServiceCommandError error) {
                    result.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                }
            });
        } else {
            result.onFailure(new PigeonUtils.PigeonError("0800", "device not found", null));
        }
    }


    /**
     * Every playback call follows one pattern. It acts on the media control of the stored launch
     * object, forwards the SDK code and message on error, and fails with 0801 when no cast has
     * succeeded since the last dispose.
     */
    @Override
    public void play(PigeonUtils.Reply<Void> result) {

        if (launchObject != null) {
            launchObject.mediaControl.play(new ResponseListener<Object>() {
                @Override
                public void onSuccess(Object object) {
                    result.onSuccess(null);
                }

                @Override
                public void onError(ServiceCommandError error) {
                    result.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                }
            });
        } else {
            result.onFailure(new PigeonUtils.PigeonError("0801", "launch object not found", null));
        }

    }

    /**
     * Same shape as play. Success means only that the renderer accepted the command, not that
     * playback has stopped.
     */
    @Override
    public void pause(PigeonUtils.Reply<Void> result) {
        if (launchObject != null) {
            launchObject.mediaControl.pause(new ResponseListener<Object>() {
                @Override
                public void onSuccess(Object object) {
                    result.onSuccess(null);
                }

                @Override
                public void onError(ServiceCommandError error) {
                    result.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                }
            });
        } else {
            result.onFailure(new PigeonUtils.PigeonError("0801", "launch object not found", null));
        }
    }

    /**
     * Replies with the ordinal of the SDK's play state enum. The number therefore depends on the
     * order of that enum's constants, and the Dart side must decode it in the same order.
     */
    @Override
    public void getPlayState(PigeonUtils.Reply<Long> result) {
        if (launchObject != null) {
            launchObject.mediaControl.getPlayState(new MediaControl.PlayStateListener() {
                @Override
                public void onSuccess(MediaControl.PlayStateStatus object) {
                    result.onSuccess(Long.valueOf(object.ordinal()));
                }

                @Override
                public void onError(ServiceCommandError error) {
                    result.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                }
            });
        } else {
            result.onFailure(new PigeonUtils.PigeonError("0801", "launch object not found", null));
        }
    }

    /**
     * The SDK reports milliseconds. Integer division turns them into whole seconds and drops the
     * fraction, so 125999 ms becomes 125.
     */
    @Override
    public void getDuration(PigeonUtils.Reply<Long> result) {

        if (launchObject != null) {
            launchObject.mediaControl.getDuration(new MediaControl.DurationListener() {
                @Override
                public void onSuccess(Long object) {
                    result.onSuccess(object / 1000);
                }

                @Override
                public void onError(ServiceCommandError error) {
                    result.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                }
            });
        } else {
            result.onFailure(new PigeonUtils.PigeonError("0801", "launch object not found", null));
        }
    }

    /**
     * Takes the position in seconds and sends milliseconds, the inverse of getPosition: 90 seconds
     * becomes 90000. A position read back afterwards can be up to one second lower, because
     * getPosition truncates.
     */
    @Override
    public void seek(PigeonUtils.SeekRequest request, PigeonUtils.Reply<Void> result) {

        if (launchObject != null) {
            launchObject.mediaControl.seek(request.getPosition() * 1000, new ResponseListener<Object>() {
                @Override
                public void onSuccess(Object object) {
                    result.onSuccess(null);
                }

                @Override
                public void onError(ServiceCommandError error) {
                    result.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                }
            });
        } else {
            result.onFailure(new PigeonUtils.PigeonError("0801", "launch object not found", null));
        }
    }

    /**
     * Uses the same millisecond-to-second truncation as getDuration, so 59999 ms reads as 59.
     */
    @Override
    public void getPosition(PigeonUtils.Reply<Long> result) {
        if (launchObject != null) {
            launchObject.mediaControl.getPosition(new MediaControl.PositionListener() {
                @Override
                public void onSuccess(Long object) {
                    result.onSuccess(object / 1000);
                }

                @Override
                public void onError(ServiceCommandError error) {
                    result.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                }
            });
        } else {
            result.onFailure(new PigeonUtils.PigeonError("0801", "launch object not found", null));
        }
    }


    /**
     * Raises volume by one step, choosing a strategy from the device's capabilities. With
     * VolumeControl.Get and VolumeControl.Set, it reads the level and sets it 0.05 higher through
     * VolumeUpListener. With only VolumeControl.UpDown, it sends a relative up command. Otherwise
     * it fails with code 0802. The checks run in that order, so a device offering all three always
     * takes the absolute path.
     */
    @Override
    public void volumeUp(PigeonUtils.Reply<Void> result) {

        // Captured once, so every callback of this call works on the device that was current when
        // the call started.
        ConnectableDevice device = state.connectedDevice;
        if (device == null) {
            result.onFailure(new PigeonUtils.PigeonError("0802", "No device connected or volume control not supported", null));
            return;
        }

        VolumeControl volumeControl = device.getCapability(VolumeControl.class);
        if (volumeControl == null) {
            result.onFailure(new PigeonUtils.PigeonError("0802", "Volume control capability not available", null));
            return;
        }

        // Guards against answering the same reply more than once
        final boolean[] settled = new boolean[]{false};

        // On the absolute path, the device's own reading decides where the step starts, which
        // keeps the cache in line with changes made on the renderer itself.
        if (state.connectedDevice.hasCapability("VolumeControl.Get") && state.connectedDevice.hasCapability("VolumeControl.Set")) {
            volumeControl.getVolume(new VolumeUpListener(this, settled, result, volumeControl, device));

        } else if (state.connectedDevice.hasCapability("VolumeControl.UpDown")) {

            // Skips the command and answers success when the cache already says full. With no
            // cached reading, the command is always sent. The 0.999 threshold allows for float
            // rounding after repeated 0.05 steps.
            if (state.volume != null && state.volume >= 0.999f) {
                synchronized (settled) {
                    if (!settled[0]) {
                        settled[0] = true;
                        result.onSuccess(null);
                    }
                }
                return;
            }
            // The reply goes out before the level is read again, so the Dart side is not held up
            // by the query. A failed query leaves the cache untouched.
            volumeControl.volumeUp(new ResponseListener<Object>() {
                @Override
                public void onSuccess(Object object) {
                    synchronized (settled) {
                        if (!settled[0]) {
                            settled[0] = true;
                            result.onSuccess(null);
                        }
                    }
                    // The refresh runs only when the device can report a level. On a device that
                    // offers UpDown alone, the cache stays null, so the full-volume shortcut above
                    // never applies there.
                    if (device.hasCapability("VolumeControl.Get")) {
                        volumeControl.getVolume(new VolumeControl.VolumeListener() {
                            @Override
                            public void onSuccess(Float object) {
                                // Normalizing maps a 0..100 report onto 0..1 before caching, so
                                // the 0.999 check compares values on the same scale.
                                getState(ConnectSdkPlugin.this).volume = normalizeVolume(ConnectSdkPlugin.this, object);
                            }

                            @Override
                            public void onError(ServiceCommandError error) {
                                // 忽略查询令读取失败，保持当前缓存状态
                            }
                        });
                    }
                }

                @Override
                public void onError(ServiceCommandError error) {
                    synchronized (settled) {
                        if (!settled[0]) {
                            settled[0] = true;
                            result.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                        }
                    }
                }
            });
        } else {
            // Reached only when the device reports none of the three volume capabilities.
            synchronized (settled) {
                if (!settled[0]) {
                    settled[0] = true;
                    result.onFailure(new PigeonUtils.PigeonError("0802", "Volume control not supported", null));
                }
            }
        }


    }

    /**
     * Mirrors volumeUp with the same capability order and error codes. It steps 0.05 down through
     * VolumeDownListener, or sends a relative down command, and treats 0.001 or less as already
     * silent.
     */
    @Override
    public void volumeDown(PigeonUtils.Reply<Void> result) {

        ConnectableDevice device = state.connectedDevice;
        if (device == null) {
            result.onFailure(new PigeonUtils.PigeonError("0802", "No device connected or volume control not supported", null));
            return;
        }

        VolumeControl volumeControl = device.getCapability(VolumeControl.class);
        if (volumeControl == null) {
            result.onFailure(new PigeonUtils.PigeonError("0802", "Volume control capability not available", null));
            return;
        }

        // Guards against answering the same reply more than once
        final boolean[] settled = new boolean[]{false};

        if (state.connectedDevice.hasCapability("VolumeControl.Get") && state.connectedDevice.hasCapability("VolumeControl.Set")) {
            volumeControl.getVolume(new VolumeDownListener(this, settled, result, volumeControl, device));
        } else if (state.connectedDevice.hasCapability("VolumeControl.UpDown")) {
            // An empty cache never short-circuits, so the first press after a device becomes ready
            // always reaches the device.
            if (state.volume != null && state.volume <= 0.001f) {
                synchronized (settled) {
                    if (!settled[0]) {
                        settled[0] = true;
                        result.onSuccess(null);
                    }
                }
                return;
            }

            // Same order as volumeUp: the reply goes first, then the cache is refreshed from a
            // fresh reading if the device can give one.
            volumeControl.volumeDown(new ResponseListener<Object>() {
                @Override
                public void onSuccess(Object object) {
                    synchronized (settled) {
                        if (!settled[0]) {
                            settled[0] = true;
                            result.onSuccess(null);
                        }
                    }
                    if (device.hasCapability("VolumeControl.Get")) {
                        volumeControl.getVolume(new VolumeControl.VolumeListener() {
                            @Override
                            public void onSuccess(Float object) {
                                getState(ConnectSdkPlugin.this).volume = normalizeVolume(ConnectSdkPlugin.this, object);
                            }

                            @Override
                            public void onError(ServiceCommandError error) {
                                // 查询失败时不更新缓存
                            }
                        });
                    }
                }

                @Override
                public void onError(ServiceCommandError error) {
                    synchronized (settled) {
                        if (!settled[0]) {
                            settled[0] = true;
                            result.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                        }
                    }
                }
            });
        } else {

            synchronized (settled) {
                if (!settled[0]) {
                    settled[0] = true;
                    result.onFailure(new PigeonUtils.PigeonError("0802", "Volume control not supported", null));
                }
            }
        }
    }

    /**
     * Asks the renderer to end the session and forwards the result. launchObject is not cleared
     * here, whether close succeeds or fails. Only dispose or the next successful cast changes it.
     */
    @Override
    public void close(PigeonUtils.Reply<Void> result) {
        if (launchObject != null) {
            launchObject.launchSession.close(new ResponseListener<Object>() {
                @Override
                public void onSuccess(Object object) {
                    result.onSuccess(null);
                }

                @Override
                public void onError(ServiceCommandError error) {
                    result.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                }
            });
        } else {
            result.onFailure(new PigeonUtils.PigeonError("0801", "launch object not found", null));
        }
    }

    /**
     * Creates the binding and registers this object as the Pigeon API handler on the engine's
     * messenger. Then installs handlers for the device and connect event channels, which store or
     * clear the sinks in the shared state. Nothing is sent on a channel until the Dart side
     * listens, because each sink stays null until its onListen runs.
     */
    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        binding = new EngineBinding(flutterPluginBinding.getApplicationContext(), flutterPluginBinding.getBinaryMessenger(), flutterPluginBinding.getTextureRegistry());
        binding.attach(this, flutterPluginBinding.getBinaryMessenger());
        // The device channel carries identity keys, log maps and discovery errors from the state
        // callbacks.
        new EventChannel(flutterPluginBinding.getBinaryMessenger(), "com.talrobex.connect_sdk.device").setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                getState(ConnectSdkPlugin.this).deviceSink = events;
            }

            @Override
            public void onCancel(Object arguments) {
                getState(ConnectSdkPlugin.this).deviceSink = null;
            }
        });
        // The connect channel carries the ready and disconnected strings, log maps and connection
        // errors.
        new EventChannel(flutterPluginBinding.getBinaryMessenger(), "com.talrobex.connect_sdk.connect").setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                getState(ConnectSdkPlugin.this).connectionSink = events;
            }

            @Override
            public void onCancel(Object arguments) {
                getState(ConnectSdkPlugin.this).connectionSink = null;
            }
        });
        // initialize calls init again with binding.context, which is this same application
        // context.
        DiscoveryManager.init(flutterPluginBinding.getApplicationContext());
    }

    /**
     * Unregisters the API first, so no new calls arrive while discovery is stopping. Discovery is
     * stopped only if initialize has created the manager. The device stays connected and the
     * cached state is kept.
     */
    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        binding.detach(flutterPluginBinding.getBinaryMessenger());
        // Discovery stops with its listener, and the event channels lose their handlers.
        if (discoveryManager != null) {
            stopDiscover();
        }
        // A new EventChannel with the same name on the same messenger addresses the same handler
        // slot, so passing null removes the handlers installed on attach.
        new EventChannel(flutterPluginBinding.getBinaryMessenger(), "com.talrobex.connect_sdk.device").setStreamHandler(null);
        new EventChannel(flutterPluginBinding.getBinaryMessenger(), "com.talrobex.connect_sdk.connect").setStreamHandler(null);
        // Any later call that reads binding, initialize among them, needs a fresh attach first.
        binding = null;
    }

    /**
     * Scans the manager's devices and returns the first whose address and name, joined together,
     * equal the given key, or null when none match. The argument is the identity key from the
     * events or getDevices, not a bare IP address. Each lookup is a full scan over the found
     * devices.
     */
    public ConnectableDevice findDevice(String address) {
        ConnectableDevice connectableDevice = null;
        for (Map.Entry<String, ConnectableDevice> stringConnectableDeviceEntry : discoveryManager.getAllDevices().entrySet()) {
            if ((stringConnectableDeviceEntry.getValue().getIpAddress() + stringConnectableDeviceEntry.getValue().getFriendlyName()).equals(address)) {
                connectableDevice = stringConnectableDeviceEntry.getValue();
                break;
            }
        }
        return connectableDevice;
    }

    /**
     * Static accessor used by the nested static listener classes and the anonymous callbacks to
     * reach the shared state through a plugin reference.
     */
    public static PluginState getState(ConnectSdkPlugin plugin) {
        return plugin.state;
    }

    /**
     * Returns the object it stored, so a caller can assign it and use it in one expression.
     */
    public static MediaPlayer.MediaLaunchObject setLaunchObject(ConnectSdkPlugin plugin, MediaPlayer.MediaLaunchObject object) {
        plugin.launchObject = object;
        return object;
    }

    /**
     * Delegates to clampVolume. Being static, it lets the nested listeners normalize through the
     * plugin reference they carry.
     */
    public static float normalizeVolume(ConnectSdkPlugin plugin, Float volume) {
        return plugin.clampVolume(volume);
    }

    // Maps a reported volume into 0..1; readings above 1 are treated as percentages
    public final float clampVolume(Float raw) {
        // A null reading counts as silence here, although the volume listeners substitute the
        // cached level when a reading is null and a cache exists. Examples: 45 becomes 0.45; 150
        // becomes 1.5 and then 1.0; -0.2 becomes 0.0. Exactly 1.0 stays 1.0, because only values
        // above 1 are divided, so a report of 1 means full volume, not one percent.
        float value = raw == null ? 0.0f : raw;
        if (value > 1.0f) {
            value = value / 100.0f;
        }
        if (value < 0.0f) {
            value = 0.0f;
        }
        if (value > 1.0f) {
            value = 1.0f;
        }
        return value;
    }

    /**
     * First stage of the absolute volume-up chain. It carries the plugin, the shared settled flag,
     * the reply, the volume capability and the device captured at call time, and every later stage
     * reaches these through its parent reference. Each final stage writes the cache and answers
     * the reply inside one block synchronized on the settled array.
     */
    private static class VolumeUpListener implements VolumeControl.VolumeListener {
        private final ConnectSdkPlugin plugin;
        private final boolean[] settled;
        private final PigeonUtils.Reply<Void> reply;
        private final VolumeControl volumeControl;
        private final ConnectableDevice device;

        private VolumeUpListener(ConnectSdkPlugin plugin, boolean[] settled, PigeonUtils.Reply<Void> reply, VolumeControl volumeControl, ConnectableDevice device) {
            this.plugin = plugin;
            this.settled = settled;
            this.reply = reply;
            this.volumeControl = volumeControl;
            this.device = device;
        }

        @Override
        public void onSuccess(Float object) {
            // The device's reading wins, so a change made on the device itself is seen. The cached
            // volume stands in only when the device reports no level.
            float current = normalizeVolume(plugin, object);
            // With a null reading and no cache, current stays 0.0 from normalizeVolume, so the
            // step goes to 0.05.
            if (object == null && getState(plugin).volume != null) {
                current = getState(plugin).volume;
            }
            // At full volume, the cache is set to exactly 1.0 and no command is sent.
            if (current >= 0.999f) {
                synchronized (settled) {
                    getState(plugin).volume = 1.0f;
                    if (!settled[0]) {
                        settled[0] = true;
                        reply.onSuccess(null);
                    }
                }
                return;
            }
            // Steps by 0.05, capped at 1.0: 0.40 gives 0.45, and 0.97 gives 1.0.
            float target = Math.min(1.0f, current + 0.05f);
            // When mute can be both read and written, the mute state is checked first, so a muted
            // device is unmuted before the new level is set. Otherwise the level is set directly.
            if (device.hasCapability("VolumeControl.Mute.Get") && device.hasCapability("VolumeControl.Mute.Set")) {
                volumeControl.getMute(new MuteUpListener(this, target, current));
            } else {
                volumeControl.setVolume(target, new VolumeUpSetListener(this, target));
            }
        }

        /**
         * Reading the level failed. With relative control, the chain falls back to a plain up
         * command, skipping it when the cache says full. Without relative control, the read error
         * becomes the reply's failure.
         */
        @Override
        public void onError(ServiceCommandError error) {
            if (device.hasCapability("VolumeControl.UpDown")) {
                if (getState(plugin).volume != null && getState(plugin).volume >= 0.999f) {
                    synchronized (settled) {
                        if (!settled[0]) {
                            settled[0] = true;
                            reply.onSuccess(null);
                        }
                    }
                    return;
                }
                volumeControl.volumeUp(new VolumeUpResultListener(this));
            } else {
                synchronized (settled) {
                    if (!settled[0]) {
                        settled[0] = true;
                        reply.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                    }
                }
            }
        }

        /**
         * Holds the step computed from the reading, so every later stage sets the same target
         * value.
         */
        private static class MuteUpListener implements VolumeControl.MuteListener {
            private final VolumeUpListener volumeUp;
            private final float target;
            private final float current;

            private MuteUpListener(VolumeUpListener volumeUp, float target, float current) {
                this.volumeUp = volumeUp;
                this.target = target;
                this.current = current;
            }

            @Override
            public void onSuccess(Boolean object) {
                // Caches the mute reading whatever it is, null included.
                getState(volumeUp.plugin).muted = object;
                if (Boolean.TRUE.equals(object)) {
                    // A muted device is unmuted first. The volume is set afterwards whether or not
                    // unmuting succeeds.
                    volumeUp.volumeControl.setMute(false, new UnmuteUpListener(this));
                } else {
                    volumeUp.volumeControl.setVolume(target, new MuteUpSetListener(this));
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                // When target and current lie within 0.001, current is cached and success is
                // returned without a set command. Otherwise the failed mute read is passed over
                // and the target is set anyway.
                if (Math.abs(target - current) < 0.001f) {
                    synchronized (volumeUp.settled) {
                        getState(volumeUp.plugin).volume = current;
                        if (!volumeUp.settled[0]) {
                            volumeUp.settled[0] = true;
                            volumeUp.reply.onSuccess(null);
                        }
                    }
                    return;
                }
                volumeUp.volumeControl.setVolume(target, new MuteUpFallbackListener(this));
            }
        }

        /**
         * Both outcomes go on to set the target level. Only a successful unmute updates the mute
         * cache to false, so after a failed unmute the cache keeps the true it was given from the
         * reading.
         */
        private static class UnmuteUpListener implements ResponseListener<Object> {
            private final MuteUpListener muteUp;

            private UnmuteUpListener(MuteUpListener muteUp) {
                this.muteUp = muteUp;
            }

            @Override
            public void onSuccess(Object object) {
                getState(muteUp.volumeUp.plugin).muted = false;
                muteUp.volumeUp.volumeControl.setVolume(muteUp.target, new MuteUpRetryListener(this));
            }

            @Override
            public void onError(ServiceCommandError error) {
                muteUp.volumeUp.volumeControl.setVolume(muteUp.target, new MuteUpRetryFallbackListener(this));
            }
        }

        /**
         * Final stage after a successful unmute: caches the target once the device accepts it, and
         * forwards the SDK error otherwise.
         */
        private static class MuteUpRetryListener implements ResponseListener<Object> {
            private final UnmuteUpListener unmuteUp;

            private MuteUpRetryListener(UnmuteUpListener unmuteUp) {
                this.unmuteUp = unmuteUp;
            }

            @Override
            public void onSuccess(Object object) {
                synchronized (unmuteUp.muteUp.volumeUp.settled) {
                    getState(unmuteUp.muteUp.volumeUp.plugin).volume = unmuteUp.muteUp.target;
                    if (!unmuteUp.muteUp.volumeUp.settled[0]) {
                        unmuteUp.muteUp.volumeUp.settled[0] = true;
                        unmuteUp.muteUp.volumeUp.reply.onSuccess(null);
                    }
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                synchronized (unmuteUp.muteUp.volumeUp.settled) {
                    if (!unmuteUp.muteUp.volumeUp.settled[0]) {
                        unmuteUp.muteUp.volumeUp.settled[0] = true;
                        unmuteUp.muteUp.volumeUp.reply.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                    }
                }
            }
        }

        /**
         * Final stage after a failed unmute. It handles the set result the same way as the stage
         * after a successful unmute.
         */
        private static class MuteUpRetryFallbackListener implements ResponseListener<Object> {
            private final UnmuteUpListener unmuteUp;

            private MuteUpRetryFallbackListener(UnmuteUpListener unmuteUp) {
                this.unmuteUp = unmuteUp;
            }

            @Override
            public void onSuccess(Object object) {
                synchronized (unmuteUp.muteUp.volumeUp.settled) {
                    getState(unmuteUp.muteUp.volumeUp.plugin).volume = unmuteUp.muteUp.target;
                    if (!unmuteUp.muteUp.volumeUp.settled[0]) {
                        unmuteUp.muteUp.volumeUp.settled[0] = true;
                        unmuteUp.muteUp.volumeUp.reply.onSuccess(null);
                    }
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                synchronized (unmuteUp.muteUp.volumeUp.settled) {
                    if (!unmuteUp.muteUp.volumeUp.settled[0]) {
                        unmuteUp.muteUp.volumeUp.settled[0] = true;
                        unmuteUp.muteUp.volumeUp.reply.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                    }
                }
            }
        }

        /**
         * Final stage when the device reported it was not muted.
         */
        private static class MuteUpSetListener implements ResponseListener<Object> {
            private final MuteUpListener muteUp;

            private MuteUpSetListener(MuteUpListener muteUp) {
                this.muteUp = muteUp;
            }

            @Override
            public void onSuccess(Object object) {
                synchronized (muteUp.volumeUp.settled) {
                    getState(muteUp.volumeUp.plugin).volume = muteUp.target;
                    if (!muteUp.volumeUp.settled[0]) {
                        muteUp.volumeUp.settled[0] = true;
                        muteUp.volumeUp.reply.onSuccess(null);
                    }
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                synchronized (muteUp.volumeUp.settled) {
                    if (!muteUp.volumeUp.settled[0]) {
                        muteUp.volumeUp.settled[0] = true;
                        muteUp.volumeUp.reply.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                    }
                }
            }
        }

        /**
         * Final stage when reading the mute state failed. Its outcome handling matches the other
         * set stages.
         */
        private static class MuteUpFallbackListener implements ResponseListener<Object> {
            private final MuteUpListener muteUp;

            private MuteUpFallbackListener(MuteUpListener muteUp) {
                this.muteUp = muteUp;
            }

            @Override
            public void onSuccess(Object object) {
                synchronized (muteUp.volumeUp.settled) {
                    getState(muteUp.volumeUp.plugin).volume = muteUp.target;
                    if (!muteUp.volumeUp.settled[0]) {
                        muteUp.volumeUp.settled[0] = true;
                        muteUp.volumeUp.reply.onSuccess(null);
                    }
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                synchronized (muteUp.volumeUp.settled) {
                    if (!muteUp.volumeUp.settled[0]) {
                        muteUp.volumeUp.settled[0] = true;
                        muteUp.volumeUp.reply.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                    }
                }
            }
        }

        /**
         * Final stage for devices without mute read and write. The cache gets the target only once
         * the device accepts it, so a failed set leaves the earlier cached value in place.
         */
        private static class VolumeUpSetListener implements ResponseListener<Object> {
            private final VolumeUpListener volumeUp;
            private final float target;

            private VolumeUpSetListener(VolumeUpListener volumeUp, float target) {
                this.volumeUp = volumeUp;
                this.target = target;
            }

            @Override
            public void onSuccess(Object object) {
                synchronized (volumeUp.settled) {
                    getState(volumeUp.plugin).volume = target;
                    if (!volumeUp.settled[0]) {
                        volumeUp.settled[0] = true;
                        volumeUp.reply.onSuccess(null);
                    }
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                synchronized (volumeUp.settled) {
                    if (!volumeUp.settled[0]) {
                        volumeUp.settled[0] = true;
                        volumeUp.reply.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                    }
                }
            }
        }

        /**
         * Handles the relative up command sent after reading the level failed. It replies first,
         * then tries to refresh the cache with a fresh reading.
         */
        private static class VolumeUpResultListener implements ResponseListener<Object> {
            private final VolumeUpListener volumeUp;

            private VolumeUpResultListener(VolumeUpListener volumeUp) {
                this.volumeUp = volumeUp;
            }

            @Override
            public void onSuccess(Object object) {
                synchronized (volumeUp.settled) {
                    if (!volumeUp.settled[0]) {
                        volumeUp.settled[0] = true;
                        volumeUp.reply.onSuccess(null);
                    }
                }
                // As above, the capability check uses the device from when the call started, which
                // stays set when that device disconnects meanwhile.
                if (volumeUp.device.hasCapability("VolumeControl.Get")) {
                    volumeUp.volumeControl.getVolume(new VolumeUpQueryListener(this));
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                synchronized (volumeUp.settled) {
                    if (!volumeUp.settled[0]) {
                        volumeUp.settled[0] = true;
                        volumeUp.reply.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                    }
                }
            }

            /**
             * Writes the normalized reading into the cache. A failed read leaves the cache as it
             * was.
             */
            private static class VolumeUpQueryListener implements VolumeControl.VolumeListener {
                private final VolumeUpResultListener resultListener;

                private VolumeUpQueryListener(VolumeUpResultListener resultListener) {
                    this.resultListener = resultListener;
                }

                @Override
                public void onSuccess(Float object) {
                    getState(resultListener.volumeUp.plugin).volume = normalizeVolume(resultListener.volumeUp.plugin, object);
                }

                @Override
                public void onError(ServiceCommandError error) {
                    // ignore
                }
            }
        }
    }

    /**
     * First stage of the absolute volume-down chain. It is built like VolumeUpListener, with the
     * same settled-flag rules, but uses a floor of 0.001 instead of a ceiling of 0.999 and steps
     * 0.05 downward.
     */
    private static class VolumeDownListener implements VolumeControl.VolumeListener {
        private final ConnectSdkPlugin plugin;
        private final boolean[] settled;
        private final PigeonUtils.Reply<Void> reply;
        private final VolumeControl volumeControl;
        private final ConnectableDevice device;

        private VolumeDownListener(ConnectSdkPlugin plugin, boolean[] settled, PigeonUtils.Reply<Void> reply, VolumeControl volumeControl, ConnectableDevice device) {
            this.plugin = plugin;
            this.settled = settled;
            this.reply = reply;
            this.volumeControl = volumeControl;
            this.device = device;
        }

        @Override
        public void onSuccess(Float object) {
            // A null reading with no cache yields 0.0. That counts as silent, and success is
            // returned without a command.
            float current = normalizeVolume(plugin, object);
            if (object == null && getState(plugin).volume != null) {
                current = getState(plugin).volume;
            }
            // At or below the floor, the cache is set to exactly 0.0 and no command is sent.
            if (current <= 0.001f) {
                synchronized (settled) {
                    getState(plugin).volume = 0.0f;
                    if (!settled[0]) {
                        settled[0] = true;
                        reply.onSuccess(null);
                    }
                }
                return;
            }
            // Steps by 0.05, floored at 0.0: 0.40 gives 0.35, and 0.03 gives 0.0.
            float target = Math.max(0.0f, current - 0.05f);
            if (device.hasCapability("VolumeControl.Mute.Get") && device.hasCapability("VolumeControl.Mute.Set")) {
                volumeControl.getMute(new MuteDownListener(this, target, current));
            } else if (Math.abs(target - current) < 0.001f) {
                synchronized (settled) {
                    getState(plugin).volume = current;
                    if (!settled[0]) {
                        settled[0] = true;
                        reply.onSuccess(null);
                    }
                }
            } else {
                volumeControl.setVolume(target, new VolumeDownSetListener(this, target));
            }
        }

        /**
         * Mirrors the up path's handling of a failed read. The relative command is skipped when
         * the cache already says silent.
         */
        @Override
        public void onError(ServiceCommandError error) {
            if (device.hasCapability("VolumeControl.UpDown")) {
                if (getState(plugin).volume != null && getState(plugin).volume <= 0.001f) {
                    synchronized (settled) {
                        if (!settled[0]) {
                            settled[0] = true;
                            reply.onSuccess(null);
                        }
                    }
                    return;
                }
                volumeControl.volumeDown(new VolumeDownResultListener(this));
            } else {
                synchronized (settled) {
                    if (!settled[0]) {
                        settled[0] = true;
                        reply.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                    }
                }
            }
        }

        /**
         * Carries target and current, so every later stage sets the same value and can compare the
         * two.
         */
        private static class MuteDownListener implements VolumeControl.MuteListener {
            private final VolumeDownListener volumeDown;
            private final float target;
            private final float current;

            private MuteDownListener(VolumeDownListener volumeDown, float target, float current) {
                this.volumeDown = volumeDown;
                this.target = target;
                this.current = current;
            }

            @Override
            public void onSuccess(Boolean object) {
                // Caches the mute reading as given, then either unmutes first or sets the level
                // directly.
                getState(volumeDown.plugin).muted = object;
                if (Boolean.TRUE.equals(object)) {
                    volumeDown.volumeControl.setMute(false, new UnmuteDownListener(this));
                } else {
                    volumeDown.volumeControl.setVolume(target, new MuteDownSetListener(this));
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                // Within 0.001 of each other, current is cached and success returned. Otherwise
                // the failed mute read is passed over and the target is set.
                if (Math.abs(target - current) < 0.001f) {
                    synchronized (volumeDown.settled) {
                        getState(volumeDown.plugin).volume = current;
                        if (!volumeDown.settled[0]) {
                            volumeDown.settled[0] = true;
                            volumeDown.reply.onSuccess(null);
                        }
                    }
                    return;
                }
                volumeDown.volumeControl.setVolume(target, new MuteDownFallbackListener(this));
            }
        }

        /**
         * Goes on to set the level after either unmute outcome. Only success records muted as
         * false.
         */
        private static class UnmuteDownListener implements ResponseListener<Object> {
            private final MuteDownListener muteDown;

            private UnmuteDownListener(MuteDownListener muteDown) {
                this.muteDown = muteDown;
            }

            @Override
            public void onSuccess(Object object) {
                getState(muteDown.volumeDown.plugin).muted = false;
                muteDown.volumeDown.volumeControl.setVolume(muteDown.target, new MuteDownRetryListener(this));
            }

            @Override
            public void onError(ServiceCommandError error) {
                muteDown.volumeDown.volumeControl.setVolume(muteDown.target, new MuteDownRetryFallbackListener(this));
            }
        }

        /**
         * Final stage after a successful unmute on the down path: caches the target on success,
         * forwards the SDK error on failure.
         */
        private static class MuteDownRetryListener implements ResponseListener<Object> {
            private final UnmuteDownListener unmuteDown;

            private MuteDownRetryListener(UnmuteDownListener unmuteDown) {
                this.unmuteDown = unmuteDown;
            }

            @Override
            public void onSuccess(Object object) {
                synchronized (unmuteDown.muteDown.volumeDown.settled) {
                    getState(unmuteDown.muteDown.volumeDown.plugin).volume = unmuteDown.muteDown.target;
                    if (!unmuteDown.muteDown.volumeDown.settled[0]) {
                        unmuteDown.muteDown.volumeDown.settled[0] = true;
                        unmuteDown.muteDown.volumeDown.reply.onSuccess(null);
                    }
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                synchronized (unmuteDown.muteDown.volumeDown.settled) {
                    if (!unmuteDown.muteDown.volumeDown.settled[0]) {
                        unmuteDown.muteDown.volumeDown.settled[0] = true;
                        unmuteDown.muteDown.volumeDown.reply.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                    }
                }
            }
        }

        /**
         * Final stage after a failed unmute. It handles the set result the same way as the stage
         * after a successful unmute.
         */
        private static class MuteDownRetryFallbackListener implements ResponseListener<Object> {
            private final UnmuteDownListener unmuteDown;

            private MuteDownRetryFallbackListener(UnmuteDownListener unmuteDown) {
                this.unmuteDown = unmuteDown;
            }

            @Override
            public void onSuccess(Object object) {
                synchronized (unmuteDown.muteDown.volumeDown.settled) {
                    getState(unmuteDown.muteDown.volumeDown.plugin).volume = unmuteDown.muteDown.target;
                    if (!unmuteDown.muteDown.volumeDown.settled[0]) {
                        unmuteDown.muteDown.volumeDown.settled[0] = true;
                        unmuteDown.muteDown.volumeDown.reply.onSuccess(null);
                    }
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                synchronized (unmuteDown.muteDown.volumeDown.settled) {
                    if (!unmuteDown.muteDown.volumeDown.settled[0]) {
                        unmuteDown.muteDown.volumeDown.settled[0] = true;
                        unmuteDown.muteDown.volumeDown.reply.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                    }
                }
            }
        }

        /**
         * Final stage when the device reported it was not muted.
         */
        private static class MuteDownSetListener implements ResponseListener<Object> {
            private final MuteDownListener muteDown;

            private MuteDownSetListener(MuteDownListener muteDown) {
                this.muteDown = muteDown;
            }

            @Override
            public void onSuccess(Object object) {
                synchronized (muteDown.volumeDown.settled) {
                    getState(muteDown.volumeDown.plugin).volume = muteDown.target;
                    if (!muteDown.volumeDown.settled[0]) {
                        muteDown.volumeDown.settled[0] = true;
                        muteDown.volumeDown.reply.onSuccess(null);
                    }
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                synchronized (muteDown.volumeDown.settled) {
                    if (!muteDown.volumeDown.settled[0]) {
                        muteDown.volumeDown.settled[0] = true;
                        muteDown.volumeDown.reply.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                    }
                }
            }
        }

        /**
         * Final stage when reading the mute state failed on the down path.
         */
        private static class MuteDownFallbackListener implements ResponseListener<Object> {
            private final MuteDownListener muteDown;

            private MuteDownFallbackListener(MuteDownListener muteDown) {
                this.muteDown = muteDown;
            }

            @Override
            public void onSuccess(Object object) {
                synchronized (muteDown.volumeDown.settled) {
                    getState(muteDown.volumeDown.plugin).volume = muteDown.target;
                    if (!muteDown.volumeDown.settled[0]) {
                        muteDown.volumeDown.settled[0] = true;
                        muteDown.volumeDown.reply.onSuccess(null);
                    }
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                synchronized (muteDown.volumeDown.settled) {
                    if (!muteDown.volumeDown.settled[0]) {
                        muteDown.volumeDown.settled[0] = true;
                        muteDown.volumeDown.reply.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                    }
                }
            }
        }

        /**
         * Final stage for devices without mute control. The target is cached only after the device
         * accepts it.
         */
        private static class VolumeDownSetListener implements ResponseListener<Object> {
            private final VolumeDownListener volumeDown;
            private final float target;

            private VolumeDownSetListener(VolumeDownListener volumeDown, float target) {
                this.volumeDown = volumeDown;
                this.target = target;
            }

            @Override
            public void onSuccess(Object object) {
                synchronized (volumeDown.settled) {
                    getState(volumeDown.plugin).volume = target;
                    if (!volumeDown.settled[0]) {
                        volumeDown.settled[0] = true;
                        volumeDown.reply.onSuccess(null);
                    }
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                synchronized (volumeDown.settled) {
                    if (!volumeDown.settled[0]) {
                        volumeDown.settled[0] = true;
                        volumeDown.reply.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                    }
                }
            }
        }

        /**
         * Handles the relative down command used after reading the level failed. It replies first,
         * then refreshes the cache if the device can report a level.
         */
        private static class VolumeDownResultListener implements ResponseListener<Object> {
            private final VolumeDownListener volumeDown;

            private VolumeDownResultListener(VolumeDownListener volumeDown) {
                this.volumeDown = volumeDown;
            }

            @Override
            public void onSuccess(Object object) {
                synchronized (volumeDown.settled) {
                    if (!volumeDown.settled[0]) {
                        volumeDown.settled[0] = true;
                        volumeDown.reply.onSuccess(null);
                    }
                }
                // The capability is checked against the device from when the call started.
                if (volumeDown.device.hasCapability("VolumeControl.Get")) {
                    volumeDown.volumeControl.getVolume(new VolumeDownQueryListener(this));
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                synchronized (volumeDown.settled) {
                    if (!volumeDown.settled[0]) {
                        volumeDown.settled[0] = true;
                        volumeDown.reply.onFailure(new PigeonUtils.PigeonError(String.valueOf(error.getCode()), error.getLocalizedMessage(), null));
                    }
                }
            }

            /**
             * A failure to read the level back leaves the cached level unchanged.
             */
            private static class VolumeDownQueryListener implements VolumeControl.VolumeListener {
                private final VolumeDownResultListener resultListener;

                private VolumeDownQueryListener(VolumeDownResultListener resultListener) {
                    this.resultListener = resultListener;
                }

                @Override
                public void onSuccess(Float object) {
                    getState(resultListener.volumeDown.plugin).volume = normalizeVolume(resultListener.volumeDown.plugin, object);
                }

                @Override
                public void onError(ServiceCommandError error) {
                    // ignore
                }
            }
        }
    }

    /**
     * Holds what the engine supplied at attach time. attach and detach register and unregister the
     * Pigeon handler on a given messenger.
     */
    public static final class EngineBinding {
        public final Context context;
        public final BinaryMessenger messenger;
        public final TextureRegistry textures;

        public EngineBinding(Context context, BinaryMessenger messenger, TextureRegistry textures) {
            this.context = context;
            this.messenger = messenger;
            this.textures = textures;
        }

        /**
         * Routes incoming Pigeon calls on this messenger to the plugin's methods.
         */
        public void attach(ConnectSdkPlugin plugin, BinaryMessenger messenger) {
            PigeonUtils.ConnectSDKApi.setup(messenger, plugin);
        }

        /**
         * Passing null to setup removes the handlers, so calls from the Dart side no longer reach
         * this plugin.
         */
        public void detach(BinaryMessenger messenger) {
            PigeonUtils.ConnectSDKApi.setup(messenger, null);
        }
    }
}
