/*
 * Lists the causes a player session can be given when it is paused through pauseFor.
 */
package com.lorvodex.dots.media.video

enum class DotsVideoPauseReason {
    OTHER_CARD_STARTED,
    USER,
    OFFSCREEN,
    BACKGROUND,
    OPEN_DETAIL,
    DESTROYED
}
