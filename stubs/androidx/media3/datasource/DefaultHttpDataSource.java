// Stand-in for media3's DefaultHttpDataSource; its Factory, which keeps the request headers
// (setDefaultRequestProperties).
package androidx.media3.datasource;

import java.util.Map;

public final class DefaultHttpDataSource {
    private DefaultHttpDataSource() {
    }

    public static final class Factory {
        public Map<String, String> requestProperties = Map.of();

        public Factory setDefaultRequestProperties(Map<String, String> requestProperties) {
            this.requestProperties = requestProperties;
            return this;
        }
    }
}
