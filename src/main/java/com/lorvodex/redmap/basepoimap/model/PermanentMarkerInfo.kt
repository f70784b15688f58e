/*
 * Pairs a MarkerInfo with mutable show and follow-user flags.
 */
package com.lorvodex.redmap.basepoimap.model

data class PermanentMarkerInfo(
    var poi: MarkerInfo,
    var show: Boolean,
    var followUser: Boolean
)
