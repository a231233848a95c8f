// Stand-in for media3's MediaMetadata under a scrambled name: a buildUpon; b_2 its builder
// (o0 title, Q artwork data and its picture type, I build).
package androidx.media3.common;

public final class g_2 {
    public final CharSequence title;
    public final byte[] artworkData;
    public final Integer artworkDataType;

    g_2(b_2 builder) {
        title = builder.title;
        artworkData = builder.artworkData;
        artworkDataType = builder.artworkDataType;
    }

    public b_2 a() {
        b_2 builder = new b_2();
        builder.title = title;
        builder.artworkData = artworkData;
        builder.artworkDataType = artworkDataType;
        return builder;
    }

    public static final class b_2 {
        CharSequence title;
        byte[] artworkData;
        Integer artworkDataType;

        public b_2 o0(CharSequence title) {
            this.title = title;
            return this;
        }

        public b_2 Q(byte[] data, Integer pictureType) {
            artworkData = data;
            artworkDataType = pictureType;
            return this;
        }

        public g_2 I() {
            return new g_2(this);
        }
    }
}
