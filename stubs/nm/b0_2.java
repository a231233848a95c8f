// Kotlin's MapsKt (single-pair mapOf) under a scrambled name.
package nm;

import java.util.Map;

import kotlin.collections.MapsKt;

import mm.g_2;

public final class b0_2 {
    private b0_2() {
    }

    public static Map b(g_2 pair) {
        return MapsKt.mapOf(pair.pair);
    }
}
