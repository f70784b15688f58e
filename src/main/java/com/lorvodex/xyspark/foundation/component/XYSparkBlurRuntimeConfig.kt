/*
 * A volatile global switch: when it is false, every blur layout skips capture and draws its
 * fallback.
 */
package com.lorvodex.xyspark.foundation.component

object XYSparkBlurRuntimeConfig {
    @Volatile
    private var enabled = true

    val isEnabled: Boolean
        get() = enabled

    fun setEnabled(value: Boolean) {
        enabled = value
    }
}
