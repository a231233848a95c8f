// Kotlin's MapsKt under a scrambled name: d emptyMap, f mapOf, k toMap.
package nm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import mm.g_2;

public final class c0_2 {
    private c0_2() {
    }

    public static Map d() {
        return MapsKt.emptyMap();
    }

    public static Map f(g_2... pairs) {
        return MapsKt.toMap(pairs(List.of(pairs)));
    }

    public static Map k(Iterable pairs) {
        return MapsKt.toMap(pairs(pairs));
    }

    static List<Pair<Object, Object>> pairs(Iterable<?> pairs) {
        List<Pair<Object, Object>> out = new ArrayList<>();
        for (Object pair : pairs) out.add(((g_2) pair).pair);
        return out;
    }
}
