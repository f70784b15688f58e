/*
 * Load callback: success, or an error with the scene code of the call.
 */
package com.lorvodex.configcenter

interface ConfigCallbackV2 {
    fun onSuccess()
    fun onError(error: Throwable, scene: Int)
}
