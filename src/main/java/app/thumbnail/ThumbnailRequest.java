/*
 * Holds one in-flight thumbnail request: the submitted task's future, the signal shared with the
 * running task, and the once-wrapped callback used to answer a cancellation. ThumbnailProvider
 * stores it under the request id and reads all three in cancelRequest.
 */
package app.thumbnail;

import android.os.CancellationSignal;

import java.util.concurrent.Future;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ThumbnailRequest {
    public final Future future;
    public final CancellationSignal signal;
    public final Function1 callback;

    public ThumbnailRequest(Future taskFuture,CancellationSignal cancellationSignal,Function1 callback){
        // Null arguments throw here, which is why hashCode can call hashCode on every field
        // without checks.
        Intrinsics.checkNotNullParameter(taskFuture,"taskFuture");
        Intrinsics.checkNotNullParameter(cancellationSignal,"cancellationSignal");
        Intrinsics.checkNotNullParameter(callback,"callback");
        this.future = taskFuture;
        this.signal = cancellationSignal;
        this.callback = callback;
    }


    public final Function1 getCallback() {
        return callback;
    }

    public final CancellationSignal getSignal() {
        return signal;
    }

    public final Future getFuture() {
        return future;
    }

    /**
     * Two requests are equal only when all three fields are equal under Intrinsics.areEqual, which
     * treats two nulls as equal and otherwise calls equals.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (other instanceof ThumbnailRequest) {
                ThumbnailRequest request = (ThumbnailRequest) other;
                if (Intrinsics.areEqual(future, request.future)) {
                    if (Intrinsics.areEqual(signal, request.signal)) {
                        if (Intrinsics.areEqual(callback, request.callback)) {
                            return true;
                        }
                    }
                }
                return false;
            }
            return false;
        }
    }

    public int hashCode() {
        // Combines the three field hashes with multiplier 31, in the order equals compares them,
        // so equal requests hash alike.
        int result = this.future.hashCode();
        result = 31 * result + this.signal.hashCode();
        result = 31 * result + this.callback.hashCode();
        return result;
    }

    public String toString() {
        return "Request(taskFuture=" + this.future + ", cancellationSignal=" + this.signal + ", callback=" + this.callback + ")";
    }
}
