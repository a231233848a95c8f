// Stand-in for ConnectSDK's VolumeControl capability: the TV's volume (0..1) and mute.
package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;

/**
 * No volume or mute subscriptions here, unlike ConnectSDK's VolumeControl.
 */
public interface VolumeControl {
    void getVolume(VolumeListener listener);

    void setVolume(float volume, ResponseListener<Object> listener);

    void volumeUp(ResponseListener<Object> listener);

    void volumeDown(ResponseListener<Object> listener);

    void getMute(MuteListener listener);

    void setMute(boolean isMute, ResponseListener<Object> listener);

    interface VolumeListener extends ResponseListener<Float> {
    }

    interface MuteListener extends ResponseListener<Boolean> {
    }
}
