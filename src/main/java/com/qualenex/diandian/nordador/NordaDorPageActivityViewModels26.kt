/*
 * On each invoke, returns the activity's ViewModelStore, unless PatchProxy reports a supported
 * result, which is returned in its place.
 */
package com.qualenex.diandian.nordador

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class NordaDorPageActivityViewModels26(private val activity: ComponentActivity) :
    Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // Hot-fix hook: an installed patch may supply the result instead
        val result = PatchProxy.proxy0Para(this, NordaDorPageActivityViewModels26::class.java, 89386)
        // A supported result must really be a ViewModelStore, or the cast fails.
        if (result.isSupported) return result.result as ViewModelStore
        // ViewModels kept here outlive configuration changes of the activity.
        return activity.viewModelStore
    }
}
