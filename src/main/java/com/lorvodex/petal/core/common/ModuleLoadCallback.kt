/*
 * Receives module load events: start, finish with an end flag, or failure with a Throwable.
 */
package com.lorvodex.petal.core.common

interface ModuleLoadCallback {
    fun onModuleLoadStarted(moduleInfo: PetalModuleInfo)
    fun onModuleLoadFinished(moduleInfo: PetalModuleInfo, end: Boolean)
    fun onModuleLoadError(moduleInfo: PetalModuleInfo, e: Throwable)
}
