// Kotlin's Pair under a scrambled name: a thin class over kotlin.Pair (a first, b second).
package mm;

import kotlin.Pair;

public final class g_2 {
    public final Pair<Object, Object> pair;

    g_2(Pair<Object, Object> pair) {
        this.pair = pair;
    }

    public Object a() {
        return pair.getFirst();
    }

    public Object b() {
        return pair.getSecond();
    }
}
