/*
 * Robolectric shadow that replaces two ImageDecoder internals for the simulated device: creation
 * from a file descriptor, and the sampled size. Both keep the rest of decoding with the inherited
 * shadow, which works from bytes.
 */
package example;

import android.graphics.ImageDecoder;
import android.util.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The device's image decoder where Robolectric's legacy graphics leave it out: a file descriptor
 * (what content URIs open to) decodes from its bytes, and a sample size divides each side, rounding
 * down. Registered in robolectric.properties.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
public class DeviceImageDecoder extends ShadowImageDecoder {
    /**
     * The real ImageDecoder this shadow is attached to; its private size fields are read by
     * reflection.
     */
    @RealObject
    private ImageDecoder decoder;

    @Implementation(minSdk = 31)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) throws IOException {
        // Read whole: Robolectric reads a stream's header, then decodes the same stream again.
        byte[] bytes = new FileInputStream(fd).readAllBytes();
        // Hands the bytes read from the descriptor to the inherited byte-array creation path.
        return nCreate(bytes, 0, bytes.length, preferAnimation, source);
    }

    @Implementation
    protected Size getSampledSize(int sampleSize) {
        int width = ReflectionHelpers.getField(decoder, "mWidth");
        int height = ReflectionHelpers.getField(decoder, "mHeight");
        // 1000x750 with sample size 4 gives 250x187; the max keeps each side at least 1, so 3x3
        // with sample size 4 gives 1x1.
        return new Size(Math.max(1, width / sampleSize), Math.max(1, height / sampleSize));
    }
}
