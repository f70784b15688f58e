/*
 * Carries the draft and keyboard visibility handed to tracker callbacks, plus an optional, mutable
 * view reference.
 */
package com.lorvodex.dots.component.input.ui

import android.view.View
import com.lorvodex.dots.input.api.DraftSnapshot

/**
 * 埋点所需的上下文：当前草稿内容与键盘可见状态。
 */
class InputBarTrackingContext(
    val draft: DraftSnapshot,
    val isKeyboardVisible: Boolean
) {
    /**
     * view takes no part in equals, hashCode or toString. Two contexts that differ only in view
     * therefore compare equal and print the same.
     */
    var view: View? = null
    /**
     * Runs the primary constructor first, which leaves view null, and then stores the given view.
     */
    constructor(draft: DraftSnapshot, isKeyboardVisible: Boolean, view: View?): this(draft, isKeyboardVisible) {
        this.view = view
    }

    /**
     * Compares only draft and isKeyboardVisible.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InputBarTrackingContext) return false
        if (draft != other.draft) return false
        if (isKeyboardVisible != other.isKeyboardVisible) return false
        return true
    }

    override fun hashCode(): Int {
        var result = draft.hashCode()
        result = 31 * result + isKeyboardVisible.hashCode()
        return result
    }

    override fun toString(): String {
        return "InputBarTrackingContext(draft=$draft, isKeyboardVisible=$isKeyboardVisible)"
    }
}
