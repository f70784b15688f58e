/*
 * Runs with the result of a bundle delete. On success it loads the bundle through the proxy and
 * reloads asynchronously once loading calls back. On failure it reloads asynchronously at once.
 */
package com.lorvodex.xhsreactnative.ui

import com.lorvodex.rn.spi.ReactBundleProxy
import com.lorvodex.rn.spi.Result

private class LoadingRnViewFailDeleteHandler(
    private val proxy: ReactBundleProxy, private val bundleName: String?,
    private val activity: XhsReactActivity
) : Function1<Result, Unit> {
    override fun invoke(deleteResult: Result) {
        // After a successful delete the bundle is loaded again before restarting
        if (deleteResult.success)
            proxy.loadBundle(bundleName.orEmpty()) { activity.reloadBundleAsync() }
        else {
            activity.reloadBundleAsync()
        }
    }
}
