// Stand-in for media3's DefaultMediaSourceFactory: reads media through its data source factory.
package androidx.media3.exoplayer.source;

import androidx.media3.datasource.DefaultDataSource;

public final class DefaultMediaSourceFactory {
    public final DefaultDataSource.Factory dataSourceFactory;

    public DefaultMediaSourceFactory(DefaultDataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }
}
