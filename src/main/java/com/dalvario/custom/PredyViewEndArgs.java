package com.dalvario.custom;

import androidx.annotation.Keep;

/**
 * What the native side reports when a composition ends; the views and delegates only pass it on.
 */
@Keep
public class PredyViewEndArgs {
}
