package com.dalvario.custom;

import androidx.annotation.Keep;

/**
 * What loadAndPlay loads: the scene url and its timeout in seconds (scheduled as timeout * 1000 ms).
 */
@Keep
public class PredyViewLoadOptions {
    @Keep
    public String url = "";
    @Keep
    public int timeout = 0;
}
