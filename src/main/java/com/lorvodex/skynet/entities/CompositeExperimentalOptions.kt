/*
 * Turns a set of composite-connection options into a JSONObject whose keys are the header-style
 * names in the companion object. Each option is nullable and has a default, and converToJsonObject
 * writes only the non-null ones, so a caller leaves out a key by passing null for its field.
 */
package com.lorvodex.skynet.entities

import org.json.JSONException
import org.json.JSONObject

data class CompositeExperimentalOptions(
        val kSpdyCompositeEnable: Boolean? = false /*是否开启 Spdy CompositeConnection*/,
        val kQuicCompositeEnable: Boolean? = false /*是否开启 Quic CompositeConnection*/,
        val kCompositeMaxCount: Int? = 6 /*CompositeConnection 最大并发数*/,
        val kCompositeConcurrentEnable: Boolean? = false /*是否开成CompositeConnection并发*/,
        val kCompositeConnectDelayMs: Int? = 200 /*CompositeConnection并发时小任务延迟大小*/,
        val kCompositeSingleIpTimeoutMs: Int? = 0 /*CompositeConnection并发时单IP的超时时间*/,
        val kCompositeHappyEyeballsDelayMs: Int? = 300 /*CompositeConnection并发时HappyEyeballs的延迟时间*/
) {
    /**
     * Key strings under which converToJsonObject stores the matching field values, one key per
     * constructor field.
     */
    companion object {
        const val SpdyCompositeEnable = "X-XHS-Ext-EnableH2CompositeConnect"
        const val QuicCompositeEnable = "X-XHS-Ext-EnableQuicCompositeConnect"
        const val CompositeMaxCount = "X-XHS-EXT-CompositeMaxCount"
        const val CompositeConnectDelayMs = "X-XHS-Ext-CompositeConnectSubJobDelayInMs"
        const val CompositeSingleIpTimeout = "X-XHS-Ext-CompositeSingleIpTimeoutInMs"
        const val CompositeConcurrentEnable = "X-XHS-Ext-EnableCompositeConcurrent"
        const val CompositeHappyEyeballsDelayMs = "X-XHS-Ext-CompositeHappyEyeballsDelayInMs"
    }

    /**
     * With every default kept, the result holds all seven keys (for example CompositeMaxCount maps
     * to 6 and CompositeConnectDelayMs to 200), since no default is null; JSONException is
     * declared because JSONObject.put declares it.
     */
    @Throws(JSONException::class)
    fun converToJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        // A null field skips its put, so the key is absent rather than written as JSON null.
        kSpdyCompositeEnable?.let {
            jsonObject.put(SpdyCompositeEnable, it)
        }
        kQuicCompositeEnable?.let {
            jsonObject.put(QuicCompositeEnable, it)
        }
        kCompositeMaxCount?.let {
            jsonObject.put(CompositeMaxCount, it)
        }
        kCompositeConnectDelayMs?.let {
            jsonObject.put(CompositeConnectDelayMs, it)
        }
        kCompositeSingleIpTimeoutMs?.let {
            jsonObject.put(CompositeSingleIpTimeout, it)
        }
        kCompositeHappyEyeballsDelayMs?.let {
            jsonObject.put(CompositeHappyEyeballsDelayMs, it)
        }
        kCompositeConcurrentEnable?.let {
            jsonObject.put(CompositeConcurrentEnable, it)
        }
        return jsonObject
    }
}
