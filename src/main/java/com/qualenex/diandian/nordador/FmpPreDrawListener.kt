package com.qualenex.diandian.nordador

import android.view.View
import android.view.ViewTreeObserver

/**
 * Pre-draw listener installed by installFmpReporter: the first draw of the target view reports FMP.
 */
internal class FmpPreDrawListener(
    private val view: View,
    private val activity: NordaDorPageActivity,
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // reportFmp removes this listener first, so FMP is reported once; the frame always draws.
        NordaDorPageActivity.reportFmp(activity)
        return true
    }
}
