package orientation;

import android.content.Context;
import android.view.OrientationEventListener;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class OrientationListener extends OrientationEventListener {
    public Function1 callback;

    public OrientationListener(Context context, Function1 callback) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
    }

    /**
     * Called on every sensor update, even when the resulting code is unchanged; an unknown angle
     * gives no code.
     */
    @Override
    public void onOrientationChanged(int i) {
        Function1 function1;
        Object valueOf;
        // Lying flat, the angle is unknown and no code is reported.
        if (i == ORIENTATION_UNKNOWN) {
            return;
        }
        // Map the sensor angle in degrees to an orientation code from 1 to 4
        if ((i >= 0 && i < 71) || (290 <= i && i < 361)) {
            function1 = this.callback;
            valueOf = 1;
        } else {
            if (250 <= i && i < 290) {
                function1 = this.callback;
                valueOf = 3;
            } else {
                function1 = this.callback;
                // Only 71 to 110 gives 4; anything else gives 2.
                valueOf = Integer.valueOf((71 > i || i >= 111) ? 2 : 4);
            }
        }
        function1.invoke(valueOf);
    }
}
