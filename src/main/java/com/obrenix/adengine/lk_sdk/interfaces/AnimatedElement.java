package com.obrenix.adengine.lk_sdk.interfaces;

/** An element of the engine's view tree. */
public interface AnimatedElement {
    void setScaleX(float scale);

    void setScaleY(float scale);

    /** Redraws the element. */
    void refresh();

    /** Places the element at its own x and y from the given origin. */
    void setPosition(float x, float y);

    void enable();

    void disable();
}
