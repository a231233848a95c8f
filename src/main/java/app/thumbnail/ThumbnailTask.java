/*
 * Captures every argument of one thumbnail request so it can be submitted to the provider's pool
 * as a Runnable. run passes them unchanged to renderThumbnail, which loads, converts and answers,
 * then removes the request's entries.
 */
package app.thumbnail;

import android.os.CancellationSignal;

import kotlin.jvm.functions.Function1;

public final class ThumbnailTask implements Runnable {

    public final ThumbnailProvider owner;

    public final String assetId;
       public final long width;
       public final long height;
       public final boolean isVideo;
       /**
        * The once wrapper from requestThumbnail, so this task's answer is dropped if cancelRequest
        * answered first.
        */
       public final Function1 callback;
       public final CancellationSignal signal;
       public final long startNanos;
       public final long requestId;

    public ThumbnailTask(ThumbnailProvider owner,String assetId,long width,long height,boolean isVideo,Function1 callback, CancellationSignal signal,long startNanos,long requestId){
        this.owner = owner;
        this.assetId = assetId;
        this.width = width;
        this.height = height;
        this.isVideo = isVideo;
        this.callback = callback;
        this.signal = signal;
        this.startNanos = startNanos;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        ThumbnailProvider.renderThumbnail(owner, assetId, width, height, isVideo, callback, signal, startNanos, requestId);
    }
}
