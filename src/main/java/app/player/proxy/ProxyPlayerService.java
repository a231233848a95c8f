/*
 * Serves a player RPC interface by keeping a set of remote status callbacks and pushing media
 * status changes to them. A callback is added to the shared callbackCounts map under lock and then
 * registered in the inherited registry. A status change fans out through invokeCallbacks, which
 * queues one notifyCallback task per registered callback on the executor. Each task turns the
 * status into RPC types through toPlayerState and toErrorCode. Failed deliveries raise the
 * callback's counter until it is dropped. The player control methods turn any exception into a
 * SimplePlayerException whose code depends on the exception type.
 */
package app.player.proxy;

import android.content.Context;
import android.util.Log;

import client.CallbackClient;
import client.Util;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;

import media.MediaPlayer;
import media.MediaStatus;

import metrics.MetricsAttributes;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClientFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import dispatch.DispatchException;

import org.json.JSONException;
import org.json.JSONObject;

import data.StatusCallback;

import media.player.rpc.MediaPlayerProcessor;
import media.player.rpc.PlayerErrorCode;
import player.PlayerErrorType;
import media.player.rpc.PlayerService;
import media.player.rpc.PlayerState;
import media.player.rpc.SeekMode;
import media.player.rpc.SimplePlayerException;
import media.player.rpc.SimplePlayerMediaInfo;
import media.player.rpc.SimplePlayerStatus;
import media.player.rpc.StatusCallbackHandler;
import media.player.rpc.StatusListener;

import service.CallbackService;

import exceptions.ServiceException;

public class ProxyPlayerService extends CallbackService implements PlayerService {
    /**
     * Single player-side listener, created on first need; its onStatusChange fans one status out
     * to every registered callback.
     */
    public MediaPlayer.StatusChangeListener statusCallback;
    /**
     * Client factory handed to each CallbackClient so the remote end can be called as a
     * StatusListener.
     */
    public final StatusCallbackHandler.Factory notifier = new StatusCallbackHandler.Factory();
    /**
     * Guards callbackCounts, and is held by each notify task across its whole check, call and
     * count update, so deliveries run one at a time.
     */
    public Object lock = new Object();
    /**
     * Consecutive counted failures per callback, reset to 0 on each successful delivery. Being a
     * key here is also required for delivery, so removing a key stops notifications even while the
     * registry still lists the callback.
     */
    public Map<StatusCallback, Integer> callbackCounts = new HashMap();
    public Context context = null;

    // the player argument is not kept, so every call that needs the player fails
    public ProxyPlayerService(Context context, String serviceName, MediaPlayer player) {
        super(serviceName);
        this.context = context;
    }

    @Override
    public void addStatusCallback(StatusCallback cb) {
        synchronized (this.lock) {
            // A duplicate add returns here, so its counter is not reset and no metric is recorded
            // a second time.
            if (this.callbackCounts.containsKey(cb)) {
                Log.d("ProxyPlayerService", "addStatusCallback - already included. cb=" + cb.toString());
                return;
            }
            Log.d("ProxyPlayerService", "addStatusCallback - mCallbackCountMap added. cb=" + cb.toString());
            this.callbackCounts.put(cb, 0);
        }
        // Records a device-type counter only when the device has info but lacks details or the
        // SDK-version property; the counter name joins the device type, device name and identifier
        // with colons.
        if (cb.device.getInfo() != null) {
            MetricsReporter metrics = new MetricsReporter(this.context);
            if (cb.device.getInfo().getDetails() == null || cb.device.getInfo().getDetails().getProperties().get("FlingSDKVersion") == null) {
                metrics.recordMetric("DeviceType:" + description.getDeviceType() + ":" + cb.device.getInfo().getName() + ":" + cb.device.getInfo().identifier);
            }
        }
        // The listener is built only while none exists; registerCallback below is reached only
        // when one is already present.
        if (this.statusCallback == null) {
            this.statusCallback = new MediaPlayer.StatusChangeListener() {
                @Override
                public void onStatusChange(final MediaStatus newStatus, final long time) {
                    Log.d("ProxyPlayerService", "status change - invoking callbacks");
                    CallbackClient.Handler handler = new CallbackClient.Handler() {
                        @Override
                        public void onResult(Object result) throws TException {
                            invokeStatusChange((StatusListener) result);
                        }

                        @Override
                        public void onError(int code) {
                            Log.e("ProxyPlayerService", "Error calling status callback");
                        }

                        public void invokeStatusChange(StatusListener result) throws TException {
                            Log.d("ProxyPlayerService", "calling client status change callback");
                            // State and error are mapped into RPC enums; an unlisted state becomes
                            // ERROR and an unlisted error becomes NO_ERROR.
                            SimplePlayerStatus simpleStatus = new SimplePlayerStatus(ProxyPlayerService.this.toPlayerState(newStatus.getState()), ProxyPlayerService.this.toErrorCode(newStatus.getError()));
                            // Mute and volume are copied only when the status carries them, so the
                            // RPC status leaves them unset otherwise.
                            if (newStatus.hasMute()) {
                                simpleStatus.setMute(newStatus.isMute());
                            }
                            if (newStatus.hasVolume()) {
                                simpleStatus.setVolume(newStatus.getVolume());
                            }
                            // The time passed to onStatusChange is forwarded unchanged to each
                            // remote callback.
                            result.onStatusChanged(Util.builder(false).build(), simpleStatus, time);
                        }
                    };
                    // Every registered callback receives the same handler, so each one gets its
                    // own call built from this single status.
                    ProxyPlayerService.this.invokeCallbacks(MediaPlayer.StatusChangeListener.class, ProxyPlayerService.this.notifier, handler);
                }
            };
            throw null;
        }
        registerCallback(MediaPlayer.StatusChangeListener.class, cb);
    }

    @Override
    public void removeStatusCallback(StatusCallback cb) {
        // Unregisters first and then drops the counter under lock; a task already queued for this
        // callback then fails its membership check and skips the call.
        unregisterCallback(MediaPlayer.StatusChangeListener.class, cb);
        synchronized (this.lock) {
            this.callbackCounts.remove(cb);
            Log.d("ProxyPlayerService", "removeStatusCallback - removed. cb=" + cb.toString());
        }
        // Reads what is still registered for status changes after the removal.
        Set<StatusCallback> registeredCallbacks = this.registry.getCallbacks(MediaPlayer.StatusChangeListener.class);
        if (registeredCallbacks == null || registeredCallbacks.isEmpty()) {
            throw null;
        }
    }

    @Override
    public Class[] getListenerTypes() {
        return new Class[]{MediaPlayer.StatusChangeListener.class};
    }

    /**
     * Synchronized on the instance rather than on lock. Creates the executor if needed, then
     * queues one task per callback registered for clazz; the calls themselves run later on the
     * executor.
     */
    public synchronized void invokeCallbacks(Class clazz, TServiceClientFactory clientFactory, CallbackClient.Handler handler) {
        if (this.executor == null) {
            ensureExecutor();
        }
        Set<StatusCallback> cbs = this.registry.getCallbacks(clazz);
        Iterator<StatusCallback> it = cbs.iterator();
        Log.d("ProxyPlayerService", "Invoke callback, number of callbacks=" + cbs.size());
        while (it.hasNext()) {
            StatusCallback cb = it.next();
            notifyCallback(clazz, cb, clientFactory, handler);
        }
    }

    /**
     * Only queues work and returns at once. The task checks membership again because the callback
     * may have been removed between queueing and running.
     */
    public final void notifyCallback(final Class clazz, final StatusCallback cb, final TServiceClientFactory clientFactory, final CallbackClient.Handler handler) {
        if (this.executor == null) {
            ensureExecutor();
        }
        try {
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (ProxyPlayerService.this.lock) {
                        // Calls cb only when it is still registered for clazz and still has a
                        // failure count.
                        if (ProxyPlayerService.this.registry.contains(clazz, cb) && ProxyPlayerService.this.callbackCounts.containsKey(cb)) {
                            // A new client is opened per delivery and closed in the finally block
                            // whatever the outcome.
                            CallbackClient client = new CallbackClient(cb, clientFactory);
                            try {
                                Object result = client.call();
                                handler.onResult(result);
                                // A successful call resets the counter, so only consecutive
                                // failures can lead to removal.
                                ProxyPlayerService.this.callbackCounts.put(cb, 0);
                            } catch (ServiceException e) {
                                Log.e("ProxyPlayerService", "Exception, when attempting to connect to callback:" + Util.describe(cb) + ", reason=" + e.getCode() + ", message=" + e.getMessage());
                                // Only these three codes count toward removal; other codes,
                                // DispatchException and other exceptions are just logged. With the
                                // counter at 10, one more counted failure makes 11, which is above
                                // 10, so the callback is removed from both the registry and the
                                // map.
                                if (e.getCode() == 1006 || e.getCode() == 1003 || e.getCode() == 1) {
                                    ProxyPlayerService.this.callbackCounts.put(cb, Integer.valueOf(ProxyPlayerService.this.callbackCounts.get(cb).intValue() + 1));
                                    if (ProxyPlayerService.this.callbackCounts.get(cb).intValue() > 10) {
                                        Log.e("ProxyPlayerService", "Remove callback from deviceCallbackRegistry.");
                                        ProxyPlayerService.this.registry.remove(clazz, cb);
                                        ProxyPlayerService.this.callbackCounts.remove(cb);
                                    }
                                }
                            } catch (DispatchException e) {
                                Log.e("ProxyPlayerService", "Exception, when attempting to connect to callback:" + Util.describe(cb) + ", reason=" + e.getCode() + ", message=" + e.getMessage());
                            } catch (Exception e) {
                                Log.e("ProxyPlayerService", "Failed to notify listener", e);
                            } finally {
                                client.close();
                            }
                        }
                    }
                }
            });
        } catch (DispatchException e) {
            // When the executor refuses the task, this notification is lost for this callback;
            // only a log line remains.
            Log.e("ProxyPlayerService", "executor failed: " + e.getMessage());
        }
    }

    /**
     * Maps the five listed error types one to one; any other value gives NO_ERROR.
     */
    public final PlayerErrorType toErrorCode(MediaStatus.ErrorType errorType) {
        switch (errorType) {
            case ErrorContent:
                return PlayerErrorType.ERROR_CONTENT;
            case WarningContent:
                return PlayerErrorType.WARNING_CONTENT;
            case WarningBandwidth:
                return PlayerErrorType.WARNING_BANDWIDTH;
            case ErrorChannel:
                return PlayerErrorType.ERROR_CHANNEL;
            case ErrorUnknown:
                return PlayerErrorType.ERROR_UNKNOWN;
            default:
                return PlayerErrorType.NO_ERROR;
        }
    }

    /**
     * Maps each listed state to the RPC state of the same name; any other value gives ERROR, the
     * same as Error itself.
     */
    public final PlayerState toPlayerState(MediaStatus.State state) {
        switch (state) {
            case NoSource:
                return PlayerState.NO_SOURCE;
            case PreparingMedia:
                return PlayerState.PREPARING_MEDIA;
            case ReadyToPlay:
                return PlayerState.READY_TO_PLAY;
            case Playing:
                return PlayerState.PLAYING;
            case Paused:
                return PlayerState.PAUSED;
            case Seeking:
                return PlayerState.SEEKING;
            case Finished:
                return PlayerState.FINISHED;
            case Error:
                return PlayerState.ERROR;
            default:
                return PlayerState.ERROR;
        }
    }

    @Override
    public Object getPlayer() {
        // Returns this service itself, which is the object the RPC processor dispatches to.
        return this;
    }

    @Override
    public TProcessor getProcessor() {
        // Builds a new processor on each call, each one backed by this instance.
        return new MediaPlayerProcessor(this);
    }

    /**
     * Created per use from the service context; the factory comes from the metrics library's
     * shared instance for that context.
     */
    public class MetricsReporter {
        public final MetricsFactory factory;

        public MetricsReporter(Context context) {
            this.factory = AndroidMetricsFactoryImpl.getInstance(context);
        }

        public final void recordMetric(String metricEvent) {
            // Without a factory the event is logged as a failure and dropped, not thrown.
            if (this.factory == null) {
                Log.e("MetricsClient", "Unable to set up event factory");
                return;
            }
            MetricEvent fServiceEvent = this.factory.createConcurrentMetricEvent("AmazonFling", "AmazonFlingMetrics");
            // Each whitespace character and comma in the name becomes an underscore, so
            // "OSVersion: 9" is recorded as "OSVersion:_9" with a count of 1.
            fServiceEvent.addCounter(metricEvent.replaceAll("\\s|,", "_"), 1.0d);
            this.factory.record(fServiceEvent);
            Log.d("MetricsClient", "M-Event flushed");
        }

        /**
         * A null deviceInfo records nothing. Any key missing from the JSON stays "Unknown".
         * Malformed JSON leaves all six values "Unknown", and those values are still recorded.
         * Five values become counters, and all six, Uuid included, are stored in
         * MetricsAttributes.
         */
        public final void reportDeviceInfo(String deviceInfo) {
            String uuid = "Unknown";
            if (deviceInfo != null) {
                String manufacturer = "Unknown";
                String deviceModel = "Unknown";
                String osVersion = "Unknown";
                String packageName = "Unknown";
                String flingSdkVersion = "Unknown";
                try {
                    JSONObject jsonObject = new JSONObject(deviceInfo);
                    manufacturer = jsonObject.optString("Manufacturer", "Unknown");
                    deviceModel = jsonObject.optString("DeviceModel", "Unknown");
                    osVersion = jsonObject.optString("OSVersion", "Unknown");
                    packageName = jsonObject.optString("PackageName", "Unknown");
                    flingSdkVersion = jsonObject.optString("FlingSDKVersion", "Unknown");
                    uuid = jsonObject.optString("Uuid", "Unknown");
                } catch (JSONException e) {
                    Log.d("MetricsClient", "Exception with writing FlingEvent");
                }
                recordMetric("Manufacturer: " + manufacturer);
                recordMetric("DeviceModel: " + deviceModel);
                recordMetric("OSVersion: " + osVersion);
                recordMetric("PackageName: " + packageName);
                recordMetric("FlingSDKVersion: " + flingSdkVersion);
                MetricsAttributes.put("Manufacturer", manufacturer);
                MetricsAttributes.put("DeviceModel", deviceModel);
                MetricsAttributes.put("OSVersion", osVersion);
                MetricsAttributes.put("PackageName", packageName);
                MetricsAttributes.put("FlingSDKVersion", flingSdkVersion);
                MetricsAttributes.put("Uuid", uuid);
            }
        }
    }

    @Override
    public void setMediaSource(String source, String type, boolean startPlayback, boolean loopback, String deviceInfo) {
        try {
            MetricsReporter metrics = new MetricsReporter(this.context);
            metrics.reportDeviceInfo(deviceInfo);
            throw null;
        } catch (IllegalArgumentException e) {
            throw new SimplePlayerException(PlayerErrorCode.CODE_ZERO, e.getMessage());
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(PlayerErrorCode.CODE_ONE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorCode.CODE_TWO, e.getMessage());
        }
    }

    /**
     * This method and every control method after it up to seek turn any exception into CODE_TWO,
     * keeping the message.
     */
    @Override
    public SimplePlayerMediaInfo getMediaInfo() {
        try {
            throw null;
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorCode.CODE_TWO, e.getMessage());
        }
    }

    @Override
    public SimplePlayerStatus getStatus() {
        try {
            throw null;
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorCode.CODE_TWO, e.getMessage());
        }
    }

    @Override
    public void sendCommand(String command) {
        try {
            throw null;
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorCode.CODE_TWO, e.getMessage());
        }
    }

    @Override
    public boolean isPlayerStyle(String playerStyle) {
        try {
            throw null;
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorCode.CODE_TWO, e.getMessage());
        }
    }

    @Override
    public double getVolume() {
        try {
            throw null;
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorCode.CODE_TWO, e.getMessage());
        }
    }

    @Override
    public boolean isMute() {
        try {
            throw null;
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorCode.CODE_TWO, e.getMessage());
        }
    }

    @Override
    public long getDuration() {
        try {
            throw null;
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorCode.CODE_TWO, e.getMessage());
        }
    }

    @Override
    public long getPosition() {
        try {
            throw null;
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorCode.CODE_TWO, e.getMessage());
        }
    }

    @Override
    public void play() {
        try {
            throw null;
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorCode.CODE_TWO, e.getMessage());
        }
    }

    @Override
    public void pause() {
        try {
            throw null;
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorCode.CODE_TWO, e.getMessage());
        }
    }

    @Override
    public void stop() {
        try {
            throw null;
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorCode.CODE_TWO, e.getMessage());
        }
    }

    @Override
    public void setPositionUpdateInterval(long interval) {
        try {
            throw null;
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorCode.CODE_TWO, e.getMessage());
        }
    }

    @Override
    public void setPlayerStyle(String playerStyle) {
        try {
            throw null;
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorCode.CODE_TWO, e.getMessage());
        }
    }

    @Override
    public void setVolume(double volume) {
        try {
            throw null;
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorCode.CODE_TWO, e.getMessage());
        }
    }

    @Override
    public void setMute(boolean mute) {
        try {
            throw null;
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorCode.CODE_TWO, e.getMessage());
        }
    }

    @Override
    public void seek(SeekMode mode, long position) {
        MediaPlayer.SeekPosition posn;
        try {
            // PERCENT and RELATIVE map to the matching seek positions; ABSOLUTE and any other mode
            // fall through to Absolute. Exceptions map to codes the same way as in setMediaSource.
            switch (mode) {
                case PERCENT:
                    posn = MediaPlayer.SeekPosition.Percent;
                    break;
                case RELATIVE:
                    posn = MediaPlayer.SeekPosition.Relative;
                    break;
                case ABSOLUTE:
                default:
                    posn = MediaPlayer.SeekPosition.Absolute;
                    break;
            }
            throw null;
        } catch (IllegalArgumentException e) {
            throw new SimplePlayerException(PlayerErrorCode.CODE_ZERO, e.getMessage());
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(PlayerErrorCode.CODE_ONE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorCode.CODE_TWO, e.getMessage());
        }
    }
}
