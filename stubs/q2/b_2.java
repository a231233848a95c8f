// Stand-in for media3's AudioAttributes under a scrambled name; e_2 its builder (c content type,
// f usage, a build).
package q2;

public final class b_2 {
    public final int contentType;
    public final int usage;

    b_2(int contentType, int usage) {
        this.contentType = contentType;
        this.usage = usage;
    }

    public static final class e_2 {
        private int contentType;
        private int usage = 1;

        public e_2 c(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public e_2 f(int usage) {
            this.usage = usage;
            return this;
        }

        public b_2 a() {
            return new b_2(contentType, usage);
        }
    }
}
