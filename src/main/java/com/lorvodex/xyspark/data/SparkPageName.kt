/*
 * Lists page identifiers, each with a lowercase string form exposed as stringValue.
 */
package com.lorvodex.xyspark.data

enum class SparkPageName(val stringValue: String) {
    UNKNOWN("unknown"),
    DEFAULT("default"),
    JS_BRIDGE_DEMO("js_bridge_demo"),
    SPARK_JS("spark_js"),
    SEARCH_AGENT("search_agent"),
    SEARCH_RECOMMEND("search_recommend"),
    SEARCH_RESULT("search_result"),
    SEARCH_IMAGE_ALBUM("search_image_album"),
    SEARCH_IMAGE_RESULT("search_image_result"),
    NOTE_DETAIL("note_detail"),
    /**
     * Its string is the short form dp, not the constant name.
     */
    DEEPLINK("dp")
}
