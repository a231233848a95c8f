// Stand-in for media3's SessionResult under a scrambled name.
package a5;

public final class ld_2 {
    public final int resultCode;

    public ld_2(int resultCode) {
        this.resultCode = resultCode;
    }
}
