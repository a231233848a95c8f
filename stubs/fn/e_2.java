// Kotlin's RangesKt (coerceAtLeast) under a scrambled name.
package fn;

import kotlin.ranges.RangesKt;

public final class e_2 {
    private e_2() {
    }

    public static long d(long value, long minimum) {
        return RangesKt.coerceAtLeast(value, minimum);
    }
}
