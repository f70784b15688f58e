package com.lorvodex.android.xycanvas.track

import android.view.View
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.template.Template

/**
 * 埋点引擎。
 *
 * Canvas框架可以通过此接口发送埋点事件
 */
interface DslTracker {

    /**
     * 通过此方法可以获取到相应点位的埋点数据
     */
    fun parseTrackData(pointId: Int): Map<String, @JvmSuppressWildcards Any>?

    /**
     * 发送埋点事件。
     *
     * @param pointId 埋点的XYPoint ID
     * @param trackData 此值存在时，会使用此数据进行埋点。一般情况下，此字段在 `pointId = -1` 时才有用，这样就可以以自定义的埋点数据进行埋点；此值为 `null` 时，会根据
     *                  `pointId` 从 `track.json` 文件中查找相应的埋点数据，进而执行Tracker埋点操作。
     * @param duration 曝光时长（停留时长），仅当 `eventType` 为 [EventType.EXPOSE_END] 时使用。
     * @param component 对应的组件实例，可以为 `null`。
     * @param eventType 埋点事件类型，可以为 `null`，为 `null` 时，`trackData` 需要包含 `element_type` 等字段。
     */
    fun track(
        pointId: Int,
        trackData: Map<String, Any>? = null,
        duration: Long? = null,
        component: Component<out View>? = null,
        eventType: EventType? = null
    )

    /**
     * 设置是否同步执行的埋点任务，埋点默认切换子线程进行耗时操作，该配置主要用于测试
     *
     * @param syncTrack 是否在主线程进行埋点操作，默认  false
     */
    fun setSyncTrack(syncTrack: Boolean)

    /**
     * 设置埋点回调
     *
     * @param callback 回调
     */
    fun setTrackCallback(callback: DslTrackCallback)

    /** DSLTracker的工厂方法。 */
    interface Factory {

        /**
         * 创建 [DslTracker]
         *
         * @param template [Template]实例。
         */
        fun create(template: Template): DslTracker
    }
}
