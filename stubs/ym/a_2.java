// Kotlin's Function0 under a scrambled name: d is invoke.
package ym;

import kotlin.jvm.functions.Function0;

public interface a_2 extends Function0<Object> {
    Object d();

    @Override
    default Object invoke() {
        return d();
    }
}
