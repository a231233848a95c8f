// Stand-in for media3's TrackGroup: tracks of one type, each with its format.
package androidx.media3.common;

public final class TrackGroup {
    public final int type;
    final Format[] formats;

    /**
     * The type is passed in here, while media3 derives it from the formats' sample MIME types.
     */
    public TrackGroup(int type, Format... formats) {
        this.type = type;
        this.formats = formats;
    }
}
