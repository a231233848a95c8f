/*
 * Static volatile field, so a session set on one thread is seen by readers on any thread; null
 * means no session.
 */
package app.mediasession;

import androidx.media3.session.MediaSession;

// Shares the currently active media session with other components
public final class SessionHolder {

    public static final SessionHolder INSTANCE = new SessionHolder();

    public static volatile MediaSession session;

    private SessionHolder() {
    }

    public final MediaSession getSession() {
        return session;
    }

    public final void setSession(MediaSession newSession) {
        SessionHolder.session = newSession;
    }
}
