/*
 * Reports the free and total byte counts of the volume that holds the app data directory.
 * getFreeBytes and getTotalBytes choose a source by SDK level. On API 26 and later they ask
 * StorageStatsManager about that volume by its UUID, and if that query throws they fall back to
 * StatFs block counts. The StatFs readers turn any exception into 0.
 */
package app.storage

import android.app.usage.StorageStatsManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import androidx.annotation.RequiresApi

object DiskStats {

    @Suppress("DEPRECATION")
    fun getFreeInternalBytes(): Long {
        return try {
            val stat = StatFs(Environment.getDataDirectory().path)
            // Available blocks are those free and usable by apps; for example, 1,000 blocks of
            // 4,096 bytes give 4,096,000.
            stat.availableBlocksLong * stat.blockSizeLong
        } catch (_: Exception) {
            0L
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun queryFreeBytes(ctx: Context): Long {
        return try {
            val sm = ctx.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val ssm = ctx.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
            // getUuidForPath throws IOException if the volume cannot be resolved, which sends
            // control to the StatFs fallback.
            val uuid = sm.getUuidForPath(Environment.getDataDirectory())
            ssm.getFreeBytes(uuid)
        } catch (_: Exception) {
            getFreeInternalBytes()
        }
    }

    fun getFreeBytes(ctx: Context): Long {
        // The query methods are marked @RequiresApi(O), so this version check must guard each call
        // to them.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            queryFreeBytes(ctx)
        } else {
            getFreeInternalBytes()
        }
    }

    @Suppress("DEPRECATION")
    fun getTotalInternalBytes(): Long {
        return try {
            val stat = StatFs(Environment.getDataDirectory().path)
            // blockCountLong counts every block on the file system, not only the free ones.
            stat.blockCountLong * stat.blockSizeLong
        } catch (_: Exception) {
            0L
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun queryTotalBytes(ctx: Context): Long {
        return try {
            val sm = ctx.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val ssm = ctx.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
            val uuid = sm.getUuidForPath(Environment.getDataDirectory())
            ssm.getTotalBytes(uuid)
        } catch (_: Exception) {
            getTotalInternalBytes()
        }
    }

    fun getTotalBytes(ctx: Context): Long {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            queryTotalBytes(ctx)
        } else {
            getTotalInternalBytes()
        }
    }
}
