// Kotlin's StringsKt (startsWith with its default arguments) under a scrambled name.
package in;

import kotlin.text.StringsKt;

public final class o_2 {
    private o_2() {
    }

    public static boolean u(String text, String prefix, boolean ignoreCase, int defaults, Object unused) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
