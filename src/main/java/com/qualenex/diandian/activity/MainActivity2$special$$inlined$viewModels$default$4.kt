/*
 * Returns the ViewModelProvider.Factory that builds an activity's view models, preferring a
 * supported proxy result over the activity's default factory.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

open class `MainActivity2$special$$inlined$viewModels$default$4`(
    val activity: ComponentActivity
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    final override fun invoke(): ViewModelProvider.Factory {
        val patchProxy = PatchProxy.proxy0Para(
            this,
            `MainActivity2$special$$inlined$viewModels$default$4`::class.java,
            91316
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as ViewModelProvider.Factory
        }
        // The default factory is fetched from the activity on every call.
        return activity.defaultViewModelProviderFactory
    }
}
