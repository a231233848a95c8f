/*
 * Forwards only failed completions of a TaskImpl to a FailureCallback, running it on the given
 * executor under lock so calls through one notifier never overlap.
 */
package app.task;

import java.util.concurrent.Executor;

import tasks.CompleteListener;
import tasks.FailureCallback;
import tasks.Task;

public class FailureNotifier implements CompleteListener {
    public final Object lock = new Object();
    public Executor executor;
    public FailureCallback listener;

    public FailureNotifier(Executor executor, FailureCallback listener) {
        this.listener = listener;
        this.executor = executor;
    }


    @Override
    public final void onComplete(final Task task) {
        // TaskImpl reports a cancelled task as unsuccessful, so the cancelled check keeps a
        // cancellation from being delivered as a failure. Because of the cast, a task that is not
        // a TaskImpl throws ClassCastException here.
        if (task.isSuccessful() || ((TaskImpl)task).cancelled) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized(lock) {
                    if (listener != null) {
                        listener.onFailure(task.getException());

                    }
                }
            }
        });
    }
}
