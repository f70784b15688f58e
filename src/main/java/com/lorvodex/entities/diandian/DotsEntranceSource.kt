/*
 * Lists the places an entry into the dots flow can come from, each paired with the string used
 * when parsing it. The grouping predicates test membership in fixed arrays. A value in none of
 * them, such as HISTORY or OTHERS, answers false to all of them. fromStrValue maps a raw string
 * back to a value, never throws, and falls back to OTHERS.
 */
package com.lorvodex.entities.diandian

/**
 * 功能说明: 点点入口来源
 */
enum class DotsEntranceSource(val strValue: String) {

    SIMPLE("simple"),
    COMPLEX("complex"),
    COMPLEX_AB("complex_ab"),
    REALTIME("realtime"),
    FIXED_ENTRANCE("fixed_entrance"),    // 固定入口
    SEARCH_ENTRY_ASR("search_entry_asr"),// 搜索语音入口
    SEARCH_SUG_ASR("search_sug_asr"),    // 搜索SUG语音入口
    IMAGE_SEARCH_REALTIME("image_search_realtime"),
    IMAGE_SEARCH_ICON("image_search_icon"),
    IMAGE_SEARCH_ASR("image_search_asr"),
    SIMPLE_TABLE_FILTER("simple_table_filter"),
    TRAVEL("travel"),
    SHARE("share"),
    NOTE_DRAG("note_drag"),
    PRODUCT_DRAG("product_drag"),
    PROFILE_DRAG("profile_drag"),
    PROFILE_SHARE("profile_share"),
    POI_DRAG("poi_drag"),
    COMMENT("comment"),
    WORD_NOTE("word_note"),
    INPUT_IMAGE("input_image"),
    INPUT_NOTE("input_note"),
    NOTE_SHARE("note_share"),
    VIDEO_NOTE_SHARE("video_note_share"),
    VIDEO_NOTE_DRAG("video_note_drag"),
    PRODUCT_SHARE("product_share"),
    POI_SHARE("poi_share"),
    MESSAGE("message"),
    /**
     * The string here differs from the enum name, so fromStrValue accepts both "lock_notification"
     * and "LOCK_SCREEN_NOTIFICATION" for this value.
     */
    LOCK_SCREEN_NOTIFICATION("lock_notification"),  // 锁屏推送
    DOTS_PROFILE("dots_profile"),
    HOMEPAGE("homepage"),
    COMMENT_ENTRY("comment_entry"),                 // 评论入口
    COMMENT_ASK_AUTH("comment_ask_primary"),        // 评论页一级提问按钮
    COMMENT_ASK_GUEST("comment_ask_second"),        // 评论页二级提问按钮
    SHARE_DIAN_DIAN("share_diandian"),
    HISTORY("history"),
    AIO_ENTITY_PAGE("aio_entity_page"),             // AIO实体页
    OTHERS("others");

    //内容分享转点点
    fun isContentToDots() = arrayOf(
        NOTE_DRAG, VIDEO_NOTE_DRAG, POI_DRAG, PROFILE_DRAG, PRODUCT_DRAG,
        NOTE_SHARE, COMMENT, PROFILE_SHARE, PRODUCT_SHARE,
        WORD_NOTE, SHARE_DIAN_DIAN, POI_SHARE, VIDEO_NOTE_SHARE
    ).any { this == it }

    fun isAioEntityPage() = this == AIO_ENTITY_PAGE

    fun isMsgOrHome() = arrayOf(MESSAGE, HOMEPAGE).any { this == it }

    fun isNoOneboxOrAsr() = arrayOf(
        FIXED_ENTRANCE,
        IMAGE_SEARCH_ICON,
        SEARCH_ENTRY_ASR,
        SEARCH_SUG_ASR,
        IMAGE_SEARCH_ASR
    ).any { this == it }

    fun isOffline() = arrayOf(SIMPLE, COMPLEX, COMPLEX_AB, SIMPLE_TABLE_FILTER, TRAVEL).any { this == it }

    fun isRealtime() = arrayOf(REALTIME, IMAGE_SEARCH_REALTIME).any { this == it }

    /**
     * Only plain SHARE matches; NOTE_SHARE, POI_SHARE and the other share sources are counted by
     * isContentToDots instead.
     */
    fun isShare() = arrayOf(SHARE).any { this == it }

    companion object {

        // 按 strValue 或枚举名匹配，找不到时返回 OTHERS
        fun fromStrValue(strValue: String?): DotsEntranceSource {
            // Checks strValue and then the name of each value in declaration order. For example,
            // "comment_ask_primary" and "COMMENT_ASK_AUTH" both return COMMENT_ASK_AUTH. A null or
            // unknown input matches nothing, because comparing with null is false, and ends at
            // OTHERS.
            values().forEach { entrancePage ->
                if (entrancePage.strValue == strValue || entrancePage.name == strValue) {
                    return entrancePage
                }
            }

            return OTHERS
        }

    }

}
