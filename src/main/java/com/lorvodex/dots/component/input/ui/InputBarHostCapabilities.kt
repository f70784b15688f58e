/*
 * Contract a host implements so the input bar can build its tracker, submission path and platform
 * config, each from a Context, with the tracker also taking common params.
 */
package com.lorvodex.dots.component.input.ui

import android.content.Context

import com.lorvodex.dots.input.api.InputSubmission
import com.lorvodex.dots.input.platform.DotsInputBarCommonParams
import com.lorvodex.dots.input.platform.InputBarPlatformConfig

/**
 * 输入栏宿主能力，统一提供 tracker、提交链路与平台配置。
 */
interface InputBarHostCapabilities {

    fun createTracker(
        context: Context,
        params: DotsInputBarCommonParams,
    ): InputBarTracker

    fun createSubmission(context: Context): InputSubmission

    fun createPlatformConfig(context: Context): InputBarPlatformConfig
}
