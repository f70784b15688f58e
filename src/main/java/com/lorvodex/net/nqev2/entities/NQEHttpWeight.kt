/*
 * Holds four Gson-mapped weights for HTTP RTT, TCP RTT, throughput and exceptions, and checks that
 * together they sum to exactly one.
 */
package com.lorvodex.net.nqev2.entities

import com.google.gson.annotations.SerializedName
import com.lorvodex.net.utils.assertCondition
import java.math.BigDecimal

data class NQEHttpWeight(
    @SerializedName("httpRttWeight")
    var httpRttWeight: Double = 0.0,
    @SerializedName("tcpRttWeight")
    var tcpRttWeight: Double = 0.0,
    @SerializedName("throughputWeight")
    var throughputWeight: Double = 0.0,
    @SerializedName("exceptionWeight")
    var exceptionWeight: Double = 0.0,
) {
    fun isValid(): Boolean {
        // Each weight becomes the exact BigDecimal of its double value, so the total is rounded to
        // a double only once; for example, 0.1, 0.2, 0.3 and 0.4 give exactly 1.0.
        val httpWeight = BigDecimal(httpRttWeight)
        val tcpWeight = BigDecimal(tcpRttWeight)
        val throughput = BigDecimal(throughputWeight)
        val exception = BigDecimal(exceptionWeight)
        val sum = httpWeight
            .add(tcpWeight)
            .add(throughput)
            .add(exception)
            .toDouble()

        // apply returns the comparison itself, so assertCondition does not change the result; the
        // default all-zero weights sum to 0 and fail.
        return (sum == 1.0).apply {
            assertCondition(this) { "NQEHttpWeight not Valid" }
        }
    }
}
