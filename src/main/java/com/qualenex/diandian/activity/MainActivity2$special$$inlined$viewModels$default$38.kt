/*
 * Returns the ViewModelStore holding an activity's view models unless a supported proxy result is
 * returned instead.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

open class `MainActivity2$special$$inlined$viewModels$default$38`(
    val activity: ComponentActivity
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    final override fun invoke(): ViewModelStore {
        val patchProxy = PatchProxy.proxy0Para(
            this,
            `MainActivity2$special$$inlined$viewModels$default$38`::class.java,
            90610
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as ViewModelStore
        }
        // The activity is queried on each call and nothing is cached.
        return activity.viewModelStore
    }
}
