package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

private class ViewModelCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The activity's defaults apply only when no producer is given; a producer's result is
        // never replaced.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
