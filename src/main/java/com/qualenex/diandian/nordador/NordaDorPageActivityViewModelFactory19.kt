/*
 * Lazily supplies the ViewModelProvider.Factory for an activity's view models. Each call returns
 * the activity's defaultViewModelProviderFactory, unless PatchProxy reports isSupported, in which
 * case its value is cast and returned instead.
 */
package com.qualenex.diandian.nordador

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class NordaDorPageActivityViewModelFactory19(val activity: ComponentActivity) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val result = PatchProxy.proxy0Para(this, NordaDorPageActivityViewModelFactory19::class.java, 89530)
        if (result.isSupported) {
            return result.result as ViewModelProvider.Factory
        }
        return this.activity.defaultViewModelProviderFactory
    }
}
