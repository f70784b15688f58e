package com.lorvodex.android.xycanvas.track

import android.view.View
import com.lorvodex.android.xycanvas.render.Component

/**
 * 拦截埋点事件
 *
 */
interface DslTrackProxy {
    /**
     * 拦截点击埋点事件
     *
     * @param component 组件
     * @param pointId   埋点点位ID
     * @param eventType 事件类型
     */
    fun onInterceptActionTrack(
        component: Component<out View>,
        pointId: Int,
        eventType: String
    ): Boolean

    /**
     * 拦截展示埋点事件
     *
     * @param component 组件
     * @param pointId   埋点点位ID
     */
    fun onInterceptExposeTrack(
        component: Component<out View>,
        pointId: Int
    ): Boolean
}
