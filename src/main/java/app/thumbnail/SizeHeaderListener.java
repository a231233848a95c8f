/*
 * Configures an ImageDecoder once the image header is read. It subsamples toward a target size,
 * decodes into software memory and converts to sRGB.
 */
package app.thumbnail;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Size;

import kotlin.jvm.internal.Intrinsics;

public final class SizeHeaderListener implements ImageDecoder.OnHeaderDecodedListener {

    public final Size targetSize;

    public SizeHeaderListener(Size targetSize){
        this.targetSize = targetSize;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        Intrinsics.checkNotNullParameter(info, "info");
        Intrinsics.checkNotNullParameter(source,"<anonymous parameter 2>");
        if (this.targetSize.getWidth() > 0 && this.targetSize.getHeight() > 0) {
            // Takes the smaller whole-number ratio of source to target, at least 1: a 4000x3000
            // image with a 500x500 target gives min(8, 6) = 6. A non-positive target dimension
            // skips sampling.
            int sampleSize = Math.max(1, Math.min(info.getSize().getWidth() / this.targetSize.getWidth(), info.getSize().getHeight() / this.targetSize.getHeight()));
            decoder.setTargetSampleSize(sampleSize);
        }
        // Software bitmaps keep their pixels readable, so copyPixelsToBuffer can copy them out.
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
        ColorSpace colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        decoder.setTargetColorSpace(colorSpace);
    }
}
