/*
 * Listener receiving a task's result object on success.
 */
package tasks;

public interface OnSuccessListener {
    void onSuccess(Object result);
}
