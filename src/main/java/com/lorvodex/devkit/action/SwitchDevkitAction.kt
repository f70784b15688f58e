/*
 * Exposes four constructor values through the DevkitAction interface, and each getter first gives
 * PatchProxy a chance to supply the answer. The proxy is consulted with this object,
 * SwitchDevkitAction's class and a per-method number. A supported result is cast and returned;
 * otherwise the matching val is returned, so unpatched behaviour is a plain property read.
 */
package com.lorvodex.devkit.action

import com.lorvodex.devkit.ActionChangedListener
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

open class SwitchDevkitAction(val category: String?, val textString: String?, val defaultValue: String?, val listener: ActionChangedListener?) : DevkitAction {

    override fun getActionCategory(): String? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, SwitchDevkitAction::class.java, 44933)
        if (result.isSupported) {
            return result.result as String?
        }
        return category
    }

    override fun getActionTextString(): String? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, SwitchDevkitAction::class.java, 44934)
        if (result.isSupported) {
            return result.result as String?
        }
        return textString
    }

    override fun getActionDefaultValue(): String? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, SwitchDevkitAction::class.java, 44936)
        if (result.isSupported) {
            return result.result as String?
        }
        // defaultValue is returned as given, so a null passed to the constructor reaches callers
        // as null.
        return defaultValue
    }

    override fun getActionListener(): ActionChangedListener? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, SwitchDevkitAction::class.java, 44939)
        if (result.isSupported) {
            return result.result as ActionChangedListener?
        }
        return listener
    }

    override fun getClassName(): String {
        // Only the class name has a non-null result type, so this cast rejects a null patch.
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, SwitchDevkitAction::class.java, 44943)
        return if (result.isSupported) {
            result.result as String
        } else super.getClassName()
    }
}
