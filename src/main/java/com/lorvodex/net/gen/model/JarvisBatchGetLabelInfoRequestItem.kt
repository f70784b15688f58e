/*
 * Holds one label lookup as a type string and a label_id string, with equality and hashing by both
 * fields. copy and equals first consult PatchProxy and return its result when it is supported.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

@JsonClass(generateAdapter = true)
class JarvisBatchGetLabelInfoRequestItem(
  @Json(name = "type")
  val type: String,

  @Json(name = "label_id")
  val labelId: String
):IJarvisBatchGetLabelInfoRequestItem{
    fun copy(
        @Json(name = "type") type: String,
        @Json(name = "label_id") labelId: String
    ): JarvisBatchGetLabelInfoRequestItem {
        val proxy = PatchProxy.proxy2Para(type, labelId, this, JarvisBatchGetLabelInfoRequestItem::class.java, 44913)
        if (proxy.isSupported) {
            return proxy.result as JarvisBatchGetLabelInfoRequestItem
        }
        // Both fields must be passed, and nothing is taken from this instance.
        return JarvisBatchGetLabelInfoRequestItem(type, labelId)
    }

    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy1Para(other, this, JarvisBatchGetLabelInfoRequestItem::class.java, 44916)
        var result: Boolean
        var returnValue: Any? = null
        var isProxy = false
        if(proxy.isSupported) {
            result = proxy.result as Boolean
            isProxy = true
            returnValue = result
        }
        if (isProxy) return returnValue as Boolean
        if (this === other) return true
        if (other is JarvisBatchGetLabelInfoRequestItem) {
            val item: JarvisBatchGetLabelInfoRequestItem = other
            // Both strings must match by content, since Kotlin == on String calls equals.
            if (type == item.type &&
                    labelId == item.labelId) return true
        }
        return false
    }

    override fun hashCode(): Int {
        // Combines both hashes in a fixed order so equal items hash alike. For example, hashes 1
        // and 2 give 1*31 + 2 = 33.
        return type.hashCode() * 31 + labelId.hashCode()
    }

    override fun toString(): String {
        return "JarvisBatchGetLabelInfoRequestItem(type=$type, labelId=$labelId)"
    }
}
