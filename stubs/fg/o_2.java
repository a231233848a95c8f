// Guava's ListenableFuture under a scrambled name: a thin class forwarding to a guava future.
package fg;

import com.google.common.util.concurrent.ForwardingListenableFuture;
import com.google.common.util.concurrent.ListenableFuture;

public class o_2<V> extends ForwardingListenableFuture.SimpleForwardingListenableFuture<V> {
    public o_2(ListenableFuture<V> delegate) {
        super(delegate);
    }
}
