// Kotlin's CollectionsKt under a scrambled name: i listOf, l throwCountOverflow.
package nm;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class m_2 {
    private m_2() {
    }

    public static List i(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }

    public static void l() {
        CollectionsKt.throwCountOverflow();
    }
}
