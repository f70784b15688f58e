/*
 * Reads the image APM report switch from the shared DSL config, defaulting to false.
 */
package com.lorvodex.android.xycanvas.dslswitch

import com.lorvodex.android.xycanvas.XYCanvas

internal object ImageApmCfg : () -> Boolean {
    override fun invoke() =
        XYCanvas.get().dslSwitch.getConfigValueNotNull("xycanvas_dsl_img_apm_report", false)
}
