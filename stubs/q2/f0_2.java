// Stand-in for media3's PlaybackParameters under a scrambled name: a is the speed.
package q2;

public final class f0_2 {
    public final float a;

    public f0_2(float speed) {
        a = speed;
    }
}
