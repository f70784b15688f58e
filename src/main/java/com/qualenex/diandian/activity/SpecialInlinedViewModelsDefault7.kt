/*
 * Returns the activity's default ViewModelProvider.Factory on each call; when the patch proxy
 * reports support, the proxy's result is cast to a factory and returned instead.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class SpecialInlinedViewModelsDefault7(private val activity: ComponentActivity) : Lambda<ViewModelProvider.Factory>(
    0
), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val proxy: PatchProxyResult = PatchProxy.proxy0Para(this, SpecialInlinedViewModelsDefault7::class.java, 92450)
        if (proxy.isSupported) {
            return proxy.result as ViewModelProvider.Factory
        }
        // Taken from the activity at call time, never captured in advance.
        return this.activity.defaultViewModelProviderFactory
    }
}
