/*
 * Gives an activity's default ViewModelProvider.Factory through a zero-argument function, unless a
 * patch supplies the value first.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.jvm.internal.Lambda

class MainActivity2SpecialInlinedViewModelsDefault16(private val activity: ComponentActivity) :
    Lambda<ViewModelProvider.Factory>(0),
    () -> ViewModelProvider.Factory {
    /**
     * Each call asks the activity again, so a changed default factory is seen.
     */
    override fun invoke(): ViewModelProvider.Factory {
        // A hot patch may supply the result instead
        val result: PatchProxyResult = PatchProxy.proxy0Para(
            this,
            MainActivity2SpecialInlinedViewModelsDefault16::class.java,
            92367
        )
        // A null or differently typed patch result makes this cast throw instead of falling
        // through.
        if (result.isSupported) return result.result as ViewModelProvider.Factory
        return activity.defaultViewModelProviderFactory
    }
}
