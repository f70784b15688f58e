package com.lorvodex.reactnative.plugin.basepoimap.mapview

import com.facebook.react.views.view.ReactViewGroup

/**
 * 不使用重叠渲染的ReactViewGroup
 */
open class ViewAttacherGroup protected constructor() : ReactViewGroup(null) {
    /**
     * With false, Android can skip an offscreen layer when alpha is below one.
     */
    override fun hasOverlappingRendering(): Boolean {
        return false
    }
}
