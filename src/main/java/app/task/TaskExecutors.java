/*
 * Supplies a shared executor that posts work to the Android main thread, and a factory for
 * background thread pools sized from the processor count.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutors {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors the core size is 5 and the maximum 9. Because the pool's
     * LinkedBlockingQueue is unbounded, extra tasks queue rather than adding threads beyond the
     * core size.
     */
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    public static Executor getMainThreadExecutor() {
        return INSTANCE.mainThreadExecutor;
    }

    public static ExecutorService createThreadPool() {
        final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                1L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Lets even core threads exit after one idle second, so an unused pool shrinks to zero
        // threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    public static final TaskExecutors INSTANCE = new TaskExecutors();

    public final Executor mainThreadExecutor = new MainThreadExecutor();

    public static class MainThreadExecutor implements Executor {
        public MainThreadExecutor() {}

        @Override
        public void execute(Runnable runnable) {
            // A handler on the main looper is built per call. Runnables run later on the main
            // thread in posting order, never inline on the caller.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }
}
