/*
 * Pairs a user-location layout with its list of location image entries.
 */
package com.lorvodex.redmap.basepoimap.model

data class UserLocStyleInfo(val layout: UserLocLayoutInfo,
                            val imageInfo: List<LocationImageInfo>)
