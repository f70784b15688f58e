/*
 * Lists the item view lifecycle events that binders forward to linkers, each sent with an adapter
 * position.
 */
package com.lorvodex.foundation.framework.v2.recyclerview

enum class ItemLifecycleStatus {
    ATTACHED, DETACHED, VIEW_RECYCLED, FAILED_TO_RECYCLER_VIEW
}
