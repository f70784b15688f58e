package com.lorvodex.rn.tracker

/**
 * A data class representing a tracking context event for Revan monitoring.
 *
 * @property artifactName The name of the artifact.
 * @property contextMatchedPath The matched path in the context.
 * @property contextRoute The route in the context.
 * @property contextArtifactVersion The version of the artifact in the context.
 */
data class RevanTrackContextEvent(
    val artifactName: String = "",
    val contextMatchedPath: String = "",
    val contextRoute: String = "",
    val contextArtifactVersion: String = ""
)
