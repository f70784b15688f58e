/*
 * Request model carrying one sport type, which defaults to 1 when omitted.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.model

data class AddTrackTraceReq(
    val sportType: Int = 1,
)
