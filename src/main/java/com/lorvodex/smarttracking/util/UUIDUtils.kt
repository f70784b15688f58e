/*
 * Produces random UUID strings. If generation throws, it counts and logs the failure, then tries
 * once more, and a second throw goes to the caller.
 */
package com.lorvodex.smarttracking.util

import com.lorvodex.tracker.base.TLogger
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.util.UUID
import kotlin.jvm.JvmStatic

/**
 *
 * Description  : UUID 生成工具
 *
 */
object UUIDUtils {

    private var failureCount = 0

    @JvmStatic
    @TryCatchReviewed
    fun generateUuid(): String = try {
        UUID.randomUUID().toString()
    } catch (t : Throwable) {
        failureCount++
        TLogger.errorWithMessage("APM埋点", "Failed to generate UUID:times=$failureCount msg=${t.message} cause=${t.cause}", t)
        // 失败后重试一次
        UUID.randomUUID().toString()
    }

}
