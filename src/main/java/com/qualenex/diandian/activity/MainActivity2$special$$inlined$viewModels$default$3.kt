/*
 * Supplies the CreationExtras for a view model on a ComponentActivity: a proxy lookup may answer
 * first, and otherwise the optional producer is used, with the activity's default extras as the
 * fallback.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

open class `MainActivity2$special$$inlined$viewModels$default$3`(
    val producer: (() -> CreationExtras)?,
    val activity: ComponentActivity
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    final override fun invoke(): CreationExtras {
        val patchProxy = PatchProxy.proxy0Para(
            this,
            `MainActivity2$special$$inlined$viewModels$default$3`::class.java,
            90635
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as CreationExtras
        }
        // The producer is called on every invoke, and only a missing producer selects the activity
        // defaults.
        return producer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
