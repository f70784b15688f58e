/*
 * Returns the override's extras if a producer is passed, otherwise falls back to the activity's
 * default creation extras.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal val extrasProducer: (ComponentActivity, (() -> CreationExtras)?) -> CreationExtras = { activity, extrasProducerOverride ->
    extrasProducerOverride?.invoke() ?: activity.defaultViewModelCreationExtras
}
