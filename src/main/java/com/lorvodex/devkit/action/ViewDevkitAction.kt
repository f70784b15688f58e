/*
 * Pairs a View with the category, text, default value and listener that DevkitAction exposes, and
 * implements ViewAction so callers can also fetch the view. Every getter asks PatchProxy first,
 * using this class and a number unique to the method. It returns the patched value only when the
 * result is supported; otherwise the constructor property comes back.
 */
package com.lorvodex.devkit.action

import android.view.View
import com.lorvodex.devkit.ActionChangedListener
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

open class ViewDevkitAction(val category: String?, val textString: String?, val defaultValue: String?, val listener: ActionChangedListener?, val devkitView: View) : ViewAction {

    override fun getActionCategory(): String? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, ViewDevkitAction::class.java, 44990)
        return if (result.isSupported) {
            result.result as String?
        } else category
    }

    override fun getActionTextString(): String? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, ViewDevkitAction::class.java, 44993)
        if (result.isSupported) {
            return result.result as String?
        }
        return textString
    }

    override fun getActionDefaultValue(): String? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, ViewDevkitAction::class.java, 44995)
        if (result.isSupported) {
            return result.result as String?
        }
        return defaultValue
    }

    override fun getActionListener(): ActionChangedListener? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, ViewDevkitAction::class.java, 45000)
        if (result.isSupported) {
            return result.result as ActionChangedListener?
        }
        return listener
    }

    /**
     * The return type narrows ViewAction's View? to non-null: devkitView is non-null, and a null
     * patched result would make the cast throw.
     */
    override fun getView(): View {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, ViewDevkitAction::class.java, 45001)
        if (result.isSupported) {
            return result.result as View
        }
        return devkitView
    }

    override fun getClassName(): String {
        // With no patch, super resolves to ViewAction's default, which checks its own patch and
        // then defers to DevkitAction's default.
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, ViewDevkitAction::class.java, 45003)
        return if (result.isSupported) {
            result.result as String
        } else super.getClassName()
    }
}
