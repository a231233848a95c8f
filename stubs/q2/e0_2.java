// Stand-in for media3's PlaybackException under a scrambled name: a the error code, g its name
// (this stand-in names a code by its number).
package q2;

public final class e0_2 extends Exception {
    public final int a;

    public e0_2(String message, int errorCode) {
        super(message);
        a = errorCode;
    }

    public String g() {
        return "ERROR_CODE_" + a;
    }
}
