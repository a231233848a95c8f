/*
 * Shows a VideoPlayerEngine's player inside a Flutter platform view through a PlayerView. The
 * constructor copies the engine's current resize mode and player into the view, then registers
 * three callbacks on the engine. The first forwards later resize-mode changes, the second detaches
 * and reattaches the same player at once, and the third rebinds the engine's player on the next
 * main-loop pass. dispose unregisters them and detaches the player when the engine is not active.
 */
package app.mediasession;

import android.content.Context;
import android.view.View;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import io.flutter.plugin.platform.PlatformView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Platform view that shows the engine's player.
 */
public final class VideoPlatformView implements PlatformView {
    public final VideoPlayerEngine engine;
    public final PlayerView view;
    /** The resize listener this view set on the engine; a newer view on the engine replaces it. */
    private final Function1<Object, Object> resizeModeListener;

    public VideoPlatformView(Context context, VideoPlayerEngine engine) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(engine, "engine");
        this.engine = engine;
        PlayerView v = new PlayerView(context);
        // No controller, and no buffering display. The view only renders the engine's player.
        v.setUseController(false);
        v.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER);
        // Starts from the mode the engine already holds, so a view created after setResizeMode
        // still gets it; later changes arrive through the listener below.
        v.setResizeMode(engine.getResizeMode());
        v.setPlayer(engine.getPlayer());
        this.view = v;
        final class ResizeModeListener extends Lambda<Object> implements Function1<Object, Object> {
            ResizeModeListener() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                // setResizeMode passes the mode as a boxed int, so the cast to Number holds.
                apply(((Number) p1).intValue());
                return Unit.INSTANCE;
            }

            public final void apply(int mode) {
                VideoPlatformView.this.view.setResizeMode(mode);
            }
        }

        engine.setResizeModeListener(resizeModeListener = new ResizeModeListener());
        final class PlayerResetter extends Lambda<Object> implements Function0<Object> {
            PlayerResetter() {
                super(0);
            }

            public final void reset() {
                Player p = VideoPlatformView.this.view.getPlayer();
                // Passing through null makes PlayerView detach from the player and attach again,
                // instead of treating the call as unchanged.
                VideoPlatformView.this.view.setPlayer(null);
                VideoPlatformView.this.view.setPlayer(p);
            }

            @Override
            public Object invoke() {
                reset();
                return Unit.INSTANCE;
            }
        }

        engine.setResetCallback(new PlayerResetter());
        final class PlayerRebinder extends Lambda<Object> implements Function0<Object> {
            PlayerRebinder() {
                super(0);
            }

            public final void schedule() {
                View view = VideoPlatformView.this.view;
                // Deferred with post, so the rebind runs after the current call returns and reads
                // engine.getPlayer() at that later time.
                view.post(() -> {
                    VideoPlatformView.this.view.setPlayer(null);
                    VideoPlatformView.this.view.setPlayer(VideoPlatformView.this.engine.getPlayer());
                });
            }

            @Override
            public Object invoke() {
                schedule();
                return Unit.INSTANCE;
            }
        }

        engine.setReattachCallback(new PlayerRebinder());
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void dispose() {
        // The callbacks are cleared only while they are this view's, not a newer view's.
        if (engine.resizeModeListener == resizeModeListener) {
            engine.setResizeModeListener(null);
            engine.setResetCallback(null);
            engine.setReattachCallback(null);
        }
        // An active engine keeps its player attached to this view; otherwise the view lets go of
        // it.
        if (!engine.isActive()) {
            view.setPlayer(null);
        }
    }
}
