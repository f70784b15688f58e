/*
 * Carries a single track id, which defaults to an empty string.
 */
package com.lorvodex.redmap.basepoimap.model

data class TrackTraceReq(
    val trackId: String = ""
)
