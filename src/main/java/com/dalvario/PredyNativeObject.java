package com.dalvario;

import androidx.annotation.Keep;

/**
 * An object the native engine holds and drives by action codes; each subclass names its own codes.
 */
@Keep
public abstract class PredyNativeObject {
    public abstract Object handle(int action);
}
