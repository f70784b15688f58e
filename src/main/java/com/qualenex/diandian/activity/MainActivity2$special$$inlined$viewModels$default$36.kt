/*
 * Produces CreationExtras for an activity's view model, checking a proxy first and otherwise
 * preferring the caller's producer over the activity's default extras.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

open class `MainActivity2$special$$inlined$viewModels$default$36`(
    val producer: (() -> CreationExtras)?,
    val activity: ComponentActivity
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    final override fun invoke(): CreationExtras {
        val patchProxy = PatchProxy.proxy0Para(
            this,
            `MainActivity2$special$$inlined$viewModels$default$36`::class.java,
            92262
        )
        // A supported proxy result short-circuits the producer call entirely, so the producer runs
        // only when the proxy declines.
        if (patchProxy.isSupported) {
            return patchProxy.result as CreationExtras
        }
        return producer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
