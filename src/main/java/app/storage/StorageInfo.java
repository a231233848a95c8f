/*
 * Looks up the external storage path and lets StorageStats compute its size, giving 0 if either
 * step throws an exception.
 */
package app.storage;

import android.os.Environment;

/*
用于获取外部存储设备的总空间大小
*/
public abstract class StorageInfo {

    public static long getTotalStorageBytes() {
        long totalSpace = 0;
        try {
            String externalStorageDirectory = Environment.getExternalStorageDirectory().getPath();
            totalSpace = StorageStats.getTotalBytes(externalStorageDirectory);
        } catch (Exception e) {

        }
        return totalSpace;
    }
}
