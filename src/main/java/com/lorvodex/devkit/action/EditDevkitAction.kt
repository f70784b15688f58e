/*
 * Stores four nullable values from its constructor and returns them through the DevkitAction
 * getters, and PatchProxy can override any single getter. Each call asks the proxy with a
 * per-method number and this class. Only when the result reports isSupported is the patched object
 * cast and returned; otherwise the stored field comes back.
 */
package com.lorvodex.devkit.action

import com.lorvodex.devkit.ActionChangedListener
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

open class EditDevkitAction(val category: String?, val textString: String?, val defaultValue: String?, val listener: ActionChangedListener?) : DevkitAction {

    override fun getActionCategory(): String? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, EditDevkitAction::class.java, 44903)
        if (result.isSupported) {
            // The cast accepts null but throws ClassCastException if a patch returns a non-String
            // object.
            return result.result as String?
        }
        return category
    }

    override fun getActionTextString(): String? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, EditDevkitAction::class.java, 44904)
        if (result.isSupported) {
            return result.result as String?
        }
        return textString
    }

    override fun getActionDefaultValue(): String? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, EditDevkitAction::class.java, 44906)
        if (result.isSupported) {
            return result.result as String?
        }
        return defaultValue
    }

    override fun getActionListener(): ActionChangedListener? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, EditDevkitAction::class.java, 44909)
        if (result.isSupported) {
            return result.result as ActionChangedListener?
        }
        return listener
    }

    override fun getClassName(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, EditDevkitAction::class.java, 44915)
        return if (result.isSupported) {
            // A patched class name cannot be null here, because the cast is to a non-null String.
            result.result as String
        } else super.getClassName()
    }
}
