/*
 * Abstract factory for one list item's linker. It receives the parent view and the streams of data
 * updates and lifecycle events that the linker should observe.
 */
package com.lorvodex.foundation.framework.v2.recyclerview

import android.view.ViewGroup
import com.lorvodex.foundation.framework.v2.ViewLinker
import io.reactivex.Observable

@Deprecated(message = "resolved")
abstract class ItemViewBinderBuilder<D, T, L: ViewLinker<*, *, *, *>> {

    abstract fun createLinker(
            parent: ViewGroup,
            updateObservable: Observable<Triple<(() -> Int), T, Any?>>,
            lifecycleObservable: Observable<Pair<ItemLifecycleStatus, Int>>
    ): L

}
