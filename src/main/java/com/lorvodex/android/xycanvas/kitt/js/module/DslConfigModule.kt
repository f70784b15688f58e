/*
 * Answers the JS-side calls "getExpValue" and "getConfigValue" by reading experiment flags and
 * config values from XYCanvas's dslSwitch. Before the lookup, the caller's default is converted to
 * the requested valueType. invoke unpacks the JSONObject arguments into a ConfigParams or
 * ABFlagParams, and the matching private getter then chooses a typed branch by valueType and a
 * lookup variant by the once flag. Results return as Gson-annotated DslModuleResultData
 * subclasses, and any other method name raises DslModuleError. The class holds no state of its
 * own, so every call goes straight to XYCanvas.get().
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.lorvodex.android.xycanvas.utils.safeToBoolean
import com.lorvodex.android.xycanvas.utils.safeToDouble
import com.lorvodex.android.xycanvas.utils.safeToInt
import com.lorvodex.android.xycanvas.utils.safeToLong
import com.lorvodex.android.xycanvas.utils.safeToString
import com.midenor.android.dsl.jsengine.log.Logger
import org.json.JSONObject

class DslConfigModule : IDslModule {

    /**
     * NAME is what moduleName reports, and it is also embedded in the method-not-found error text.
     */
    companion object {
        const val NAME: String = "ConfigModule"
    }

    /**
     * Arguments for a config lookup; once selects the JustOnce variant of the dslSwitch call
     * instead of the plain one.
     */
    class ConfigParams(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        val key: String,
        val type: String,
        val defaultValue: Any?,
        val once: Boolean
    ) : DslMethodBaseParam(dslContext, jsCard)

    /**
     * Has the same fields as ConfigParams but is consumed only by getExpValue, so the two lookups
     * cannot take each other's params.
     */
    class ABFlagParams(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        val key: String,
        val type: String,
        val defaultValue: Any?,
        val once: Boolean
    ) : DslMethodBaseParam(dslContext, jsCard)

    @Keep
    class ExpResultData(
        @SerializedName("value") val value: Any?
    ) : DslModuleResultData()

    /**
     * Carries the looked-up value under both "value" and "result"; every branch of getConfigValue
     * sets the two fields to the same object.
     */
    @Keep
    class ConfigResultData(
        @SerializedName("value") val value: Any?,
        @SerializedName("result") val result: Any?
    ) : DslModuleResultData()

    /**
     * Each typed branch converts defaultValue with the matching safeTo* helper, so the default
     * passed to dslSwitch has the branch's type.
     */
    private fun getConfigValue(params: ConfigParams): ConfigResultData {
        return when (params.type) {
            "double" -> {
                // once chooses getConfigValueJustOnceNotNull over getConfigValueNotNull; the same
                // choice repeats in the branches below, except that json's non-once path calls
                // getConfigMapNotNull.
                val value = if (params.once) {
                    XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull(
                        params.key,
                        safeToDouble(params.defaultValue, 0.0)!!
                    )
                } else {
                    XYCanvas.get().dslSwitch.getConfigValueNotNull(params.key, safeToDouble(params.defaultValue, 0.0)!!)
                }

                ConfigResultData(value = value, result = value)
            }

            "string" -> {
                val value = if (params.once) {
                    XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull(
                        params.key,
                        safeToString(params.defaultValue)
                    )
                } else {
                    XYCanvas.get().dslSwitch.getConfigValueNotNull(params.key, safeToString(params.defaultValue))
                }
                ConfigResultData(value = value, result = value)

            }

            "int" -> {
                val value = if (params.once) {
                    XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull(
                        params.key,
                        safeToInt(params.defaultValue)
                    )
                } else {
                    XYCanvas.get().dslSwitch.getConfigValueNotNull(params.key, safeToInt(params.defaultValue))
                }
                ConfigResultData(value = value, result = value)
            }

            "bool" -> {
                val value = if (params.once) {
                    XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull(
                        params.key,
                        safeToBoolean(params.defaultValue)
                    )
                } else {
                    XYCanvas.get().dslSwitch.getConfigValueNotNull(params.key, safeToBoolean(params.defaultValue))
                }
                ConfigResultData(value = value, result = value)
            }

            "json" -> {
                // Only a JSONObject default is turned into a map; any other default, including
                // null, leaves an empty HashMap as the lookup default.
                val defaultJsonObj = if (params.defaultValue is JSONObject) {
                    DslKittUtils.jsonObjToMap(params.defaultValue)
                } else {
                    HashMap<String, Any>()
                }
                val value = if (params.once) {
                    XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull(
                        params.key,
                        defaultJsonObj
                    )
                } else {
                    XYCanvas.get().dslSwitch.getConfigMapNotNull(params.key, defaultJsonObj)
                }
                // If the lookup returns something other than a Map, both fields fall back to the
                // raw defaultValue, which means the original JSONObject is returned rather than
                // its converted map.
                if (value is Map<*, *>) {
                    ConfigResultData(value = value, result = value)
                } else {
                    ConfigResultData(value = params.defaultValue, result = params.defaultValue)
                }
            }

            "long" -> {
                val value = if (params.once) {
                    XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull(
                        params.key,
                        safeToLong(params.defaultValue)
                    )
                } else {
                    XYCanvas.get().dslSwitch.getConfigValueNotNull(params.key, safeToLong(params.defaultValue))
                }
                ConfigResultData(value = value, result = value)
            }

            else -> {
                // An unknown type such as "float" reads no switch at all. It is logged under the
                // tag DslBindingXModule and answered with the raw defaultValue in both fields.
                Logger.logInfo("DslBindingXModule") {
                    "no handled params.type is ${params.type}"
                }
                ConfigResultData(value = params.defaultValue, result = params.defaultValue)
            }
        }
    }


    /**
     * Mirrors getConfigValue for experiment flags, but it has no json branch and returns the
     * result only once, under "value".
     */
    private fun getExpValue(params: ABFlagParams): ExpResultData {
        return when (params.type) {
            "double" -> {
                val result = if (params.once) {
                    XYCanvas.get().dslSwitch.getExpValueJustOnce(params.key, safeToDouble(params.defaultValue)!!)
                } else {
                    XYCanvas.get().dslSwitch.getExpValue(params.key, safeToDouble(params.defaultValue)!!)
                }
                ExpResultData(value = result)
            }

            "string" -> {
                val result = if (params.once) {
                    XYCanvas.get().dslSwitch.getExpValueJustOnce(params.key, safeToString(params.defaultValue))
                } else {
                    XYCanvas.get().dslSwitch.getExpValue(params.key, safeToString(params.defaultValue))
                }
                ExpResultData(value = result)
            }

            "int" -> {
                val result = if (params.once) {
                    XYCanvas.get().dslSwitch.getExpValueJustOnce(params.key, safeToInt(params.defaultValue))
                } else {
                    XYCanvas.get().dslSwitch.getExpValue(params.key, safeToInt(params.defaultValue))
                }
                ExpResultData(value = result)
            }


            "bool" -> {
                val result = if (params.once) {
                    XYCanvas.get().dslSwitch.getExpValueJustOnce(params.key, safeToBoolean(params.defaultValue))
                } else {
                    XYCanvas.get().dslSwitch.getExpValue(params.key, safeToBoolean(params.defaultValue))
                }
                ExpResultData(value = result)
            }


            "long" -> {
                val result = if (params.once) {
                    XYCanvas.get().dslSwitch.getExpValueJustOnce(params.key, safeToLong(params.defaultValue))
                } else {
                    XYCanvas.get().dslSwitch.getExpValue(params.key, safeToLong(params.defaultValue))
                }
                ExpResultData(value = result)
            }

            else -> {
                // Unlike getConfigValue, this path does not log an unknown type; it hands back the
                // raw defaultValue unchanged.
                ExpResultData(value = params.defaultValue)
            }
        }
    }

    /**
     * Routes a JS method call by methodName, reads key, valueType, defaultValue and once from
     * params, and returns the result synchronously.
     */
    override fun invoke(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        methodName: String,
        params: JSONObject,
        callback: DslJsCallback?
    ): DslModuleResultData? {
        return when (methodName) {
            "getExpValue" -> {
                val key = params.optString("key")
                val type = params.optString("valueType")
                // opt keeps the raw JSON value, so conversion is left to whichever typed branch
                // valueType selects.
                val defaultValue = params.opt("defaultValue")
                // once defaults to false, so a call without it uses the repeatable lookup rather
                // than the JustOnce one.
                val once = params.optBoolean("once", false)
                getExpValue(
                    ABFlagParams(dslContext = dslContext, jsCard = jsCard, key = key, type = type, defaultValue, once)
                )
            }

            "getConfigValue" -> {
                val key = params.optString("key")
                val type = params.optString("valueType")
                val defaultValue = params.opt("defaultValue")
                val once = params.optBoolean("once", false)
                getConfigValue(
                    ConfigParams(dslContext = dslContext, jsCard = jsCard, key = key, type = type, defaultValue, once)
                )
            }

            else -> {
                // Any other method name fails with code -10003 and a message naming this module
                // and the method.
                throw DslModuleError(
                    -10003,
                    "DSL Module Failed, Method Not Found:module=$NAME,method=$methodName"
                )
            }
        }
    }

    override fun moduleName(): String = NAME
}
