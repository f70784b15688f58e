/*
 * Holds three orientation values, stored in order x, y, z in one float array.
 */
package com.dalvario;

import androidx.annotation.Keep;

@Keep
public class MotionData {
    public float orientation[] = { 0, 0, 0 };

    public MotionData(float x, float y, float z) {
        orientation[0] = x;
        orientation[1] = y;
        orientation[2] = z;
    }
}
