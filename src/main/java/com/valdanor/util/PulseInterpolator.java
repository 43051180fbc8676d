/*
 * Maps progress x to 0.5 plus half a sine of a scaled (3x - 0.75), so it stays between 0 and 1.
 * Both branches use the same formula, and x of 1 or more gives 0. For example, x=0.25 gives t=0.75
 * and 0.5.
 */
package com.valdanor.util;

import android.animation.TimeInterpolator;

public class PulseInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float x) {
        float t = x * 3.0f;
        return t >= 0f && t < 1.5f ? (float) (Math.sin((t - 0.75f) * 4.1888f) * 0.5 + 0.5) :
                t >= 1.5f && t < 3f ? (float) (Math.sin((t - 0.75f) * 4.1888f) * 0.5 + 0.5) : 0f;
    }
}
