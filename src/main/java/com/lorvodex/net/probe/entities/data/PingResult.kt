/*
 * Holds one ping probe's outcome, one output line per target in detail, and derives success,
 * average round-trip time and loss percentage from those lines by regex; avgTTL and packetLoss
 * parse only when nativePing is set.
 */
package com.lorvodex.net.probe.entities.data

import com.lorvodex.netdiagnose.v2.matcherForInt
import com.lorvodex.netdiagnose.v2.matcherForString

data class PingResult (
        var resolve_type: String = "",
        var nativePing: Boolean = false,
        var ip_list: String = "",
        var detail: MutableMap<String, String> = mutableMapOf(),
        override var error_msg: String = ""
) : Result() {

    /**
     * An error message or empty detail fails; a native ping then passes, and any other passes only
     * if some entry shows 0 percent loss.
     */
    open override fun isOk(): Boolean {
        if (error_msg.isNotEmpty()) {
            return false
        }
        if (detail.isEmpty()) {
            return false
        }

        if (nativePing) {
            return true
        }

        detail.forEach { entry ->
            if (entry.value.matcherForInt(PATTERN_PING_PACKET_LOSS) == 0) {
                return true
            }
        }
        return false
    }

    // sample, rtt min/avg/max/mdev = 0.151/1.238/2.326/1.088 ms
    fun avgTTL(): Double {
        // MAX_TTL is the sentinel for no usable average.
        if (!nativePing) {
            return MAX_TTL
        }
        // we only care about avg.
        detail.forEach { entry ->
            val ttl_key = entry.value.matcherForString(PATTERN_PING_TTL_KEY, "")
            val ttl_data = entry.value.matcherForString(PATTERN_PING_TTL_DATA, "")
            if (ttl_key.isNotEmpty() && ttl_data.isNotEmpty()) {
                // For the sample, the keys min/avg/max/mdev pair with the values by index, so avg
                // at index 1 gives 1.238.
                val keys = ttl_key.split("/")
                val values = ttl_data.split("/")
                if (keys.isNotEmpty() && keys.size == values.size) {
                    var idx = 0
                    keys.forEach { key ->
                        if (key.contains("avg", true)) {
                            // Returns on the first avg key found, so later entries are never read,
                            // even when this value fails to parse.
                            return try {
                                values[idx].toDouble()
                            } catch (e: Exception) {
                                MAX_TTL
                            }
                        }
                        idx++
                    }
                }
            }
        }
        return MAX_TTL
    }

    // 0, 1, ....  100
    fun packetLoss(): Int {
        if (!nativePing) {
            return -1
        }
        // Each entry overwrites percent, so the last entry decides; 100 remains only for empty
        // detail.
        var percent = 100
        detail.forEach { entry ->
            percent = entry.value.matcherForInt(PATTERN_PING_PACKET_LOSS)
        }
        return percent
    }

    companion object {
        const val MAX_TTL = 10000.0
        const val PATTERN_PING_TTL_KEY = "(?<=rtt ).*(?= = )"
        const val PATTERN_PING_TTL_DATA = "(?<= = ).*(?= ms)"
        const val PATTERN_PING_PACKET_LOSS = "(?<= received, ).*(?=% packet loss)"
    }
}
