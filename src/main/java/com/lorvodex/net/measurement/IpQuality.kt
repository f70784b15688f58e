/*
 * Holds a scored IP address and orders instances for ranking. equals and hashCode use ip, latency
 * and score, while compareTo uses only score and then latency.
 */
package com.lorvodex.net.measurement

import com.lorvodex.robust.PatchProxy

class IpQuality : Comparable<IpQuality> {

    /**
     * Ip 质量分数
     */
    @JvmField var score = 0

    /**
     * Ip 地址
     */
    @JvmField var ip: String = ""

    /**
     * Ip 的延迟
     */
    @JvmField var latency: Long = -1

    /**
     * 如果两个 Ip 的 score 不同，则 score 小的优先级高。
     * 如果 score 相同，则 latency 低的优先级高。
     */
    override fun compareTo(other: IpQuality): Int {
        val patchProxyResult = PatchProxy.proxy1Para( other, this, IpQuality::class.java, 42651 )
        if (patchProxyResult.isSupported) return patchProxyResult.result as Int

        // With scores 3 and 5 this returns -2, so the first sorts ahead; with equal scores and
        // latencies 40 and 100 it returns -60.
        return if (this.score != other.score) {
            this.score - other.score
        } else {
            (this.latency - other.latency).toInt()
        }
    }

    override fun equals(other: Any?): Boolean {
        val patchProxyResult = PatchProxy.proxy1Para( other, this, IpQuality::class.java, 42652 )
        if (patchProxyResult.isSupported) return patchProxyResult.result as Boolean

        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IpQuality

        if (ip != other.ip) return false
        if (latency != other.latency) return false
        if (score != other.score) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same three fields that equals compares, so equal instances hash alike;
        // unlike compareTo and equals, it has no proxy check.
        var result = ip.hashCode()
        result = 31 * result + latency.hashCode()
        result = 31 * result + score
        return result
    }
}
