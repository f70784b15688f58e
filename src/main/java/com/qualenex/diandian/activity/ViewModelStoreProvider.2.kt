package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * ViewModels live in this activity's own store.
 */
internal val storeProducer: (ComponentActivity) -> ViewModelStore = { activity -> activity.viewModelStore }
