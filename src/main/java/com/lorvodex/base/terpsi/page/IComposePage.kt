/*
 * A page drawn with Compose, where pageView renders whatever the subclass supplies in content,
 * without wrapping it.
 */
package com.lorvodex.base.terpsi.page

import androidx.compose.runtime.Composable
import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.base.terpsi.IViewModel

abstract class IComposePage<DATA, EVENT : IEvent, VM : IViewModel<DATA, EVENT>> :
    IPage<DATA, EVENT, VM>() {

    @Composable
    fun pageView() {
        content()
    }

    @Composable
    abstract fun content()
}
