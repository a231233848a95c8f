// Stand-in for media3's Format: label, language, codecs, sample MIME type, colour information.
package androidx.media3.common;

public final class Format {
    public final String label;
    public final String language;
    public final String codecs;
    public final String sampleMimeType;
    public final ColorInfo colorInfo;

    /**
     * Public here; media3 builds a Format only through Format.Builder.
     */
    public Format(String label, String language, String sampleMimeType, String codecs, ColorInfo colorInfo) {
        this.label = label;
        this.language = language;
        this.sampleMimeType = sampleMimeType;
        this.codecs = codecs;
        this.colorInfo = colorInfo;
    }
}
