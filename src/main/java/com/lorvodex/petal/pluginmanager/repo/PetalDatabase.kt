package com.lorvodex.petal.pluginmanager.repo

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.utils.annotation.TryCatchReviewed

/**
 * Swallows any exception from the block and only logs it, so callers cannot tell whether the write
 * happened.
 */
@TryCatchReviewed
fun safetyInvokeDbOp(insertOp: () -> Unit) {
    // 但如果出了Exception，catch后要打印日志
    kotlin.runCatching {
        insertOp.invoke()
    }.onFailure { e ->
        PetalLog.log {
            level = PetalLogTag.PetalLogLevel.PETAL_ERROR
            tag = PetalLogTag.PetalLogMainTag.API
            logTag = "safetyInvokeInsertOp"
            message = "invoke insert db method error!"
            error = e
        }
    }
}

internal inline fun db(): PetalDatabase {
    return PetalDatabase.db
}
