/*
 * Hands back the activity's ViewModelStore for view model lookup, or the proxy's result when the
 * proxy reports support.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

open class `MainActivity2$special$$inlined$viewModels$default$5`(
    val activity: ComponentActivity
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    final override fun invoke(): ViewModelStore {
        val patchProxy = PatchProxy.proxy0Para(
            this,
            `MainActivity2$special$$inlined$viewModels$default$5`::class.java,
            91863
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as ViewModelStore
        }
        // The store is looked up on the activity at each call rather than kept here.
        return activity.viewModelStore
    }
}
