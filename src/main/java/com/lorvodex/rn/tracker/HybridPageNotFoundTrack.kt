/*
 * Gathers page-not-found details in plain fields, and report() turns them into a
 * HybridPageNotFound sent through FeApmTracker.
 */
package com.lorvodex.rn.tracker

import com.lorvodex.robust.PatchProxy

class HybridPageNotFoundTrack {
    var canRetry = 0
    var contextRoute = ""
    var contextMatchedPath = ""
    var artifactName = ""
    var contextArtifactVersion = ""
    var containerSubType = ""
    var containerType = ""
    var errorMsg = ""

    fun report() {
        if (PatchProxy.proxyVoid0Para(this, HybridPageNotFoundTrack::class.java, 60912)) return
        // The argument order must match the constructor: canRetry, errorMsg, containerSubType,
        // containerType.
        val pageNotFound =
            HybridPageNotFound(canRetry, errorMsg, containerSubType, containerType)
        FeApmTracker.create(pageNotFound.getMeasurementName())
            .artifactName(artifactName)
            .route(contextRoute)
            .matchedPath(contextMatchedPath)
            .artifactVersion(contextArtifactVersion)
            .measurementData(pageNotFound)
            .track()
    }
}
