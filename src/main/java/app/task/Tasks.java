/*
 * Small helpers around Task: running a Callable on an executor as a task, and turning a finished
 * task's outcome into a value or a checked exception.
 */
package app.task;

import tasks.FailureCallback;
import tasks.OnSuccessListener;
import tasks.Task;
import tasks.TaskSource;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class Tasks {
    /**
     * Counts its one-shot latch down on either success or failure, so a thread waiting on latch is
     * released whichever way the task ends.
     */
    public static class BlockingResultListener implements OnSuccessListener, FailureCallback {
        public final CountDownLatch latch  = new CountDownLatch(1);


        @Override
        public final void onSuccess(Object result) {
            latch.countDown();
        }

        @Override
        public final void onFailure(Exception exception) {
            latch.countDown();
        }
    }

    public final Object getResultOrThrow(Task task) throws ExecutionException {
        if(task.isSuccessful()) {
            return task.getResult();
        } else {
            // Any unsuccessful task lands here, including a pending or cancelled one, and its
            // ExecutionException may then carry a null cause.
            throw new ExecutionException(task.getException());
        }
    }

    public Task runAsync(Executor executor, final Callable callable) {
        final TaskSource source = new TaskSource();
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        source.setResult(callable.call());
                    } catch (Exception e) {
                        source.setException(e);
                    }
                }
            });
        } catch (Exception e) {
            // If the executor refuses the job, for example with RejectedExecutionException, that
            // failure completes the task instead of escaping runAsync.
            source.setException(e);
        }
        return source.getTask();
    }
}
