package com.prinera.quickapp.customview;

/**
 * Told by ViewSmall of the touches on the lock page's app area.
 */
public interface TouchViewSmall {
    /**
     * A vertical swipe ended; up is true when the finger moved up.
     */
    void touch(boolean up);

    /**
     * A touch started.
     */
    void touchDown();
}
