/*
 * Reads the stream-rendering experiment values through xyExperiment.getValueJustOnce. Each value
 * is read lazily on first use and then held by its lazy: render style (default 0), character
 * interval (default 10 ms) and reveal duration (default 300 ms). isRevealEnabled and
 * createTextPacer are both derived from the render style.
 */
package com.lorvodex.dots.stream

import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.xyExperiment
import com.lorvodex.robust.PatchProxy

internal object DotsStreamExpConfig {

    /**
     * Any stored integer that matches no style maps to CONTROL, which turns reveal off.
     */
    private val renderStyleLazy = lazy {
        DotsStreamRenderStyle.fromValue(
            xyExperiment.getValueJustOnce("dots_app_android_stream_render_style", object : TypeToken<Int>() {}.type, 0)
        )
    }

    private val charIntervalMsLazy = lazy {
        // 默认 10ms/字
        xyExperiment.getValueJustOnce("dots_stream_char_interval_ms", object : TypeToken<Int>() {}.type, 10)
    }

    private val revealDurationMsLazy = lazy {
        // 默认 300ms
        xyExperiment.getValueJustOnce("dots_stream_reveal_duration_ms", object : TypeToken<Int>() {}.type, 300).toLong()
    }
    private val followSpeedLazy = lazy {
        // 跟随速度（dp/s）与字间隔成反比
        val safeIntervalMs = charIntervalMs.coerceAtLeast(1)
        1450f / safeIntervalMs
    }

    fun getRenderStyle(): DotsStreamRenderStyle {
        val result = PatchProxy.proxy0Para(this, DotsStreamExpConfig::class.java, 23478)
        if (result.isSupported) {
            return result.result as DotsStreamRenderStyle
        } else {
            return renderStyleLazy.value
        }
    }

    /**
     * When PatchProxy reports isSupported, its result replaces the cached value on that read.
     */
    val charIntervalMs: Int
        get() {
            val result = PatchProxy.proxy0Para(this, DotsStreamExpConfig::class.java, 23479)
            if (result.isSupported) {
                return result.result as Int
            } else {
                return charIntervalMsLazy.value
            }
        }

    fun getRevealDurationMs(): Long {
        val result = PatchProxy.proxy0Para(this, DotsStreamExpConfig::class.java, 23480)
        if (result.isSupported) {
            return result.result as Long
        } else {
            return revealDurationMsLazy.value
        }
    }

    val isRevealEnabled: Boolean
        get() {
            val result = PatchProxy.proxy0Para(this, DotsStreamExpConfig::class.java, 23482)
            if (result.isSupported) {
                return result.result as Boolean
            } else {
                // TYPEWRITER and WATERFALL both enable reveal.
                return getRenderStyle() != DotsStreamRenderStyle.CONTROL
            }
        }

    /**
     * Returns null under CONTROL. Otherwise every call builds a new pacer from the current style,
     * interval and duration.
     */
    fun createTextPacer(): DotsStreamTextPacer? {
        val result = PatchProxy.proxy0Para(this, DotsStreamExpConfig::class.java, 23483)
        if (result.isSupported) {
            return result.result as DotsStreamTextPacer?
        } else if (!isRevealEnabled) {
            return null
        } else {
            return DotsStreamTextPacer(getRenderStyle(), charIntervalMs, getRevealDurationMs())
        }
    }
}
