/*
 * Holds a category, text, default value and listener given at construction and hands them back
 * through the DevkitAction getters. Each getter first asks PatchProxy with its own number. A
 * supported result replaces the stored value; otherwise the constructor value is returned
 * unchanged.
 */
package com.lorvodex.devkit.action

import com.lorvodex.devkit.ActionChangedListener
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

open class ClickDevkitAction(val category: String?, val textString: String?, val defaultValue: String?, val listener: ActionChangedListener?) : DevkitAction {

    override fun getActionCategory(): String? {
        // ClickDevkitAction::class.java is fixed here, so the patch is looked up for this class
        // even when a subclass inherits the method.
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, ClickDevkitAction::class.java, 44832)
        if (result.isSupported) {
            return result.result as String?
        }
        return category
    }

    override fun getActionTextString(): String? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, ClickDevkitAction::class.java, 44834)
        if (result.isSupported) {
            return result.result as String?
        }
        return textString
    }

    override fun getActionDefaultValue(): String? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, ClickDevkitAction::class.java, 44836)
        if (result.isSupported) {
            return result.result as String?
        }
        return defaultValue
    }

    override fun getActionListener(): ActionChangedListener? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, ClickDevkitAction::class.java, 44838)
        if (result.isSupported) {
            return result.result as ActionChangedListener?
        }
        return listener
    }

    override fun getClassName(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, ClickDevkitAction::class.java, 44842)
        return if (result.isSupported) {
            // With no patch, control passes to DevkitAction's default, which checks its own patch
            // before falling back to the runtime class name.
            result.result as String
        } else super.getClassName()
    }
}
