package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private class ViewModelStoreProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    /**
     * Read on each call, returning the activity's store at that moment.
     */
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
