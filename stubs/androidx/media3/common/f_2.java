// Stand-in for media3's MediaItem under a scrambled name: d fromUri, a buildUpon, e the metadata;
// c_2 its builder (c media id, d metadata, a build).
package androidx.media3.common;

public final class f_2 {
    public final String mediaId;
    public final String uri;
    public final g_2 e;

    f_2(c_2 builder) {
        mediaId = builder.mediaId;
        uri = builder.uri;
        e = builder.metadata;
    }

    public static f_2 d(String uri) {
        c_2 builder = new c_2();
        builder.uri = uri;
        return builder.a();
    }

    public c_2 a() {
        c_2 builder = new c_2();
        builder.mediaId = mediaId;
        builder.uri = uri;
        builder.metadata = e;
        return builder;
    }

    public static final class c_2 {
        String mediaId = "";
        String uri;
        g_2 metadata = new g_2.b_2().I();

        public c_2 c(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public c_2 d(g_2 metadata) {
            this.metadata = metadata;
            return this;
        }

        public f_2 a() {
            return new f_2(this);
        }
    }
}
