/*
 * Adapts the map feature to this app's host by supplying the scene, the input mode read from
 * config, input capabilities, a tracker and handling for an attached activity. register must run
 * before the feature can reach this host through DotsMapHostRegistry. register also initializes
 * RebekaMapInputNavigation, which inputNavigation points to. attachActivity relies on that
 * navigation to list activities, find a parent receiver and restore input state.
 */
package com.qualenex.diandian.nordador.page.container.feature.map

import android.app.Activity
import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.nordador.page.container.feature.map.input.DotsMapInputHost
import com.qualenex.diandian.nordador.page.container.feature.map.input.RebekaMapInputNavigation
import com.qualenex.diandian.nordador.page.input.dispatch.DotsInputBarNavigation
import com.lorvodex.configcenter.configCenter
import com.lorvodex.dots.component.input.ui.InputBarHostCapabilities
import com.lorvodex.dots.component.page.container.feature.map.host.DotsMapHost
import com.lorvodex.dots.component.page.container.feature.map.host.DotsMapHostRegistry
import com.lorvodex.dots.component.page.container.feature.map.input.DotsMapInputMode
import com.lorvodex.dots.component.page.container.feature.map.params.DotsMapRouteParams
import com.lorvodex.dots.component.page.container.feature.map.tracker.DotsMapTrackingContext
import com.lorvodex.dots.element.input.DotsReferenceComponent
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.entities.diandian.DotsEntranceSource
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * [DotsMapHost] 的 Rebeka 宿主实现：
 *
 * - 负责注册 Rebeka 地图输入能力；
 * - 为地图 feature 提供 host input / tracker / navigation 适配入口。
 */
internal object RebekaDotsMapHost : DotsMapHost {

    /** Feature 侧使用的导航适配器。 */
    var inputNavigation: DotsInputBarNavigation = RebekaMapInputNavigation
        private set

    /**
     * Picks the travel landing scene when mapMode is null and the map landing scene otherwise. A
     * mapDataSource of "poi_map" appends native_map_input_gate=1, so a non-null mode with poi_map
     * gives the map landing scene with that query.
     */
    override fun resolveSceneType(params: DotsMapRouteParams): String {
        val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(params, this, RebekaDotsMapHost::class.java, 28434)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        val baseSceneType = if (params.mapMode == null) {
            "xhsdiscover://rn/sns-map-lite/travel-map-landing-v2"
        } else {
            "xhsdiscover://rn/sns-map-lite/map-landing"
        }
        return if (params.mapDataSource == "poi_map") {
            "$baseSceneType?native_map_input_gate=1"
        } else {
            baseSceneType
        }
    }

    override val inputMode: DotsMapInputMode
        get() {
            val proxyResult: PatchProxyResult = PatchProxy.proxy0Para(this, RebekaDotsMapHost::class.java, 28432)
            if (proxyResult.isSupported) {
                return proxyResult.result as DotsMapInputMode
            }
            // Reads the strategy once from config center, defaulting to the input bar value. A
            // failed read is logged and also falls back to the input bar.
            val strategyResult = runCatching {
                configCenter().getValueJustOnce(
                    MAP_INPUT_STRATEGY_KEY,
                    object : TypeToken<Int>() {}.type,
                    MAP_INPUT_STRATEGY_INPUT_BAR
                )
            }
            strategyResult.exceptionOrNull()?.let {
                dotsLogger.w(TAG, "getMapInputBarStrategy failed: ${it.message}")
            }
            val strategy = strategyResult.getOrDefault(MAP_INPUT_STRATEGY_INPUT_BAR)
            // Only a value of 1 yields INPUT_BAR; any other integer, such as 0 or 2, selects
            // SHORTCUT.
            return if (strategy == MAP_INPUT_STRATEGY_INPUT_BAR) {
                DotsMapInputMode.INPUT_BAR
            } else {
                DotsMapInputMode.SHORTCUT
            }
        }

    /**
     * Builds a new DotsMapInputHost on every call and passes the component factory on without
     * invoking it here.
     */
    override fun createCapabilities(trackingContext: DotsMapTrackingContext?, componentFactory: () -> DotsReferenceComponent?): InputBarHostCapabilities? {
        val proxyResult: PatchProxyResult = PatchProxy.proxy2Para(trackingContext, componentFactory, this, RebekaDotsMapHost::class.java, 28435)
        if (proxyResult.isSupported) {
            return proxyResult.result as InputBarHostCapabilities
        }
        return DotsMapInputHost(trackingContext = trackingContext, reference = componentFactory)
    }

    /**
     * A new tracker is created on each access; the tracker class holds no fields, so separate
     * instances behave alike.
     */
    override val tracker: com.lorvodex.dots.component.page.container.feature.map.tracker.DotsMapInteractionTracker get() {
        val proxyResult: PatchProxyResult = PatchProxy.proxy0Para(this, RebekaDotsMapHost::class.java, 28436)
        if (proxyResult.isSupported) {
            return proxyResult.result as com.lorvodex.dots.component.page.container.feature.map.tracker.DotsMapInteractionTracker
        }
        return DotsMapInteractionTracker()
    }


    override fun attachActivity(activity: Activity) {
        if (PatchProxy.proxyVoid1Para(activity, this, RebekaDotsMapHost::class.java, 28433)) {
            return
        }
        // An activity that is already finishing or destroyed is ignored.
        if (activity.isFinishing || activity.isDestroyed) return

        // Keeps live activities in the order inputNavigation returns them. Only the last one, or
        // an activity missing from the list, continues past the check below.
        val orderedActivities = inputNavigation.listActivities(activity)
            .asSequence()
            .filter { !it.isFinishing && !it.isDestroyed }
            .toList()
        val currentIndex = orderedActivities.indexOfFirst { it === activity }
        if (currentIndex >= 0 && currentIndex != orderedActivities.lastIndex) return

        // The entry just before the current one is treated as the parent. At index 0 this looks up
        // index -1, and when the activity is not found (-1) it looks up -2; getOrNull turns both
        // into null.
        val parentReceiver = orderedActivities
            .getOrNull(currentIndex - 1)
            ?.let(inputNavigation::findReceiver)

        // 父页面存在 receiver 时交给它处理，并关闭当前页面。
        if (parentReceiver != null) {
            parentReceiver.dismissInput()
            activity.finish()
            return
        }

        // Without a parent receiver, input state is restored on this activity as a homepage entry
        // that is not floating and shows the keyboard. Failures are logged, not thrown.
        runCatching {
            inputNavigation.restoreState(
                activity,
                Bundle().apply {
                    putString(BUNDLE_SOURCE, DotsEntranceSource.HOMEPAGE.strValue)
                    putBoolean(BUNDLE_IS_FLOATING, false)
                    putBoolean(BUNDLE_SHOW_KEYBOARD, true)
                }
            )
        }.onFailure {
            dotsLogger.e(TAG, "onShortcutClick: open conversation failed", it)
        }
    }

    /**
     * 将当前 Host 注册到 [DotsMapHostRegistry]，并初始化 Rebeka 侧导航适配。
     */
    fun register() {
        if (PatchProxy.proxyVoid0Para(this, RebekaDotsMapHost::class.java, 28431)) {
            return
        }
        DotsMapHostRegistry.setHost(this)
        RebekaMapInputNavigation.initialize()
    }

    private const val TAG = "dian-RebekaDotsMapHost"
    /**
     * Config key read by inputMode; when it is unset, the default of 1 selects the input bar.
     */
    private const val MAP_INPUT_STRATEGY_KEY = "andr_dots_container_map_inputbar_strategy"
    private const val MAP_INPUT_STRATEGY_INPUT_BAR = 1
    private const val BUNDLE_SOURCE = "source"
    private const val BUNDLE_IS_FLOATING = "isFloating"
    private const val BUNDLE_SHOW_KEYBOARD = "show_keyboard"
}
