/*
 * Supplies creation extras for building a view model and prefers the result of the optional
 * producer. If no producer was given, or the producer returns null, the activity's default
 * creation extras are used.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class MainActivity2SpecialInlinedViewModelsDefault12(
  private val extrasProducer: (() -> CreationExtras)?,
  private val activity: ComponentActivity
) : () -> CreationExtras {
  override operator fun invoke(): CreationExtras {
    var producer: (() -> CreationExtras)? = extrasProducer
    var extras: CreationExtras? = producer?.invoke()
    if (extras == null) {
      extras = activity.defaultViewModelCreationExtras
    }
    return extras
  }
}
