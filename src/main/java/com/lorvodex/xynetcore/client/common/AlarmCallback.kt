package com.lorvodex.xynetcore.client.common

// 回调在 alarm 的单个 HandlerThread 上执行, 所以对于 onAlarm 的实现最好不要阻塞
interface AlarmCallback {
    /**
     * Invoked via a post from Alarmer.onAlarm after an id lookup.
     */
    fun onAlarm()
}
