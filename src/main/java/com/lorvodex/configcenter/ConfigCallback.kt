package com.lorvodex.configcenter

/**
 * Told when a config update from the server has been applied, or has failed.
 */
interface ConfigCallback {
    fun onSuccess()

    fun onError(error: Throwable)
}
