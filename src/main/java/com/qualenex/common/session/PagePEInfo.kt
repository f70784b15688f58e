/*
 * Same two fields as PageImpressionInfo, but a separate type that cannot stand in for it.
 */
package com.qualenex.common.session

data class PagePEInfo(val pointId: Int, val pageDesc: String)
