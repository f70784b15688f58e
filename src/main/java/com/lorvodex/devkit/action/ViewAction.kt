package com.lorvodex.devkit.action

import android.view.View
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

interface ViewAction : DevkitAction {

    fun getView(): View?

    override fun getClassName(): String {
        // The patch is keyed on the compiler-generated holder of this default method
        val result: PatchProxyResult = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.devkit.action.ViewAction\$DefaultImpls"), 44963)
        // Falling back reaches DevkitAction's default, which checks its own patch before returning
        // the runtime class name.
        return if (result.isSupported) {
            result.result as String
        } else super.getClassName()
    }
}
