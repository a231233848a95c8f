// Stand-in for media3's MediaItem: fromUri, buildUpon, the metadata; Builder (setMediaId,
// setMediaMetadata, build).
package androidx.media3.common;

public final class MediaItem {
    public final String mediaId;
    /**
     * A plain string here; media3 keeps a Uri in localConfiguration, which is null when unset.
     */
    public final String uri;
    public final MediaMetadata mediaMetadata;

    MediaItem(Builder builder) {
        mediaId = builder.mediaId;
        uri = builder.uri;
        mediaMetadata = builder.metadata;
    }

    public static MediaItem fromUri(String uri) {
        Builder builder = new Builder();
        builder.uri = uri;
        return builder.build();
    }

    public Builder buildUpon() {
        Builder builder = new Builder();
        builder.mediaId = mediaId;
        builder.uri = uri;
        builder.metadata = mediaMetadata;
        return builder;
    }

    public static final class Builder {
        String mediaId = "";
        String uri;
        MediaMetadata metadata = new MediaMetadata.Builder().build();

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setMediaMetadata(MediaMetadata metadata) {
            this.metadata = metadata;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(this);
        }
    }
}
