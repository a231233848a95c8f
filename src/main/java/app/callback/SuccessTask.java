/*
 * Runs on an executor and, while holding SuccessDispatcher's lock, passes the result's value to
 * that dispatcher's listener through onSuccess. It does nothing if no listener is set.
 */
package app.callback;

public final class SuccessTask implements Runnable {
    public final Result result;
    public final SuccessDispatcher owner;
    public SuccessTask(SuccessDispatcher owner, Result result){
        this.owner = owner;
        this.result = result;
    }
    @Override
    public final void run() {
        synchronized (SuccessDispatcher.getLock(owner)) {
            if (SuccessDispatcher.getListener(owner) != null) {
                SuccessDispatcher.getListener(owner).onSuccess(result.getValue());
            }
        }
    }
}
