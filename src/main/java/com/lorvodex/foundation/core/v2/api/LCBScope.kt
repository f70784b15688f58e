/*
 * Levels at which a scope may live: activity, fragment or list item.
 */
package com.lorvodex.foundation.core.v2.api

public enum class LCBScope {
    ACTIVITY,
    FRAGMENT,
    LIST_ITEM;
}
