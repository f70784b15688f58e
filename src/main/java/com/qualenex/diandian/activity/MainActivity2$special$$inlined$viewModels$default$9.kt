/*
 * Supplies CreationExtras for a view model on an activity, checking a proxy first and otherwise
 * falling back from the optional producer to the activity's default extras.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

open class `MainActivity2$special$$inlined$viewModels$default$9`(
    val producer: (() -> CreationExtras)?,
    val activity: ComponentActivity
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    final override fun invoke(): CreationExtras {
        val patchProxy = PatchProxy.proxy0Para(
            this,
            `MainActivity2$special$$inlined$viewModels$default$9`::class.java,
            92229
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as CreationExtras
        }
        // The defaults are used only when no producer was passed, since the producer's own result
        // is never null.
        return producer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
