/*
 * Returns the activity's default ViewModelProvider.Factory each time it is invoked, for use when
 * creating view models.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class MainActivity2SpecialInlinedViewModelsDefault10(
  private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
  override operator fun invoke(): ViewModelProvider.Factory {
    return activity.defaultViewModelProviderFactory
  }
}
