/*
 * Stores a TextView's TextSelectionGroup in the view's tag under R.id.text_selection_group; the
 * JvmName keeps the facade class named TextSelectionGroupKt, and the accessors pass that class to
 * PatchProxy.
 */
@file:JvmName("TextSelectionGroupKt")

package com.lorvodex.redview.textview.selection

import android.widget.TextView
import com.qualenex.diandian.textselection.core.R
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * 获取/设置TextView的所属分组
 */
var TextView.textSelectionGroup: TextSelectionGroup?
    get()
    {
        // 文件类（TextSelectionGroupKt）作为补丁查询的类参数
        val result: PatchProxyResult = PatchProxy.proxy1Para(this, null, object {}.javaClass.enclosingClass,501)
        if(result.isSupported) {
            return result.result as TextSelectionGroup?
        }
        // Null when no group was set or the tag holds another type; assigning null clears it.
        return getTag(R.id.text_selection_group) as? TextSelectionGroup
    }
    set(value) {
        if(PatchProxy.proxyVoid2Para(this, value, null, object {}.javaClass.enclosingClass,499)) {
            return
        }
        setTag(R.id.text_selection_group, value)
    }
