/*
 * Holds one React Native page's first-screen metrics as mutable timings, counts, flags and names.
 * Every field is nullable but starts at zero, false or an empty string rather than null. Callers
 * fill the fields in any order through plain setters. The two init methods are the exception: they
 * write a value only while the field is still unset, so the first effective call wins.
 */
package com.lorvodex.rn.tracker.firstscreentracker

import com.lorvodex.rn.tracker.HybridPageEndTracker

/**
 * RN页面首屏指标数据
 */
class ReactFirstScreenTrackData {

    /**
     * Each instance creates its own tracker up front, so this field is non-null until a caller
     * assigns null.
     */
    var pageEndTracker: HybridPageEndTracker? = HybridPageEndTracker() // 页面结束数据统计
    var navStartTime: Long? = 0L // 导航开始（页面打开时间）
    var firstFrameTime: Long? = 0L
    var contentTime: Long? = 0L
    var pageShowTime: Long? = 0L // 页面完全展示的时间
    var interactiveTime: Long? = 0L // 计算的当前页面有效内容展示的时间
    var firstScreenFps: Int? = 0
        get() = field
    var brushLevelHigh: Int? = 0
        get() = field
        set(value) {
            field = value
        }
    var brushLevelMid: Int? = 0
        get() = field
        set(value) {
            field = value
        }
    var brushLevelLow: Int? = 0
        get() = field

    var bundleLoadTime: Long? = 0L // Bundle 加载时间
    var jsLoadTime: Long? = 0L  //JS 启动时长
    var renderStartTime: Long? = 0L // RN 渲染开始时间
    var renderEndTime: Long? = 0L // RN 渲染完成时间
    var firstScreenTime: Long? = 0L // RN 首屏耗时
    var pageName: String? = "" // 页面名称
    var pageUrl: String? = "" // 页面url
        /**
         * Writes only while pageUrl is null or empty, so the first non-empty url sticks and later
         * calls are ignored. Passing null or an empty url leaves the field still unset, and a
         * later call can still fill it.
         */
        fun initPageUrl(url: String?) {
            if (pageUrl.isNullOrEmpty())
                pageUrl = url //页面url
        }
    var startupTime: Long? = 0L // App 启动时间
    var reactInitTime: Long? = 0L
    var pageType: Int? = 0 // 页面类型
    var isCached: Boolean? = false //RN页面缓存标识 true: 使用缓存 false: 没有使用缓存
    var isFirstLoad: Boolean? = false //是否首屏加载 true：首屏 false: 非首屏
    var sceneName: String? = "" //业务场景

    var navigateStartTime: Long? = 0L //跳转 RN 页面时间
    var navigateEndTime: Long? = 0L // RN 渲染完成时间
    var bridgeInitTime: Long? = 0L // bridge 启动时间
    var imageLoadTime: Long? = 0L //图片加载时间
    var dataLoadTime: Long? = 0L //数据加载时间 = 开始加载到加载完成

    var containerName: String? = ""
    var sourceUrl: String? = ""

    var rootTime: Long? = 0L //root 视图渲染完成的时间
    var reloadCount: Int? = 0 //reload 的次数
    var errorCount: Int? = 0 //错误次数
    var isCrashed: Boolean? = false //是否崩溃

    var paintTime: Long? = 0L
    var layoutTime: Long? = 0L
    var bridgeCallTime: Long? = 0L
    var jsExecTime: Long? = 0L

    var tracingTime: Long? = 0L
    var nativeStartTime: Long? = 0L

    var trackTag:String?=""

    // ReactApmTrack mirrors its navigation timings here
    var routerStart: Long? = 0L
    var containerCreateStart: Long? = 0L
    var containerViewStart: Long? = 0L
    var containerRecreate: Long? = 0L
    var engineHitStart: Long? = 0L
    var engineHitEnd: Long? = 0L
    var isBaseHitCache: Int? = 0
    var isBizHitCache: Int? = 0
    var frameExecutionStart: Long? = 0L
    var frameExecutionEnd: Long? = 0L
    var coreHttpRequestStart: Long? = 0L
    var coreHttpRequestEnd: Long? = 0L
    var businessExecutionStart: Long? = 0L
    var businessExecutionEnd: Long? = 0L
    var viewRenderEnd: Long? = 0L
    var routeMatchedPath: String? = ""
    var contextRoute: String? = ""
    var ssrRequestCost: Long? = 0L
    var ssrRenderCost: Long? = 0L
    var ssrRequestCode: Int? = 0
    var ssrRequestIsPreload: Boolean? = false
    var ssrDowngrade: Boolean? = false
    var ssrDowngradeReason: String? = ""
    var latestTrimMemoryTime: Long? = 0L

    /**
     * Writes only when navStartTime is exactly 0L. For example, initNavStartTime(500) then
     * initNavStartTime(700) leaves 500. If null is passed in, or the field is set to null, the
     * null check fails from then on, and this method never writes again.
     */
    fun initNavStartTime(startTime: Long?) {
        if (null != navStartTime && navStartTime == 0L)
            navStartTime = startTime //页面打开时间
    }
}
