package com.dalvario.custom;

import androidx.annotation.Keep;

/**
 * What the native side reports when a composition begins; the views add the total, engine and GL creation times
 * (milliseconds) before handing it on.
 */
@Keep
public class PredyViewBeginArgs {
    @Keep
    public String name = "";
    @Keep
    public String url = "";
    @Keep
    public double totalTime = 0;
    @Keep
    public double loadTime = 0;
    @Keep
    public double engineTime = 0;
    @Keep
    public double glCreateTime = 0;
}
