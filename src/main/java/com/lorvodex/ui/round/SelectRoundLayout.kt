/*
 * Defines what a round view must accept, a background drawable resource and a selected color, and
 * gives each implementer a default resolveColor. That method lets PatchProxy answer first and
 * otherwise reads the color either from the context or from the current skin.
 */
package com.lorvodex.ui.round

import android.content.Context

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xhstheme.utils.SkinResourcesUtils

/**
 * 圆角接口
 */
interface SelectRoundLayout {
    /**
     * 设置背景资源
     */
    fun setColorDrawable(drawableId: Int)

    /**
     * 设置选中颜色
     */
    fun setSelectColor(@ColorInt colorInt: Int)

    /**
     * 获取对应类型颜色
     */
    fun resolveColor(context: Context, resId: Int, normal: Boolean): Int {
        // Patches are looked up on the class that holds this default method in bytecode
        val result: PatchProxyResult = PatchProxy.proxy4Para(this, context, resId, normal, null,
            Class.forName("com.lorvodex.ui.round.SelectRoundLayout\$DefaultImpls"), 68361)
        if (result.isSupported) {
            return result.result as Int
        } else {
            // normal true reads the resource as it is through ContextCompat; false goes through
            // SkinResourcesUtils so the color follows the active skin.
            return if (normal) {
                ContextCompat.getColor(context, resId)
            } else {
                SkinResourcesUtils.getSkinColor(resId)
            }
        }
    }
}
