// Stand-in for media3's VideoSize under a scrambled name: a width, b height.
package q2;

public final class l3_2 {
    public final int a;
    public final int b;

    public l3_2(int width, int height) {
        a = width;
        b = height;
    }
}
