/*
 * Holds per-template rate settings for jsb calls and decides, per call, whether to report the
 * event and whether its duration is abnormal. Both decisions go through getRateConfig. It picks
 * the exact module/method item in the template's entry, then that template's all/all item, then
 * the all/all item of the template named "all". Each method first hands its arguments to
 * PatchProxy and returns the proxy's result when isSupported.
 */
package com.lorvodex.android.xycanvas.dslswitch

import androidx.annotation.Keep
import com.lorvodex.robust.PatchProxy

/**
 * With the default empty configs, getRateConfig finds nothing, so no event is reported and no
 * duration is abnormal.
 */
@Keep
data class InvokeJsbRateConfig(
        val configs: List<TemplateInvokeJsbRateConfig> = emptyList()
) {

    fun invokeEventShouldReport(templateName: String, moduleName: String, methodName: String): Boolean {

        val patchProxyResult = PatchProxy.proxy3Para(
            templateName,
            moduleName,
            methodName,
            this as Any,
            InvokeJsbRateConfig::class.java,
            68158
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        } else {
            // No matching item means the event is not reported.
            val rateItem = getRateConfig(templateName, moduleName, methodName) ?: return false
            // Math.random() lies in [0, 1), so a rate of 0.1 reports about one call in ten, 0
            // never reports, and 1 or more always reports.
            return Math.random() < rateItem.invokeEventRate
        }//patch.
    }

    fun invokeTimeAbnormal(costDuration: Long, templateName: String, moduleName: String, methodName: String): Boolean {

        val patchProxyResult = PatchProxy.proxy4Para(
            costDuration,
            templateName,
            moduleName,
            methodName,
            this as Any,
            InvokeJsbRateConfig::class.java,
            68159
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        } else {

            getRateConfig(templateName, moduleName, methodName)?.run {
                this.costThreshold?.let {
                    // The threshold is inclusive: with a threshold of 500, a cost of 500 is
                    // abnormal and 499 is not. A null threshold never flags.
                    if (costDuration >= it) return true
                }
            }
            return false
        }//patch.
    }

    fun getRateConfig(templateName: String, moduleName: String, methodName: String): JsbRateItem? {

        val patchProxyResult = PatchProxy.proxy3Para(
            templateName,
            moduleName,
            methodName,
            this as Any,
            InvokeJsbRateConfig::class.java,
            68162
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as JsbRateItem?
        } else {
            configs.find {
                it.templateName == templateName
            }?.run {

                // find returns the first match, so with duplicate entries the earlier one wins.
                this.jsbRateList.find { it.moduleName == moduleName && it.methodName == methodName }?.run {
                    return this
                }

                this.jsbRateList.find { it.moduleName == "all" && it.methodName == "all" }?.run {
                    return this
                }
            }

            // This is reached when no template entry matches, or when the matching entry has
            // neither an exact item nor an all/all item. The "all" template is searched only for
            // its all/all item.
            configs.find {
                it.templateName == "all"
            }?.run {
                this.jsbRateList.find { it.moduleName == "all" && it.methodName == "all" }?.run {
                    return this
                }
            }

            return null
        }//patch.
    }
}
