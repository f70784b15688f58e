/*
 * Turns a plugin name into a launch driven by lambdas, calling PetalApi.unloadPlugin first when
 * userRealCall is true. Errors go to failure, if one is given, and every launch result goes to
 * success, redundant or not.
 */
package com.lorvodex.petal.pluginmanager.externalapi

import com.lorvodex.petal.core.common.base.PetalPluginLaunchCallback
import com.lorvodex.petal.core.common.exc.PetalLaunchException

fun String.launchPluginWithCallbacks(
    success: (pluginName: String) -> Unit,
    failure: ((pluginName: String, error: PetalLaunchException) -> Unit)?,
    userRealCall: Boolean
) {
    if (userRealCall) {
        PetalApi.unloadPlugin(this)
    }
    // When PetalApi.enabled is false, success runs before this call returns.
    PetalApi.launchPlugin(this, object : PetalPluginLaunchCallback {
        override fun onLaunchError(pluginName: String, error: PetalLaunchException) {
            failure?.invoke(pluginName, error)
        }

        override fun onLaunchResult(pluginName: String, isRedundant: Boolean) {
            success.invoke(pluginName)
        }
    })
}
