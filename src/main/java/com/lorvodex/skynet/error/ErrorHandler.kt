package com.lorvodex.skynet.error

/**
 * Handles an error of a call made with the library's call adapters; [config] is the call's config.
 */
interface ErrorHandler {

    fun onError(error: Throwable, config: Config)

    fun handleError(error: Throwable, config: Config) {
        onError(error, config)
    }
}
