package com.nas.nasplayer;

import androidx.media3.session.MediaSessionService;
import androidx.media3.session.s_2;

import app.mediasession.SessionHolder;

/**
 * The media session service: serves the session that MediaSessionManager published in
 * SessionHolder to the controllers that connect, none while no session exists.
 */
public final class NasMediaService extends MediaSessionService {

    @Override
    public s_2 onGetSession(s_2.h_2 controllerInfo) {
        return SessionHolder.INSTANCE.getSession();
    }
}
