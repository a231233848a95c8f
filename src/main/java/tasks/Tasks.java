package tasks;

import android.os.Looper;

import java.util.concurrent.Callable;

import app.task.TaskImpl;

public abstract class Tasks {

    public static app.task.Tasks impl = new app.task.Tasks();

    /**
     * Blocks until the task is complete and returns its result.
     *
     * <p>This method is not allowed to be called on the main thread.
     */
    public static Object await(Task task) {
        try {
            // Waiting here would block the UI thread until the task finishes.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("await must not be called on the UI thread");
            }
            // A task that is already complete skips the wait and returns at once.
            if (!task.isComplete()) {
                app.task.Tasks.BlockingResultListener listener = new app.task.Tasks.BlockingResultListener();
                ((TaskImpl) task).addOnSuccessListener(TaskExecutors.getMainThreadExecutor(), listener).addOnFailureListener(listener);
                // Registered for both success and failure, so either outcome ends the wait.
                listener.latch.await();
            }
            return impl.getResultOrThrow(task);
        } catch (Throwable thrown) {
            // Checked exceptions, such as an interrupted wait, reach the caller unwrapped.
            throw rethrow(thrown);
        }
    }

    public static Task callAsync(Callable callable) {
        return impl.runAsync(TaskExecutors.getBackgroundExecutor(), callable);
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
