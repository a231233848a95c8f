/*
 * Hands out one provider per package name from a static cache. forContext turns a Context into its
 * package name and delegates to forPackage. forPackage creates the instance under the lock on the
 * first request for that name and returns the same one afterwards.
 */
package app.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class ConfigProvider implements zh.d_2 {
    public static final Map<String, ConfigProvider> instances = new HashMap<>();
    public static final Object lock = new Object();

    public static ConfigProvider forContext(Context context) {
        // The given context is used as is only when it has no application context.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }

        final String packageName = context.getPackageName();
        return forPackage(context, packageName);
    }

    public static ConfigProvider forPackage(Context context, String packageName) {
        synchronized (lock) {
            ConfigProvider instance = instances.get(packageName);

            if (instance == null) {
                instance = new bi.d_2(context, packageName);
                instances.put(packageName, instance);
            }

            return instance;
        }
    }
}
