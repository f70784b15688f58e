/*
 * Picks view model creation extras: the override's result when an override is given, else the
 * activity's default extras.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal val extrasFallback: (ComponentActivity, (() -> CreationExtras)?) -> CreationExtras = { activity, extrasProducerOverride ->
    extrasProducerOverride?.invoke() ?: activity.defaultViewModelCreationExtras
}
