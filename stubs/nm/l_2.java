// Kotlin's CollectionsKt (single-element listOf) under a scrambled name.
package nm;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class l_2 {
    private l_2() {
    }

    public static List b(Object element) {
        return CollectionsKt.listOf(element);
    }
}
