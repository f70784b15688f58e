/*
 * Resolves CreationExtras for a ViewModel request. It prefers a supported PatchProxy result, then
 * a non-null value from the optional producer, then the activity's default extras.
 */
package com.qualenex.diandian.nordador

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * The producer is optional, and its result is nullable too.
 */
class NordaDorPageActivityViewModels3(private val producer: Function0<CreationExtras?>?, private val activity: ComponentActivity) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // Hot-fix hook: an installed patch may supply the result instead
        val result = PatchProxy.proxy0Para(this, NordaDorPageActivityViewModels3::class.java, 89128)
        if (result.isSupported) return result.result as CreationExtras
        // When the producer is absent or returns null, the Elvis operator falls back to
        // defaultViewModelCreationExtras. The producer is called on each invoke.
        return producer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
