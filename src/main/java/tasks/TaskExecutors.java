package tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class TaskExecutors {
    public final ExecutorService backgroundExecutor;
    public final Executor directExecutor;
    public final Executor lightweightExecutor;

    /**
     * Shared instance created when the class loads; the static getters read from it.
     */
    public static final TaskExecutors instance = new TaskExecutors();

    public TaskExecutors() {
        this.backgroundExecutor = taskimpl.TaskExecutors.createThreadPool();
        this.directExecutor = new DirectExecutor();
        this.lightweightExecutor = taskimpl.TaskExecutors.getMainThreadExecutor();
    }


    public static ExecutorService getBackgroundExecutor() {
        return instance.backgroundExecutor;
    }

    public static Executor getLightweightExecutor() {
        return instance.lightweightExecutor;
    }

    /**
     * Runs the command on the calling thread before execute returns; exceptions reach the caller.
     */
    public static final class DirectExecutor implements Executor {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    }

}
