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
    public void onOrientationChanged(int orientation) {
        Object code;
        // Lying flat, the angle is unknown and no code is reported.
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        // Map the sensor angle in degrees to an orientation code from 1 to 4
        if ((orientation >= 0 && orientation < 71) || (290 <= orientation && orientation < 361)) {
            code = 1;
        } else {
            if (250 <= orientation && orientation < 290) {
                code = 3;
            } else {
                // Only 71 to 110 gives 4; anything else gives 2.
                code = Integer.valueOf((71 > orientation || orientation >= 111) ? 2 : 4);
            }
        }
        this.callback.invoke(code);
    }
}
