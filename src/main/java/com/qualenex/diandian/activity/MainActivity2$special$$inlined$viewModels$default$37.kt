/*
 * Gives the ViewModelProvider.Factory for view models on an activity: a supported proxy result if
 * there is one, otherwise the activity's default factory.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

open class `MainActivity2$special$$inlined$viewModels$default$37`(
    val activity: ComponentActivity
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    final override fun invoke(): ViewModelProvider.Factory {
        val patchProxy = PatchProxy.proxy0Para(
            this,
            `MainActivity2$special$$inlined$viewModels$default$37`::class.java,
            92291
        )
        // The proxy result must be a ViewModelProvider.Factory, or this cast throws.
        if (patchProxy.isSupported) {
            return patchProxy.result as ViewModelProvider.Factory
        }
        return activity.defaultViewModelProviderFactory
    }
}
