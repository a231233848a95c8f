/*
 * Casts any object to an ImageDecoder header listener; an object of the wrong type throws
 * ClassCastException.
 */
package app.thumbnail;

import android.graphics.ImageDecoder;

public abstract class DecoderHelper {
    public static ImageDecoder.OnHeaderDecodedListener asHeaderListener(Object helper) {
        return (ImageDecoder.OnHeaderDecodedListener) helper;
    }
}
