// Stand-in for media3's ColorInfo (a format's colour information): c is the colour transfer.
package androidx.media3.common;

public final class ColorInfo {
    public final int c;

    public ColorInfo(int colorTransfer) {
        c = colorTransfer;
    }

    @Override
    public String toString() {
        return "ColorInfo(transfer=" + c + ")";
    }
}
