package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import a5.id_2;
import a5.md_2;

import androidx.media3.session.l_2;

import app.mediasession.PipPlugin;
import app.mediasession.VideoPlayerEngine;

import com.nas.nasplayer.NasMediaService;

import com.talrobex.ainas.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Future;

/**
 * Plays the Dart side of the app: sends what the calls file asks on the engine's messenger, does
 * the host's part, and prints each reply and event as one line.
 */
public final class Dart {
    public final ActivityController<MainActivity> activity;
    private final BinaryMessenger messenger;
    private final List<String> lines = new ArrayList<>();
    private final boolean echo;
    private View madeSurface;

    private Dart(boolean echo) {
        this.echo = echo;
        // The system creates the services declared in the manifest when something binds to them.
        System.setProperty("robolectric.bindRealServices", "true");
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        FlutterEngine engine = activity.get().getFlutterEngine();
        messenger = engine.getDartExecutor().dartSide();
    }

    /** Starts MainActivity; the lines are collected, and printed too when echo is set. */
    public static Dart start(boolean echo) {
        return new Dart(echo);
    }

    /** Runs one action of the calls file and gives the lines it printed. */
    public String run(String action) {
        lines.clear();
        try {
            perform(new JSONObject(action));
        } catch (Exception e) {
            throw new IllegalArgumentException(action, e);
        }
        idle();
        return String.join("\n", lines);
    }

    private void perform(JSONObject action) throws Exception {
        Object args = fromJson(action.opt("args"));
        if (action.has("method")) {
            String channel = action.getString("channel"), method = action.getString("method");
            callMethod(channel, method, args, "reply " + channel + " " + method + " ");
        } else if (action.has("message")) {
            String channel = action.getString("channel");
            messenger.send(channel, encode(CODEC, fromJson(action.get("message"))),
                    reply -> print("reply " + channel + " " + json(reply == null ? null : CODEC.decodeMessage(reply))));
        } else if (action.has("listen")) {
            String channel = action.getString("listen");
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
            PlatformViewFactory factory = activity.get().getFlutterEngine().getPlatformViewRegistry().getFactory(type);
            if (factory == null) {
                print("view " + type + " " + id + " error no factory");
                return;
            }
            Object decoded = args == null ? null : factory.getCreateArgsCodec().decodeMessage(
                    flip(factory.getCreateArgsCodec().encodeMessage(args)));
            PlatformView view = factory.create(activity.get(), id, decoded);
            print("view " + type + " " + id + " " + view.getView().getClass().getSimpleName());
        } else {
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
                        Thread.currentThread().interrupt();
                    }
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                }
                break;
            case "property":
                if (action.isNull("value")) System.clearProperty(action.optString("key"));
                else System.setProperty(action.optString("key"), action.optString("value"));
                break;
            case "disk":
                // The external storage volume, in blocks of 4096 bytes.
                ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(),
                        action.optInt("blocks"), action.optInt("freeBlocks"), action.optInt("freeBlocks"));
                break;
            case "install":
                PackageInfo info = new PackageInfo();
                info.packageName = action.optString("package");
                shadowOf(activity.get().getPackageManager()).installPackage(info);
                break;
            case "screen":
                Toast toast = ShadowToast.getLatestToast();
                String toastText = toast == null ? "none" : json(ShadowToast.getTextOfLatestToast());
                if (toast != null && toast.getView() != null) {
                    View icon = toast.getView().findViewById(com.talrobex.ainas.R.id.image);
                    toastText = json(((android.widget.TextView) toast.getView().findViewById(com.talrobex.ainas.R.id.text)).getText())
                            + " icon " + (icon.getVisibility() == View.VISIBLE ? "shown" : "gone");
                }
                android.app.Dialog dialog = ShadowDialog.getLatestDialog();
                print("screen toast " + toastText + " dialog " + (dialog != null && dialog.isShowing() ? "showing" : "none"));
                break;
            case "leave":
                activity.userLeaving();
                break;
            case "overlay":
                ShadowSettings.setCanDrawOverlays(action.optBoolean("granted"));
                break;
            case "pipMode":
                activity.get().onPictureInPictureModeChanged(action.optBoolean("on"), new Configuration());
                break;
            case "window":
                window();
                break;
            case "press":
                overlay().findViewWithTag(action.optString("button")).performClick();
                break;
            case "surface":
                // The system makes, then resizes, the overlay's surface at the window's size.
                ViewGroup overlay = overlay();
                TextureView texture = (TextureView) overlay.getChildAt(0);
                ViewGroup.LayoutParams size = overlay.getLayoutParams();
                if (madeSurface == texture) {
                    texture.getSurfaceTextureListener().onSurfaceTextureSizeChanged(texture.getSurfaceTexture(), size.width, size.height);
                } else {
                    madeSurface = texture;
                    texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), size.width, size.height);
                }
                break;
            case "media":
                media(action.optString("command"), action.optLong("positionMs"));
                break;
            case "player":
                long engineId = action.optLong("engineId");
                PipPlugin plugin = (PipPlugin) activity.get().getFlutterEngine().getPlugins().get(PipPlugin.class);
                VideoPlayerEngine engine = plugin.getEngine(engineId);
                print("player " + engineId + " " + (engine == null ? "none" : engine.getPlayer() + " resize " + engine.getResizeMode()));
                break;
            default:
                throw new IllegalArgumentException("unknown host action " + what);
        }
    }

    /** The floating window, if one shows. */
    private ViewGroup overlay() {
        WindowManager windowManager = activity.get().getApplicationContext().getSystemService(WindowManager.class);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return (ViewGroup) view;
            }
        }
        return null;
    }

    /** Prints the floating window's size and what shows in it. */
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

    private static void describe(ViewGroup group, List<String> parts) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) continue;
            if (child instanceof ImageButton) {
                parts.add(child.getTag() + (child.getContentDescription() == null ? "" : " " + child.getContentDescription()));
            } else if (child instanceof ProgressBar) {
                parts.add("progress " + ((ProgressBar) child).getProgress() + "/" + ((ProgressBar) child).getMax());
            } else if (child instanceof androidx.media3.ui.d_2) {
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
    private void media(String command, long positionMs) throws Exception {
        Context app = activity.get().getApplicationContext();
        Future<?> future = new l_2.a_2(app, new md_2(app, new ComponentName(app, NasMediaService.class))).b();
        idle();
        if (future.isCancelled() || !future.isDone()) {
            print("media " + command + " not connected");
            return;
        }
        l_2 controller;
        try {
            controller = (l_2) future.get();
        } catch (java.util.concurrent.ExecutionException e) {
            print("media " + command + " " + e.getCause().getMessage());
            return;
        }
        if (command.equals("play")) controller.play();
        else if (command.equals("pause")) controller.pause();
        else if (command.equals("seek")) controller.seekTo(positionMs);
        else {
            Object result = controller.sendCustomCommand(new id_2("com.nas.nasplayer.media." + command.toUpperCase(), Bundle.EMPTY), Bundle.EMPTY).get();
            print("media " + command + " result " + ((a5.ld_2) result).resultCode);
        }
        controller.release();
    }

    private void callMethod(String channel, String method, Object args, String prefix) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        CODEC.writeValue(stream, method);
        CODEC.writeValue(stream, args);
        messenger.send(channel, ByteBuffer.wrap(stream.toByteArray()),
                reply -> print(prefix + (reply == null ? "notImplemented" : envelope(reply))));
    }

    private static String envelope(ByteBuffer buffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        if (buffer.get() == 0) return "success " + json(CODEC.readValue(buffer));
        return "error " + CODEC.readValue(buffer) + " " + json(CODEC.readValue(buffer)) + " " + json(CODEC.readValue(buffer));
    }

    private void print(String line) {
        lines.add(line);
        if (echo) System.out.println(line);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ByteBuffer encode(StandardMessageCodec codec, Object value) {
        return value == null ? null : flip(codec.encodeMessage(value));
    }

    private static ByteBuffer flip(ByteBuffer buffer) {
        if (buffer != null && buffer.position() != 0) buffer.flip();
        return buffer;
    }

    /** A data class under a custom type code, written as that code and its list of fields. */
    public static final class Typed {
        final int type;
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
                stream.write(((Typed) value).type);
                writeValue(stream, ((Typed) value).fields);
            } else {
                super.writeValue(stream, value);
            }
        }

        @Override
        public Object readValueOfType(byte type, ByteBuffer buffer) {
            if ((type & 0xff) >= 128) return new Typed(type & 0xff, readValue(buffer));
            return super.readValueOfType(type, buffer);
        }
    };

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
        if (value instanceof byte[]) return String.valueOf(((byte[]) value).length);
        if (value instanceof Typed) return "{\"$type\":" + ((Typed) value).type + ",\"fields\":" + json(((Typed) value).fields) + "}";
        if (value instanceof List) {
            List<String> items = new ArrayList<>();
            for (Object item : (List<?>) value) items.add(json(item));
            return "[" + String.join(",", items) + "]";
        }
        if (value instanceof Map) {
            Map<String, String> sorted = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) sorted.put(String.valueOf(e.getKey()), json(e.getValue()));
            List<String> items = new ArrayList<>();
            for (Map.Entry<String, String> e : sorted.entrySet()) items.add(quote(e.getKey()) + ":" + e.getValue());
            return "{" + String.join(",", items) + "}";
        }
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
