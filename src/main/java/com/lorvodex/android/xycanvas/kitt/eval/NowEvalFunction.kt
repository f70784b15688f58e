/*
 * Implements the now expression function, returning the current time as a Long in milliseconds, or
 * in seconds when asked.
 */
package com.lorvodex.android.xycanvas.kitt.eval

/**
 * Desc: 用于统一 now 方法的处理
 */
class NowEvalFunction : DslEvalFunction {

    @Retention(AnnotationRetention.SOURCE)
    annotation class Type {
        companion object {
            /**
             * 时间戳（ms）
             */
            const val MS = "ms"

            /**
             * 时间戳（s）
             */
            const val S = "s"
        }
    }

    override val funcName: String
        get() = FUNC_NAME

    override fun evaluate(vararg params: Any?): Any? {
        // Only the first argument is read, and only an exact "s" selects seconds; null, no
        // argument or any other value gives milliseconds.
        var type = params.firstOrNull()
        val value = System.currentTimeMillis()
        return if (type == Type.MS) {
            value
        } else if (type == Type.S) {
            // Integer division truncates, e.g. 12999 ms becomes 12 s.
            value.div(1000)
        } else {
            value
        }
    }

    companion object {
        private const val FUNC_NAME = "now"
    }
}
