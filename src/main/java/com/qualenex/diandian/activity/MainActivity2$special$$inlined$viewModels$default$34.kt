/*
 * Yields the activity's default ViewModelProvider.Factory unless a supported proxy result takes
 * its place, reading the activity from a field assigned outside this class.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

/**
 * Only subclasses can construct this type, because the constructor is protected.
 */
open class `MainActivity2$special$$inlined$viewModels$default$34` protected constructor(
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    // Never assigned by this class; must be set before invoke() is called.
    lateinit var activity: ComponentActivity

    final override fun invoke(): ViewModelProvider.Factory {
        val patchProxy = PatchProxy.proxy0Para(
            this,
            `MainActivity2$special$$inlined$viewModels$default$34`::class.java,
            92044
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as ViewModelProvider.Factory
        }
        // If activity has not been assigned yet, this read throws
        // UninitializedPropertyAccessException.
        return activity.defaultViewModelProviderFactory
    }
}
