// Stand-in for Glide's RequestBuilder: decodes the picture at a content URI through the content
// resolver on a background thread, subsampled by powers of two while both sides stay at or above
// the requested size; Integer.MIN_VALUE (Glide's SIZE_ORIGINAL) keeps the original size.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.FutureTarget;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public final class RequestBuilder<T> {
    private static final ExecutorService SOURCE = Executors.newCachedThreadPool();

    private final Context context;
    private Uri uri;

    RequestBuilder(Context context) {
        this.context = context;
    }

    /**
     * The priority is ignored, and loads go to an unbounded thread pool with no cache, unlike
     * Glide.
     */
    public RequestBuilder<T> priority(Priority priority) {
        return this;
    }

    public RequestBuilder<T> load(Uri uri) {
        this.uri = uri;
        return this;
    }

    /** Software bitmaps are all this stand-in makes. */
    public RequestBuilder<T> disallowHardwareConfig() {
        return this;
    }

    /** PREFER_ARGB_8888, the one format there is: four bytes a pixel. */
    public RequestBuilder<T> format(DecodeFormat format) {
        return this;
    }

    public FutureTarget<T> submit(int width, int height) {
        Load<T> load = new Load<>(() -> (T) decode(width, height));
        SOURCE.execute(load);
        return load;
    }

    private Bitmap decode(int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 1;
        // Only power-of-two subsampling is done, with no further scaling as Glide does: a 1000x800
        // picture asked at 300x300 halves to 500x400, then stops because 250 is below 300.
        while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) throw new IOException("Cannot decode " + uri);
            return bitmap;
        }
    }

    private static final class Load<T> extends FutureTask<T> implements FutureTarget<T> {
        Load(java.util.concurrent.Callable<T> callable) {
            super(callable);
        }
    }
}
