// Stand-in for Glide's RequestManager: starts bitmap loads and clears them.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.request.FutureTarget;

public final class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context);
    }

    /** Cancels the load; a caller blocked in get() ends with a CancellationException. */
    public void clear(FutureTarget<?> target) {
        // Only cancels the task, where Glide also releases the loaded bitmap back to its pool.
        target.cancel(true);
    }
}
