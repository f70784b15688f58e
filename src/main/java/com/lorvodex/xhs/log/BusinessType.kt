/*
 * Pairs each log category with the string tag it carries.
 */
package com.lorvodex.xhs.log

enum class BusinessType(val businessType: String) {
    /**
     * APP_LOG, HEY_LOG and COMMON_LOG share "APP", so the tag alone cannot identify the constant.
     */
    APP_LOG("APP"),
    HEY_LOG("APP"),
    COMMON_LOG("APP"),
    WEB_LOG("WEB"),
    RN_LOG("RN"),
    MATRIX_LOG("MATRIX"),
    SEARCH_LOG("SEARCH"),
    GROWTH_LOG("GROWTH"),
    CAPA_LOG("CAPA"),
    AD_LOG("AD"),
    ALPHA_LOG("ALPHA"),
    VIDEO("VIDEO"),
    LOGCAT("LOGCAT"),
    BRIDGE("BRIDGE"),
    COML("COML"),
    MP("MP"),
    COMMENT_LOG("COMMENT"), // 评论日志
    NOTE_DETAIL("NOTE_DETAIL"),
    IM_LOG("IM")
}
