/*
 * A deferred view action: on invoke, enable true adds the privacy polygon and false exits trace
 * privacy mode.
 */
package com.lorvodex.xymap.rn_components.rnmap

class PrivacyModeAction(private val enable: Boolean, private val view: RCTXYMapView) : Function0<Unit> {
    override fun invoke() {
        if (enable) {
            view.addPrivacyPolygon()
        } else {
            view.exitTracePrivacyMode()
        }
    }
}
