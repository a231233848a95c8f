/*
 * Adapts a Glide bitmap Resource into a BitmapDrawable resource without copying pixels. Size,
 * recycling and initialisation all pass to the wrapped resource, and each get wraps its bitmap in
 * a new drawable.
 */
package com.bumptech.glide.load.resource.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * Wraps a bitmap resource and hands it out as a {@link BitmapDrawable}.
 */
public final class LazyBitmapDrawableResource implements Resource, Initializable {
    public final Resources resources;
    /**
     * Must hold a Bitmap, because get casts its value; its bitmap backs every drawable that get
     * returns.
     */
    public final Resource bitmapResource;

    /**
     * Both arguments are passed through Preconditions.checkNotNull before being stored.
     */
    public LazyBitmapDrawableResource(Resources resources, Resource resource) {
        this.resources = Preconditions.checkNotNull(resources);
        this.bitmapResource = Preconditions.checkNotNull(resource);
    }

    /**
     * Returns null instead of a wrapper when resource is null, so a missing result passes straight
     * through.
     */
    public static Resource obtain(Resources resources, Resource resource) {
        if (resource == null) {
            return null;
        }
        return new LazyBitmapDrawableResource(resources, resource);
    }

    @Override
    public void recycle() {
        // Passes recycling to the wrapped resource, whose bitmap backs every drawable already
        // handed out.
        this.bitmapResource.recycle();
    }

    @Override
    public Class getResourceClass() {
        // Reports BitmapDrawable, the type that get returns, rather than the wrapped resource's
        // class.
        return BitmapDrawable.class;
    }

    @Override
    public void initialize() {
        Resource resource = this.bitmapResource;
        // Forwards initialize() only when the wrapped resource also implements Initializable;
        // otherwise this does nothing.
        if (resource instanceof Initializable) {
            ((Initializable) resource).initialize();
        }
    }

    @Override
    public BitmapDrawable get() {
        // Builds a new BitmapDrawable on every call around the wrapped bitmap.
        return new BitmapDrawable(this.resources, (Bitmap) this.bitmapResource.get());
    }

    @Override
    public int getSize() {
        // The drawable adds no pixel memory, so the size is the wrapped bitmap's size.
        return this.bitmapResource.getSize();
    }
}
