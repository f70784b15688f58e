/*
 * Waits one second, then, if the locationReceived flag is still false, logs a timeout warning and
 * runs the action anyway.
 */
package com.qualenex.diandian.viewmodel

import com.lorvodex.xhs.log.XHSLog
import kotlin.jvm.internal.Ref

/**
 * 定位超时检测：1000ms后如果还没收到定位回调，强制继续发送
 */
internal suspend fun tryUpdateLocationTimeoutCheck(
    locationReceived: Ref.BooleanRef,
    model: ChatViewModel,
    action: () -> Unit
) {
    // delay suspends the coroutine, so cancelling it during the wait means the action never runs.
    kotlinx.coroutines.delay(1000)
    if (!locationReceived.element) {
        XHSLog.warnAppLog(model.scene, "tryUpdateLocationBeforeAction: 定位超时，强制继续发送")
        action()
    }
}
