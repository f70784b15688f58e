/*
 * Dislike progress values: none, highlighted, or submitted.
 */
package com.lorvodex.dots.message

enum class DotsDislikeState {
    NONE,
    HIGHLIGHTED,
    SUBMITTED,
}
