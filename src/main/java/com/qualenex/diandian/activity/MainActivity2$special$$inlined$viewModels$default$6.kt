/*
 * Provides CreationExtras for an activity's view model: a supported proxy result first, then the
 * caller's producer, then the activity's default extras.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

open class `MainActivity2$special$$inlined$viewModels$default$6`(
    val producer: (() -> CreationExtras)?,
    val activity: ComponentActivity
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    final override fun invoke(): CreationExtras {
        val patchProxy = PatchProxy.proxy0Para(
            this,
            `MainActivity2$special$$inlined$viewModels$default$6`::class.java,
            91683
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as CreationExtras
        }
        // The producer runs on each invoke, and only a missing producer leads to the defaults.
        return producer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
