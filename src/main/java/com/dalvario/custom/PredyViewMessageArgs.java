package com.dalvario.custom;

import androidx.annotation.Keep;

/**
 * A message the native side sends from a composition; the views and delegates only pass it on.
 */
@Keep
public class PredyViewMessageArgs {
}
