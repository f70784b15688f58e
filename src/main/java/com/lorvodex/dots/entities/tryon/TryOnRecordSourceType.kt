/*
 * Integer source-type constants; TryOnRecordEntity.sourceType holds such a nullable Int.
 */
package com.lorvodex.dots.entities.tryon

object TryOnRecordSourceType {
    const val CONVERSATION = 0
    const val COLOR_REPORT = 1
    const val OUTFIT_PAGE = 2
}
