/*
 * Immutable pair of a point id and a page description, with value-based equality.
 */
package com.qualenex.common.session

data class PageImpressionInfo(val pointId: Int, val pageDesc: String)
