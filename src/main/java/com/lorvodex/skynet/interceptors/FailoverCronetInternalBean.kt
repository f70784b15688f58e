/*
 * Mutable record of one failover connection: a domain and remote IP, failover start and last
 * detection timestamps, an option string, isolation tags, a success counter and a flag. Its
 * toString, equals and hashCode are built from all nine fields, so instances compare and hash by
 * value.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.robust.PatchProxy

class FailoverCronetInternalBean {
    /**
     * Every lateinit field must be assigned before toString or hashCode runs, and before equals
     * compares against another bean. Each of them reads these fields, and an unset one throws
     * UninitializedPropertyAccessException.
     */
    lateinit var domain: String
    lateinit var remoteIp: String

    var failoverStartTime: Long = 0
    var lastDetectTime: Long = 0

    lateinit var option: String
    var dnsIsolateTag = 0
    lateinit var customIsolationTag: String
    var attemptSuccessTimes = 0
    var timeToUseFailoverConnection = false

    override fun toString(): String {
        return "FailoverCronetInternalBean(" +
                "domain:${domain}, " +
                "remoteip:${remoteIp}, " +
                "failoverStarTime:${failoverStartTime}, " +
                "lastDetectTime:${lastDetectTime}, " +
                "option:${option}, " +
                "dnsIsolateTag:${dnsIsolateTag}, " +
                "customIsolationTag:${customIsolationTag}, " +
                "attemptSuccessTimes:${attemptSuccessTimes}, " +
                "timeToUseFailoverConnection:${timeToUseFailoverConnection}" +
                ")"
    }

    /**
     * A supported PatchProxy result replaces the comparison. Otherwise identity returns true at
     * once, a non-bean gives false, and the first field that differs returns false.
     */
    override fun equals(other: Any?): Boolean {
        val patchProxy = PatchProxy.proxy1Para(other, this, FailoverCronetInternalBean::class.java, 37529)
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        if (this === other) return true
        if (other !is FailoverCronetInternalBean) return false
        if (domain != other.domain) return false
        if (remoteIp != other.remoteIp) return false
        if (failoverStartTime != other.failoverStartTime) return false
        if (lastDetectTime != other.lastDetectTime) return false
        if (option != other.option) return false
        if (dnsIsolateTag != other.dnsIsolateTag) return false
        if (customIsolationTag != other.customIsolationTag) return false
        if (attemptSuccessTimes != other.attemptSuccessTimes) return false
        if (timeToUseFailoverConnection != other.timeToUseFailoverConnection) return false
        return true
    }

    /**
     * Hashes the same fields that equals compares, folding each in with factor 31. The flag is
     * added last, so two beans differing only in timeToUseFailoverConnection hash exactly 1 apart.
     * Two differing only by 1 in attemptSuccessTimes hash exactly 31 apart, even after overflow
     * wraps.
     */
    override fun hashCode(): Int {
        var result = domain.hashCode()
        result = 31 * result + remoteIp.hashCode()
        result = 31 * result + failoverStartTime.hashCode()
        result = 31 * result + lastDetectTime.hashCode()
        result = 31 * result + option.hashCode()
        result = 31 * result + dnsIsolateTag
        result = 31 * result + customIsolationTag.hashCode()
        result = 31 * result + attemptSuccessTimes
        result = 31 * result + if (timeToUseFailoverConnection) 1 else 0
        return result
    }

}
