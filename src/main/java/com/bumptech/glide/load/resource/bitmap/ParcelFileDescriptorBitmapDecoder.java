/*
 * Decodes bitmaps from ParcelFileDescriptors through a Downsampler and refuses oversized
 * descriptors on two manufacturers' devices before the downsampler is consulted. The Object
 * overloads satisfy the raw ResourceDecoder interface by casting and forwarding to the typed ones.
 */
package com.bumptech.glide.load.resource.bitmap;

import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public final class ParcelFileDescriptorBitmapDecoder implements ResourceDecoder {
    public final Downsampler downsampler;

    public ParcelFileDescriptorBitmapDecoder(Downsampler downsampler) {
        this.downsampler = downsampler;
    }

    public Resource decode(ParcelFileDescriptor source, int width, int height, Options options) throws IOException {
        // The requested width and height pass unchanged to the downsampler, which does all the
        // decoding.
        return this.downsampler.decode(source, width, height, options);
    }

    public boolean handles(ParcelFileDescriptor source, Options options) {
        // The size check runs first, so the downsampler is never asked about oversized descriptors
        // from the listed manufacturers.
        return isSafeToTryDecoding(source) && this.downsampler.handles(source);
    }

    @Override
    public Resource decode(Object obj, int width, int height, Options options) throws IOException {
        // A source that is not a ParcelFileDescriptor fails here with ClassCastException.
        return decode((ParcelFileDescriptor) obj, width, height, options);
    }

    @Override
    public boolean handles(Object obj, Options options) {
        return handles((ParcelFileDescriptor) obj, options);
    }

    // On HUAWEI and HONOR devices only descriptors up to 512 MiB are accepted
    public final boolean isSafeToTryDecoding(ParcelFileDescriptor parcelFileDescriptor) {
        String str = Build.MANUFACTURER;
        // Manufacturer names are matched ignoring case, and every other manufacturer skips the
        // size check.
        if (!"HUAWEI".equalsIgnoreCase(str) && !"HONOR".equalsIgnoreCase(str)) {
            return true;
        }
        // A descriptor of exactly 512 MiB is still accepted; only larger ones are refused.
        if (parcelFileDescriptor.getStatSize() > 536870912L) {
            return false;
        }
        // Also reached when getStatSize reports -1, as it does for a descriptor that is not a
        // regular file.
        return true;
    }
}
