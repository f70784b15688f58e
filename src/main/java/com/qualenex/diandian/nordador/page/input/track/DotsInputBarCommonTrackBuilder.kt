/*
 * Builds the tracking helper for the input bar from DotsInputBarCommonParams, mapping the page
 * status onto DotsPageStatus and passing the session id, source and source content through to it;
 * buildTrackerBuilder then asks that helper for a builder that carries the common fields.
 */
package com.qualenex.diandian.nordador.page.input.track

import com.lorvodex.dots.input.platform.DotsInputBarCommonParams
import com.lorvodex.dots.track.DotsPageStatus
import com.lorvodex.dots.track.DotsTrackHelper
import com.lorvodex.smarttracking.core.TrackerBuilder
import kotlin.LazyThreadSafetyMode

/**
 * 对话输入框组件内部统一的埋点构造器。
 */
internal class DotsInputBarCommonTrackBuilder(
    private val commonParams: DotsInputBarCommonParams,
) {
    init {
        // Construction throws IllegalArgumentException when searchResultSource is empty or only
        // whitespace, so the helper never gets a blank source.
        require(commonParams.searchResultSource.isNotBlank()) {
            "输入框埋点来源不能为空"
        }
    }

    /**
     * 根据公共参数构造埋点辅助对象，页面状态匹配不到时默认为 FULL。
     */
    val trackHelper by lazy(LazyThreadSafetyMode.NONE) {
        // The enum scan runs once, on first access, because the lazy value is cached;
        // LazyThreadSafetyMode.NONE means that first access must not happen on several threads at
        // once.
        val pageStatus = DotsPageStatus.values().firstOrNull { status ->
            status.value == commonParams.pageStatus
        } ?: DotsPageStatus.FULL
        DotsTrackHelper(
            pageStatus = pageStatus,
            searchResultSource = commonParams.searchResultSource,
            dotsSessionId = commonParams.dotsSessionId,
            extraId = commonParams.sourceContent
        )
    }

    /**
     * 通过 helper 生成带公共字段的埋点构造器。
     */
    fun buildTrackerBuilder(): TrackerBuilder = trackHelper.commonTrackBuilder()
}
