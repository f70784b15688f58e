/*
 * Defines the callback that tells a caller whether a plugin's load, download or install step
 * succeeded.
 */
package com.lorvodex.petal.pluginmanager.launcher

interface IStepNotifier {
    companion object {
        val unknownStep = "step_unknown"
        val loadStep = "step_load"
        val downloadStep = "step_download"
        val installStep = "step_install"
    }

    // 统一step到调用方
    fun notifyStep(result: Boolean, step: String, msg: String?, e: Throwable?)
}
