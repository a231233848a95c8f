/*
 * Drives MainActivity under Robolectric as the Dart half of its Flutter engine would. Each JSON
 * action either sends a method call or raw message on a channel, subscribes to or cancels an event
 * stream, creates or disposes a platform view, or changes the simulated device: storage, network,
 * sensors, media store, overlay window or media session. Replies and events arrive as callbacks
 * that append to one shared line list. run clears that list first and returns it after idling the
 * main looper, so output follows the order in which the looper delivers callbacks. lastReply,
 * madeSurface, media and views keep state from one action to the next, and all encoding goes
 * through a StandardMessageCodec subclass that carries custom type codes as Typed.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.media3.session.MediaController;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionResult;
import androidx.media3.session.SessionToken;
import androidx.media3.ui.PlayerView;

import app.mediasession.PipPlugin;
import app.mediasession.VideoPlayerEngine;

import com.android.providers.media.MediaProvider;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.DLNAService;
import com.nas.nasplayer.NasMediaService;
import com.talrobex.ainas.MainActivity;
import com.talrobex.ainas.local_thumb.NativeBuffer;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Future;

/**
 * Plays the Dart side of the app: sends what the calls file asks on the engine's messenger, does
 * the host's part, and prints each reply and event as one line.
 */
public final class Dart {
    /**
     * Public so callers can drive the lifecycle further; setup() has already taken the activity
     * through create, start and resume.
     */
    public final ActivityController<MainActivity> activity;
    private final BinaryMessenger messenger;
    /**
     * Output of the current run only; run clears it before performing and joins it with newlines
     * afterwards.
     */
    private final List<String> lines = new ArrayList<>();
    private final boolean echo;
    /**
     * The one sensor instance registered in the constructor and named as the source of every
     * "angle" event, so listeners registered for it receive those events.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    /**
     * Decoded value of the most recent reply to a raw "message" action, or null when that reply
     * was null; "pixels" reads it as a list whose first element is a map holding rowBytes, height
     * and pointer.
     */
    private Object lastReply;
    /**
     * Registered lazily by the first "media" action and reused by later ones.
     */
    private MediaProvider media;
    /**
     * The TextureView that has already been told its surface is available; a later "surface"
     * action on the same view sends a size change instead.
     */
    private View madeSurface;
    /**
     * Live platform views keyed by id; a TreeMap, so "views" prints them in ascending id order.
     */
    private final Map<Integer, PlatformView> views = new TreeMap<>();

    private Dart(boolean echo) {
        this.echo = echo;
        // The device has an accelerometer, which orientation listeners read.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class)).addSensor(accelerometer);
        // The system creates the services declared in the manifest when something binds to them.
        System.setProperty("robolectric.bindRealServices", "true");
        // Built only after the sensor and the property are in place, so the activity's setup sees
        // both.
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        FlutterEngine engine = activity.get().getFlutterEngine();
        // The messenger used for every send below and for the handlers that "listen" installs.
        messenger = engine.getDartExecutor().dartSide();
    }

    /** Starts MainActivity; the lines are collected, and printed too when echo is set. */
    public static Dart start(boolean echo) {
        return new Dart(echo);
    }

    /**
     * Runs one action of the calls file, or a JSON array of actions sent together before the main
     * looper moves on, and gives the lines it printed.
     */
    public String run(String action) {
        // Cleared first so the returned text covers this action alone, not earlier ones.
        lines.clear();
        try {
            // A leading "[" (after whitespace) marks a batch: every action in it is sent before
            // the single idle below, so their replies can interleave.
            if (action.trim().startsWith("[")) {
                JSONArray together = new JSONArray(action);
                for (int i = 0; i < together.length(); i++) perform(together.getJSONObject(i));
            } else {
                perform(new JSONObject(action));
            }
        } catch (Exception e) {
            // Any parse or perform failure is rethrown carrying the action text, so the failing
            // line of the calls file shows in the trace.
            throw new IllegalArgumentException(action, e);
        }
        // Runs only what is due on the main looper now; work that finishes later on other threads
        // needs a "wait" action to be delivered.
        idle();
        return String.join("\n", lines);
    }

    /**
     * The first key present decides the kind, tested in the order method, message, listen, cancel,
     * view, and otherwise host. args is converted once: arrays become lists, objects become maps,
     * {"$type"} becomes Typed and {"$bytes": n} a zeroed byte array.
     */
    private void perform(JSONObject action) throws Exception {
        Object args = fromJson(action.opt("args"));
        if (action.has("method")) {
            String channel = action.getString("channel"), method = action.getString("method");
            callMethod(channel, method, args, "reply " + channel + " " + method + " ");
        } else if (action.has("message")) {
            String channel = action.getString("channel");
            // The message is encoded whole with CODEC and has no method envelope; a null message
            // is sent as a null buffer. The decoded reply is stored in lastReply before the line
            // is printed.
            messenger.send(channel, encode(CODEC, fromJson(action.get("message"))),
                    reply -> print("reply " + channel + " " + json(lastReply = reply == null ? null : CODEC.decodeMessage(reply))));
        } else if (action.has("listen")) {
            String channel = action.getString("listen");
            // The handler is installed before the listen call goes out, so events sent while the
            // host handles listen are already caught. Each event is a success or error envelope
            // and is acknowledged with an empty reply.
            messenger.setMessageHandler(channel, (event, reply) -> {
                print("event " + channel + " " + envelope(event));
                reply.reply(null);
            });
            callMethod(channel, "listen", args, "reply " + channel + " listen ");
        } else if (action.has("cancel")) {
            String channel = action.getString("cancel");
            callMethod(channel, "cancel", args, "reply " + channel + " cancel ");
        } else if (action.has("view")) {
            String type = action.getString("view");
            int id = action.getInt("id");
            if (action.optBoolean("dispose")) {
                // Removed from the map before being disposed, so "views" no longer lists it.
                views.remove(id).dispose();
                print("view " + type + " " + id + " disposed");
                return;
            }
            PlatformViewFactory factory = activity.get().getFlutterEngine().getPlatformViewRegistry().getFactory(type);
            if (factory == null) {
                print("view " + type + " " + id + " error no factory");
                return;
            }
            // Args travel through the factory's own create-args codec, encoded and then decoded,
            // so create sees what the codec would deliver; null args skip the round trip.
            Object decoded = args == null ? null : factory.getCreateArgsCodec().decodeMessage(
                    flip(factory.getCreateArgsCodec().encodeMessage(args)));
            PlatformView view = factory.create(activity.get(), id, decoded);
            views.put(id, view);
            print("view " + type + " " + id + " " + view.getView().getClass().getSimpleName());
        } else {
            // Any other action must name "host"; without it getString throws, and run rethrows
            // that with the action text.
            host(action.getString("host"), action);
        }
    }

    private void host(String what, JSONObject action) throws Exception {
        switch (what) {
            case "wait":
                // Background work posts its replies back to the main looper while time passes.
                for (long waited = 0; waited < action.optLong("ms", 100); waited += 10) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and keeps looping, so the full time still
                        // passes on the looper.
                        Thread.currentThread().interrupt();
                    }
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                }
                break;
            case "property":
                // isNull is true for a missing key as well as for JSON null, so leaving value out
                // clears the property.
                if (action.isNull("value")) System.clearProperty(action.optString("key"));
                else System.setProperty(action.optString("key"), action.optString("value"));
                break;
            case "disk":
                // The external storage volume, in blocks of 4096 bytes, and the data volume that
                // StorageStatsManager answers for, of the same size.
                ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(),
                        action.optInt("blocks"), action.optInt("freeBlocks"), action.optInt("freeBlocks"));
                UUID data = activity.get().getSystemService(StorageManager.class).getUuidForPath(Environment.getDataDirectory());
                shadowOf(activity.get().getSystemService(StorageStatsManager.class)).setStorageDeviceFreeAndTotalBytes(
                        data, action.optLong("freeBlocks") * 4096, action.optLong("blocks") * 4096);
                break;
            case "install":
                PackageInfo info = new PackageInfo();
                info.packageName = action.optString("package");
                shadowOf(activity.get().getPackageManager()).installPackage(info);
                break;
            case "screen":
                // A toast with a custom view reports the text of its text child and whether its
                // image child is visible, with the bitmap size from imageSize; a plain toast
                // prints its text quoted; no toast prints none. A dialog counts only while it is
                // showing.
                Toast toast = ShadowToast.getLatestToast();
                String toastText = toast == null ? "none" : json(ShadowToast.getTextOfLatestToast());
                if (toast != null && toast.getView() != null) {
                    View icon = toast.getView().findViewById(com.talrobex.ainas.R.id.image);
                    toastText = json(((android.widget.TextView) toast.getView().findViewById(com.talrobex.ainas.R.id.text)).getText())
                            + " icon " + (icon.getVisibility() != View.VISIBLE ? "gone" : "shown " + imageSize(icon));
                }
                android.app.Dialog dialog = ShadowDialog.getLatestDialog();
                print("screen toast " + toastText + " dialog " + (dialog != null && dialog.isShowing() ? "showing" : "none"));
                break;
            case "battery":
                // The sticky battery broadcast; the temperature is in tenths of a degree Celsius.
                activity.get().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                        .putExtra(BatteryManager.EXTRA_TEMPERATURE, action.optInt("temperature")));
                break;
            case "autoRotate":
                // 1 turns automatic rotation on and 0 turns it off, under the system setting's own
                // key.
                Settings.System.putInt(activity.get().getContentResolver(), "accelerometer_rotation",
                        action.optBoolean("on") ? 1 : 0);
                break;
            case "angle":
                // Gravity as the accelerometer reads it with the device turned to the angle; -1 lies
                // flat, which orientation listeners report as an unknown angle.
                double turn = Math.toRadians(90 - action.optInt("angle"));
                // The -1 test reads the raw angle, so turn is computed but not used in the flat
                // case.
                float[] gravity = action.optInt("angle") == -1 ? new float[] {0, 0, 9.81f}
                        : new float[] {(float) (-9.81 * Math.cos(turn)), (float) (9.81 * Math.sin(turn)), 0};
                shadowOf(activity.get().getSystemService(SensorManager.class)).sendSensorEventToListeners(
                        SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(gravity).build());
                break;
            case "detach":
                // Detaches the engine while the activity itself stays resumed.
                activity.get().getFlutterEngine().detachFromActivity();
                break;
            case "network":
                network(action.optJSONArray("transports"));
                break;
            case "media":
                // A media-store item: an image file of one colour, or a video file whose
                // representative frame is that picture; its thumbnail takes delayMs to make.
                if (media == null) media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
                Bitmap picture = Bitmap.createBitmap(action.optInt("width"), action.optInt("height"), Bitmap.Config.ARGB_8888);
                // Color.parseColor takes forms such as "#ff0000" or "red"; an unknown colour
                // throws, and run rethrows it with the action.
                picture.eraseColor(Color.parseColor(action.optString("color")));
                boolean video = action.optBoolean("video");
                // The file is named by the item's id in the external cache directory, with the
                // extension matching its kind.
                File file = new File(activity.get().getExternalCacheDir(), action.optLong("id") + (video ? ".mp4" : ".png"));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // A video file gets only a short header; its picture comes from the frame
                    // registered below for the same path, not from the file's bytes.
                    if (video) out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
                    else picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                if (video) ShadowMediaMetadataRetriever.addFrame(file.getPath(), -1, picture);
                media.add(action.optLong("id"), file, video ? "video/mp4" : "image/png", action.optLong("delayMs"));
                break;
            case "pixels":
                // Reads the memory at the last reply's pointer, as the Dart side does through FFI:
                // the first and the last pixel's four bytes.
                Map<?, ?> thumb = (Map<?, ?>) ((List<?>) lastReply).get(0);
                // Size of the pixel block: rowBytes 400 and height 50 give 20000 bytes, so the
                // last pixel is read at offset 19996.
                int bytes = ((Number) thumb.get("rowBytes")).intValue() * ((Number) thumb.get("height")).intValue();
                ByteBuffer memory = NativeBuffer.wrap(((Number) thumb.get("pointer")).longValue(), bytes);
                // %08x prints each four-byte read as one int in the buffer's byte order.
                print(String.format("pixels first %08x last %08x", memory.getInt(0), memory.getInt(bytes - 4)));
                break;
            case "tv":
                // The TV itself: its remote sets volume or mute, the loaded media tells its length.
                ConnectableDevice tv = DiscoveryManager.getInstance().getAllDevices().get(action.optString("address"));
                DLNAService service = tv.getCapability(DLNAService.class);
                // Only the fields present in the action change; the printed line ends with the
                // service's own string form.
                if (action.has("volume")) service.volume = (float) action.optDouble("volume");
                if (action.has("muted")) service.muted = action.optBoolean("muted");
                if (action.has("duration")) service.duration = action.optLong("duration");
                print("tv " + tv.getIpAddress() + (tv.isConnected() ? " connected " : " disconnected ") + service);
                break;
            case "leave":
                // Runs the activity's user-leaving callback, as pressing home does.
                activity.userLeaving();
                break;
            case "overlay":
                ShadowSettings.setCanDrawOverlays(action.optBoolean("granted"));
                break;
            case "pipMode":
                // An empty Configuration stands as the new configuration passed with the mode
                // change.
                activity.get().onPictureInPictureModeChanged(action.optBoolean("on"), new Configuration());
                break;
            case "window":
                window();
                break;
            case "press":
                // Buttons are found by their string tag, the same tag that "window" prints for
                // each button.
                overlay().findViewWithTag(action.optString("button")).performClick();
                break;
            case "surface":
                // The system makes, then resizes, the overlay's surface at the window's size.
                ViewGroup overlay = overlay();
                TextureView texture = (TextureView) overlay.getChildAt(0);
                ViewGroup.LayoutParams size = overlay.getLayoutParams();
                // Compared by identity: the first action on a given TextureView reports a new
                // SurfaceTexture as available, later ones report the current layout size as a
                // change; a recreated overlay brings a new TextureView and so a new available
                // call.
                if (madeSurface == texture) {
                    texture.getSurfaceTextureListener().onSurfaceTextureSizeChanged(texture.getSurfaceTexture(), size.width, size.height);
                } else {
                    madeSurface = texture;
                    texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), size.width, size.height);
                }
                break;
            case "session":
                // positionMs is used only by the seek command.
                session(action.optString("command"), action.optLong("positionMs"));
                break;
            case "player":
                long engineId = action.optLong("engineId");
                // The plugin instance registered on the engine; getEngine gives null for an id
                // with no engine, printed as none.
                PipPlugin plugin = (PipPlugin) activity.get().getFlutterEngine().getPlugins().get(PipPlugin.class);
                VideoPlayerEngine engine = plugin.getEngine(engineId);
                print("player " + engineId + " " + (engine == null ? "none" : engine.getPlayer() + " resize " + engine.getResizeMode()));
                break;
            case "views":
                // Every live view is cast to PlayerView here, so this action assumes all created
                // views are players.
                for (Map.Entry<Integer, PlatformView> view : views.entrySet()) {
                    PlayerView shown = (PlayerView) view.getValue().getView();
                    print("view " + view.getKey() + " resize " + shown.getResizeMode() + " player " + (shown.getPlayer() == null ? "none" : "shown"));
                }
                break;
            default:
                // run rethrows this as an IllegalArgumentException carrying the action text.
                throw new IllegalArgumentException("unknown host action " + what);
        }
    }

    /** The active network with these transports (wifi, cellular, vpn); none when empty, which callbacks hear as lost. */
    private void network(JSONArray transports) {
        ConnectivityManager connectivity = activity.get().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager shadow = shadowOf(connectivity);
        if (transports.length() == 0) {
            // Captured before the info is cleared, so each callback's onLost receives the network
            // that was active.
            Network lost = connectivity.getActiveNetwork();
            shadow.setActiveNetworkInfo(null);
            for (ConnectivityManager.NetworkCallback callback : shadow.getNetworkCallbacks()) callback.onLost(lost);
            return;
        }
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // Every network this makes has internet capability, whatever its transports.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The legacy type stays wifi unless any transport is cellular: ["vpn", "cellular"] gives
        // TYPE_MOBILE, ["vpn"] alone gives TYPE_WIFI.
        int type = ConnectivityManager.TYPE_WIFI;
        for (int i = 0; i < transports.length(); i++) {
            int transport = TRANSPORTS.get(transports.optString(i));
            shadowOf(capabilities).addTransportType(transport);
            if (transport == NetworkCapabilities.TRANSPORT_CELLULAR) type = ConnectivityManager.TYPE_MOBILE;
        }
        shadow.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
        // The shadow tells the default network callbacks of the new capabilities.
        shadow.setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /**
     * The transport names the "network" action accepts, mapped to NetworkCapabilities transport
     * constants.
     */
    private static final Map<String, Integer> TRANSPORTS = Map.of("wifi", NetworkCapabilities.TRANSPORT_WIFI,
            "cellular", NetworkCapabilities.TRANSPORT_CELLULAR, "vpn", NetworkCapabilities.TRANSPORT_VPN);

    /** The floating window, if one shows. */
    private ViewGroup overlay() {
        WindowManager windowManager = activity.get().getApplicationContext().getSystemService(WindowManager.class);
        // Looks through the views added to the application context's window manager and returns
        // the first application overlay; returns null when none is attached.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return (ViewGroup) view;
            }
        }
        return null;
    }

    /** Prints the floating window's size and what shows in it. */
    /** An image view's picture as its bitmap's size, or empty when the drawable holds no bitmap. */
    private static String imageSize(View view) {
        Drawable image = ((ImageView) view).getDrawable();
        // A null drawable or one that is not a BitmapDrawable also gives empty.
        Bitmap bitmap = image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap() : null;
        return bitmap == null ? "empty" : bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /**
     * Prints the overlay's layout width and height followed by its visible parts, for example
     * "window 480x270 surface, progress 30/100", or "window none" when no overlay is attached.
     */
    private void window() {
        ViewGroup overlay = overlay();
        if (overlay == null) {
            print("window none");
            return;
        }
        List<String> parts = new ArrayList<>();
        describe(overlay, parts);
        print("window " + overlay.getLayoutParams().width + "x" + overlay.getLayoutParams().height + " " + String.join(", ", parts));
    }

    /**
     * Walks depth first in child order, skipping hidden children together with their subtrees.
     * PlayerView is tested before the general ViewGroup case, so a player prints one word instead
     * of its inner views; any other leaf view prints "mask".
     */
    private static void describe(ViewGroup group, List<String> parts) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) continue;
            if (child instanceof ImageButton) {
                // A button prints its tag, then its content description when it has one.
                parts.add(child.getTag() + (child.getContentDescription() == null ? "" : " " + child.getContentDescription()));
            } else if (child instanceof ProgressBar) {
                parts.add("progress " + ((ProgressBar) child).getProgress() + "/" + ((ProgressBar) child).getMax());
            } else if (child instanceof PlayerView) {
                parts.add("player");
            } else if (child instanceof TextureView) {
                parts.add("surface");
            } else if (child instanceof ViewGroup) {
                describe((ViewGroup) child, parts);
            } else {
                parts.add("mask");
            }
        }
    }

    /** A media controller (a notification, a headset) connects through NasMediaService and sends a command. */
    private void session(String command, long positionMs) throws Exception {
        Context app = activity.get().getApplicationContext();
        // A fresh controller is built for each command, and the idle lets the connection to the
        // service complete on the main looper.
        Future<?> future = new MediaController.Builder(app, new SessionToken(app, new ComponentName(app, NasMediaService.class))).buildAsync();
        idle();
        // A future still pending after the idle counts as not connected.
        if (future.isCancelled() || !future.isDone()) {
            print("session " + command + " not connected");
            return;
        }
        MediaController controller;
        try {
            controller = (MediaController) future.get();
        } catch (java.util.concurrent.ExecutionException e) {
            print("session " + command + " " + e.getCause().getMessage());
            return;
        }
        if (command.equals("play")) controller.play();
        else if (command.equals("pause")) controller.pause();
        else if (command.equals("seek")) controller.seekTo(positionMs);
        else {
            // Any other command becomes a custom command whose action is a fixed prefix followed
            // by the command upper-cased, so "next" ends in NEXT; get waits for the session's
            // result code.
            Object result = controller.sendCustomCommand(new SessionCommand("com.nas.nasplayer.media." + command.toUpperCase(), Bundle.EMPTY), Bundle.EMPTY).get();
            print("session " + command + " result " + ((SessionResult) result).resultCode);
        }
        // Released after each command, so every "session" action connects anew.
        controller.release();
    }

    /**
     * Writes the call the way the standard method codec does, the method name and then the args
     * back to back; a null reply means no handler answered and is printed as notImplemented.
     */
    private void callMethod(String channel, String method, Object args, String prefix) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        CODEC.writeValue(stream, method);
        CODEC.writeValue(stream, args);
        messenger.send(channel, ByteBuffer.wrap(stream.toByteArray()),
                reply -> print(prefix + (reply == null ? "notImplemented" : envelope(reply))));
    }

    private static String envelope(ByteBuffer buffer) {
        // Set to little-endian before reading, the byte order the codec's multi-byte values are
        // read in.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // First byte 0 means success followed by the result. Otherwise an error code, message and
        // details follow; the code is printed as is, the other two as JSON.
        if (buffer.get() == 0) return "success " + json(CODEC.readValue(buffer));
        return "error " + CODEC.readValue(buffer) + " " + json(CODEC.readValue(buffer)) + " " + json(CODEC.readValue(buffer));
    }

    private void print(String line) {
        lines.add(line);
        if (echo) System.out.println(line);
    }

    /**
     * Runs only tasks already due on the main looper, without advancing its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null value stays a null buffer instead of encoding a null, so the channel gets no message
     * body.
     */
    private static ByteBuffer encode(StandardMessageCodec codec, Object value) {
        return value == null ? null : flip(codec.encodeMessage(value));
    }

    private static ByteBuffer flip(ByteBuffer buffer) {
        // Rewinds a buffer left positioned at its end after writing; one already at position 0 is
        // left as it is, and null passes through.
        if (buffer != null && buffer.position() != 0) buffer.flip();
        return buffer;
    }

    /** A data class under a custom type code, written as that code and its list of fields. */
    public static final class Typed {
        /**
         * The code as an unsigned value from 128 to 255; it is written as a single byte.
         */
        final int type;
        /**
         * Written after the code as an ordinary value, in practice the list of fields.
         */
        final Object fields;

        Typed(int type, Object fields) {
            this.type = type;
            this.fields = fields;
        }
    }

    private static final StandardMessageCodec CODEC = new StandardMessageCodec() {
        @Override
        public void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof Typed) {
                // The code takes one byte, so only its low eight bits are written, followed by the
                // fields.
                stream.write(((Typed) value).type);
                writeValue(stream, ((Typed) value).fields);
            } else {
                super.writeValue(stream, value);
            }
        }

        @Override
        public Object readValueOfType(byte type, ByteBuffer buffer) {
            // Codes 128 and up are taken as data classes; & 0xff turns the signed byte into its
            // unsigned value, so byte -127 reads as 129.
            if ((type & 0xff) >= 128) return new Typed(type & 0xff, readValue(buffer));
            return super.readValueOfType(type, buffer);
        }
    };

    /**
     * JSON null and a missing value both give null. {"$bytes": 4} gives new byte[4], and other
     * objects become LinkedHashMaps in the order the JSON object iterates its keys; strings,
     * numbers and booleans pass through unchanged.
     */
    static Object fromJson(Object value) throws Exception {
        if (value == null || value == JSONObject.NULL) return null;
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.get(i)));
            return list;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            if (object.has("$type")) return new Typed(object.getInt("$type"), fromJson(object.get("fields")));
            if (object.has("$bytes")) return new byte[object.getInt("$bytes")];
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        return value;
    }

    /** Values as JSON, map keys sorted; a byte array prints as its length. */
    static String json(Object value) {
        if (value == null) return "null";
        if (value instanceof CharSequence) return quote(value.toString());
        // Only the length is printed, never the contents: a 4-byte array prints as 4.
        if (value instanceof byte[]) return String.valueOf(((byte[]) value).length);
        if (value instanceof Typed) return "{\"$type\":" + ((Typed) value).type + ",\"fields\":" + json(((Typed) value).fields) + "}";
        if (value instanceof List) {
            List<String> items = new ArrayList<>();
            for (Object item : (List<?>) value) items.add(json(item));
            return "[" + String.join(",", items) + "]";
        }
        if (value instanceof Map) {
            // Keys are sorted as strings, so {b:1, a:2} prints as {"a":2,"b":1} and the output is
            // the same whatever order the map holds.
            Map<String, String> sorted = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) sorted.put(String.valueOf(e.getKey()), json(e.getValue()));
            List<String> items = new ArrayList<>();
            for (Map.Entry<String, String> e : sorted.entrySet()) items.add(quote(e.getKey()) + ":" + e.getValue());
            return "{" + String.join(",", items) + "}";
        }
        // Numbers and booleans use toString, so Integer 5 and Long 5 both print as 5.
        return String.valueOf(value);
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < ' ') out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }
}
