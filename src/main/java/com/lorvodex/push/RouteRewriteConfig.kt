/*
 * Holds the global route rewrite switch and its rule list, mapped to the Gson field names
 * "enabled" and "rules". Two configs are equal when both fields match, and a single disabled
 * instance serves as the shared default.
 */
package com.lorvodex.push

import com.google.gson.annotations.SerializedName

/**
 * 全局路由跳转改写规则配置
 */
class RouteRewriteConfig(
    @SerializedName("enabled")
    private val enabled: Boolean = false,
    @SerializedName("rules")
                         private val rules: List<RouteRewriteRule>? = emptyList(),
){

    override fun toString(): String {
        return "RouteRewriteConfig(isEnabled=$enabled, rules=$rules)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is RouteRewriteConfig) return false

        if (enabled != other.enabled) return false
        if (rules != other.rules) return false

        return true
    }

    override fun hashCode(): Int {
        var result = enabled.hashCode()
        // Because rules is nullable, a null list hashes to 0, which keeps hashCode consistent with
        // equals, since equals treats two null lists as equal.
        result = 31 * result + (rules?.hashCode() ?: 0)
        return result
    }

    fun getEnabled(): Boolean = enabled

    fun getRules(): List<RouteRewriteRule>? = rules

    companion object {
        /**
         * Built with enabled false and the default empty rule list; getDefault returns this same
         * instance on every call.
         */
        private val defaultConfig = RouteRewriteConfig(false)

        fun getDefault(): RouteRewriteConfig = defaultConfig
    }
}
