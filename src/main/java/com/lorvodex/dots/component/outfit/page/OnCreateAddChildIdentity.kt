/*
 * A flow transform that returns its upstream flow unchanged, with no operators and no side effects
 * added.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.base.terpsi.data.DataState
import kotlinx.coroutines.flow.Flow

object OnCreateAddChildIdentity : (Flow<DataState<Unit>>) -> Flow<DataState<Unit>> {
    override fun invoke(upstream: Flow<DataState<Unit>>): Flow<DataState<Unit>> = upstream
}
