/*
 * Input filter that caps the total text width at maxLength and truncates inserted text to fit.
 */
package com.lorvodex.utils.core

import android.text.InputFilter
import android.text.Spanned
import com.lorvodex.robust.PatchProxy

class CommonNickNameTextFilter : InputFilter {
    @JvmField
    var maxLength: Int = 0

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        val res = PatchProxy.proxy(arrayOf<Any?>(source, start, end, dest, dstart, dend), this, CommonNickNameTextFilter::class.java, 35296)
        if (res.isSupported) {
            return res.result as CharSequence?
        }
        // Width left after the edit: the current text minus the range being replaced.
        val preCount = TextUtil.getWidth(dest) - TextUtil.getWidth(dest?.subSequence(dstart, dend))
        val inputLength = TextUtil.getWidth(source)
        // 返回 null 表示保留原输入
        if (preCount + inputLength <= maxLength) {
            return null
        }
        if (source.isNullOrEmpty()) {
            return ""
        }
        // Example: with maxLength 10, an existing width of 8 and an input of width 4, only the
        // first width 2 of the input is kept.
        return TextUtil.substringByWidth(source, maxLength - preCount)
    }
}
