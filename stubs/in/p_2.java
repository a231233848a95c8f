// Kotlin's StringsKt under a scrambled name: a0 removePrefix, g0 split (with its default arguments).
package in;

import java.util.List;

import kotlin.text.StringsKt;

public final class p_2 {
    private p_2() {
    }

    public static String a0(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    public static List g0(CharSequence text, String[] delimiters, boolean ignoreCase, int limit, int defaults, Object unused) {
        return StringsKt.split(text, delimiters, ignoreCase, limit);
    }
}
