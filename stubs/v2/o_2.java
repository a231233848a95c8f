// Stand-in for media3's DefaultDataSource under a scrambled name; a_2 its factory, over the HTTP
// data source factory it hands network reads to.
package v2;

import android.content.Context;

public final class o_2 {
    private o_2() {
    }

    public static final class a_2 {
        public final Context context;
        public final p_2.b_2 upstream;

        public a_2(Context context, p_2.b_2 upstream) {
            this.context = context;
            this.upstream = upstream;
        }
    }
}
