// Kotlin's StringsKt (toIntOrNull) under a scrambled name.
package in;

import kotlin.text.StringsKt;

public final class n_2 {
    private n_2() {
    }

    public static Integer g(String text) {
        return StringsKt.toIntOrNull(text);
    }
}
