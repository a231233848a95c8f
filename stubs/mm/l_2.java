// Kotlin's TuplesKt under a scrambled name: a is `to`.
package mm;

import kotlin.TuplesKt;

public final class l_2 {
    private l_2() {
    }

    public static g_2 a(Object first, Object second) {
        return new g_2(TuplesKt.to(first, second));
    }
}
