// Stand-in for media3's MediaController under a scrambled name: a_2 its builder, whose b
// (buildAsync) binds to the token's session service and connects to the session it serves; l1
// releases a controller future. play, pause, seekTo and sendCustomCommand reach the session.
package androidx.media3.session;

import a5.id_2;
import a5.ld_2;
import a5.md_2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.Future;

public final class l_2 {
    private final Context context;
    private final s_2.h_2 info;
    private ServiceConnection connection;
    private s_2 session;
    private s_2.f_2 result;

    l_2(Context context) {
        this.context = context;
        info = new s_2.h_2(context.getPackageName());
    }

    public static void l1(Future<?> future) {
        if (future.cancel(true)) return;
        try {
            ((l_2) Futures.getDone(future)).release();
        } catch (Exception ignored) {
        }
    }

    public void play() {
        session.i().s(true);
    }

    public void pause() {
        session.i().s(false);
    }

    public void seekTo(long positionMs) {
        session.i().D(positionMs);
    }

    public ListenableFuture<ld_2> sendCustomCommand(id_2 command, Bundle args) {
        if (!result.availableSessionCommands.contains(command)) return Futures.immediateFuture(new ld_2(-4));
        return session.callback.d(session, info, command, args);
    }

    public void release() {
        if (connection != null) context.unbindService(connection);
        connection = null;
        session = null;
    }

    public static final class a_2 {
        private final Context context;
        private final md_2 token;

        public a_2(Context context, md_2 token) {
            this.context = context;
            this.token = token;
        }

        public ListenableFuture<l_2> b() {
            SettableFuture<l_2> future = SettableFuture.create();
            l_2 controller = new l_2(context);
            controller.connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    s_2 session = binder instanceof MediaSessionService.SessionBinder
                            ? ((MediaSessionService.SessionBinder) binder).service().onGetSession(controller.info) : null;
                    if (session == null || session.released) {
                        controller.release();
                        future.setException(new SecurityException("Session rejected the connection request."));
                        return;
                    }
                    controller.session = session;
                    controller.result = session.callback.n(session, controller.info);
                    future.set(controller);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    controller.session = null;
                }
            };
            Intent intent = new Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(token.component);
            if (!context.bindService(intent, controller.connection, Context.BIND_AUTO_CREATE)) {
                future.setException(new IllegalStateException("Cannot bind " + token.component));
            }
            return future;
        }
    }
}
