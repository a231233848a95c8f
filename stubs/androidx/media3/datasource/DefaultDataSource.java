// Stand-in for media3's DefaultDataSource; its Factory, over the HTTP data source factory it hands
// network reads to.
package androidx.media3.datasource;

import android.content.Context;

public final class DefaultDataSource {
    private DefaultDataSource() {
    }

    public static final class Factory {
        public final Context context;
        public final DefaultHttpDataSource.Factory upstream;

        public Factory(Context context, DefaultHttpDataSource.Factory upstream) {
            this.context = context;
            this.upstream = upstream;
        }
    }
}
