// Stand-in for media3's MediaController: its Builder's buildAsync binds to the token's session
// service and connects to the session it serves; releaseFuture releases a controller future.
// play, pause, seekTo and sendCustomCommand reach the session.
package androidx.media3.session;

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

public final class MediaController {
    private final Context context;
    private final MediaSession.ControllerInfo info;
    private ServiceConnection connection;
    private MediaSession session;
    private MediaSession.ConnectionResult result;

    MediaController(Context context) {
        this.context = context;
        info = new MediaSession.ControllerInfo(context.getPackageName());
    }

    public static void releaseFuture(Future<?> future) {
        if (future.cancel(true)) return;
        try {
            ((MediaController) Futures.getDone(future)).release();
        } catch (Exception ignored) {
        }
    }

    public void play() {
        // Runs on the session's player at once, without checking the commands granted at
        // connection, and throws once session is null; media3 sends it to the session and drops an
        // unavailable command or one made after release.
        session.getPlayer().setPlayWhenReady(true);
    }

    public void pause() {
        session.getPlayer().setPlayWhenReady(false);
    }

    public void seekTo(long positionMs) {
        session.getPlayer().seekTo(positionMs);
    }

    public ListenableFuture<SessionResult> sendCustomCommand(SessionCommand command, Bundle args) {
        if (!result.availableSessionCommands.contains(command)) {
            return Futures.immediateFuture(new SessionResult(SessionResult.RESULT_ERROR_PERMISSION_DENIED));
        }
        return session.callback.onCustomCommand(session, info, command, args);
    }

    public void release() {
        if (connection != null) context.unbindService(connection);
        connection = null;
        session = null;
    }

    public static final class Builder {
        private final Context context;
        private final SessionToken token;

        public Builder(Context context, SessionToken token) {
            this.context = context;
            this.token = token;
        }

        public ListenableFuture<MediaController> buildAsync() {
            SettableFuture<MediaController> future = SettableFuture.create();
            MediaController controller = new MediaController(context);
            controller.connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    MediaSession session = binder instanceof MediaSessionService.SessionBinder
                            ? ((MediaSessionService.SessionBinder) binder).service().onGetSession(controller.info) : null;
                    if (session == null || session.released) {
                        controller.release();
                        future.setException(new SecurityException("Session rejected the connection request."));
                        return;
                    }
                    controller.session = session;
                    controller.result = session.callback.onConnect(session, controller.info);
                    future.set(controller);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Only forgets the session, while media3's controller releases itself and
                    // tells its listener of the disconnection.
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
