/*
 * Update listener with one success method and one failure method that is given the error.
 */
package com.lorvodex.abtest

interface ExpUpdateCallback {
    fun onSuccess()
    fun onError(error: Throwable)
}
