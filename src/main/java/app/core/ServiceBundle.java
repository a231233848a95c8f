/*
 * Pairs the given engine with the result of q0_2.b for the qualifier "common", both fixed at
 * construction.
 */
package app.core;

import ch.i_2;

import sf.i0_2;
import sf.q0_2;

public final class ServiceBundle {
    public final i_2 engine;
    public final i0_2 cache;

    public ServiceBundle(i_2 engine) {
        final String qualifier = "common";
        i0_2 cache = q0_2.b(qualifier);
        this.engine = engine;
        this.cache = cache;
    }
}
