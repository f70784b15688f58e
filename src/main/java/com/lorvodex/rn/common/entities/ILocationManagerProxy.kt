/*
 * Declares location requests made against an Application. One-shot and forced-GPS requests report
 * through an ILocationCallback and return an Int. getLatestLocation may return null, and
 * removeUpdatesListener takes a request id.
 */
package com.lorvodex.rn.common.entities

import android.app.Application

interface ILocationManagerProxy {
    fun requestLocationOnce(
        app: Application,
        requestId: Int,
        callback: ILocationCallback
    ): Int
    fun requestLocationByForceGPS(app: Application, callback: ILocationCallback): Int
    fun getLatestLocation(app: Application): LBSBaseResult?
    fun removeUpdatesListener(app: Application, requestId: Int)
}
