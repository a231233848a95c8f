// Stand-in for media3's MediaSessionService: a service that hands its session to the controllers
// that bind to it (onGetSession), in process.
package androidx.media3.session;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public abstract class MediaSessionService extends Service {
    public static final String SERVICE_INTERFACE = "androidx.media3.session.MediaSessionService";

    public abstract MediaSession onGetSession(MediaSession.ControllerInfo controllerInfo);

    @Override
    public IBinder onBind(Intent intent) {
        // Any intent gets the binder here, while media3 returns null unless the intent's action is
        // one it serves.
        return new SessionBinder();
    }

    final class SessionBinder extends Binder {
        MediaSessionService service() {
            return MediaSessionService.this;
        }
    }
}
