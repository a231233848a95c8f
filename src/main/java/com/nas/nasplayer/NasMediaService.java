/*
 * Hands every connecting media controller the single session held in SessionHolder. When no
 * session is published, the null result rejects the connection.
 */
package com.nas.nasplayer;

import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;

import app.mediasession.SessionHolder;

/**
 * The media session service: serves the session that MediaSessionManager published in
 * SessionHolder to the controllers that connect, none while no session exists.
 */
public final class NasMediaService extends MediaSessionService {

    @Override
    public MediaSession onGetSession(MediaSession.ControllerInfo controllerInfo) {
        return SessionHolder.INSTANCE.getSession();
    }
}
