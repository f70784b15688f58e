/*
 * Request model carrying one track id, with a default so it can be built without arguments.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.model

data class TrackTraceReq(val trackId: String = "")
