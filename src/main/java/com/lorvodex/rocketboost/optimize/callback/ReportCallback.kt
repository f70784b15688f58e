/*
 * Callback that receives a report as a Bundle, which may be null.
 */
package com.lorvodex.rocketboost.optimize.callback

import android.os.Bundle

interface ReportCallback {
    fun onReport(report: Bundle?)
}
