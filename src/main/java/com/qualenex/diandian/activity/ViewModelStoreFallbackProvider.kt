/*
 * Maps an activity to its own view model store, which then holds any view models created.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal val storeFallback: (ComponentActivity) -> ViewModelStore = { activity -> activity.viewModelStore }
