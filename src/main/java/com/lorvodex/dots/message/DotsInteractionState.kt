/*
 * Mutable dislike and collected flags, starting at NONE and false.
 */
package com.lorvodex.dots.message

/**
 * 收藏、点踩状态
 */
class DotsInteractionState {
    var dislikeState: DotsDislikeState = DotsDislikeState.NONE
    var collected: Boolean = false
}
