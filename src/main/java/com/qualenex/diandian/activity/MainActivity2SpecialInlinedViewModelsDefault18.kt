/*
 * Produces CreationExtras through a zero-argument function, unless a patch supplies the value
 * first.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.jvm.internal.Lambda

class MainActivity2SpecialInlinedViewModelsDefault18(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : Lambda<CreationExtras>(0), () -> CreationExtras {
    /**
     * The order of preference is a patch result, then the caller's producer, then the activity's
     * default extras.
     */
    override fun invoke(): CreationExtras {
        // A hot patch may supply the result instead
        val result: PatchProxyResult = PatchProxy.proxy0Para(
            this,
            MainActivity2SpecialInlinedViewModelsDefault18::class.java,
            90602
        )
        // A null or differently typed patch result makes this cast throw.
        if (result.isSupported) return result.result as CreationExtras
        // The activity's defaults apply only when extrasProducer is null, because a supplied
        // producer's result is non-null by type.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
