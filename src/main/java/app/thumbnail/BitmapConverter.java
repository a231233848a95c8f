/*
 * Copies a bitmap's pixels into a natively allocated buffer and returns a map of its pointer,
 * width, height and row stride.
 */
package app.thumbnail;

import android.graphics.Bitmap;

import com.talrobex.ainas.local_thumb.NativeBuffer;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public abstract class BitmapConverter {
    public static final Map<String, Long> toMap(Bitmap bitmap) {
        return bitmapToMap(bitmap);
    }

    public static final Map bitmapToMap(Bitmap bitmap) {
        // Assumes 4 bytes per pixel: a 100x50 bitmap needs 20000 bytes, and rowBytes is 400.
        int byteCount = bitmap.getWidth() * bitmap.getHeight() * 4;
        long pointer = NativeBuffer.allocate(byteCount);
        try {
            bitmap.copyPixelsToBuffer(NativeBuffer.wrap(pointer, byteCount));
            return MapsKt.mapOf(TuplesKt.to("pointer", pointer),
                    TuplesKt.to("width", Long.valueOf(bitmap.getWidth())),
                    TuplesKt.to("height", Long.valueOf(bitmap.getHeight())),
                    TuplesKt.to("rowBytes", Long.valueOf(bitmap.getWidth() * 4)));
        } catch (Exception t) {
            // On failure the buffer is freed before rethrowing; on success it passes to whoever
            // receives the map.
            NativeBuffer.free(pointer);
            throw t;
        }finally {
            // The bitmap is recycled on both paths.
            bitmap.recycle();
        }
    }
}
