// Stand-in for media3's TrackGroup: tracks of one type, each with its format.
package androidx.media3.common;

public final class TrackGroup {
    public final int type;
    final d_2[] formats;

    public TrackGroup(int type, d_2... formats) {
        this.type = type;
        this.formats = formats;
    }
}
