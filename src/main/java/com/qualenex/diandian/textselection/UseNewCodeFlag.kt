/*
 * Reads a boolean config-center switch on each call, passing true as the fallback, and returns its
 * value as the flag.
 */
package com.qualenex.diandian.textselection

import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter

/**
 * 是否使用新代码
 */
object UseNewCodeFlag : () -> Boolean {

    override fun invoke(): Boolean {
        return defaultCenter.getValueNotNull(
            "andr_enable_text_selection_new_code",
            object : TypeToken<Boolean>() {}.type,
            true)
    }

}
