/*
 * Listener notified with the task when it finishes.
 */
package tasks;

public interface CompleteListener {
    void onComplete(Task task);
}
