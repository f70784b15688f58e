/*
 * Produces CreationExtras, taking the optional function's non-null result and otherwise the
 * activity's default extras; a supported patch proxy result takes precedence over both.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class SpecialInlinedViewModelsDefault9(private val function: Function0<CreationExtras?>?, private val activity: ComponentActivity) : Lambda<CreationExtras>(
    0
), Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val proxy: PatchProxyResult = PatchProxy.proxy0Para(this, SpecialInlinedViewModelsDefault9::class.java, 90794)
        if (proxy.isSupported) {
            return proxy.result as CreationExtras
        }
        // A missing function is skipped and treated as producing null.
        val defaultViewModelCreationExtras = if (function == null) null else function.invoke()
        // Null falls back to the activity's defaults, while extras from the function are returned
        // unchanged.
        return if (defaultViewModelCreationExtras == null) activity.defaultViewModelCreationExtras else defaultViewModelCreationExtras
    }
}
