/*
 * Process-wide weak-keyed set of views; WeakHashMap is not synchronized.
 */
package com.lorvodex.dots.stream

import android.view.View
import java.util.WeakHashMap

internal object DotsRevealSequenceLayoutState {
    // 以弱引用持有 View，View 被回收后自动移除
    @JvmField
    val revealedViews = WeakHashMap<View, Unit>()
}
