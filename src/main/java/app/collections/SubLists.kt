package app.collections

import androidx.compose.runtime.external.kotlinx.collections.immutable.ImmutableList

/**
 * Helpers for working with sub-ranges of immutable lists.
 */
public object SubLists {
    /**
     * Returns a view of [list] holding the elements from [fromIndex] (inclusive) to [toIndex] (exclusive).
     */
    public fun <E> subList(list: ImmutableList<E>, fromIndex: Int, toIndex: Int): ImmutableList<E> {
        // The view shares the elements of list instead of copying them; fromIndex and toIndex go
        // through unchanged.
        return ImmutableList.SubList(list, fromIndex, toIndex)
    }
}
