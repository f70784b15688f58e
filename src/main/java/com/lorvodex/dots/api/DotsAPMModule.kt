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

    /**
     * Stream fluency: the page came to the foreground. Default implementation is no-op
     */
    fun enterForeground() {}

    /**
     * Stream fluency: the page went to the background. Default implementation is no-op
     */
    fun enterBackground() {}
}
