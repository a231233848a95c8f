/*
 * Runs on the dispatcher's executor and, while holding the dispatcher's lock, hands the result's
 * exception to the failure listener if one is still set.
 */
package app.callback;

import com.google.android.gms.common.internal.Preconditions;

public final class DispatchTask implements Runnable {
    public final Result result;
    public final ConditionalDispatcher owner;
    public DispatchTask(ConditionalDispatcher owner,Result result){
        this.owner = owner;
        this.result = result;
    }
    @Override
    public final void run() {
        synchronized (ConditionalDispatcher.getLock(owner)) {
            if (ConditionalDispatcher.getListener(owner) != null) {
                // checkNotNull throws if a failed result carries no exception, so the listener
                // never receives null.
                Exception exception = (Exception) Preconditions.checkNotNull(result.getException());
                ConditionalDispatcher.getListener(owner).onFailure(exception);
            }
        }
    }
}
