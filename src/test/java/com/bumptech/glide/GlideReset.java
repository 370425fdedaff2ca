package com.bumptech.glide;

/** Glide keeps a singleton across the tests of one sandbox: tests end by dropping it. */
public class GlideReset {
    public static void reset() {
        Glide.tearDown();
    }
}
