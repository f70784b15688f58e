/*
 * Issues one-off location requests to fill gaps in two cases: when a tracked page is shown after
 * the last fix has aged past refreshWindow, or soon after Dispatcher.lastUpdateMillis, within
 * retryWindow. Both schedule methods check config flags on the caller's thread, then post the time
 * check to a single background handler thread. There the companion functions compare times and
 * call makeUpRequest, which applies its own gates before asking Dispatcher.lbs for a location.
 */
package com.lorvodex.lbs.dispatcher

import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import com.lorvodex.lbs.ILBS
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.entities.LBSError
import com.lorvodex.lbs.utils.LBSLog
import com.lorvodex.utils.XYUtilsCenter

internal class MakeUper {

    /**
     * Created and started on first use of handler, so no thread exists until something is
     * scheduled; posted checks run one at a time, in post order.
     */
    private val handlerThread by lazy {
        HandlerThread("MakeUperThread").apply { start() }
    }

    private val handler by lazy {
        Handler(handlerThread.looper)
    }

    /**
     * Returns true only when every gate passes and the request is issued; both callbacks are
     * empty, so the outcome is not handled here.
     */
    fun makeUpRequest(): Boolean {
        if (!Dispatcher.isSetUp) {
            return false
        }

        if (!Dispatcher.isLocationEnabled) {
            return false
        }

        if (!XYUtilsCenter.isForeground()) {
            return false
        }

        if (!Dispatcher.lbs.isAvailable(Dispatcher.app)) {
            return false
        }

        LBSLog.logInfo("LocationDispatch", "MakeUpRequest")

        Dispatcher.lbs.requestLocationOnce(3, callback = object : ILBS.LocationCallback {
            override fun onLocationSuccess(location: LBSBaseResult) {

            }

            override fun onLocationFail(error: LBSError) {

            }
        })

        return true
    }

    fun scheduleMakeUpPage(number: Int) {
        if (!Dispatcher.isSetUp) {
            return
        }

        if (!Dispatcher.config.enableRefresh) {
            return
        }

        handler.post { makeUpPage(number, this) }
    }

    fun scheduleMakeUpPreviousFail() {
        if (!Dispatcher.config.enableRetry) {
            return
        }
        // A negative lastUpdateMillis skips the post entirely.
        if (Dispatcher.lastUpdateMillis >= 0L) {
            handler.post { makeUpPreviousFail(this) }
        }
    }

    companion object {
        private fun makeUpPage(page: Int, makeUper: MakeUper) {
            val lastLocation = Dispatcher.lbs.getLastLocation() ?: return
            if (!lastLocation.isLocationValid()) {
                return
            }

            val currentMillis = System.currentTimeMillis()
            // Wall-clock age of the cached fix; e.g. with refreshWindow 60000, a fix 90000 ms old
            // gives delta 90000, which triggers a request.
            val delta = currentMillis - lastLocation.updateTimeMillis

            if (delta >= Dispatcher.config.refreshWindow) {
                LBSLog.logInfo(
                    "LocationDispatch",
                    "MakeUpPage",
                    extras = mapOf("deltaMs" to delta, "page" to page, "refreshWindowMs" to Dispatcher.config.refreshWindow)
                )
                makeUper.makeUpRequest()
            }
        }

        private fun makeUpPreviousFail(makeUper: MakeUper) {
            val currentMillis = SystemClock.elapsedRealtime()
            val delta = currentMillis - Dispatcher.lastUpdateMillis

            // Requires a strictly positive delta, so a lastUpdateMillis equal to or ahead of
            // elapsedRealtime does nothing; e.g. with retryWindow 30000, delta 12000 requests and
            // delta 45000 does not.
            if (delta > 0L && delta < Dispatcher.config.retryWindow) {
                LBSLog.logInfo(
                    "LocationDispatch",
                    "MakeUpPreviousFail",
                    extras = mapOf("deltaMs" to delta, "retryWindowMs" to Dispatcher.config.retryWindow)
                )
                makeUper.makeUpRequest()
            }
        }
    }
}
