/*
 * Computes a file system's total size from StatFs block figures and converts byte counts to whole
 * megabytes.
 */
package app.storage;

import android.os.StatFs;
import android.text.TextUtils;

public abstract class StorageStats {

    /**
     * Divides by 1024 × 1024 and truncates, e.g. 1,572,864 bytes give 1.
     */
    public static long bytesToMegabytes(long totalBytes) {
        return totalBytes / 1048576;
    }

    public static long getTotalBytes(String path) {
        long totalSpace = 0;

        if (!TextUtils.isEmpty(path)) {
            try {
                StatFs stat = new StatFs(path);
                long blockSize = stat.getBlockSize();
                long blockCount = stat.getBlockCount();
                // Both figures are held as long before multiplying, so 4096-byte blocks times
                // 1,000,000 blocks give 4,096,000,000 without int overflow.
                totalSpace = blockSize * blockCount;
            } catch (Throwable t) {

            }
        }

        return totalSpace;
    }
}
