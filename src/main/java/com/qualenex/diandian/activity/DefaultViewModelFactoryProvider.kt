/*
 * Exposes the activity's default ViewModel factory as a receiver lambda for ViewModel lookups.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private val DefaultViewModelFactoryProvider: ComponentActivity.() -> ViewModelProvider.Factory = { defaultViewModelProviderFactory }
