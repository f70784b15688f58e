/*
 * Wraps a throwable in an LCBException that carries a fixed message.
 */
package com.lorvodex.foundation.core.v2.exception

internal class OutOfLifecycleException(throwable: Throwable) : LCBException(
    message = "非法调用事件流，节点已销毁，请在节点销毁前注销回调",
    cause = throwable

)
