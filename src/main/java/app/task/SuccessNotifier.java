/*
 * Forwards only successful, non-cancelled completions of a TaskImpl to an OnSuccessListener,
 * running it on the given executor under lock.
 */
package app.task;

import java.util.concurrent.Executor;

import tasks.CompleteListener;
import tasks.OnSuccessListener;
import tasks.Task;

public class SuccessNotifier implements CompleteListener {
    public final Object lock = new Object();
    public Executor executor;
    public OnSuccessListener listener;

    public SuccessNotifier(Executor executor, OnSuccessListener listener) {
        this.listener = listener;
        this.executor = executor;
    }


    @Override
    public final void onComplete(final Task task) {
        if (!task.isSuccessful() || ((TaskImpl)task).cancelled) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized(lock) {
                    if (listener != null) {
                        // Success means no exception was recorded, so getResult returns the stored
                        // value here instead of throwing.
                        listener.onSuccess(task.getResult());
                    }
                }
            }
        });
    }
}
