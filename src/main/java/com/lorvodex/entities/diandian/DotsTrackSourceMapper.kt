/*
 * Turns a DotsEntranceSource into the string recorded as its track source, using the constants
 * held in this object. mapTrackSource is one stateless when expression. Each listed source returns
 * one constant, and the six search onebox sources use isIcon to choose between their own onebox
 * value and search_icon. Any source not listed falls back to its own strValue. @JvmStatic lets
 * Java callers reach it as a static method.
 */
package com.lorvodex.entities.diandian

object DotsTrackSourceMapper {

    // 搜索onebox
    const val TRACK_SEARCH_ONEBOX_SIMPLE = "search_onebox_simple"
    const val TRACK_SEARCH_ONEBOX_COMPLEX = "search_onebox_complex"
    const val TRACK_SEARCH_ONEBOX_COMPLEX_AB = "search_onebox_complex_ab"
    const val TRACK_SEARCH_ONEBOX_TABLE_FILTER = "search_onebox_table_filter"
    const val TRACK_SEARCH_ONEBOX_TRAVEL = "search_onebox_travel"
    const val TRACK_SEARCH_ONEBOX_REALTIME = "search_onebox_realtime"

    // 搜索icon
    const val TRACK_SEARCH_ICON = "search_icon"
    const val TRACK_SEARCH_ICON_SIMPLE = "search_icon_simple"
    const val TRACK_SEARCH_ICON_COMPLEX = "search_icon_complex"
    const val TRACK_SEARCH_ICON_COMPLEX_AB = "search_icon_complex_ab"

    /**
     * Returned for SEARCH_ENTRY_ASR and SEARCH_SUG_ASR, whichever isIcon is passed.
     */
    const val TRACK_ASR_SEARCH_ENTRY = "asr_search_entry"
    const val TRACK_ASR_SEARCH_SUG = "asr_search_sug"

    // 以图搜
    const val TRACK_IMAGESEARCH_ONEBOX = "imagesearch_onebox"
    const val TRACK_IMAGESEARCH_ICON = "imagesearch_icon"
    const val TRACK_ASR_IMAGESEARCH_SUG = "asr_imagesearch_sug"

    // 拖拽卡
    const val TRACK_DRAG_NOTE_IMAGE = "drag_note_image"
    const val TRACK_DRAG_NOTE_VIDEO = "drag_note_video"
    const val TRACK_DRAG_PROFILE = "drag_profile"
    const val TRACK_DRAG_POI = "drag_poi"
    const val TRACK_DRAG_PRODUCT = "drag_product"
    const val TRACK_UNDERLINE_NOTE_IMAGE = "underline_note_image"

    // 分享卡
    const val TRACK_SHARE_NOTE_IMAGE = "share_note_image"
    const val TRACK_SHARE_NOTE_VIDEO = "share_note_video"
    const val TRACK_SHARE_PROFILE = "share_profile"
    const val TRACK_SHARE_POI = "share_poi"
    const val TRACK_SHARE_PRODUCT = "share_product"

    // 评论卡
    const val TRACK_COMMENT_ASK_PRIMARY = "comment_ask_primary"
    const val TRACK_COMMENT_ASK_SECOND = "comment_ask_second"
    const val TRACK_COMMENT_ENTRY = "comment_entry"
    const val TRACK_COMMENT_SHARE = "comment_share"

    const val TRACK_MAIN_HOMEPAGE = "main_homepage"
    const val TRACK_MAIN_MESSAGE = "main_message"

    const val TRACK_CHAT_DOITS = "chat_dots"
    const val TRACK_HISTORY = "history"

    const val TRACK_DM_SHARE_PANEL_FRIEND = "dm_share_panel_friend"
    const val TRACK_DM_SHARE_PANEL_DOTS = "dm_share_panel_dots"
    const val TRACK_DM_SCREENSHOT_PANEL_FRIEND = "dm_screenshot_panel_friend"

    /**
     * 组装 track source
     */
    @JvmStatic
    fun mapTrackSource(
        source: DotsEntranceSource,
        isIcon: Boolean = false
    ): String = when (source) {
        // 搜索onebox
        DotsEntranceSource.FIXED_ENTRANCE -> TRACK_SEARCH_ICON
        // isIcon matters only for this source and the five after it: false gives the source's own
        // onebox value and true gives search_icon. So SIMPLE gives "search_onebox_simple", but
        // SIMPLE with isIcon = true gives "search_icon".
        DotsEntranceSource.SIMPLE -> when (isIcon) {
            false -> TRACK_SEARCH_ONEBOX_SIMPLE
            else -> TRACK_SEARCH_ICON
        }
        DotsEntranceSource.COMPLEX -> when (isIcon) {
            false -> TRACK_SEARCH_ONEBOX_COMPLEX
            else -> TRACK_SEARCH_ICON
        }
        DotsEntranceSource.COMPLEX_AB -> when (isIcon) {
            false -> TRACK_SEARCH_ONEBOX_COMPLEX_AB
            else -> TRACK_SEARCH_ICON
        }
        DotsEntranceSource.SIMPLE_TABLE_FILTER -> when (isIcon) {
            false -> TRACK_SEARCH_ONEBOX_TABLE_FILTER
            else -> TRACK_SEARCH_ICON
        }
        DotsEntranceSource.TRAVEL -> when (isIcon) {
            false -> TRACK_SEARCH_ONEBOX_TRAVEL
            else -> TRACK_SEARCH_ICON
        }
        DotsEntranceSource.REALTIME -> when (isIcon) {
            false -> TRACK_SEARCH_ONEBOX_REALTIME
            else -> TRACK_SEARCH_ICON
        }

        // From here on no branch reads isIcon, so the default false and an explicit true give the
        // same string.
        DotsEntranceSource.SEARCH_ENTRY_ASR -> TRACK_ASR_SEARCH_ENTRY
        DotsEntranceSource.SEARCH_SUG_ASR -> TRACK_ASR_SEARCH_SUG

        // 以图搜
        DotsEntranceSource.IMAGE_SEARCH_ASR -> TRACK_ASR_IMAGESEARCH_SUG
        DotsEntranceSource.IMAGE_SEARCH_ICON -> TRACK_IMAGESEARCH_ICON
        // A realtime image search reports the image-search onebox value, while REALTIME text
        // search gets search_onebox_realtime.
        DotsEntranceSource.IMAGE_SEARCH_REALTIME -> TRACK_IMAGESEARCH_ONEBOX

        DotsEntranceSource.NOTE_DRAG -> TRACK_DRAG_NOTE_IMAGE
        DotsEntranceSource.VIDEO_NOTE_DRAG -> TRACK_DRAG_NOTE_VIDEO
        DotsEntranceSource.PROFILE_DRAG -> TRACK_DRAG_PROFILE
        DotsEntranceSource.POI_DRAG -> TRACK_DRAG_POI
        DotsEntranceSource.PRODUCT_DRAG -> TRACK_DRAG_PRODUCT
        DotsEntranceSource.WORD_NOTE -> TRACK_UNDERLINE_NOTE_IMAGE

        DotsEntranceSource.NOTE_SHARE -> TRACK_SHARE_NOTE_IMAGE
        DotsEntranceSource.VIDEO_NOTE_SHARE -> TRACK_SHARE_NOTE_VIDEO
        DotsEntranceSource.PROFILE_SHARE -> TRACK_SHARE_PROFILE
        DotsEntranceSource.POI_SHARE -> TRACK_SHARE_POI
        DotsEntranceSource.PRODUCT_SHARE -> TRACK_SHARE_PRODUCT

        // COMMENT_ASK_AUTH maps to the primary value and COMMENT_ASK_GUEST to the second; COMMENT,
        // not COMMENT_ENTRY, gives comment_share.
        DotsEntranceSource.COMMENT_ASK_AUTH -> TRACK_COMMENT_ASK_PRIMARY
        DotsEntranceSource.COMMENT_ASK_GUEST -> TRACK_COMMENT_ASK_SECOND
        DotsEntranceSource.COMMENT_ENTRY -> TRACK_COMMENT_ENTRY
        DotsEntranceSource.COMMENT -> TRACK_COMMENT_SHARE

        DotsEntranceSource.HOMEPAGE -> TRACK_MAIN_HOMEPAGE
        // Both sources report main_message, so this value alone cannot tell a lock-screen
        // notification from the message entry.
        DotsEntranceSource.MESSAGE, DotsEntranceSource.LOCK_SCREEN_NOTIFICATION -> TRACK_MAIN_MESSAGE

        DotsEntranceSource.DOTS_PROFILE -> TRACK_CHAT_DOITS
        // Unmatched sources reach the else branch and report their own strValue, so a new source
        // needs a branch only when its track string must differ.
        DotsEntranceSource.HISTORY -> TRACK_HISTORY
        else -> source.strValue
    }
}
