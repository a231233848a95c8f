/*
 * Detects common image containers by their leading bytes rather than by file extension.
 * isImageFile reads up to 12 bytes once, closes the stream, and then tests each signature method
 * against that buffer. The length checks before each test keep the signature methods from being
 * applied to bytes the file never supplied.
 */
package app.media;

import java.io.File;
import java.io.FileInputStream;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class ImageHeaderSniffer {
    public static final ImageHeaderSniffer INSTANCE = new ImageHeaderSniffer();

    /**
     * Returns true when the first bytes of the file match a JPEG, PNG, WebP or "ftyp" header.
     */
    public final boolean isImageFile(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        try {
            // Twelve bytes cover the furthest index checked, the "WEBP" tag at offsets 8 to 11.
            byte[] header = new byte[12];
            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                // A single read may return fewer bytes than requested; an empty file returns -1,
                // which fails the check below.
                int read = fileInputStream.read(header);
                CloseableKt.closeFinally(fileInputStream, null);
                // JPEG inspects bytes 0 to 2 and PNG bytes 0 to 3, so four bytes suffice for both.
                if (read < 4) {
                    return false;
                }
                if (isJpegSignature(header) || isPngSignature(header)) {
                    return true;
                }
                // WebP and ftyp inspect bytes up to index 11, so a short file such as a 6-byte one
                // is rejected here.
                if (read < 12) {
                    return false;
                }
                return isWebpSignature(header) || isFtypSignature(header);
            } catch (Throwable th) {
                CloseableKt.closeFinally(fileInputStream, th);
                throw th;
            }
        } catch (Throwable unused) {
            // A missing or unreadable file counts as not an image.
            return false;
        }
    }

    public final boolean isJpegSignature(byte[] header) {
        return (header[0] & 255) == 255 && (header[1] & 255) == 216 && (header[2] & 255) == 255;
    }

    public final boolean isPngSignature(byte[] header) {
        return (header[0] & 255) == 137 && ((char) header[1]) == 'P' && ((char) header[2]) == 'N' && ((char) header[3]) == 'G';
    }

    public final boolean isWebpSignature(byte[] header) {
        return ((char) header[0]) == 'R' && ((char) header[1]) == 'I' && ((char) header[2]) == 'F' && ((char) header[3]) == 'F' && ((char) header[8]) == 'W' && ((char) header[9]) == 'E' && ((char) header[10]) == 'B' && ((char) header[11]) == 'P';
    }

    // "ftyp" box marker at offset 4
    public final boolean isFtypSignature(byte[] header) {
        return ((char) header[4]) == 'f' && ((char) header[5]) == 't' && ((char) header[6]) == 'y' && ((char) header[7]) == 'p';
    }
}
