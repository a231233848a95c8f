/*
 * Calls android.os.SystemProperties.get through reflection and falls back to the given default
 * whenever the lookup itself fails.
 */
package app.storage;

import java.lang.reflect.Method;

/**
 * Reads Android's system properties through the hidden android.os.SystemProperties class.
 */
public abstract class SystemProperties {

    /**
     * Gives defaultValue when the property is unset or can't be read.
     */
    public static String getOrDefault(String key, String defaultValue) {
        try {
            // The method is looked up again on every call and invoked with a null receiver, as a
            // static method.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (ReflectiveOperationException e) {
            return defaultValue;
        }
    }

    public static String get(String key) {
        return getOrDefault(key, "");
    }
}
