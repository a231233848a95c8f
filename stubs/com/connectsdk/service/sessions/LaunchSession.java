// Stand-in for ConnectSDK's LaunchSession: the media a beam started on the TV, until closed.
package com.connectsdk.service.sessions;

import com.connectsdk.service.DLNAService;
import com.connectsdk.service.capability.listeners.ResponseListener;

public class LaunchSession {
    private final DLNAService service;

    public LaunchSession(DLNAService service) {
        this.service = service;
    }

    public void close(ResponseListener<Object> listener) {
        service.closeMedia(listener);
    }
}
