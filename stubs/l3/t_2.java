// Stand-in for media3's DefaultMediaSourceFactory under a scrambled name: reads media through its
// data source factory.
package l3;

import v2.o_2;

public final class t_2 {
    public final o_2.a_2 dataSourceFactory;

    public t_2(o_2.a_2 dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }
}
