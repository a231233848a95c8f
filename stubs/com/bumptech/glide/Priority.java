// Stand-in for Glide's request priority; loads here run in the order they come.
package com.bumptech.glide;

public enum Priority {
    /**
     * Only IMMEDIATE exists here, where Glide also has HIGH, NORMAL and LOW.
     */
    IMMEDIATE
}
