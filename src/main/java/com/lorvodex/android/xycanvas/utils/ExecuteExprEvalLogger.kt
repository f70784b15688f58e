/*
 * A (tag, message) callback that logs expression evaluation messages at warning level.
 */
package com.lorvodex.android.xycanvas.utils

import com.midenor.android.dsl.jsengine.log.Logger

internal val executeExprEvalLogger = { tag: String, msg: String ->
    Logger.logWarn(tag, message = { ExecuteExprEvalMessage(msg)() })
}
