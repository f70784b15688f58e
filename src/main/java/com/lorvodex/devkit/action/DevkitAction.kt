package com.lorvodex.devkit.action

import com.lorvodex.devkit.ActionChangedListener
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

interface DevkitAction {

    fun getClassName(): String {
        // The patch is keyed on the compiler-generated holder of this default method
        val result: PatchProxyResult = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.devkit.action.DevkitAction\$DefaultImpls"), 44864)
        // A patched name must be a non-null String or the cast throws; unpatched, this gives the
        // runtime class, e.g. com.lorvodex.devkit.action.ClickDevkitAction.
        return if (result.isSupported) result.result as String
        else javaClass.name
    }

    fun getActionTextString(): String?

    fun getActionCategory(): String?

    fun getActionDefaultValue(): String?

    fun getActionListener(): ActionChangedListener?
}
