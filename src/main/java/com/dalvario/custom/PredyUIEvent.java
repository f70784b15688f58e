package com.dalvario.custom;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A touch event handed to the JS thread: type 1 down, 2 move, 3 up or cancel (PredyRNContext.buildUIEvent).
 */
@Keep
public class PredyUIEvent {
    @Keep
    public int type;
    @Keep
    public long timestamp;
    @Keep
    public int width;
    @Keep
    public int height;
    @Keep
    public List<PredyUITouch> touches;
    @Keep
    public List<PredyUITouch> changedTouches;
}
