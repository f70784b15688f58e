/*
 * Wraps another ILogger and forwards every call unchanged except wtf, which passes on only a
 * random sample of reports up to a cap and logs the skipped ones at info level instead.
 */
package com.lorvodex.tracker.base.utils

import com.lorvodex.tracker.base.ILogger
import kotlin.random.Random

class SamplingLoggerDecorator : ILogger {
    private lateinit var delegate: ILogger
    private var sampleRate: Double = 0.0
    private var maxReports: Int = 0
    private var reportCount: Long = 0

    override fun wtf(tag: String, message: String, e: Throwable) {
        // The count is checked before it grows, so maxReports 2 lets reports through at counts 0,
        // 1 and 2, three in all.
        if (reportCount > maxReports) return
        val random = Random.nextDouble() // [0.0, 1.0)
        // With a rate of 0.3, a draw of 0.25 is sent and 0.31 is skipped; a rate of 1.0 sends
        // every draw.
        if (random <= sampleRate) {
            reportCount++
            delegate.i(tag, "Sentry采样命中(rate=$sampleRate, random=$random),开始上报: $message")
            delegate.wtf(tag, message, e)
        } else {
            delegate.i(
                tag,
                "Sentry采样未命中(rate=$sampleRate, random=$random),跳过上报: $message, exception=${e.javaClass.simpleName}: ${e.message}"
            )
        }
    }

    override fun d(tag: String, info: String) {
        return delegate.d(tag, info)
    }

    override fun e(tag: String, info: String) {
        return delegate.e(tag, info)
    }

    override fun e(tag: String, message: String, e: Throwable) {
        return delegate.e(tag, message, e)
    }

    override fun i(tag: String, info: String) {
        return delegate.i(tag, info)
    }

    override fun w(tag: String, info: String) {
        return delegate.w(tag, info)
    }
}
