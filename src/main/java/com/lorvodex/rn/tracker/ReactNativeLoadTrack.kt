package com.lorvodex.rn.tracker

open class ReactNativeLoadTrack {
    var success: String = "1"
    var errorMsg: String = ""
    var loadtime: String = ""
    var bundleName: String = ""
    var pageName: String = ""
    var bundleVersion: String = ""
    var bundleHash: String = ""

    fun report() {
        // Only success, errorMsg and loadtime go into the measurement. Bundle and page details
        // travel through the tracker builder instead.
        val result = ReactNativeLoadTrackData(success, errorMsg, loadtime)
        FeApmTracker.create(result.getMeasurementName())
            .bundleName(bundleName)
            .pageName(pageName)
            .bundleVersion(bundleVersion)
            .bundleHash(bundleHash)
            .measurement(result)
            .track()
    }

}
