/*
 * Base class for probe tasks, which runs one probe for a SubRequest and stores its outcome on that
 * request. execute() calls logStart, then the subclass's runProbe, then saves the Result as JSON
 * in subRequest.jsonResult, then calls logResult. logStart and logResult stamp startTs and endTs
 * around the probe. The class also has DNS helpers: an integer dns_type is mapped to a DnsType,
 * and XYNetworkToolkit.createDns turns that into an XYDns. getInetAddress resolves a host either
 * directly or on a background thread with a time limit, then filters the addresses by IP stack.
 */
package com.lorvodex.net.probe.task

import com.google.gson.JsonParser
import com.lorvodex.net.XYNetworkToolkit
import com.lorvodex.net.dns.XYDns
import com.lorvodex.net.probe.entities.SubRequest
import com.lorvodex.net.probe.entities.data.Result
import com.lorvodex.net.utils.XYNTLogger
import com.lorvodex.net.utils.parseJsonObject
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

abstract class IProbeTask(val subRequest: SubRequest) {
    enum class DnsType(val type: String) {
        Pooled("Pooled"), Config("Config"), LOCAL_DNS("LOCAL DNS"), HTTP_DNS("HTTP DNS"), Default("Default")
    }

    companion object {}

    open fun getName(): String = "IProbeTask"

    fun getDescription(): String = "${getName()}(${subRequest.tag}${subRequest.source})"

    fun getDnsTypeName(dns_type: Int): String = toDnsType(dns_type).type


    /**
     * Codes map as 1 Pooled, 2 Config, 3 LOCAL DNS and 4 HTTP DNS; any other value, such as 0 or
     * 5, falls back to Default.
     */
    fun toDnsType(dns_type: Int): DnsType {
        return when(dns_type){
            3 -> DnsType.LOCAL_DNS
            1 -> DnsType.Pooled
            4 -> DnsType.HTTP_DNS
            2 -> DnsType.Config
            else -> DnsType.Default
        }
    }

    fun getDns(dns_type: Int): XYDns = XYNetworkToolkit.createDns(toDnsType(dns_type))

    /**
     * A negative [dns_timeout] resolves synchronously, otherwise the lookup is bounded by [dns_timeout] seconds.
     */
    fun getInetAddress(source: String = "", host: String, dns_type: Int, dns_timeout: Long, ipStack: Int = 0): List<InetAddress> {
        var result: List<InetAddress> = emptyList()

        // A blank or whitespace-only host skips the lookup, so the result stays empty and the log
        // line below reports a count of 0.
        if(host.isNotEmpty() && host.trim().isNotEmpty())
        try {
            val ips = if(dns_timeout < 0){
                getDns(dns_type).lookup(host)
            }else{
                val dns_ips = getDnsIplistByTimeout(host,dns_type,dns_timeout)

                dns_ips
            }
            // Filtering happens only after a successful lookup; on the failure path the list is
            // simply empty.
            result = filterByIpStack(ips, ipStack)
        } catch (e: Exception) {
            XYNTLogger.logProbe(if(e is TimeoutException) "ProbeService getInetAddress TimeOut:${e.message},dns_timeout=${dns_timeout}"  else "ProbeService getInetAddress Error:${e.message}")
            result = emptyList()
        }
        XYNTLogger.logProbeIfEnabled("${source} target($host),dns($dns_type)): origin resolve ip count:${result.size}")

        return result
    }

    /**
     * 1 keeps only IPv4 addresses, 2 keeps only IPv6 addresses, anything else keeps all.
     */
    fun filterByIpStack(list: List<InetAddress>, ipStack: Int): List<InetAddress> {
        return when(ipStack) {
            1 -> list.filterIsInstance<Inet4Address>()
            2 -> list.filterIsInstance<Inet6Address>()
            else -> list
        }
    }

    /**
     * Resolves on a background scheduler and blocks until a result, an error or the timeout arrives.
     */
    fun getDnsIplistByTimeout(host: String, dns_type: Int, dns_timeout: Long): List<InetAddress> {
        // The latch has a count of 1 and is released by either onNext or onError, so await returns
        // after whichever outcome comes first.
        val countDownLatch = CountDownLatch(1)
        // This stays an empty list if onError fires on a timeout or lookup failure; the error is
        // only logged here and is not rethrown.
        var ips : List<InetAddress> = ArrayList()
        Observable.create<List<InetAddress>> {
            it.onNext(getDns(dns_type).lookup(host))
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .timeout(dns_timeout, TimeUnit.SECONDS)
            .subscribe(object : Observer<List<InetAddress>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: List<InetAddress>) {
                    // This is written on the io thread and read after await; the latch's
                    // countDown/await pair makes the write visible to the waiting thread.
                    ips = t
                    countDownLatch.countDown()
                }

                override fun onError(e: Throwable) {
                    val error = "ProbeService getInetAddress error:" + e.message
                    XYNTLogger.logProbe(error)
                    countDownLatch.countDown()
                }

                override fun onComplete() {
                }
            })
        // This blocks the calling thread with no limit of its own and relies on the timeout
        // operator to end the stream.
        countDownLatch.await()


        return ips
    }


    /**
     * Subclasses only produce the Result; execute handles timing, logging and JSON storage around
     * it.
     */
    abstract fun runProbe(): Result


    /**
     * The order matters: logStart revises the param before runProbe reads it, and jsonResult is
     * set before logResult stamps endTs.
     */
    fun execute() {
        logStart()
        val result = runProbe()
        val json = XYNetworkToolkit.toJson(result)
        // The Result is serialized to a string and then parsed back into a JSON object for storage
        // on the request.
        subRequest.jsonResult = JsonParser().parseJsonObject(json)
        logResult(result)
    }

    open fun logStart() {
        subRequest.startTs = System.currentTimeMillis()
        subRequest.param.revise()
        XYNTLogger.logProbeIfEnabled("${getDescription()} execute start.param:${subRequest.param}")
    }

    open fun logResult(result: Result) {
        subRequest.endTs = System.currentTimeMillis()
        // A failure is logged unconditionally when error_msg is non-empty, while the finish line
        // below is logged only if probe logging is enabled.
        if(result.error_msg.isNotEmpty())
            XYNTLogger.logProbe("${getDescription()} execute failed.\n ${subRequest.param} ->$result")
        XYNTLogger.logProbeIfEnabled("${getDescription()} execute finish.result:$result")

    }
}
