// Guava's Futures under a scrambled name: d immediateFuture, e immediateVoidFuture.
package fg;

import com.google.common.util.concurrent.Futures;

public final class i_2 {
    private i_2() {
    }

    public static <V> o_2<V> d(V value) {
        return new o_2<>(Futures.immediateFuture(value));
    }

    public static o_2<Void> e() {
        return new o_2<>(Futures.immediateVoidFuture());
    }
}
