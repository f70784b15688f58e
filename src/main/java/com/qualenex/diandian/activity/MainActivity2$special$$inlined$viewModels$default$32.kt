/*
 * Returns the ViewModelStore that holds an activity's view models, unless a supported proxy result
 * replaces it.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

open class `MainActivity2$special$$inlined$viewModels$default$32`(
    val activity: ComponentActivity
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    final override fun invoke(): ViewModelStore {
        val patchProxy = PatchProxy.proxy0Para(
            this,
            `MainActivity2$special$$inlined$viewModels$default$32`::class.java,
            91537
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as ViewModelStore
        }
        // The store is read from the activity on every call rather than cached here.
        return activity.viewModelStore
    }
}
