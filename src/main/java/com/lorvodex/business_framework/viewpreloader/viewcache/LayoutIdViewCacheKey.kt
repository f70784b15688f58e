/*
 * Identifies cached views by layout resource id. Two keys are equal exactly when their ids match,
 * and the id itself is the hash code.
 */
package com.lorvodex.business_framework.viewpreloader.viewcache

import androidx.annotation.LayoutRes
import com.lorvodex.business_framework.section.getResourceNameOrEmpty

class LayoutIdViewCacheKey(@LayoutRes val layoutId: Int) : ViewCacheKey() {
    override fun equals(other: Any?): Boolean = (other as? LayoutIdViewCacheKey)?.layoutId == layoutId

    override fun hashCode(): Int = layoutId

    override fun toString(): String {
        return getResourceNameOrEmpty(layoutId)
    }
}
