package com.lorvodex.rn.common.utils.device

import android.content.Context
import kotlin.math.sqrt

object DisplayUtils {

    /**
     * The screen's diagonal in inches, from its pixel size and the physical pixel densities.
     */
    fun getDisplaySize(context: Context): Float {
        val metrics = context.resources.displayMetrics
        val widthInches = metrics.widthPixels / metrics.xdpi
        val heightInches = metrics.heightPixels / metrics.ydpi
        return sqrt(widthInches * widthInches + heightInches * heightInches)
    }
}
