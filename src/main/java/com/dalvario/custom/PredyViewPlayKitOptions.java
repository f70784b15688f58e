package com.dalvario.custom;

import androidx.annotation.Keep;

/**
 * What runPlayKit runs: the play kit's name and its timeout in seconds (scheduled as timeout * 1000 ms).
 */
@Keep
public class PredyViewPlayKitOptions {
    @Keep
    public String name = "";
    @Keep
    public int timeout = 0;
}
