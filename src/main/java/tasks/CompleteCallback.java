/*
 * Callback invoked with a task once it has completed.
 */
package tasks;

public interface CompleteCallback {
    void onComplete(Task task);
}
