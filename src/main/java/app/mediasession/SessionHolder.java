package app.mediasession;

import androidx.media3.session.s_2;

// Shares the currently active media session with other components
public final class SessionHolder {

    public static final SessionHolder INSTANCE = new SessionHolder();

    /**
     * Volatile so a session set on one thread is seen by readers on other threads.
     */
    public static volatile s_2 session;

    private SessionHolder() {
    }

    public final s_2 getSession() {
        return session;
    }

    public final void setSession(s_2 newSession) {
        SessionHolder.session = newSession;
    }
}
