/*
 * Reads the subscriptions list from a template's cached DSL JSON and turns each entry into an
 * action name plus a data map. readSubscriptions fetches the cache entity and asks the cache
 * manager to cache the package from the DSL file when the entity has none. It then parses the JSON
 * with the shared Gson only if the text contains "subscriptions". Any exception along the way
 * yields null instead of being thrown.
 */
package com.lorvodex.xyspark.data

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.lorvodex.android.xycanvas.internal.cache.TemplateCacheManager
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.xyspark.utils.XYSparkGsonProvider
import com.lorvodex.xyspark.utils.defaultLog
import java.io.File

data class XYSparkSubscription(
    @SerializedName("action")
    val action: String,
    @SerializedName("data")
    val data: Map<String, Any?>,
) {
    companion object {
        fun readSubscriptions(template: Template): List<XYSparkSubscription>? {
            return try {
                val entity = TemplateCacheManager.fetchTemplateCacheEntity((template))
                entity.templatePackage ?: TemplateCacheManager.cacheTemplatePackage(
                    File(template.dslFile()),
                    template.md5
                )
                // This is a plain substring test, so JSON that mentions the word only elsewhere is
                // still parsed, and the key lookup then gives null.
                val map = if (entity.dslJsonStr.contains("subscriptions")) {
                    val dataMap = XYSparkGsonProvider.getGson()
                        .fromJson<Map<String, Any>>(
                            entity.dslJsonStr,
                            object : TypeToken<Map<String, Any>>() {}.type
                        )
                    (dataMap["subscriptions"] as? List<Map<String, Any>>)?.map {
                        // An entry without a String action throws here, and the catch turns that
                        // into null for the whole list; missing or non-map data becomes an empty
                        // map.
                        XYSparkSubscription(
                            action = it["action"] as String,
                            data = it["data"] as? Map<String, Any> ?: mapOf()
                        )
                    }
                } else {
                    null
                }
                defaultLog.debugLazy("Subscription") { "template ${template.name},解析的出来的subscriptions ${map?.joinToString(",")}" }
                map
            } catch (e: Throwable) {
                null
            }
        }
    }
}
