/*
 * Collects share string keys: operation values for three kinds of cancel, and parameter keys for
 * extra info, live photo, answer and search identifiers.
 */
package com.lorvodex.entities.share

object ShareConstants {

    const val OPERATE_SHARE_CANCEL = "share_cancel"
    const val OPERATE_SHARE_COVER_CANCEL = "share_cover_cancel"
    const val OPERATE_SHARE_SCREENSHOT_CANCEL = "share_screenshot_cancel"

    const val SHARE_PARAMS_EXTRA_INFO = "share_extra_info"
    const val SHARE_PARAMS_LIVE_PHOTO = "live_photo"

    const val SHARE_PARAMS_ANSWER_ID = "answer_id"


    const val SHARE_PARAMS_SEARCH_ID = "search_id"
    const val SHARE_PARAMS_SEARCH_AI_CHAT_ID = "search_ai_chat_id"

}
