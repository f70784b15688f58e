package com.lorvodex.android.xycanvas.kitt.js

import kotlin.jvm.functions.Function0

/**
 * QuickJS日志：已初始化，立即通知
 */
class QuickJsAlreadyInitMessage(
    private val success: Boolean,
    private val errorCode: Int
) : Function0<String> {
    /**
     * Both values are captured at construction, so later state changes don't alter them.
     */
    override fun invoke(): String = "QuickJS init already completed, immediately notifying: success=$success, errorCode=$errorCode"
}
