/*
 * Holds a mock setup read from JSON: each field maps to its JSON key through SerializedName on the
 * backing field, and every field falls back to a default when omitted. The fields are private, so
 * outside code can only compare, hash or print an instance.
 */
package com.lorvodex.skynet.bean

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class MockConfig internal constructor(
        @field:SerializedName("bind")
        private val bind: Boolean = false,
        @field:SerializedName("query")
        private val query: JsonObject? = null,
        @field:SerializedName("host")
        private val host: ArrayList<MockHost> = arrayListOf(),
        @field:SerializedName("deviceId")
        private var deviceId: String = "",
        @field:SerializedName("deviceModel")
        private var deviceModel: String = "",
        @field:SerializedName("os")
        private var os: String = "Android",
    @field:SerializedName("envChange")
    private var envChange: Boolean = false) {

    /**
     * Two configs are equal only when all seven fields match; query uses JsonObject equality and
     * host uses list equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MockConfig) return false

        if (bind != other.bind) return false
        if (query != other.query) return false
        if (host != other.host) return false
        if (deviceId != other.deviceId) return false
        if (deviceModel != other.deviceModel) return false
        if (os != other.os) return false
        if (envChange != other.envChange) return false

        return true
    }


    /**
     * Uses the same seven fields as equals, so equal configs hash alike; for example, bind true,
     * null query and an empty host list give 1, then 31, then 31*31+1 = 962 before the strings are
     * added.
     */
    override fun hashCode(): Int {
        var result = if (bind) 1 else 0
        result = 31 * result + (query?.hashCode() ?: 0)
        result = 31 * result + host.hashCode()
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + deviceModel.hashCode()
        result = 31 * result + os.hashCode()
        result = 31 * result + (if (envChange) 1 else 0)
        return result
    }

    /**
     * Prints envChange first, and uses ":" for the first four fields and "=" for the rest.
     */
    override fun toString(): String {
        return "envChange:$envChange, bind:$bind, query:$query, host:$host, deviceId=$deviceId, deviceModel=$deviceModel, os=$os"
    }
}
