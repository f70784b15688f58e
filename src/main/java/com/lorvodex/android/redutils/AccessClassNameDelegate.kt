/*
 * Makes accessibility services report the given class name for the view this delegate is set on.
 */
package com.lorvodex.android.redutils

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

class AccessClassNameDelegate(private val className: String) : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        // The framework fills the node first, so the class name written next replaces its default.
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.className = className
    }
}
