// Stand-in for media3's Format under a scrambled name: b label, d language, j codecs,
// n sample MIME type, A colour information.
package androidx.media3.common;

public final class d_2 {
    public final String b;
    public final String d;
    public final String j;
    public final String n;
    public final ColorInfo A;

    public d_2(String label, String language, String sampleMimeType, String codecs, ColorInfo colorInfo) {
        b = label;
        d = language;
        n = sampleMimeType;
        j = codecs;
        A = colorInfo;
    }
}
