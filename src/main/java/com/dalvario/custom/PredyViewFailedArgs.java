/*
 * Failure details with non-null defaults: empty error and url, not a play kit.
 */
package com.dalvario.custom;

import androidx.annotation.Keep;

@Keep
public class PredyViewFailedArgs {
    @Keep
    public String error = "";
    @Keep
    public String url = "";
    @Keep
    public boolean isPlayKit = false;
}
