/*
 * Builds and manages a single floating overlay window. The window holds either a Media3 PlayerView
 * bound to an engine's player or a TextureView for an external player covered by a black mask.
 * Both show paths go through attach, which first hides any window already present, stacks the
 * video, a centred control bar, a close button and a bottom progress bar, and adds the result
 * through WindowManager. Taps go to Callbacks. setPlaying, setVideoSize, postProgress and hideMask
 * update the live window and do nothing once hide has cleared the views.
 */
package app.mediasession;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.media3.ui.PlayerView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * The floating overlay window: the video of an engine's player, or a surface that the external
 * player draws on, sized to the video's aspect, with buttons to step back, play or pause, step
 * forward and close. Tapping the video opens the app.
 */
public final class PipWindow {

    /**
     * Receives the window's taps: each button calls its own method, and a tap on the video area
     * outside the controls calls openApp.
     */
    public interface Callbacks {
        void openApp();

        void playPause();

        void previous();

        void next();

        void onClose();
    }

    public final Context context;
    public final Callbacks callbacks;
    public final WindowManager windowManager;
    /**
     * Non-null only while a window is added; hide removes it through this field, and setVideoSize
     * uses it to tell whether there is a window to resize.
     */
    public FrameLayout root;
    public PlayerView playerView;
    public ImageButton playPause;
    public ProgressBar progress;
    public View mask;
    /**
     * Created when the texture becomes available and released by hide; its identity hash is the id
     * passed to onReady.
     */
    public Surface surface;
    public int videoWidth;
    public int videoHeight;

    public PipWindow(Context context, Callbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
        this.windowManager = context.getSystemService(WindowManager.class);
    }

    /**
     * Shows the engine's player. False when the window can't be added, e.g. without the overlay
     * permission.
     */
    public boolean show(VideoPlayerEngine engine, int width, int height) {
        PlayerView view = new PlayerView(context);
        view.setUseController(false);
        view.setPlayer(engine.getPlayer());
        // playerView is set only after attach, because attach calls hide, which clears playerView
        // and detaches whatever player it held.
        if (!attach(width, height, engine.getPlayer().isPlaying(), view)) return false;
        playerView = view;
        return true;
    }

    /**
     * Shows a surface for the external player, masked until hideMask. onReady gets an id of the
     * surface (wid) and its size once the system has made it, onResized each later size.
     */
    public boolean showExternalSurface(int width, int height, Function3<Object, Object, Object, Object> onReady, Function2<Object, Object, Object> onResized) {
        TextureView texture = new TextureView(context);
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int w, int h) {
                surface = new Surface(texture);
                // The id is the int identity hash of this Surface widened to long, sent together
                // with the texture's width and height.
                onReady.invoke((long) System.identityHashCode(surface), w, h);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int w, int h) {
                onResized.invoke(w, h);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // Returning true lets the TextureView release the SurfaceTexture itself; the
                // Surface wrapper is released separately in hide.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        // The cover is added after the texture, so it draws on top of the texture until hideMask
        // sets it to GONE.
        View cover = new View(context);
        cover.setBackgroundColor(Color.BLACK);
        if (!attach(width, height, true, texture, cover)) return false;
        mask = cover;
        return true;
    }

    private boolean attach(int width, int height, boolean playing, View... video) {
        // Without the overlay permission nothing changes, not even a window already shown.
        if (!Settings.canDrawOverlays(context)) return false;
        // Only one window exists at a time: the previous one is removed, and its player is
        // detached and its surface released before the new layout is built.
        hide();
        videoWidth = width;
        videoHeight = height;
        FrameLayout window = new FrameLayout(context);
        window.setBackgroundColor(Color.BLACK);
        for (View view : video) window.addView(view, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        window.setTag("openApp");
        window.setOnClickListener(v -> callbacks.openApp());
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button(android.R.drawable.ic_media_rew, "previous", callbacks::previous));
        playPause = button(android.R.drawable.ic_media_play, "playPause", callbacks::playPause);
        bar.addView(playPause);
        bar.addView(button(android.R.drawable.ic_media_ff, "next", callbacks::next));
        window.addView(bar, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));
        window.addView(button(android.R.drawable.ic_menu_close_clear_cancel, "close", callbacks::onClose),
                new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.END));
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        window.addView(progress, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM));
        setPlaying(playing);
        try {
            // Any RuntimeException from addView makes attach return false and leaves root null.
            windowManager.addView(window, layoutParams());
        } catch (RuntimeException e) {
            return false;
        }
        root = window;
        return true;
    }

    private ImageButton button(int icon, String tag, Runnable onClick) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTag(tag);
        button.setOnClickListener(v -> onClick.run());
        return button;
    }

    /** The longer side is 3/5 of the screen's shorter side; an unknown size counts as 16:9. */
    private WindowManager.LayoutParams layoutParams() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For a 1080 x 2340 screen, side is 1080 * 3 / 5 = 648. A 1920 x 1080 video then gets 648
        // x 364 (648 * 1080 / 1920 = 364.5, truncated), and a 1080 x 1920 video gets 364 x 648.
        int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 5;
        boolean known = videoWidth > 0 && videoHeight > 0;
        int w = known ? videoWidth : 16;
        int h = known ? videoHeight : 9;
        // TYPE_APPLICATION_OVERLAY is the overlay type from Android O on, and earlier releases use
        // TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with the windows behind, while touches
        // on the overlay still reach its views.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                w >= h ? side : side * w / h,
                w >= h ? side * h / w : side,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        return params;
    }

    public void hide() {
        // Every step checks for null, so hide with no window shown does nothing; clearing the
        // fields turns setPlaying, postProgress and hideMask into no-ops.
        if (root != null) windowManager.removeView(root);
        if (playerView != null) playerView.setPlayer(null);
        if (surface != null) surface.release();
        root = null;
        surface = null;
        playerView = null;
        playPause = null;
        progress = null;
        mask = null;
    }

    public void setPlaying(boolean playing) {
        if (playPause == null) return;
        playPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        playPause.setContentDescription(playing ? "pause" : "play");
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // With a window shown, the window is resized at once by the layoutParams rule. Otherwise
        // the size is only stored, and the next attach overwrites it with its own arguments.
        if (root != null) windowManager.updateViewLayout(root, layoutParams());
    }

    public void postProgress(long positionMs, long durationMs) {
        // The bar is copied to a local, so the posted update still targets the same view even if
        // hide clears progress before the update runs.
        ProgressBar bar = progress;
        if (bar == null) return;
        // Posting runs the update on the view's UI thread. Both values are in milliseconds, so a
        // position of 30000 in a duration of 120000 fills a quarter of the bar.
        bar.post(() -> {
            bar.setMax((int) durationMs);
            bar.setProgress((int) positionMs);
        });
    }

    public void hideMask() {
        if (mask != null) mask.setVisibility(View.GONE);
    }
}
