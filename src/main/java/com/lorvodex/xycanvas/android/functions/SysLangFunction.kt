/*
 * Backs syslang() by asking a Locale provider for the current locale and mapping it to a short
 * language tag. Only three exact locales have tags. Every other locale produces a null-based
 * value.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction
import java.util.Locale

/**
 * syslang()
 */
class SysLangFunction(private val provider: () -> Locale = { Locale.SIMPLIFIED_CHINESE }) : EvalFunction {

    // The keys are compared with Locale equality, so language and country must both match exactly.
    // For example, en_US does not match ENGLISH and yields null, and zh_HK does not match either
    // Chinese key.
    private val supportLanguages: LinkedHashMap<Locale, String> = linkedMapOf(
            Locale.SIMPLIFIED_CHINESE to "zh-CN",
            Locale.TRADITIONAL_CHINESE to "zh-TW",
            Locale.ENGLISH to "en"
    )

    override val funcName = NAME

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {
        val result: PatchProxyResult = PatchProxy.proxy2Para(context, params, this, SysLangFunction::class.java, 22745)
        if (result.isSupported) {
            return result.result as EvalValue
        }
        // The provider is invoked on every evaluation, so a changed system locale shows up on the
        // next call. The default provider always returns SIMPLIFIED_CHINESE, which maps to
        // "zh-CN".
        val locale = provider.invoke() as? Locale
        // A locale that is not a key, or a null result from the cast, sends null into
        // EvalValue.from.
        return EvalValue.from(locale?.let { supportLanguages[it] })
    }

    companion object {
        const val NAME = "syslang"
    }
}
