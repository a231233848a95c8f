/*
 * Adapts a CompleteCallback to CompleteListener, forwarding every completion, whether successful,
 * failed or cancelled, to the callback on the given executor. The callback runs under lock, so
 * calls through one notifier never overlap, and a null listener is skipped.
 */
package app.task;

import java.util.concurrent.Executor;

import tasks.CompleteCallback;
import tasks.CompleteListener;
import tasks.Task;

public class CompleteNotifier implements CompleteListener {
    public final Object lock = new Object();
    public Executor executor;
    public CompleteCallback listener;

    public CompleteNotifier(Executor executor, CompleteCallback listener) {
        this.listener = listener;
        this.executor = executor;
    }


    @Override
    public final void onComplete(final Task task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized(lock) {
                    if (listener != null) {
                        listener.onComplete(task);
                    }
                }
            }
        });
    }
}
