/*
 * Lets a view's direct children be walked as a Kotlin Sequence. A non-ViewGroup yields nothing.
 * Each iterator records the child count when it is created and fails as soon as that count
 * changes.
 */
package com.lorvodex.utils.ext

import android.view.View
import android.view.ViewGroup
import java.util.ConcurrentModificationException

class ViewChildrenSequence(val view: View) : Sequence<View> {

    override fun iterator(): Iterator<View> {
        // Plain views have no children, so they get an empty iterator.
        if (view !is ViewGroup) {
            return emptyList<View>().iterator()
        } else {
            return ViewIterator(view)
        }
    }

    class ViewIterator(val view: ViewGroup) : Iterator<View> {
        private final val childCount: Int

        private var index: Int = 0

        init {
            // Snapshot taken once per iterator; later adds or removes make it stale.
            childCount = view.childCount
        }

        public override fun hasNext(): Boolean {
            // Runs on every hasNext and next, so a count change is caught on the next step.
            checkChildCount()
            return index < childCount
        }

        /**
         * Checks if child count changes concurrently
         * Throws ConcurrentModificationException if so
         */
        private fun checkChildCount() {
            if (childCount != view.childCount) {
                throw ConcurrentModificationException()
            }
        }

        public override fun next(): View {
            if (!hasNext()) {
                throw NoSuchElementException()
            }
            // With 3 children, index goes 0, 1, 2; a fourth call finds hasNext false and throws.
            return view.getChildAt(index++)
        }
    }

}
