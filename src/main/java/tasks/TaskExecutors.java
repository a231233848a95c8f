/*
 * Holds one shared set of executors: a background pool, a direct executor and a main-thread
 * executor, created once for the static instance and reached through the static getters.
 */
package tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class TaskExecutors {
    public final ExecutorService backgroundExecutor;
    public final Executor directExecutor;
    public final Executor mainThreadExecutor;

    public static final TaskExecutors instance = new TaskExecutors();

    public TaskExecutors() {
        this.backgroundExecutor = app.task.TaskExecutors.createThreadPool();
        this.directExecutor = new DirectExecutor();
        this.mainThreadExecutor = app.task.TaskExecutors.getMainThreadExecutor();
    }


    public static ExecutorService getBackgroundExecutor() {
        return instance.backgroundExecutor;
    }

    public static Executor getMainThreadExecutor() {
        return instance.mainThreadExecutor;
    }

    /**
     * Runs each command immediately on the calling thread, so the work finishes before execute
     * returns.
     */
    public static final class DirectExecutor implements Executor {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    }

}
