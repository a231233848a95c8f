// Kotlin's Unit under a scrambled name: a is Unit itself.
package mm;

import kotlin.Unit;

public final class o_2 {
    public static final Unit a = Unit.INSTANCE;

    private o_2() {
    }
}
