/*
 * Supplies CreationExtras for a view model on an activity, letting a supported proxy result answer
 * first and otherwise using the optional producer or, without one, the activity's defaults.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

open class `MainActivity2$special$$inlined$viewModels$default$39`(
    val producer: (() -> CreationExtras)?,
    val activity: ComponentActivity
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    final override fun invoke(): CreationExtras {
        val patchProxy = PatchProxy.proxy0Para(
            this,
            `MainActivity2$special$$inlined$viewModels$default$39`::class.java,
            91241
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as CreationExtras
        }
        // Only a null producer falls through to the activity defaults.
        return producer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
