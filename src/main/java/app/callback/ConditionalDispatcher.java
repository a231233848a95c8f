/*
 * Forwards a result's failure to a FailureListener on the given executor and skips results that
 * succeeded or were cancelled. The listener is checked under lock before a DispatchTask is queued.
 * The task checks it again under the same lock, through the static accessors, before calling it,
 * because the field is not final and can change in between.
 */
package app.callback;

import java.util.concurrent.Executor;

public final class ConditionalDispatcher implements ResultDispatcher {
    public final Executor executor;

    public FailureListener listener;

    public static final Object getLock(ConditionalDispatcher dispatcher) {
        return dispatcher.lock;
    }

    public final Object lock = new Object();

    public static final FailureListener getListener(ConditionalDispatcher dispatcher) {
        return dispatcher.listener;
    }

    public ConditionalDispatcher(Executor executor, FailureListener listener){
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void notifyResult(Result result) {
        // 成功或取消时不回调
        if (!result.isSuccessful() && !result.isCanceled()) {
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            executor.execute(new DispatchTask(this,result));
        }
    }
}
