/*
 * Provides CreationExtras for an activity's view model, trying a proxy call first, then the
 * caller's producer, then the activity's default extras.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

open class `MainActivity2$special$$inlined$viewModels$default$30`(
    val producer: (() -> CreationExtras)?,
    val activity: ComponentActivity
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    final override fun invoke(): CreationExtras {
        val patchProxy = PatchProxy.proxy0Para(
            this,
            `MainActivity2$special$$inlined$viewModels$default$30`::class.java,
            91561
        )
        // When the proxy reports support, its result replaces both the producer and the activity
        // defaults, so it must be a CreationExtras or the cast fails.
        if (patchProxy.isSupported) {
            return patchProxy.result as CreationExtras
        }
        return producer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
