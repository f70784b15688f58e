/*
 * Gives any View a Sequence of its children built by ViewChildrenSequence; when PatchProxy reports
 * the call handled, the Sequence it returns is used instead.
 */
package com.lorvodex.utils.ext

import android.view.View
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * 获取当前view下的所有子view
 * */
val View.childrenSequence: Sequence<View>
    get() {
        val result: PatchProxyResult = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.utils.ext.CommonExtensionKt"), 35995)
        if (result.isSupported) {
            return result.result as Sequence<View>
        }
        return ViewChildrenSequence(this)
    }
