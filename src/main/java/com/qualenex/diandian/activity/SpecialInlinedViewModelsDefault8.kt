/*
 * Hands out the activity's ViewModelStore whenever invoked, or the patch proxy's result cast to a
 * store if the proxy reports support.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class SpecialInlinedViewModelsDefault8(private val activity: ComponentActivity) : Lambda<ViewModelStore>(
    0
), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        val proxy: PatchProxyResult = PatchProxy.proxy0Para(this, SpecialInlinedViewModelsDefault8::class.java, 90831)
        if (proxy.isSupported) {
            return proxy.result as ViewModelStore
        }
        // Looked up on the activity at each call, not held in a field.
        return this.activity.viewModelStore
    }
}
