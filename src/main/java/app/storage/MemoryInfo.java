/*
 * Returns 0 when the MemTotal line is missing or cannot be parsed.
 */
package app.storage;

import android.text.TextUtils;

/*
读取 /proc/meminfo 获取设备总内存大小（MB）。
*/
public abstract class MemoryInfo {
    public static int getTotalMemoryMb() {
        long totalMem = 0;
        try {
            String memInfo = FileUtils.readPrefixedLine("/proc/meminfo", "MemTotal:");
            if (!TextUtils.isEmpty(memInfo)) {
                // Takes the text between the colon and "kB", e.g. "MemTotal: 3809232 kB" gives
                // 3809232 kB, which becomes 3719 MB after integer division by 1024.
                String memValue = memInfo.substring(memInfo.indexOf(':') + 1, memInfo.indexOf("kB"));
                totalMem = Long.parseLong(memValue.trim());
            }
        } catch (Throwable t) {

        }

        return (int) (totalMem / 1024L);
    }
}
