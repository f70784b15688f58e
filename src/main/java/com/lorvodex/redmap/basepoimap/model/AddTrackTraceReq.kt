/*
 * Holds one integer sportType for a track trace, which defaults to 1.
 */
package com.lorvodex.redmap.basepoimap.model

data class AddTrackTraceReq(val sportType: Int = 1)
