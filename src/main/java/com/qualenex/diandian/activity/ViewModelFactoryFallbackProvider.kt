/*
 * Maps an activity to its own default view model provider factory, unchanged.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal val factoryFallback: (ComponentActivity) -> ViewModelProvider.Factory = { activity ->
        activity.defaultViewModelProviderFactory
}
