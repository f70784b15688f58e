/*
 * Gives two ways to read an activity's ViewModelStore: a private receiver lambda and an internal
 * function value.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private val ViewModelStoreProvider: ComponentActivity.() -> ViewModelStore = { viewModelStore }

internal val storeProducer: (ComponentActivity) -> ViewModelStore = { activity -> activity.viewModelStore }
