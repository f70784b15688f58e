/*
 * Implements DslSwitch by forwarding each typed lookup to one of two backends: the experiment
 * source from getXyExperiment(), or the config center from getDefaultCenter(). Each call passes
 * the key, a Gson TypeToken naming the result type and the caller's default. Experiment lookups
 * cover Boolean, Int, Long, Double and String. Config lookups also cover maps, a string list and
 * the DslSwitch config classes. The class keeps no state besides the fixed companion map and
 * fetches a backend on every call, so methods may be called in any order. The only local branching
 * is the Boolean getExpValueJustOnce check against that map.
 */
package com.qualenex.lib_dsl.spi

import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.android.xycanvas.dslswitch.DslBizRenderOptConfig
import com.lorvodex.android.xycanvas.dslswitch.DslSwitch
import com.lorvodex.android.xycanvas.dslswitch.InvokeJsbRateConfig
import com.lorvodex.android.xycanvas.dslswitch.TemplateDisableInvokeJsbConfig
import com.lorvodex.android.xycanvas.dslswitch.TemplateDownloadConfig
import com.lorvodex.android.xycanvas.dslswitch.TemplateRenderOptConfig
import com.lorvodex.configcenter.getDefaultCenter

class DianDianDslSwitchImpl : DslSwitch {
    /**
     * Only Boolean keys are held here. A listed key never reaches the experiment through
     * getExpValueJustOnce, so editing this map is the only way to change what that method returns
     * for it.
     */
    companion object {
        // Fixed values that take precedence over the experiment in getExpValueJustOnce
        private val defaultBoolValues = mapOf(
            "dsl_new_launcher_enable" to true,
        )
    }

    /**
     * Calls the experiment's getValueJustOnce, just like getExpValueJustOnce, but skips the
     * defaultBoolValues check. So "dsl_new_launcher_enable" read here still comes from the
     * experiment or defValue.
     */
    override fun getExpValue(key: String, defValue: Boolean): Boolean {
        return getXyExperiment().getValueJustOnce(key, object :
            TypeToken<Boolean>() {}.type, defValue)
    }

    override fun getExpValueJustOnce(key: String, defaultValue: Boolean): Boolean {
        // Example: key "dsl_new_launcher_enable" with defaultValue false finds true and returns
        // true. Any other key yields null, and the elvis falls through to the experiment with the
        // caller's default.
        val defaultBoolValue = defaultBoolValues[key]
        return defaultBoolValue ?: getXyExperiment().getValueJustOnce(key, object :
            TypeToken<Boolean>() {}.type, defaultValue)
    }

    /**
     * Both Int methods make the identical experiment call and differ only by name. The same holds
     * for the Long, Double and String pairs below.
     */
    override fun getExpValue(key: String, defValue: Int): Int {
        return getXyExperiment().getValueJustOnce(key, object :
            TypeToken<Int>() {}.type, defValue)
    }

    override fun getExpValueJustOnce(key: String, defaultValue: Int): Int {
        return getXyExperiment().getValueJustOnce(key, object :
            TypeToken<Int>() {}.type, defaultValue)
    }

    override fun getExpValue(key: String, defValue: Long): Long {
        return getXyExperiment().getValueJustOnce(key, object :
            TypeToken<Long>() {}.type, defValue)
    }

    override fun getExpValueJustOnce(key: String, defaultValue: Long): Long {
        return getXyExperiment().getValueJustOnce(key, object :
            TypeToken<Long>() {}.type, defaultValue)
    }

    override fun getExpValue(key: String, defValue: Double): Double {
        return getXyExperiment().getValueJustOnce(key, object :
            TypeToken<Double>() {}.type, defValue)
    }

    override fun getExpValueJustOnce(key: String, defaultValue: Double): Double {
        return getXyExperiment().getValueJustOnce(key, object :
            TypeToken<Double>() {}.type, defaultValue)
    }

    override fun getExpValue(key: String, defValue: String): String {
        return getXyExperiment().getValueJustOnce(key, object :
            TypeToken<String>() {}.type, defValue)
    }

    override fun getExpValueJustOnce(key: String, defaultValue: String): String {
        return getXyExperiment().getValueJustOnce(key, object :
            TypeToken<String>() {}.type, defaultValue)
    }

    /**
     * Config lookups come in pairs. The plain form calls getValueNotNull and the JustOnce form
     * calls getValueJustOnceNotNull, each with the same type token and caller default.
     */
    override fun getConfigValueNotNull(key: String, defaultValue: Boolean): Boolean {
        return getDefaultCenter().getValueNotNull(
            key,
            object : TypeToken<Boolean>() {}.type,
            defaultValue
        )
    }


    override fun getConfigValueJustOnceNotNull(key: String, defaultValue: Boolean): Boolean {
        return getDefaultCenter().getValueJustOnceNotNull(
            key,
            object : TypeToken<Boolean>() {}.type,
            defaultValue
        )
    }

    override fun getConfigValueNotNull(key: String, defaultValue: Int): Int {
        return getDefaultCenter()
            .getValueNotNull(key, object : TypeToken<Int>() {}.type, defaultValue)
    }

    override fun getConfigValueJustOnceNotNull(key: String, defaultValue: Int): Int {
        return getDefaultCenter()
            .getValueJustOnceNotNull(key, object : TypeToken<Int>() {}.type, defaultValue)
    }

    override fun getConfigValueNotNull(key: String, defaultValue: Long): Long {
        return getDefaultCenter()
            .getValueNotNull(key, object : TypeToken<Long>() {}.type, defaultValue)
    }

    override fun getConfigValueJustOnceNotNull(key: String, defaultValue: Long): Long {
        return getDefaultCenter()
            .getValueJustOnceNotNull(key, object : TypeToken<Long>() {}.type, defaultValue)
    }

    override fun getConfigValueNotNull(key: String, defaultValue: Double): Double {
        return getDefaultCenter()
            .getValueNotNull(key, object : TypeToken<Double>() {}.type, defaultValue)
    }

    override fun getConfigValueJustOnceNotNull(key: String, defaultValue: Double): Double {
        return getDefaultCenter()
            .getValueJustOnceNotNull(key, object : TypeToken<Double>() {}.type, defaultValue)
    }

    override fun getConfigValueNotNull(key: String, defaultValue: String): String {
        return getDefaultCenter()
            .getValueNotNull(key, object : TypeToken<String>() {}.type, defaultValue)

    }

    override fun getConfigValueJustOnceNotNull(key: String, defaultValue: String): String {
        return getDefaultCenter()
            .getValueJustOnceNotNull(key, object : TypeToken<String>() {}.type, defaultValue)
    }

    /**
     * An anonymous TypeToken subclass is needed because erasure would drop the String and Int
     * arguments from a plain class literal. That would leave the config center without the key and
     * value types.
     */
    override fun getConfigValueNotNull(key: String, defaultValue: Map<String, Int>): Map<String, Int> {
        return getDefaultCenter()
            .getValueNotNull(key, object : TypeToken<Map<String,Int>>() {}.type, defaultValue)
    }

    /**
     * This cannot be another getConfigValueNotNull overload, because Map<String, Any> and
     * Map<String, Int> parameters erase to the same JVM signature and would clash. A separate name
     * avoids that, while the JustOnce form below has no Map<String, Int> twin to clash with.
     */
    override fun getConfigMapNotNull(key: String, defaultValue: Map<String, Any>): Map<String, Any> {
        return getDefaultCenter()
            .getValueNotNull(key, object : TypeToken<Map<String,Any>>() {}.type, defaultValue)
    }

    override fun getConfigValueJustOnceNotNull(key: String, defaultValue: Map<String, Any>): Map<String, Any> {
        return getDefaultCenter()
            .getValueJustOnceNotNull(key, object : TypeToken<Map<String,Any>>() {}.type, defaultValue)
    }

    /**
     * TemplateDownloadConfig, DslBizRenderOptConfig, InvokeJsbRateConfig and
     * TemplateDisableInvokeJsbConfig have only this plain form. TemplateRenderOptConfig is the
     * only config class with both forms.
     */
    override fun getConfigValueNotNull(key: String, defaultValue: TemplateDownloadConfig): TemplateDownloadConfig {
        return getDefaultCenter()
            .getValueNotNull(key, object : TypeToken<TemplateDownloadConfig>() {}.type, defaultValue)
    }

    override fun getConfigValueNotNull(key: String, defaultValue: DslBizRenderOptConfig): DslBizRenderOptConfig {
        return getDefaultCenter()
            .getValueNotNull(key, object : TypeToken<DslBizRenderOptConfig>() {}.type, defaultValue)

    }

    override fun getConfigValueNotNull(key: String, default: InvokeJsbRateConfig): InvokeJsbRateConfig {
        return getDefaultCenter()
            .getValueNotNull(key, object : TypeToken<InvokeJsbRateConfig>() {}.type, default)
    }

    /**
     * List<String> is offered only in the JustOnce form. The token keeps String as the element
     * type for the config center.
     */
    override fun getConfigValueJustOnceNotNull(key: String, defaultValue: List<String>): List<String> {
        return getDefaultCenter()
            .getValueJustOnceNotNull(key, object : TypeToken<List<String>>() {}.type, defaultValue)
    }

    override fun getConfigValueNotNull(key: String, default: TemplateDisableInvokeJsbConfig): TemplateDisableInvokeJsbConfig {
        return getDefaultCenter()
            .getValueNotNull(key, object : TypeToken<TemplateDisableInvokeJsbConfig>() {}.type, default)


    }

    override fun getConfigValueNotNull(key: String, defaultValue: TemplateRenderOptConfig): TemplateRenderOptConfig {
        return getDefaultCenter()
            .getValueNotNull(key, object : TypeToken<TemplateRenderOptConfig>() {}.type, defaultValue)

    }

    /**
     * This uses the same token and default handling as the plain TemplateRenderOptConfig lookup
     * above. Only the config-center method called differs.
     */
    override fun getConfigValueJustOnceNotNull(key: String, defaultValue: TemplateRenderOptConfig): TemplateRenderOptConfig {
        return getDefaultCenter()
            .getValueJustOnceNotNull(key, object : TypeToken<TemplateRenderOptConfig>() {}.type, defaultValue)

    }
}
