package com.lorvodex.xhsreactnative.resource

/**
 * Asks the bundle manager to fetch the remote bundles again; the int names what triggered it.
 */
object ReactUpdateManager {

    fun updateResources(trigger: Int) {
        ReactBundleManager.updateBundles(trigger.toString(), true)
    }
}
