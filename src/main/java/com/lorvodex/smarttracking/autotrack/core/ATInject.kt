/*
 * Turns auto-captured view events into TrackerBuilder objects and hands each one to
 * TrackerATHelper. trackForAction handles clicks and similar actions, trackForPV records a page
 * view together with its enter time, and trackForPE reads that time back to put a stay duration on
 * the exit event. All three look up a provider from AutoTracker and either take a builder from it
 * or create an empty one. They then stamp the provider's pointId unless the builder is in debug
 * mode, attach the view as host when the builder is enabled, and finish in routeTrackerBuilder.
 * Nothing happens while ATConfig reports tracking disabled.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.os.SystemClock
import android.view.View
import com.lorvodex.smarttracking.core.TrackerATHelper
import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.tracker.base.TLogger
import java.util.WeakHashMap

internal object ATInject {

    /**
     * 根据 eventBuilder 的点位将 builder 交给 TrackerATHelper 处理
     */
    fun routeTrackerBuilder(builder: TrackerBuilder) {
        // The builder must already carry an eventBuilder, because a null one throws here. Whether
        // stop or start is called depends only on AutoTrackerFlag.shouldTrack for that pointId.
        val eventBuilder = builder.eventBuilder!!

        if (AutoTrackerFlag.shouldTrack(eventBuilder.getPointId())) {
            TrackerATHelper.stop(builder)
        } else {
            TrackerATHelper.start(builder)
        }
    }

    /**
     * 记录 View 的动作事件
     *
     * @param view
     * @param actionType
     */
    fun trackForAction(view: View, actionType: ActionType, extra: Any? = null) {
        if (!ATConfig.isTrackEnabled()) {
            return
        }
        val provider = AutoTracker.getActionDataProvider(view, actionType, extra) ?: return
        // Throttle example: with interval 500 and lastExecuteTime 1000, a call at 1400 is dropped
        // (400 <= 500) and leaves the stored time unchanged. A call at 1600 passes and becomes the
        // new lastExecuteTime.
        if (provider.interval > 0) {
            val time = SystemClock.elapsedRealtime()
            if (time - provider.lastExecuteTime <= provider.interval) {
                return
            }
            provider.updateLastExecuteTime(time)
        }
        // When an extraProvider is set, its result replaces the extra passed by the caller.
        val localExtra = if (provider.extraProvider == null) {
            extra
        } else {
            provider.extraProvider!!.invoke()
        }
        // There are two ways to build here. A dataInfoProvider decides validity and pointId on
        // each call from the extra; otherwise the provider's fixed pointId is used.
        val builder: TrackerBuilder = if (provider.dataInfoProvider != null) {
            val info = provider.dataInfoProvider!!.invoke(localExtra)
            if (!info.valid) {
                return
            }
            // A pointId that is not positive is only logged, and the builder is still built and
            // routed.
            if (info.pointId <= 0) {
                TLogger.errorWithMessage(
                    "ATInject",
                    "trackForAction",
                    AutoTrackerException(
                        "\n" +
                                "必须传入正确的pointId\n" +
                                "view        = $view\n" +
                                "viewContext = ${view.context}\n" +
                                "topActivity = ${ATActivityLifecycle.currentActivityRef}\n" +
                                "pointType   = $actionType\n" +
                                "pointId     = ${info.pointId}"
                    )
                )
            }
            val localBuilder = info.builder ?: TrackerBuilder()
            // In debug mode the builder keeps its own pointId.
            if (!localBuilder.debug) {
                localBuilder.withEvent { setPointId(info.pointId) }
            }
            localBuilder
        } else {
            val localBuilder = if (provider.builderProvider != null) {
                val providedBuilder = provider.builderProvider!!.invoke(localExtra)
                // 点位大于 20000 时要求配置 Event，否则要求配置 Page
                if (provider.pointId!! > 20000 && null == providedBuilder.eventBuilder) {
                    return
                }
                if (provider.pointId!! <= 20000 && null == providedBuilder.pageBuilder) {
                    return
                }
                providedBuilder
            } else {
                TrackerBuilder()
            }
            if (!localBuilder.debug) {
                localBuilder.withEvent { setPointId(provider.pointId!!) }
            }
            localBuilder
        }
        if (builder.enabled) {
            builder.setHost(view)
        }
        routeTrackerBuilder(builder)
    }

    // 记录页面打开的时间，供退出页面时计算停留时长使用
    private val pageEnterTimes: MutableMap<View, Long?> = WeakHashMap()

    /**
     * 记录 View 的曝光事件
     *
     * @param page
     */
    fun trackForPV(page: View) {
        if (!ATConfig.isTrackEnabled()) {
            return
        }
        // The time is stored before the provider lookup, so it is kept even when no impression
        // provider is registered for the page.
        pageEnterTimes[page] = SystemClock.elapsedRealtime()

        val provider = AutoTracker.getImpressionDataProvider(page) ?: return
        val builder: TrackerBuilder
        if (provider.builderProvider == null) {
            builder = TrackerBuilder()
        } else {
            val localBuilder = provider.builderProvider!!.invoke(null) // 目前没传递 localExtra
            // 点位大于 20000 时要求配置 Event，否则要求配置 Page
            if (provider.pointId!! > 20000 && null == localBuilder.eventBuilder) {
                return
            }
            if (provider.pointId!! <= 20000 && null == localBuilder.pageBuilder) {
                return
            }
            builder = localBuilder
        }
        if (!builder.debug) {
            builder.withEvent { setPointId(provider.pointId!!) }
        }
        if (builder.enabled) {
            builder.setHost(page)
        }
        routeTrackerBuilder(builder)
    }

    /**
     * 记录 View 的曝光页面退出事件
     *
     * @param page
     */
    fun trackForPE(page: View) {
        if (!ATConfig.isTrackEnabled()) {
            return
        }
        var startTime = pageEnterTimes.remove(page)
        // A missing or negative start time makes the duration 0, and because the entry is removed,
        // a second exit without a new view also gives 0. Example: entered at 10000 ms and left at
        // 13500 ms gives 3500.
        if (startTime == null || startTime < 0) {
            startTime = SystemClock.elapsedRealtime()
        }
        val stayDuration = SystemClock.elapsedRealtime() - startTime

        // This uses the page's last impression provider, not the lookup used by trackForPV.
        val provider = AutoTracker.getLastImpressionDataProvider(page) ?: return
        val builder: TrackerBuilder
        if (provider.builderProvider == null) {
            builder = TrackerBuilder()
        } else {
            val localBuilder = provider.builderProvider!!.invoke(null) // 目前没传递 localExtra
            // 点位大于 20000 时要求配置 Event，否则要求配置 Page
            if (provider.pointId!! > 20000 && null == localBuilder.eventBuilder) {
                return
            }
            if (provider.pointId!! <= 20000 && null == localBuilder.pageBuilder) {
                return
            }
            builder = localBuilder
        }
        if (builder.enabled) {
            builder.setHost(page)
        }
        if (!builder.debug) {
            builder.withEvent { setPointId(provider.pointId!!) }
        }
        builder.withPage {
            // The value is in elapsedRealtime milliseconds, narrowed to Int.
            setDuration(stayDuration.toInt())
        }
        routeTrackerBuilder(builder)
    }
}
