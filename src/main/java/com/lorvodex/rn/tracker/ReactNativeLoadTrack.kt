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
        // travel through the tracker builder instead; the tracker has no field for bundleHash.
        val result = ReactNativeLoadTrackData(success, errorMsg, loadtime)
        FeApmTracker.create(result.getMeasurementName())
            .artifactName(bundleName)
            .route(pageName)
            .artifactVersion(bundleVersion)
            .measurementData(result)
            .track()
    }

}
