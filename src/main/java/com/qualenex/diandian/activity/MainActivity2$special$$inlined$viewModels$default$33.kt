/*
 * Yields CreationExtras for a view model on an activity: a supported proxy result wins, otherwise
 * the producer's extras, or the activity's defaults when no producer was given.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

open class `MainActivity2$special$$inlined$viewModels$default$33`(
    val producer: (() -> CreationExtras)?,
    val activity: ComponentActivity
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    final override fun invoke(): CreationExtras {
        val patchProxy = PatchProxy.proxy0Para(
            this,
            `MainActivity2$special$$inlined$viewModels$default$33`::class.java,
            91025
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as CreationExtras
        }
        // A null producer is the only case that reaches the defaults, because the producer itself
        // returns a non-null value.
        return producer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
