/*
 * Supplies a ViewModelProvider.Factory whenever invoked. A supported PatchProxy result takes over;
 * otherwise the wrapped activity's default factory is returned.
 */
package com.qualenex.diandian.nordador

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class NordaDorPageActivityViewModels7(private val activity: ComponentActivity) :
    Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Hot-fix hook: an installed patch may supply the result instead
        val result = PatchProxy.proxy0Para(this, NordaDorPageActivityViewModels7::class.java, 89534)
        // If a supported result is not a Factory, this cast throws ClassCastException.
        if (result.isSupported) return result.result as ViewModelProvider.Factory
        // The default factory is read fresh on each call, with no caching.
        return activity.defaultViewModelProviderFactory
    }
}
