/*
 * Declares a single error callback that receives a Throwable, which may be null.
 */
package com.lorvodex.petal.core.common.base

interface IPluginDiffCallback {
    fun onError(throwable: Throwable?)
}
