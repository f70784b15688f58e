/*
 * Ties each share source to the fixed string kept in str.
 */
package com.lorvodex.entities.share

/**
 * Each constant has a different str, so a str points to one constant, but no lookup from str is
 * defined here.
 */
enum class ShareNoteType constructor(val str: String) {
    DEFAULT("unknow"),
    FOLLOW("follow_feed"),
    VIDEO_FEED("video_feed"),
    NEW_NOTE_R10("note_detail_r10"),
    PEOPLE_FEED("people_feed"),
    REDTUBE_FEED("redtube_feed"),
    POI_FEED("poi_feed"),
    VIDEO_HOME_FEED("video_home_feed"),
    PAD_VIDEO_HOME_FEED("pad_video_home_feed"),
    FEED_HALF_PANEL("feed_half_panel"),
    RED_TV("red_tv"),
    SEARCH_IMAGE_DETAIL("search_image_detail"),
    SEARCH_RESULT_NOTES("search_result_notes"),
    WEB_PAGE("web_page"),
    PROFILE_PAGE("profile_page"),
    PRODUCT_DETAIL("product_detail"),
    /**
     * Its str equals ShareExtCorrect.REFERER_POI_DETAIL.
     */
    POI_DETAIL("poi_detail"),
    /**
     * Its str is audio_feed, which does not follow the constant's name.
     */
    PODCAST_FEED("audio_feed");
}
