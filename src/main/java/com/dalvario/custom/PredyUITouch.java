package com.dalvario.custom;

import androidx.annotation.Keep;

/**
 * One pointer of a touch event, in the scene's logical units (PredyRNContext.buildTouch).
 */
@Keep
public class PredyUITouch {
    @Keep
    public int id;
    @Keep
    public float x;
    @Keep
    public float y;

    public PredyUITouch(int id, float x, float y) {
        this.id = id;
        this.x = x;
        this.y = y;
    }
}
