package com.lorvodex.dots.api

/**
 * Interface for APM (Application Performance Monitoring) module.
 */
interface DotsAPMModule {
    /**
     * Default implementation is no-op
     */
    fun onStart() {}

    /**
     * Default implementation is no-op
     */
    fun onStop() {}
}
