/*
 * Holds the one-time outcome of an asynchronous operation and fans it out to listeners. Whichever
 * of setResult or setException is called first completes the task, and later calls are ignored.
 * Listeners added before completion are queued and run once, under lock, at completion. Those
 * added afterwards run at once on the adding thread. The add methods wrap callbacks in notifiers
 * that pick which outcomes to deliver and on which executor.
 */
package app.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import tasks.CompleteCallback;
import tasks.CompleteListener;
import tasks.FailureCallback;
import tasks.OnSuccessListener;
import tasks.Task;
import tasks.TaskExecutors;

public class TaskImpl extends Task {
    public final Object lock = new Object();
    public boolean completed;
    public Exception exception;
    public Object result;

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return completed;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            // False while pending, after cancellation, or once an exception is set;
            // setException(null) therefore yields a task that counts as successful with a null
            // result.
            return (completed && !cancelled && exception == null);
        }
    }

    @Override
    public Object getResult() {
        synchronized (lock) {
            if (exception != null) {
                // A failed task rethrows its exception wrapped in RuntimeException; a pending task
                // returns null rather than blocking.
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public Task addOnSuccessListener(Executor executor, OnSuccessListener listener) {
        return addCompletionListener(new SuccessNotifier(executor, listener));
    }

    @Override
    public Task addOnCompleteListener(CompleteCallback listener) {
        // The default executor comes from the imported tasks.TaskExecutors, not from
        // app.task.TaskExecutors in this package.
        return this.addOnCompleteListener(TaskExecutors.getMainThreadExecutor(), listener);
    }

    @Override
    public Task addOnFailureListener(FailureCallback listener) {
        final Executor executor = TaskExecutors.getMainThreadExecutor();
        return addCompletionListener(new FailureNotifier(executor, listener));
    }

    public Task addOnCompleteListener(Executor executor, CompleteCallback listener) {
        return addCompletionListener(new CompleteNotifier(executor, listener));
    }


    /**
     * The completed check and the enqueue share one lock, so no listener is lost between
     * completion and notification. The immediate call is made after the lock is released.
     */
    public Task addCompletionListener(CompleteListener listener) {
        boolean isComplete;
        synchronized(lock) {
            isComplete = isComplete();
            if (!isComplete) {
                listeners.add(listener);
            }
        }

        if (isComplete) {
            listener.onComplete(this);
        }
        return this;
    }

    public final void setException(Exception exception) {
        synchronized(lock) {
            if (completed) {
                return;
            }
            completed = true;
            this.exception = exception;
            lock.notifyAll();
            notifyListeners();
        }
    }


    public final void setResult(Object result) {
        synchronized(lock) {
            if (completed) {
                return;
            }
            completed = true;
            this.result = result;
            lock.notifyAll();
            notifyListeners();
        }
    }



    /**
     * Runs with lock held, from setResult or setException, after completed is set. A listener that
     * throws stops the loop and propagates out of the setter, so later listeners are never called.
     * Nulling listeners is sound because completed is already true, so addCompletionListener never
     * reaches the list again.
     */
    public final void notifyListeners() {
        synchronized (lock)  {
            for (CompleteListener callback : (List<CompleteListener>) listeners) {
                try {
                    callback.onComplete(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            listeners = null;
        }
    }

    public volatile boolean cancelled;

    public List listeners = new ArrayList();

}
