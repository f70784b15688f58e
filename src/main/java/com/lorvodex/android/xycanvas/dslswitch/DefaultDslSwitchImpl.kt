/*
 * Each override in this class answers a DslSwitch lookup the same way: it passes its two
 * arguments, this instance, the class and a numeric id to PatchProxy.proxy2Para, then checks
 * isSupported on the returned PatchProxyResult. When isSupported is true, the method casts
 * result.result to its own return type; otherwise it returns the caller's default or config
 * argument unchanged. The class holds no state and reads no store itself, so the key matters only
 * to proxy2Para. The Config, JustOnce and Exp variants all run this same code path here.
 */
package com.lorvodex.android.xycanvas.dslswitch

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * With no supported proxy result, getConfigValueNotNull("k", 3) returns 3 and getExpValue("k",
 * true) returns true; if proxy2Para reports support and carries 7, the Int overload returns 7
 * instead.
 */
class DefaultDslSwitchImpl : DslSwitch {
    override fun getConfigValueNotNull(key: String, config: InvokeJsbRateConfig): InvokeJsbRateConfig {
        // Each method passes a different id and no two methods in this class share one, so in the
        // call to proxy2Para the id is what separates overloads that share a name and a key.
        val result = PatchProxy.proxy2Para(key, config, this, DefaultDslSwitchImpl::class.java, 67_442)

        // The branch depends on isSupported alone; the key and the default play no part in
        // choosing it.
        return if (result.isSupported) {
            // This is an unchecked as cast: a result of another type throws ClassCastException
            // here rather than falling back to config.
            result.result as InvokeJsbRateConfig
        } else {
            // Returns the caller's own config object, not a copy.
            config
        }
    }

    /**
     * Template-specific config objects follow the same rule: a supported result replaces config,
     * and anything else returns config itself.
     */
    override fun getConfigValueNotNull(key: String, config: TemplateDisableInvokeJsbConfig): TemplateDisableInvokeJsbConfig {
        val result = PatchProxy.proxy2Para(key, config, this, DefaultDslSwitchImpl::class.java, 67_440)

        return if (result.isSupported) {
            result.result as TemplateDisableInvokeJsbConfig
        } else {
            config
        }
    }

    /**
     * Nothing here validates the returned object or merges its fields with those of config.
     */
    override fun getConfigValueNotNull(key: String, config: TemplateDownloadConfig): TemplateDownloadConfig {
        val result = PatchProxy.proxy2Para(key, config, this, DefaultDslSwitchImpl::class.java, 67_438)

        return if (result.isSupported) {
            result.result as TemplateDownloadConfig
        } else {
            config
        }
    }

    /**
     * JustOnce here runs exactly the same steps as the plain getConfigValueNotNull overloads;
     * nothing in this method caches its answer or limits how often it can be called.
     */
    override fun getConfigValueJustOnceNotNull(key: String, defaultVal: String): String {
        val result = PatchProxy.proxy2Para(key, defaultVal, this, DefaultDslSwitchImpl::class.java, 67_436)

        return if (result.isSupported) {
            result.result as String
        } else {
            defaultVal
        }
    }

    override fun getConfigValueJustOnceNotNull(key: String, defaultVal: Long): Long {
        val result = PatchProxy.proxy2Para(key, defaultVal, this, DefaultDslSwitchImpl::class.java, 67_432)

        return if (result.isSupported) {
            // Long is non-null here, so a supported result whose value is null makes this cast
            // throw instead of returning defaultVal; the same holds for the Int, Boolean and
            // Double overloads.
            result.result as Long
        } else {
            defaultVal
        }
    }

    override fun getConfigValueJustOnceNotNull(key: String, defaultVal: Boolean): Boolean {
        val result = PatchProxy.proxy2Para(key, defaultVal, this, DefaultDslSwitchImpl::class.java, 67_429)

        return if (result.isSupported) {
            result.result as Boolean
        } else {
            defaultVal
        }
    }

    override fun getConfigValueJustOnceNotNull(key: String, defaultVal: Int): Int {
        val result = PatchProxy.proxy2Para(key, defaultVal, this, DefaultDslSwitchImpl::class.java, 67_430)

        return if (result.isSupported) {
            result.result as Int
        } else {
            defaultVal
        }
    }

    override fun getConfigValueJustOnceNotNull(key: String, list: List<String>): List<String> {
        val result = PatchProxy.proxy2Para(key, list, this, DefaultDslSwitchImpl::class.java, 67_425)

        return if (result.isSupported) {
            // Generic types are erased at runtime, so this cast checks only that the result is a
            // List; non-String elements fail later, where they are read.
            result.result as List<String>
        } else {
            list
        }
    }

    override fun getConfigValueNotNull(key: String, defaultVal: String): String {
        val result = PatchProxy.proxy2Para(key, defaultVal, this, DefaultDslSwitchImpl::class.java, 67_418)

        return if (result.isSupported) {
            result.result as String
        } else {
            defaultVal
        }
    }

    override fun getConfigValueNotNull(key: String, defaultVal: Int): Int {
        val result = PatchProxy.proxy2Para(key, defaultVal, this, DefaultDslSwitchImpl::class.java, 67_413)

        return if (result.isSupported) {
            result.result as Int
        } else {
            defaultVal
        }
    }

    override fun getConfigValueNotNull(key: String, defaultVal: Long): Long {
        val result = PatchProxy.proxy2Para(key, defaultVal, this, DefaultDslSwitchImpl::class.java, 67_414)

        return if (result.isSupported) {
            result.result as Long
        } else {
            defaultVal
        }
    }

    override fun getConfigValueNotNull(key: String, defaultVal: Boolean): Boolean {
        val result = PatchProxy.proxy2Para(key, defaultVal, this, DefaultDslSwitchImpl::class.java, 67_409)

        return if (result.isSupported) {
            result.result as Boolean
        } else {
            defaultVal
        }
    }

    override fun getConfigValueNotNull(key: String, map: Map<String, Int>): Map<String, Int> {
        val result = PatchProxy.proxy2Para(key, map, this, DefaultDslSwitchImpl::class.java, 67_419)

        return if (result.isSupported) {
            // As with the list overload, only Map itself is checked; the String keys and Int
            // values are not checked until they are used.
            result.result as Map<String, Int>
        } else {
            map
        }
    }

    override fun getConfigValueNotNull(key: String, defaultVal: Double): Double {
        val result = PatchProxy.proxy2Para(key, defaultVal, this, DefaultDslSwitchImpl::class.java, 67_416)

        return if (result.isSupported) {
            result.result as Double
        } else {
            defaultVal
        }
    }

    /**
     * Experiment lookups share the config lookups' path; only the id passed to proxy2Para differs.
     */
    override fun getExpValue(key: String, defaultVal: String): String {
        val result = PatchProxy.proxy2Para(key, defaultVal, this, DefaultDslSwitchImpl::class.java, 67_412)

        return if (result.isSupported) {
            result.result as String
        } else {
            defaultVal
        }
    }

    override fun getExpValue(key: String, defaultValue: Long): Long {
        val result = PatchProxy.proxy2Para(key, defaultValue, this, DefaultDslSwitchImpl::class.java, 67_408)

        return if (result.isSupported) {
            result.result as Long
        } else {
            defaultValue
        }
    }

    override fun getExpValue(key: String, defaultValue: Int): Int {
        val result = PatchProxy.proxy2Para(key, defaultValue, this, DefaultDslSwitchImpl::class.java, 67_407)

        return if (result.isSupported) {
            result.result as Int
        } else {
            defaultValue
        }
    }

    override fun getExpValue(key: String, defaultVal: Boolean): Boolean {
        val result = PatchProxy.proxy2Para(key, defaultVal, this, DefaultDslSwitchImpl::class.java, 67_410)

        return if (result.isSupported) {
            result.result as Boolean
        } else {
            defaultVal
        }
    }

    override fun getExpValue(key: String, defaultVal: Double): Double {
        val result = PatchProxy.proxy2Para(key, defaultVal, this, DefaultDslSwitchImpl::class.java, 67_411)

        return if (result.isSupported) {
            result.result as Double
        } else {
            defaultVal
        }
    }

    /**
     * This JustOnce experiment variant is identical to getExpValue apart from its id.
     */
    override fun getExpValueJustOnce(key: String, defaultValue: String): String {
        val result = PatchProxy.proxy2Para(key, defaultValue, this, DefaultDslSwitchImpl::class.java, 67_406)

        return if (result.isSupported) {
            result.result as String
        } else {
            defaultValue
        }
    }

    override fun getExpValueJustOnce(key: String, defaultValue: Long): Long {
        val result = PatchProxy.proxy2Para(key, defaultValue, this, DefaultDslSwitchImpl::class.java, 67_401)

        return if (result.isSupported) {
            result.result as Long
        } else {
            defaultValue
        }
    }

    override fun getExpValueJustOnce(key: String, defaultValue: Boolean): Boolean {
        val result = PatchProxy.proxy2Para(key, defaultValue, this, DefaultDslSwitchImpl::class.java, 67_397)

        return if (result.isSupported) {
            result.result as Boolean
        } else {
            defaultValue
        }
    }

    /**
     * The same fallback applies to the render-opt config: the passed DslBizRenderOptConfig comes
     * back as is, with on = 1 and empty maps when it was built with no arguments.
     */
    override fun getConfigValueNotNull(key: String, config: DslBizRenderOptConfig): DslBizRenderOptConfig {
        val result = PatchProxy.proxy2Para(key, config, this, DefaultDslSwitchImpl::class.java, 67_444)
        return if (result.isSupported) {
            result.result as DslBizRenderOptConfig
        } else {
            config
        }
    }

    override fun getExpValueJustOnce(key: String, defaultValue: Int): Int {
        val result = PatchProxy.proxy2Para(key, defaultValue, this, DefaultDslSwitchImpl::class.java, 67_399)

        return if (result.isSupported) {
            result.result as Int
        } else {
            defaultValue
        }
    }

    override fun getExpValueJustOnce(key: String, defaultValue: Double): Double {
        val result = PatchProxy.proxy2Para(key, defaultValue, this, DefaultDslSwitchImpl::class.java, 67_403)

        return if (result.isSupported) {
            result.result as Double
        } else {
            defaultValue
        }
    }

    /**
     * Values come back typed as Any, so callers cast each entry they read; a map with other key
     * types still passes this erased cast.
     */
    override fun getConfigValueJustOnceNotNull(key: String, map: Map<String, Any>): Map<String, Any> {
        val result = PatchProxy.proxy2Para(key, map, this, DefaultDslSwitchImpl::class.java, 67_446)
        return if (result.isSupported) {
            result.result as Map<String, Any>
        } else {
            map
        }
    }

    override fun getConfigValueJustOnceNotNull(key: String, defaultVal: Double): Double {
        val result = PatchProxy.proxy2Para(key, defaultVal, this, DefaultDslSwitchImpl::class.java, 67_434)

        return if (result.isSupported) {
            result.result as Double
        } else {
            defaultVal
        }
    }

    /**
     * This uses the same erased Map cast as the JustOnce map overload, under a separate method
     * name and id.
     */
    override fun getConfigMapNotNull(key: String, map: Map<String, Any>): Map<String, Any> {
        val result = PatchProxy.proxy2Para(key, map, this, DefaultDslSwitchImpl::class.java, 67_448)

        return if (result.isSupported) {
            result.result as Map<String, Any>
        } else {
            map
        }
    }

    /**
     * Both TemplateRenderOptConfig overloads take the same argument type and differ only in method
     * name and id.
     */
    override fun getConfigValueJustOnceNotNull(key: String, config: TemplateRenderOptConfig): TemplateRenderOptConfig {
        val result = PatchProxy.proxy2Para(key, config, this, DefaultDslSwitchImpl::class.java, 67_428)
        return if (result.isSupported) {
            result.result as TemplateRenderOptConfig
        } else {
            config
        }
    }

    override fun getConfigValueNotNull(key: String, config: TemplateRenderOptConfig): TemplateRenderOptConfig {
        val result = PatchProxy.proxy2Para(key, config, this, DefaultDslSwitchImpl::class.java, 67_422)

        return if (result.isSupported) {
            result.result as TemplateRenderOptConfig
        } else {
            config
        }
    }
}
