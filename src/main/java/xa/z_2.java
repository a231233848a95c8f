package xa;

import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public final class z_2 implements oa.j_2 {
    public final r_2 a;

    public z_2(r_2 decoder) {
        this.a = decoder;
    }

    public qa.v_2 c(ParcelFileDescriptor source, int width, int height, oa.h_2 options) throws IOException {
        return this.a.d(source, width, height, options);
    }

    public boolean d(ParcelFileDescriptor source, oa.h_2 options) {
        // The size check runs first, so o() is never asked about oversized descriptors from the
        // listed manufacturers.
        return e(source) && this.a.o(source);
    }

    @Override
    public qa.v_2 a(Object obj, int width, int height, oa.h_2 options) throws IOException {
        return c((ParcelFileDescriptor) obj, width, height, options);
    }

    @Override
    public boolean b(Object obj, oa.h_2 options) {
        return d((ParcelFileDescriptor) obj, options);
    }

    // On HUAWEI and HONOR devices only descriptors up to 512 MiB are accepted
    public final boolean e(ParcelFileDescriptor parcelFileDescriptor) {
        String str = Build.MANUFACTURER;
        if (!"HUAWEI".equalsIgnoreCase(str) && !"HONOR".equalsIgnoreCase(str)) {
            return true;
        }
        // A descriptor of exactly 512 MiB is still accepted; only larger ones are refused.
        if (parcelFileDescriptor.getStatSize() > 536870912L) {
            return false;
        }
        return true;
    }
}
