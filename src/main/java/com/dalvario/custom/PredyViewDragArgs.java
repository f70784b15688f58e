package com.dalvario.custom;

import androidx.annotation.Keep;

/**
 * What the native side reports when an item of a composition is dragged, with the drag phase.
 */
@Keep
public class PredyViewDragArgs {
    @Keep
    public String name = "";
    @Keep
    public int phase = 0;
}
