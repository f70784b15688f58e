/*
 * Wraps a category, text string, default value and listener behind DevkitAction, and each getter
 * can be replaced through PatchProxy. The getters share one shape: call proxy0Para with this
 * instance, InfoDevkitAction's class and a distinct number, then return either the supported
 * patched value or the matching constructor property. No state changes after construction, since
 * the properties are read-only vals.
 */
package com.lorvodex.devkit.action

import com.lorvodex.devkit.ActionChangedListener
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

open class InfoDevkitAction(val category: String?, val textString: String?, val defaultValue: String?, val listener: ActionChangedListener?) : DevkitAction {
    override fun getActionCategory(): String? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, InfoDevkitAction::class.java, 44922)
        if (result.isSupported) {
            return result.result as String?
        }
        return category
    }

    override fun getActionTextString(): String? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, InfoDevkitAction::class.java, 44923)
        if (result.isSupported) {
            return result.result as String?
        }
        return textString
    }

    override fun getActionDefaultValue(): String? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, InfoDevkitAction::class.java, 44924)
        if (result.isSupported) {
            return result.result as String?
        }
        return defaultValue
    }

    override fun getActionListener(): ActionChangedListener? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, InfoDevkitAction::class.java, 44925)
        if (result.isSupported) {
            // A patched listener must be an ActionChangedListener or null; any other type fails
            // the cast.
            return result.result as ActionChangedListener?
        }
        return listener
    }

    override fun getClassName(): String {
        // With no patch, super reaches DevkitAction's default method.
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, InfoDevkitAction::class.java, 44926)
        return if (result.isSupported) {
            result.result as String
        } else super.getClassName()
    }
}
