/*
 * Tracking values naming which source tracing or recommendation component was involved.
 */
package com.lorvodex.dots.component.track

enum class DotsSourceTracingComponentName(val value: String) {
    IN_TEXT("intext_source_tracing"),
    TOP_BUBBLE("reply_bubble_top_source_tracing"),

    MULTIPLE_RECOMMENDATIONS("x_multiple_recommendations"),

    TAG_RECOMMEND("tag_recommend")
}
