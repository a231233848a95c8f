// Stand-in for media3's ColorInfo (a format's colour information): the colour transfer.
package androidx.media3.common;

public final class ColorInfo {
    /**
     * No colour space, range or HDR info.
     */
    public final int colorTransfer;

    public ColorInfo(int colorTransfer) {
        this.colorTransfer = colorTransfer;
    }

    @Override
    public String toString() {
        return "ColorInfo(transfer=" + colorTransfer + ")";
    }
}
