/*
 * An open React view group that tells Android its drawn content never overlaps.
 */
package com.lorvodex.reactnative.plugin.basepoimap.mapview

import android.content.Context
import com.facebook.react.views.view.ReactViewGroup

/**
 * 不使用重叠渲染的ReactViewGroup
 */
open class ViewAttacherGroup(context: Context?) : ReactViewGroup(context) {
    override fun hasOverlappingRendering(): Boolean {
        // False lets Android apply alpha directly without an offscreen buffer.
        return false
    }
}
