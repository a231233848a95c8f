package app.media;

import java.io.Closeable;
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
            byte[] bArr = new byte[12];
            FileInputStream fileInputStream = new FileInputStream(file);
            Closeable closeable = fileInputStream;
            try {
                // A single read is made; its count, not the file size, gates the checks below.
                int read = ((FileInputStream) closeable).read(bArr);
                CloseableKt.closeFinally(closeable, null);
                // Fewer than four bytes cannot hold any signature; an empty file reads -1 and also
                // lands here.
                if (read < 4) {
                    return false;
                }
                if (isJpegSignature(bArr) || isPngSignature(bArr)) {
                    return true;
                }
                // The WebP check reads up to byte 11, so both later checks require the full 12
                // bytes.
                if (read < 12) {
                    return false;
                }
                return isWebpSignature(bArr) || isFtypSignature(bArr);
            } catch (Throwable th) {
                CloseableKt.closeFinally(closeable, th);
                throw th;
            }
        } catch (Throwable unused) {
            // Any error, including a missing or unreadable file, counts as not an image.
            return false;
        }
    }

    public final boolean isJpegSignature(byte[] bArr) {
        return (bArr[0] & 255) == 255 && (bArr[1] & 255) == 216 && (bArr[2] & 255) == 255;
    }

    public final boolean isPngSignature(byte[] bArr) {
        return (bArr[0] & 255) == 137 && ((char) bArr[1]) == 'P' && ((char) bArr[2]) == 'N' && ((char) bArr[3]) == 'G';
    }

    public final boolean isWebpSignature(byte[] bArr) {
        return ((char) bArr[0]) == 'R' && ((char) bArr[1]) == 'I' && ((char) bArr[2]) == 'F' && ((char) bArr[3]) == 'F' && ((char) bArr[8]) == 'W' && ((char) bArr[9]) == 'E' && ((char) bArr[10]) == 'B' && ((char) bArr[11]) == 'P';
    }

    // "ftyp" box marker at offset 4
    public final boolean isFtypSignature(byte[] bArr) {
        return ((char) bArr[4]) == 'f' && ((char) bArr[5]) == 't' && ((char) bArr[6]) == 'y' && ((char) bArr[7]) == 'p';
    }
}
