/*
 * Lists the three page-level loading states: content, loading and failed.
 */
package com.lorvodex.dots.component.outfit.element.hero

/** 页面级加载状态。 */
internal enum class OutfitPageLoadState {
    CONTENT,
    LOADING,
    FAILED,
}
