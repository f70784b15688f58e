package com.dalvario.custom;

import androidx.annotation.Keep;

/**
 * What the native side reports when an item of a composition is clicked.
 */
@Keep
public class PredyViewClickArgs {
    @Keep
    public String name = "";
}
