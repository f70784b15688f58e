/*
 * Holds the LaTeX rendering options in one object made through the nested Builder. Each Builder
 * setter stores one value and returns the same builder, so calls can be chained. build copies the
 * builder's current values into a new LatexConfiguration, so later setter calls leave an already
 * built configuration unchanged. cacheResult and errorStrategy stay mutable on the built object,
 * while the other properties are fixed at construction.
 */
package com.lorvodex.rich_text.latex.configuration

import android.graphics.Color
import com.lorvodex.redview.ColorSet
import com.lorvodex.robust.PatchProxy

/**
 * Configuration for LaTeX rendering
 */
class LatexConfiguration private constructor(
    val enabled: Boolean,
    var cacheResult: Boolean,
    val asyncRender: Boolean,
    val renderer: LatexRenderer?,
    val colorSet: ColorSet?,
    val textColor: Int,
    var errorStrategy: LatexErrorStrategy,
    val fitCanvas: Boolean,
    val scrollable: Boolean
) {
    /**
     * Builder for [LatexConfiguration]
     */
    class Builder {
        /**
         * Defaults used when a setter is never called: LaTeX is disabled, results are cached and
         * rendered asynchronously, fit-to-canvas is on and scrolling is off.
         */
        private var enabled = false
        private var renderer: LatexRenderer? = null
        private var colorSet: ColorSet? = null
        private var scrollable = false
        private var cacheResult = true
        private var asyncRender = true
        /**
         * No setter here changes textColor or errorStrategy, so every built configuration starts
         * with black text and SHOW_TEXT.
         */
        private var textColor = Color.BLACK
        private var errorStrategy = LatexErrorStrategy.SHOW_TEXT
        private var fitCanvas = true

        fun setEnabled(enabled: Boolean): Builder {
            // When PatchProxy reports the call as supported, its result is returned instead of
            // storing the value; the other setters and build follow the same pattern.
            val result = PatchProxy.proxy1Para(enabled, this, Builder::class.java, 27559)
            if (result.isSupported) {
                return result.result as Builder
            }
            this.enabled = enabled
            return this
        }

        fun setFitCanvas(fitCanvas: Boolean): Builder {
            val result = PatchProxy.proxy1Para(fitCanvas, this, Builder::class.java, 27570)
            if (result.isSupported) {
                return result.result as Builder
            }
            this.fitCanvas = fitCanvas
            return this
        }

        fun setScrollable(scrollable: Boolean): Builder {
            val result = PatchProxy.proxy1Para(scrollable, this, Builder::class.java, 27573)
            if (result.isSupported) {
                return result.result as Builder
            }
            this.scrollable = scrollable
            return this
        }

        fun setColorSet(colorSet: ColorSet): Builder {
            val result = PatchProxy.proxy1Para(colorSet, this, Builder::class.java, 27565)
            if (result.isSupported) {
                return result.result as Builder
            }
            // colorSet stays null in the built configuration unless this is called, since the
            // parameter itself is non-null.
            this.colorSet = colorSet
            return this
        }

        /**
         * Set latex renderer
         *
         * @param renderer [LatexRenderer] impl
         */
        fun setRenderer(renderer: LatexRenderer): Builder {
            val result = PatchProxy.proxy1Para(renderer, this, Builder::class.java, 27562)
            if (result.isSupported) {
                return result.result as Builder
            }
            // Without this call renderer stays null, and LatexBlockImageSizeResolver then leaves
            // every drawable at its own bounds.
            this.renderer = renderer
            return this
        }

        fun setCacheResult(cacheResult: Boolean): Builder {
            val result = PatchProxy.proxy1Para(cacheResult, this, Builder::class.java, 27560)
            if (result.isSupported) {
                return result.result as Builder
            }
            this.cacheResult = cacheResult
            return this
        }

        fun setAsyncRender(asyncRender: Boolean): Builder {
            val result = PatchProxy.proxy1Para(asyncRender, this, Builder::class.java, 27561)
            if (result.isSupported) {
                return result.result as Builder
            }
            this.asyncRender = asyncRender
            return this
        }

        fun build(): LatexConfiguration {
            val result = PatchProxy.proxy0Para(this, Builder::class.java, 27576)
            if (result.isSupported) {
                return result.result as LatexConfiguration
            }
            // Arguments follow the constructor's positional order, which differs from the order of
            // the builder fields; swapping two Boolean arguments here would still compile.
            return LatexConfiguration(
                enabled,
                cacheResult,
                asyncRender,
                renderer,
                colorSet,
                textColor,
                errorStrategy,
                fitCanvas,
                scrollable
            )
        }
    }
}
