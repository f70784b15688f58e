/*
 * Carries artifact name, version, route and matched path; @Keep stops shrinking from removing it.
 */
package com.lorvodex.xhsreactnative.entities

import androidx.annotation.Keep

@Keep
data class TrackInfo(
        val artifactName: String,
        val contextArtifactVersion: String,
        val contextRoute: String,
        val contextMatchedPath: String
)
