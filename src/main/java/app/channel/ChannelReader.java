/*
 * Looks up the CHANNEL string in the application's manifest meta-data through the package manager
 * and gives null when it is absent.
 */
package app.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the distribution channel from the manifest's application meta-data.
 */
public final class ChannelReader {
    public static final String KEY = "CHANNEL";

    /**
     * Null when the meta-data can't be read or holds no channel.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and getString also gives
            // null for a missing key or a value that is not a string.
            return info.metaData == null ? null : info.metaData.getString(KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
