// Stand-in for media3's MediaMetadata: buildUpon; Builder (setTitle, setArtworkData with its
// picture type, build).
package androidx.media3.common;

public final class MediaMetadata {
    public static final int PICTURE_TYPE_FRONT_COVER = 3;

    /**
     * Only title and artwork exist here; media3's MediaMetadata also has artist, album and more.
     */
    public final CharSequence title;
    public final byte[] artworkData;
    public final Integer artworkDataType;

    MediaMetadata(Builder builder) {
        title = builder.title;
        artworkData = builder.artworkData;
        artworkDataType = builder.artworkDataType;
    }

    public Builder buildUpon() {
        Builder builder = new Builder();
        builder.title = title;
        builder.artworkData = artworkData;
        builder.artworkDataType = artworkDataType;
        return builder;
    }

    public static final class Builder {
        CharSequence title;
        byte[] artworkData;
        Integer artworkDataType;

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setArtworkData(byte[] data, Integer pictureType) {
            artworkData = data;
            artworkDataType = pictureType;
            return this;
        }

        public MediaMetadata build() {
            return new MediaMetadata(this);
        }
    }
}
