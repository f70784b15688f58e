/*
 * Holds the seven AIGC label fields and converts them to and from JSON with Gson. The JSON is
 * either a flat object keyed by the @SerializedName values or the same object nested under an
 * "AIGC" key. The companion also builds the service provider id that goes into the producer and
 * propagator fields.
 */
package com.lorvodex.library.videoedit.utils

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.lorvodex.xhs.log.XHSLog

data class XavAIGCMetadata(
    @SerializedName("Label")
    val label: String,

    @SerializedName("ContentProducer")
    val contentProducer: String,

    @SerializedName("ProduceID")
    val produceId: String,

    @SerializedName("ReservedCode1")
    val reservedCode1: String,

    @SerializedName("ContentPropagator")
    val contentPropagator: String,

    @SerializedName("PropagateID")
    val propagateId: String,

    @SerializedName("ReservedCode2")
    val reservedCode2: String
) {

    fun toJson(): String {
        return Gson().toJson(this)
    }

    fun toJsonWithAIGCKey(): String {
        val jsonObject = JsonObject()
        // Gives {"AIGC":{...}}, the shape that fromJsonWithAIGCKey reads back.
        jsonObject.add("AIGC", Gson().toJsonTree(this))
        return Gson().toJson(jsonObject)
    }

    companion object {
        public fun fromJson(json: String): XavAIGCMetadata? {
            // Parse the JSON string
            return try {
                // Any Gson error is logged and turned into null, so callers get null instead of an
                // exception.
                Gson().fromJson(json, XavAIGCMetadata::class.java)
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable("XavAIGCMetadata", "Failed to parse JSON", e)
                null
            }
        }

        public fun fromJsonWithAIGCKey(json: String): XavAIGCMetadata? {
            return try {
                val gson = Gson()
                // A missing "AIGC" member returns null here. Input that is not a JSON object, or
                // an "AIGC" value that is not an object, throws and is caught below.
                val aigcJsonObject = gson.fromJson(json, JsonObject::class.java).getAsJsonObject("AIGC") ?: return null
                return gson.fromJson(aigcJsonObject, XavAIGCMetadata::class.java)
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable("XavAIGCMetadata", "Failed to parse JSON with AIGC key", e)
                null
            }
        }

        fun buildAIGCServiceProviderId(idVersion:String,uniqueCode:String,expandCode:String) : String {
            // Puts a fixed "11" after the version. For example, "00", "ABC" and "000" give
            // "0011ABC000".
            return "$idVersion" + "11" + "$uniqueCode" + "$expandCode"
        }

        public val XHSServiceProviderId : String
        get() {
            return buildAIGCServiceProviderId("00","91310114074811922G","00000")
        }

    }
}
