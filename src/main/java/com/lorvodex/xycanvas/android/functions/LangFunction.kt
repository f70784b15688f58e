/*
 * Resolves a localized text for a key argument from a language table, with the locale given
 * explicitly or taken from provider and turned into a lookup key by langMap. Only evaluateLangFunc
 * performs the lookup, because it alone receives the table and locale; the plain evaluate entry
 * point returns null.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction
import java.util.Locale

/**
 * 多语言处理
 * @param provider 用于初始化[Locale]提供者
 * @param langMap 对[Locale]作映射
 */
internal class LangFunction(
    private val provider: () -> Locale = { Locale.SIMPLIFIED_CHINESE },
    private val langMap: (Locale) -> String
) : EvalFunction {
    companion object {
        const val NAME = "L"
        private const val zh_cn = "zh_cn"
    }

    override val funcName: String = NAME

    /**
     * 多语言处理逻辑，[failedCallback] 不会对 zh_cn 多语言报错
     */
    internal fun evaluateLangFunc(
        context: EvalContext,
        langMapParams: Map<String, Any>?,
        language: Locale?,
        failedCallback: ((funcName: String, params: List<EvalValue>, errCode: Int, msg: String) -> Unit)?,
        vararg params: EvalValue
    ): EvalValue {
        // With no arguments there is no key to look up, so the callback gets code -2 and a null
        // value is returned.
        if (params.isEmpty()) {
            failedCallback?.invoke(funcName, params.toList(), -2, "多语言函数失败：缺少参数!")
            return EvalValue.from(null)
        }
        // Without a table, code -1 is reported and the key text itself is returned.
        if (langMapParams == null) {
            failedCallback?.invoke(funcName, params.toList(), -1, "lang.json not found!")
            return EvalValue.from(params[0].asString())
        }
        val lang = language ?: provider()
        val langKey = lang.let {
            this.langMap(it)
        }
        // Falls back to the locale key itself when "map" has no entry for it
        val mappedKey = (langMapParams["map"] as? Map<*, *>)?.get(langKey) ?: langKey
        // The table is read as data, then the mapped language, then the key, then the text. A
        // missing level or a non-map value makes langRet null. For example, langKey "en" with map
        // {en: en_us} reads data[en_us][key].
        val langRet = (langMapParams["data"] as? Map<*, *>)
            ?.get(mappedKey)
            ?.let { it as? Map<*, *> }
            ?.get(params[0].asString())
        // A miss returns the original key argument unchanged. The callback is skipped only when
        // langKey equals zh_cn.
        return if (langRet == null) {
            if (langKey != zh_cn) failedCallback?.invoke(
                funcName,
                params.toList(),
                -2,
                "多语言函数失败：${params[0]} not found!"
            )
            params[0]
        } else EvalValue.from(langRet)
    }

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {
        return EvalValue.from(null)
    }
}
