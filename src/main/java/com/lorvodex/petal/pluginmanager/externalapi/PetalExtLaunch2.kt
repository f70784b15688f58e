/*
 * Adapts a launch callback to two lambdas. Errors go to the optional onFailure, and every result
 * goes to onSuccess. onSuccess must be assigned before any result arrives, or reading the lateinit
 * property throws.
 */
package com.lorvodex.petal.pluginmanager.externalapi

import com.lorvodex.petal.core.common.base.PetalPluginLaunchCallback
import com.lorvodex.petal.core.common.exc.PetalLaunchException

class PetalExtLaunch2 : PetalPluginLaunchCallback {

    var onFailure: ((pluginName: String, error: PetalLaunchException) -> Unit)? = null

    lateinit var onSuccess: (pluginName: String) -> Unit

    override fun onLaunchError(pluginName: String, error: PetalLaunchException) {
        onFailure?.invoke(pluginName, error)
    }

    override fun onLaunchResult(pluginName: String, isRedundant: Boolean) {
        onSuccess.invoke(pluginName)
    }
}
