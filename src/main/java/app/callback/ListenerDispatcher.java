/*
 * Forwards every result, whatever its outcome, to a Listener on the given executor, with no
 * success or cancel filter. notifyResult returns without queueing anything while listener is null.
 * Otherwise it queues a ListenerTask holding this dispatcher and the result.
 */
package app.callback;

import java.util.concurrent.Executor;

/**
 * 监听器回调的封装
 */
public final class ListenerDispatcher<TResult> implements ResultDispatcher<TResult> {
    public final Executor executor;

    public Listener<TResult> listener;

    public final Object lock = new Object();

    public ListenerDispatcher(Executor executor,Listener<TResult> listener){
        this.executor = executor;
        this.listener = listener;
    }

    public static Listener getListener(ListenerDispatcher dispatcher) {
        return dispatcher.listener;
    }

    public static Object getLock(ListenerDispatcher dispatcher) {
        return dispatcher.lock;
    }

    @Override
    public final void notifyResult(Result<TResult> result) {
        // The read takes the lock, so it is ordered with other code that holds this same lock.
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }
        executor.execute(new ListenerTask(this, result));
    }
}
