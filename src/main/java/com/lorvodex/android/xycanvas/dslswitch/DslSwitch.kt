/*
 * Declares typed lookups of switch configuration by string key, on top of SwitchExp. Each method
 * takes a default of the type it returns, and the return types are non-null, so callers always get
 * a usable typed object.
 */
package com.lorvodex.android.xycanvas.dslswitch

import com.lorvodex.xycanvas.android.core.SwitchExp

@Suppress("FunctionNaming", "TooManyFunctions")
interface DslSwitch : SwitchExp {

    fun getConfigValueNotNull(key: String, defaultValue: TemplateRenderOptConfig): TemplateRenderOptConfig

    fun getConfigValueJustOnceNotNull(key: String, defaultValue : TemplateRenderOptConfig) : TemplateRenderOptConfig

    fun getConfigValueJustOnceNotNull(key: String, defaultValue: List<String>): List<String>

    fun getConfigValueJustOnceNotNull(key: String, defaultValue: Map<String, Any>): Map<String, Any>

    fun getConfigValueNotNull(key: String, defaultValue: InvokeJsbRateConfig): InvokeJsbRateConfig

    /**
     * This takes its own name because a getConfigValueNotNull overload taking Map<String, Any>
     * would share its JVM erasure with the Map<String, Int> overload below, and the two would
     * clash.
     */
    fun getConfigMapNotNull(key: String, defaultValue: Map<String, Any>): Map<String, Any>

    fun getConfigValueNotNull(key: String, defaultValue: DslBizRenderOptConfig): DslBizRenderOptConfig

    fun getConfigValueNotNull(key: String, defaultValue: TemplateDisableInvokeJsbConfig): TemplateDisableInvokeJsbConfig

    fun getConfigValueNotNull(key: String, defaultValue: TemplateDownloadConfig): TemplateDownloadConfig

    fun getConfigValueNotNull(key: String, defaultValue: Map<String, Int>): Map<String, Int>

}
