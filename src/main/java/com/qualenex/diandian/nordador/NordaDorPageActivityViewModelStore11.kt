/*
 * Lazily supplies the ViewModelStore that holds an activity's view models. Each call reads the
 * activity's viewModelStore, unless PatchProxy reports isSupported, in which case its value is
 * cast and returned instead.
 */
package com.qualenex.diandian.nordador

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class NordaDorPageActivityViewModelStore11(val activity: ComponentActivity) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        val result = PatchProxy.proxy0Para(this, NordaDorPageActivityViewModelStore11::class.java, 90469)
        if (result.isSupported) {
            return result.result as ViewModelStore
        }
        return this.activity.viewModelStore
    }
}
