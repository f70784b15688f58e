/*
 * Declares launch callbacks: a result carrying a redundancy flag, or an error given as a
 * PetalLaunchException.
 */
package com.lorvodex.petal.core.common.base

import com.lorvodex.petal.core.common.exc.PetalLaunchException

interface PetalPluginLaunchCallback {

    fun onLaunchResult(pluginName: String, isRedundant: Boolean)

    fun onLaunchError(pluginName: String, error: PetalLaunchException)
}
