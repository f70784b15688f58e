/*
 * Declares the native ad-reporting hooks a host must implement. Click and impression reports share
 * one signature: event name, ad id and track id.
 */
package com.midenor.xycanvas.jslibrary.capability

import androidx.annotation.Keep

@Keep
abstract class AdsReportCapability : NativeCapability {

    abstract fun adsReportClick(eventName: String, adsId: String, trackId: String)

    abstract fun adsReportImpression(eventName: String, adsId: String, trackId: String)

    /**
     * 跳转落地页上报
     * */
    abstract fun adsReportClickForCid(
        adsId: String,
        clickId: String,
        callbackPara: String,
        extraJson: String,
        eventType: String
    )
}
