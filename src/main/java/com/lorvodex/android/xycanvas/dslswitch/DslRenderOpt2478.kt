/*
 * Maps an integer switch value to one of four render-optimization modes (none, canvas node only,
 * template preload only, or both). The codes live in the private constants, because the enum's
 * constructor argument is not kept as a property, so from is the only way to turn a code into a
 * mode.
 */
package com.lorvodex.android.xycanvas.dslswitch

import com.lorvodex.robust.PatchProxy

private const val NONE_OPT_VAL = 0
private const val CANVAS_NODE_OPT_VAL = 1
private const val TEMPLATE_PRELOAD_OPT_VAL = 2
private const val ALL_OPT_VAL = 3

internal enum class DslRenderOpt2478(value: Int) {
    /**
     * 不开启 Node优化、Template预加载
     */
    NONE_OPT(NONE_OPT_VAL),

    /**
     * 开启 Node优化
     */
    CANVAS_NODE_OPT(CANVAS_NODE_OPT_VAL),

    /**
     * 开启 Template预加载
     */
    TEMPLATE_PRELOAD_OPT(TEMPLATE_PRELOAD_OPT_VAL),

    /**
     * 全开
     */
    ALL_OPT(ALL_OPT_VAL);


    companion object {

        @SuppressWarnings("MagicNumber,CyclomaticComplexMethod")
        internal fun from(value: Int): DslRenderOpt2478 {
            // PatchProxy is asked first with the value and this companion; when its result reports
            // isSupported, that result is returned as the mode and the when below is skipped.
            val patchProxyResult = PatchProxy.proxy1Para(
                value,
                this as Any,
                Companion::class.java,
                68081
            )
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as DslRenderOpt2478
            } else {
                return when (value) {
                    NONE_OPT_VAL -> {
                        NONE_OPT
                    }
                    CANVAS_NODE_OPT_VAL -> {
                        CANVAS_NODE_OPT
                    }
                    TEMPLATE_PRELOAD_OPT_VAL -> {
                        TEMPLATE_PRELOAD_OPT
                    }
                    ALL_OPT_VAL -> {
                        ALL_OPT
                    }
                    else -> {
                        // Unknown codes fall back to no optimization: from(4) or from(-1) gives
                        // NONE_OPT, while from(3) gives ALL_OPT.
                        NONE_OPT
                    }
                }
            }
        }//patch.
    }//patch.
}
