/*
 * Mutable pair of bizId and serviceId strings, compared, hashed and printed by value.
 */
package com.lorvodex.fortuna

class LongLinkConfig {
    lateinit var bizId: String
    lateinit var serviceId: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LongLinkConfig) return false
        if (bizId != other.bizId) return false
        if (serviceId != other.serviceId) return false
        return true
    }

    /**
     * Computes bizId*31 + serviceId, which matches equals; both fields must be assigned before it
     * is called.
     */
    override fun hashCode(): Int = bizId.hashCode() * 31 + serviceId.hashCode()

    override fun toString(): String = "LongLinkConfig(bizId=$bizId, serviceId=$serviceId)"
}
