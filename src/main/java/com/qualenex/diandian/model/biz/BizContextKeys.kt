/*
 * Shared string constants used as lookup keys for business context values. Every key's value is
 * its constant name in lower case, so the two must change together.
 */
package com.qualenex.diandian.model.biz

object BizContextKeys {

    const val TOPIC_ID = "topic_id"
    const val CHAT_ID = "chat_id"
    const val SEARCH_ID = "search_id"
    const val GENERATE_ID = "generate_id"
    const val ITEM_TITLE = "item_title"
    const val EXPOSURE_DIALOGUE_TYPE = "exposure_dialogue_type"
    const val SEQ_ID = "seq_id"
    const val MSG_ID = "msg_id"
    const val EXTRA = "extra"

    //  是否支持分享
    const val IS_SUPPORT_SHARE = "is_support_share"
    //  是否支持收藏
    const val IS_SUPPORT_COLLECT = "is_support_collect"
    //  是否支持删除
    const val IS_SUPPORT_DELETE = "is_support_delete"
    //  是否支持长按
    const val IS_SUPPORT_LONG_PRESS = "is_support_long_press"

    /**
     * Key for multiple selection, in the same is_support_ family as the flags above.
     */
    const val IS_SUPPORT_MULTIPLE_SELECT = "is_support_multiple_select"
    const val IS_SUPPORT_SOURCE_SELECT = "is_support_source_select"

    const val IS_SUPPORT_FULL_TEXT_SELECTION = "is_support_full_text_selection"
}
