/*
 * Returns the ViewModelProvider.Factory used for an activity's view models, unless a supported
 * proxy result replaces the activity's default factory.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

open class `MainActivity2$special$$inlined$viewModels$default$7`(
    val activity: ComponentActivity
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    final override fun invoke(): ViewModelProvider.Factory {
        val patchProxy = PatchProxy.proxy0Para(
            this,
            `MainActivity2$special$$inlined$viewModels$default$7`::class.java,
            90993
        )
        // A supported proxy must return a Factory, because the result is cast directly.
        if (patchProxy.isSupported) {
            return patchProxy.result as ViewModelProvider.Factory
        }
        return activity.defaultViewModelProviderFactory
    }
}
