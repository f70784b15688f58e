/*
 * Gesture kinds for voice search, each paired with a lowercase string value.
 */
package com.lorvodex.dot_agent_page.audio

enum class VoiceSearchPageGestureOperationBehavior(val strValue: String) {
    CLICK("click"),
    LONG_PRESS("longpress"),
    AUTO("auto"),
    OTHER("other"),
}
