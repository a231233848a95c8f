// Kotlin's Lambda base class under a scrambled name, handing on to kotlin-stdlib.
package zm;

import kotlin.jvm.internal.Lambda;

public abstract class n_2 extends Lambda<Object> {
    public n_2(int arity) {
        super(arity);
    }
}
