/*
 * Gives each page its own ViewModelStore, created with the owner and kept for its whole lifetime.
 */
package com.lorvodex.base.terpsi.page

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class DefaultPageViewModelStoreOwner : ViewModelStoreOwner {

    override val viewModelStore: ViewModelStore = ViewModelStore()
}
