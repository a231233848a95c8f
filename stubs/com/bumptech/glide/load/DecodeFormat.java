// Stand-in for Glide's preferred bitmap format.
package com.bumptech.glide.load;

public enum DecodeFormat {
    /**
     * Only PREFER_ARGB_8888 exists here, where Glide also has PREFER_RGB_565.
     */
    PREFER_ARGB_8888
}
