/*
 * Lets a caller observe engine idle and active transitions; the setter defaults to a no-op.
 */
package com.lorvodex.xymap.core.interfaces

interface IXYMapViewReusable {
    // 引擎状态监听器接口
    interface OnEngineStatusListener {
        fun onEngineStatusChanged(isIdle: Boolean) // 空闲→活跃或活跃→空闲
    }

    // 设置/移除监听
    fun setOnEngineStatusListener(listener: OnEngineStatusListener?) {}

}
