package app.mediasession;

import android.content.Context;
import android.view.View;

import androidx.media3.common.h_2;

import io.flutter.plugin.platform.k_2;

import mm.o_2;

import ym.a_2;
import ym.l_2;

import zm.m_2;
import zm.n_2;

/**
 * Platform view that shows the engine's player.
 */
public final class VideoPlatformView implements k_2 {
    public final VideoPlayerEngine engine;
    public final androidx.media3.ui.d_2 view;
    /** The resize listener this view set on the engine; a newer view on the engine replaces it. */
    private final l_2 resizeModeListener;

    public VideoPlatformView(Context context, VideoPlayerEngine engine) {
        m_2.e(context, "context");
        m_2.e(engine, "engine");
        this.engine = engine;
        androidx.media3.ui.d_2 v = new androidx.media3.ui.d_2(context);
        // No controller, and buffering display set to 0. The view only renders the engine's
        // player.
        v.setUseController(false);
        v.setShowBuffering(0);
        // Copies the current mode once. Later changes arrive through the listener below.
        v.setResizeMode(engine.getResizeMode());
        v.setPlayer(engine.getPlayer());
        this.view = v;
        final class ResizeModeListener extends n_2 implements l_2 {
            ResizeModeListener() {
                super(1);
            }

            @Override
            public Object a(Object p1) {
                apply(((Number) p1).intValue());
                return o_2.a;
            }

            public final void apply(int mode) {
                VideoPlatformView.this.view.setResizeMode(mode);
            }
        }

        // The engine holds a single listener, so the most recently created view receives mode
        // changes.
        engine.setResizeModeListener(resizeModeListener = new ResizeModeListener());
        final class PlayerResetter extends n_2 implements a_2 {
            PlayerResetter() {
                super(0);
            }

            /**
             * Detaching and reattaching the same player forces the view to rebind to it.
             */
            public final void reset() {
                h_2 p = VideoPlatformView.this.view.getPlayer();
                VideoPlatformView.this.view.setPlayer(null);
                VideoPlatformView.this.view.setPlayer(p);
            }

            @Override
            public Object d() {
                reset();
                return o_2.a;
            }
        }

        engine.setResetCallback(new PlayerResetter());
        final class PlayerRebinder extends n_2 implements a_2 {
            PlayerRebinder() {
                super(0);
            }

            public final void schedule() {
                View view = VideoPlatformView.this.view;
                VideoPlatformView platformView = VideoPlatformView.this;
                // Runs on the view's thread and binds the engine's current player, not the one
                // previously shown.
                view.post(() -> {
                    platformView.view.setPlayer(null);
                    platformView.view.setPlayer(platformView.engine.getPlayer());
                });
            }

            @Override
            public Object d() {
                schedule();
                return o_2.a;
            }
        }

        engine.setReattachCallback(new PlayerRebinder());
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void b() {
        // The callbacks are cleared only while they are this view's, not a newer view's.
        if (engine.resizeModeListener == resizeModeListener) {
            engine.setResizeModeListener(null);
            engine.setResetCallback(null);
            engine.setReattachCallback(null);
        }
        // While the engine is active, the player stays attached so another view can take it over.
        if (!engine.isActive()) {
            view.setPlayer(null);
        }
    }
}
