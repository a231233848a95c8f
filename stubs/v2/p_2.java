// Stand-in for media3's DefaultHttpDataSource under a scrambled name; b_2 its factory, which keeps
// the request headers (d sets them).
package v2;

import java.util.Map;

public final class p_2 {
    private p_2() {
    }

    public static final class b_2 {
        public Map<String, String> requestProperties = Map.of();

        public b_2 d(Map<String, String> requestProperties) {
            this.requestProperties = requestProperties;
            return this;
        }
    }
}
