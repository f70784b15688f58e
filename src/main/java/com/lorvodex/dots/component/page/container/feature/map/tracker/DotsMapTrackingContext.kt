/*
 * Immutable description of a tracked map page, whose isValid decides whether it may be reported.
 */
package com.lorvodex.dots.component.page.container.feature.map.tracker

data class DotsMapTrackingContext(
    val mapId: String,
    val pageSource: String,
    @DotsMapPageType val pageType: String,
    val messageId: String,
    val answerMessageId: String,
    val dotsSessionId: String,
    val tabCount: Int = 0,
    val tabIndex: Int = 0,
    val tabName: String = "",
    val searchResultSource: String = "",
    val sourceContent: String = "",
    val pageStatus: String = ""
) {
    fun isValid(): Boolean {
        if (mapId.isBlank() || pageSource !in validPageSources || pageType !in validPageTypes) {
            return false
        }
        // Chat-component pages also require message, answer and session ids.
        if (
            pageSource == "dots_chat_map_component" &&
            (messageId.isBlank() || answerMessageId.isBlank() || dotsSessionId.isBlank())
        ) {
            return false
        }
        if (tabCount < 0) return false
        // Zero tabs means tabIndex and tabName are ignored. Otherwise tabIndex is 1-based, so
        // tabCount 3 accepts 1 to 3 but not 0, and tabName must be non-blank.
        if (tabCount == 0) return true
        return tabIndex in 1..tabCount && tabName.isNotBlank()
    }

    companion object {
        val validPageTypes = setOf("poi", "route")
        val validPageSources = setOf(
            "dots_chat_map_component",
            "internal_share_link",
            "external_share_link"
        )
    }
}
