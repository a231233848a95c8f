// Stand-in for ConnectSDK's DLNA service and the TV behind it: it holds the media the TV plays
// (url, playing or paused, position and duration in ms, duration 0 while the TV does not know it)
// and its volume (0..1) and mute, and answers each command later on the main looper. A command
// fails with a ServiceCommandError while the device is not connected, and a media command while
// nothing is loaded; the TV's own volume steps are 0.1.
package com.connectsdk.service;

import android.os.SystemClock;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;

import java.util.Locale;
import java.util.function.Supplier;

public class DLNAService extends DeviceService implements MediaPlayer, MediaControl, VolumeControl {
    private final ConnectableDevice device;
    private MediaInfo media;
    private boolean playing;
    private long position;
    private long since;
    /**
     * These public fields let other code set the TV's reported duration, volume and mute directly,
     * which ConnectSDK's DLNAService has no fields for.
     */
    public long duration;
    public float volume = 0.5f;
    public boolean muted;

    public DLNAService(ConnectableDevice device) {
        this.device = device;
    }

    private long position() {
        long at = playing ? position + SystemClock.uptimeMillis() - since : position;
        return duration > 0 ? Math.min(at, duration) : at;
    }

    private PlayStateStatus state() {
        if (media == null) return PlayStateStatus.Idle;
        if (duration > 0 && position() >= duration) return PlayStateStatus.Finished;
        return playing ? PlayStateStatus.Playing : PlayStateStatus.Paused;
    }

    private <T> void answer(ResponseListener<T> listener, boolean needsMedia, Supplier<T> command) {
        // Every command is answered from memory on the main looper, where the library sends it to
        // the TV over the network.
        later(() -> {
            T result;
            try {
                if (!device.isConnected()) throw new ServiceCommandError(503, "device not connected");
                if (needsMedia && media == null) throw new ServiceCommandError(701, "Transition not available");
                result = command.get();
            } catch (ServiceCommandError error) {
                listener.onError(error);
                return;
            }
            listener.onSuccess(result);
        });
    }

    @Override
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        // shouldLoop is ignored, so media that reaches its duration reports Finished instead of
        // starting over.
        answer(listener, false, () -> {
            media = mediaInfo;
            duration = 0;
            position = 0;
            since = SystemClock.uptimeMillis();
            playing = true;
            return new MediaLaunchObject(new LaunchSession(this), this);
        });
    }

    public void closeMedia(ResponseListener<Object> listener) {
        answer(listener, true, () -> {
            media = null;
            playing = false;
            position = 0;
            return null;
        });
    }

    @Override
    public void play(ResponseListener<Object> listener) {
        answer(listener, true, () -> {
            if (!playing) since = SystemClock.uptimeMillis();
            playing = true;
            return null;
        });
    }

    @Override
    public void pause(ResponseListener<Object> listener) {
        answer(listener, true, () -> {
            position = position();
            playing = false;
            return null;
        });
    }

    @Override
    public void seek(long target, ResponseListener<Object> listener) {
        answer(listener, true, () -> {
            if (target < 0 || duration > 0 && target > duration) throw new ServiceCommandError(711, "Illegal seek target");
            position = target;
            since = SystemClock.uptimeMillis();
            return null;
        });
    }

    @Override
    public void getPosition(PositionListener listener) {
        answer(listener, true, this::position);
    }

    @Override
    public void getDuration(DurationListener listener) {
        answer(listener, true, () -> duration);
    }

    @Override
    public void getPlayState(PlayStateListener listener) {
        answer(listener, false, this::state);
    }

    @Override
    public void getVolume(VolumeListener listener) {
        answer(listener, false, () -> volume);
    }

    @Override
    public void setVolume(float level, ResponseListener<Object> listener) {
        answer(listener, false, () -> {
            volume = level;
            return null;
        });
    }

    @Override
    public void volumeUp(ResponseListener<Object> listener) {
        answer(listener, false, () -> {
            volume = Math.min(1f, volume + 0.1f);
            return null;
        });
    }

    @Override
    public void volumeDown(ResponseListener<Object> listener) {
        answer(listener, false, () -> {
            volume = Math.max(0f, volume - 0.1f);
            return null;
        });
    }

    @Override
    public void getMute(MuteListener listener) {
        answer(listener, false, () -> muted);
    }

    @Override
    public void setMute(boolean mute, ResponseListener<Object> listener) {
        answer(listener, false, () -> {
            muted = mute;
            return null;
        });
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "volume %.2f muted %b media %s %s %d/%d", volume, muted,
                media == null ? "none" : media.getUrl(), state(), position(), duration);
    }
}
