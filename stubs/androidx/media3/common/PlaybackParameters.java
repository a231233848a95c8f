// Stand-in for media3's PlaybackParameters: the speed.
package androidx.media3.common;

public final class PlaybackParameters {
    /**
     * No pitch, unlike media3.
     */
    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }
}
