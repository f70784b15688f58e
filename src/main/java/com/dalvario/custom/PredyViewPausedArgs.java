package com.dalvario.custom;

import androidx.annotation.Keep;

/**
 * What the native side reports when an item pauses a composition; the views and delegates only pass it on.
 */
@Keep
public class PredyViewPausedArgs {
}
