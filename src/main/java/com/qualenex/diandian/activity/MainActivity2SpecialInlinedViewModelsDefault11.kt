/*
 * Supplies the activity's ViewModelStore, which holds the view models scoped to that activity, on
 * each call.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class MainActivity2SpecialInlinedViewModelsDefault11(
  private val activity: ComponentActivity
) : () -> ViewModelStore {
  override operator fun invoke(): ViewModelStore {
    return activity.viewModelStore
  }
}
