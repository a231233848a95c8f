package xa;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Wraps a bitmap resource and hands it out as a {@link BitmapDrawable}.
 */
public final class y_2 implements qa.v_2, qa.r_2 {
    public final Resources a;
    public final qa.v_2 b;

    /**
     * Both arguments are passed through kb.k_2.d before being stored.
     */
    public y_2(Resources resources, qa.v_2 resource) {
        this.a = (Resources) kb.k_2.d(resources);
        this.b = (qa.v_2) kb.k_2.d(resource);
    }

    /**
     * Returns null instead of a wrapper when resource is null, so a missing result passes straight
     * through.
     */
    public static qa.v_2 e(Resources resources, qa.v_2 resource) {
        if (resource == null) {
            return null;
        }
        return new y_2(resources, resource);
    }

    @Override
    public void a() {
        this.b.a();
    }

    @Override
    public Class b() {
        return BitmapDrawable.class;
    }

    @Override
    public void c() {
        qa.v_2 resource = this.b;
        // Forwards c() only when the wrapped resource also implements qa.r_2; otherwise this does
        // nothing.
        if (resource instanceof qa.r_2) {
            ((qa.r_2) resource).c();
        }
    }

    @Override
    public BitmapDrawable get() {
        // Builds a new BitmapDrawable on every call around the wrapped bitmap.
        return new BitmapDrawable(this.a, (Bitmap) this.b.get());
    }

    @Override
    public int n() {
        return this.b.n();
    }
}
