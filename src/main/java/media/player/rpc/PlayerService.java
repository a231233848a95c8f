/*
 * Declares the player operations: playback control, volume and mute, seeking, media source, status
 * and media queries, and status callbacks. PlayerClient implements each one as a blocking remote
 * call, and none declares a checked exception.
 */
package media.player.rpc;

import callback.StatusCallback;

public interface PlayerService {
    void setPositionUpdateInterval(long frequency_ms);

    boolean isMute();

    void setVolume(double volume);

    void setPlayerStyle(String style);

    boolean isMimeTypeSupported(String mimeType);

    void sendCommand(String command);

    SimplePlayerStatus getStatus();

    SimplePlayerMediaInfo getMediaInfo();

    void removeStatusCallback(StatusCallback callback);

    void seek(SeekMode mode, long position_millis);

    long getDuration();

    long getPosition();

    void setMute(boolean mute);

    double getVolume();

    void addStatusCallback(StatusCallback callback);

    void stop();

    void pause();

    void play();

    void setMediaSource(String source, String metaData, boolean autoPlay,
            boolean playInBackground, String mode);

}
