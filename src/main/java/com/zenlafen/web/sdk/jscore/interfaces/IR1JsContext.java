package com.zenlafen.web.sdk.jscore.interfaces;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Interface defining the core functionality for JavaScript execution context:
 * destruction, code cache generation and looper access.
 */
public interface IR1JsContext {
    /**
     * Destroy the JavaScript context and release its resources.
     */
    void destroy();

    /**
     * Generate cache file for the specified JavaScript file.
     * 
     * @param jsCode Path to the JavaScript source file
     * @param name Name of the cache entry
     * @param cacheDir Directory to store the cache file
     */
    void generateCodeCache(@NonNull String jsCode, @NonNull String name, @Nullable String cacheDir);

    /**
     * Get the looper associated with this context.
     * 
     * @return The Looper instance, may be null
     */
    Looper getLooper();
}
