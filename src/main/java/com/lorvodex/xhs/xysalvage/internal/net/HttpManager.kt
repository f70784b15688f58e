/*
 * Holds the process-wide senders for report-state and file key-value calls. init must run first,
 * because both getters return null until it has built the two senders. Both senders share one
 * OkHttp client; a null client argument falls back to one built with fixed timeouts.
 */
package com.lorvodex.xhs.xysalvage.internal.net

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xysalvage.internal.net.kv.FileKeyValueSender
import com.lorvodex.xhs.xysalvage.internal.net.kv.FileKeyValueService
import com.lorvodex.xhs.xysalvage.internal.net.state.ReportStateSender
import com.lorvodex.xhs.xysalvage.internal.net.state.ReportStateService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object HttpManager {
    private var reportStateSender: ReportStateSender? = null
    private var fileKeyValueSender: FileKeyValueSender? = null

    /**
     * Connect 7 s, read 30 s, write 20 s, whole call 50 s, with a ping every 18 s.
     */
    fun createOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(7000L, TimeUnit.MILLISECONDS)
            .pingInterval(18000L, TimeUnit.MILLISECONDS)
            .readTimeout(30000L, TimeUnit.MILLISECONDS)
            .writeTimeout(20000L, TimeUnit.MILLISECONDS)
            .callTimeout(50000L, TimeUnit.MILLISECONDS)
            .build()
    }

    fun init(onSit: Boolean, okHttpClient: OkHttpClient?, referer: String) {
        XHSLog.debugAppLog("XYSalvage", "init onSit:$onSit, OkHttpClient:$okHttpClient")
        val newClient = okHttpClient ?: createOkHttpClient()
        // Calling init again replaces both senders with new ones.
        reportStateSender = ReportStateSender(onSit, newClient, referer)
        fileKeyValueSender = FileKeyValueSender(onSit, newClient, referer)
    }

    /**
     * The sender is exposed only through its service interface.
     */
    fun getReportStateService(): ReportStateService? {
        return reportStateSender
    }

    fun getFileKeyValueService(): FileKeyValueService? {
        return fileKeyValueSender
    }
}
