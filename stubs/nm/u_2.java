// Kotlin's CollectionsKt (getOrNull) under a scrambled name.
package nm;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class u_2 {
    private u_2() {
    }

    public static Object C(List list, int index) {
        return CollectionsKt.getOrNull(list, index);
    }
}
