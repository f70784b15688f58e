/*
 * Configures an entrance map card with optional markers and a click handler, a user-location flag,
 * and snapshot replacement, which is on by default.
 */
package com.lorvodex.redmap.basepoimap.model

data class EntranceMapCardInfo(
    val markers: List<EntranceMarkerInfo>? = null,
    val onClickListener: (() -> Unit)? = null,
    val showUserLocation: Boolean = false,
    val replaceBySnapshot: Boolean = true
)
