/*
 * Extends the dialog button bean with a bold flag and an enabled flag, both true by default.
 * Equality and hashing are defined on just those two fields.
 */
package com.lorvodex.redview.dialog.bottom

import com.lorvodex.robust.PatchProxy
import com.lorvodex.widgets.dialog.MsgDialogBtnBean

/**
 * description: 增加按钮是否可用的字段
 */
class MsgDialogBtnBeanV2(
    /**
     * 是否加粗
     */
    var textBold: Boolean = true,
    // 按钮是否可用，默认可用
    var btnEnable: Boolean = true
) : MsgDialogBtnBean() {

    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy1Para(other, this, MsgDialogBtnBeanV2::class.java, 15916)
        if (proxy.isSupported) return proxy.result as Boolean
        if (this === other) return true
        if (other !is MsgDialogBtnBeanV2) return false

        // Superclass fields such as name and id are not compared here.
        if (textBold != other.textBold) return false
        return btnEnable == other.btnEnable
    }

    override fun hashCode(): Int {
        var result = textBold.hashCode()
        // With both flags true, this gives 31 * 1231 + 1231 = 39392, since Boolean hashes true to
        // 1231.
        result = 31 * result + btnEnable.hashCode()
        return result
    }

    override fun toString(): String {
        return "MsgDialogBtnBeanV2(textBold=$textBold, btnEnable=$btnEnable)"
    }

}
