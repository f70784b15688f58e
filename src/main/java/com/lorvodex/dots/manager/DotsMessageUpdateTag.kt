/*
 * Declares a closed set of tag types that carry message ids and flags, so a when over
 * DotsMessageUpdateTag can cover every case without an else.
 */
package com.lorvodex.dots.manager

sealed class DotsMessageUpdateTag {

    /**
     * Every field has a default, so AnchorMessage() is valid with no arguments; needAddHeight
     * defaults to false, not null.
     */
    data class AnchorMessage(
        val msgId: String? = null,
        val position: Position? = null,
        val isAnimate: Boolean = false,
        val hasMoreOlder: Boolean? = null,
        val hasMoreNewer: Boolean? = null,
        val needAddHeight: Boolean? = false,
        val shouldInitiallyHide: Boolean = false,
        val scrollTargetMsgId: String? = null,
    ) : DotsMessageUpdateTag() {

        enum class Position {
            TOP, BOTTOM
        }

        /**
         * Nothing in this class reads these keys.
         */
        companion object {
            const val EXT_KEY_SCROLL_TO_CURSOR_BUTTON_WORDS = "scroll_to_cursor_button_words"

            const val EXT_KEY_SCROLL_TO_CURSOR_MSG_ID = "scroll_to_cursor_msg_id"
        }
    }

    /**
     * Only sendMsgId is required; animation and pin-on-send default to true.
     */
    data class SendMessage(
        val sendMsgId: String,
        val withAnim: Boolean = true,
        val pinnedMsgId: String? = null,
        val pinToTopOnSend: Boolean = true,
    ) : DotsMessageUpdateTag()

    data class GsbVoteResolve(
        val cardMessageId: String,
        val suggestMessageIds: List<String>,
    ) : DotsMessageUpdateTag()

    data class GsbReveal(
        val anchorMessageId: String,
        val streaming: Boolean,
    ) : DotsMessageUpdateTag()

    /**
     * A single shared instance that carries no data.
     */
    data object GsbVoteCompleted : DotsMessageUpdateTag()

    data class VersionSwitched(val aiMessageId: String) : DotsMessageUpdateTag()

}
