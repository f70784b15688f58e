/*
 * Holds one cached patch record and turns it into text: toString joins a head of base type, abi
 * and app version code with a body of patch version, task id, load type, effective time and
 * status. Fields are split by slashes, with a colon after the head. The natural ordering puts
 * higher patch versions first, so a PriorityQueue of these records returns the newest version from
 * poll.
 */
package com.lorvodex.robust.utils

public class CacheData(
    public val patchVersion: String = "",
    public val appVersionCode: Int = 0,
    public val abi: String,
    public val baseType: Int = 1,
    public val taskId: String = "0",
    public val loadType: Int = 2,
    public val effectiveTime: Int = 1,
    public var status: Int = 0
) : Comparable<CacheData> {
    /**
     * Copies every field into a new instance, so changing the copy's status, the only mutable
     * field, leaves the original alone.
     */
    public fun clone(): CacheData {
        return CacheData(patchVersion = this.patchVersion, appVersionCode = this.appVersionCode, abi = this.abi, baseType = this.baseType, taskId = this.taskId, loadType = this.loadType, effectiveTime = this.effectiveTime, status = this.status)
    }

    // Higher patch versions sort first.
    override fun compareTo(other: CacheData): Int {
        // Compares patchVersion by dot-separated numeric parts, so "10" sorts ahead of "9".
        val c = compareVersion(this.patchVersion, other.patchVersion)
        return if (c > 0) -1 else if (c < 0) 1 else 0
    }

    /**
     * Numeric parts compare as longs; if either part is not a number, the two parts compare as
     * strings. When all shared parts are equal, the version with more parts is larger, so "1.2.1"
     * is above "1.2".
     */
    private fun compareVersion(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until minOf(pa.size, pb.size)) {
            val x = pa[i].toLongOrNull()
            val y = pb[i].toLongOrNull()
            val c = if (x != null && y != null) x.compareTo(y) else pa[i].compareTo(pb[i])
            if (c != 0) return c
        }
        return pa.size.compareTo(pb.size)
    }

    /**
     * Example: baseType 1, abi "x86", appVersionCode 100, patchVersion "1.2" and the other
     * defaults give "1/x86/100:1.2/0/2/1/0".
     */
    override fun toString(): String {
        return this.toCacheHead() + this.toCacheStr()
    }

    public fun showStr(): String {
        return "CacheData: pv=" + this.patchVersion + ", av=" + this.appVersionCode + ", abi=" + this.abi + ", bt=" + this.baseType + ", gt=" + this.taskId + ", lt=" + this.loadType + ", et=" + this.effectiveTime + ", st=" + this.status
    }

    public fun toCacheHead(): String {
        return this.baseType.toString() + "/" + this.abi + "/" + this.appVersionCode + ":"
    }

    public fun toCacheStr(): String {
        return this.patchVersion + "/" + this.taskId + "/" + this.loadType + "/" + this.effectiveTime + "/" + this.status
    }

    /**
     * Status 10, 5 or 6 counts as installed, but only 10 also counts as loaded.
     */
    public fun isInstalled(): Boolean {
        return this.status == 10 || this.status == 5 || this.status == 6
    }

    public fun isLoaded(): Boolean {
        return this.status == 10
    }

    public fun isSyncLoad(): Boolean {
        return this.loadType == 1
    }

    public fun effectiveOnHomeReady(): Boolean {
        return this.effectiveTime == 2
    }
}
