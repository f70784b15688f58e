/*
 * Returns the activity's default view model factory, with no override step.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal val factoryProducer: (ComponentActivity) -> ViewModelProvider.Factory = { activity ->
        activity.defaultViewModelProviderFactory
}
