/*
 * Returns the ViewModelProvider.Factory used to build view models for an activity, unless a
 * supported proxy result takes its place.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

open class `MainActivity2$special$$inlined$viewModels$default$31`(
    val activity: ComponentActivity
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    final override fun invoke(): ViewModelProvider.Factory {
        val patchProxy = PatchProxy.proxy0Para(
            this,
            `MainActivity2$special$$inlined$viewModels$default$31`::class.java,
            92312
        )
        // A supported proxy result must be a Factory, since it is cast directly and a wrong type
        // throws ClassCastException.
        if (patchProxy.isSupported) {
            return patchProxy.result as ViewModelProvider.Factory
        }
        return activity.defaultViewModelProviderFactory
    }
}
