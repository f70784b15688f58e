/*
 * Pairs a JSON call with its marketing result, with equality, hashing and printing based on both.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.JsonObject

class CashierMarketingEvent {
    lateinit var call: JsonObject
    lateinit var result: CashierMarketingResult
    /**
     * Each lateinit property must be set before equals, hashCode or toString, which throw
     * otherwise, though equals on the same instance returns early.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CashierMarketingEvent) return false
        if (call != other.call) return false
        if (result != other.result) return false
        return true
    }

    override fun hashCode(): Int {
        return call.hashCode() * 31 + result.hashCode()
    }

    override fun toString(): String {
        return "CashierMarketingEvent(call=$call, result=$result)"
    }
}
