/*
 * Runs a batch of network probes from one request concurrently and gathers their JSON reports into
 * one response. execute does the work on the caller's thread. submitAsync does the same work on an
 * RxJava io scheduler and hands the result, or the thrown error, to a callback. runProbes first
 * checks the job list and connectivity, then records app, device, network and runtime info. It
 * turns each job into a SubRequest, dispatches it by probe type through ConcurrentUtil, and blocks
 * on a CountDownLatch until each task has counted down. attachAutoAnalysis then may add an
 * analysis of the collected reports to the response options.
 */
package com.lorvodex.net.probe

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorvodex.net.XYNetworkToolkit
import com.lorvodex.net.probe.auto.entities.AutoAnalysisCtrl
import com.lorvodex.net.probe.entities.Request
import com.lorvodex.net.probe.entities.Response
import com.lorvodex.net.probe.entities.SubRequest
import com.lorvodex.net.probe.task.concrete.DnsProbeTask
import com.lorvodex.net.probe.task.concrete.ErrorProbeTask
import com.lorvodex.net.probe.task.concrete.HttpProbeTask
import com.lorvodex.net.probe.task.concrete.PingProbeTask
import com.lorvodex.net.probe.task.concrete.TcpProbeTask
import com.lorvodex.net.probe.task.concrete.TraceRouteProbeTask
import com.lorvodex.net.statusv2.NetStatusManager
import com.lorvodex.net.utils.ConcurrentUtil
import com.lorvodex.net.utils.XYNTLogger
import com.lorvodex.net.utils.parseJsonObject
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.async.run.task.XYRunnable
import io.reactivex.Observer
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CountDownLatch

/**
 * ProbeService 是探测任务统一执行入口
 */
object ProbeService : IProbeServiceFacade {

    /**
     * @param request 探测Request
     * @return 探测结果
     **/
    private  fun runProbes(request: Request): Response {
        // The tag is the request's hash in hex after an "@", so hash 255 gives "@ff"; it starts
        // every log line and is appended to each sub-request's source, tying reports to this run.
        val tag = "@" + Integer.toHexString(request.hashCode())
        val response = Response()
        response.start_ts = System.currentTimeMillis()
        XYNTLogger.logProbe("$tag execute start at ${response.start_ts},$request")
        val jobs = request.content?.jobs
        // Null or empty jobs end the run with errno 1 before any probe starts; both timestamps are
        // still set.
        if (jobs == null || jobs.isEmpty()) {
            XYNTLogger.logProbe("$tag ProbeService ERROR content.jobs is Empty")
            response.errno = 1
            response.end_ts = System.currentTimeMillis()
            return response
        }

        // Comparing with != true makes a null connectivity answer count as disconnected, giving
        // errno 2.
        if (NetStatusManager.isConnected() != true) {
            XYNTLogger.logProbe("$tag ProbeService ERROR network is Unavailable")
            response.errno = 2
            response.end_ts = System.currentTimeMillis()
            return response
        }

        // Environment info is captured only after both checks pass, so the two error responses
        // carry none of it.
        response.app_info = XYNetworkToolkit.captureAppInfo()
        response.device_info = XYNetworkToolkit.captureDeviceInfo()
        response.net_info = XYNetworkToolkit.captureNetworkInfo()
        response.netengine_info = XYNetworkToolkit.captureRuntimeInfo()

        // The latch count equals the job count, so await returns only after each job's runnable
        // has counted down once.
        val latch = CountDownLatch(jobs.size)
        request.content!!.jobs.forEach {
            // Missing name, tag or target become empty strings, and missing params become an empty
            // JSON object, so the builder never gets null for them.
            val subRequest = SubRequest.Builder()
                    .name(it.name ?: "")
                    .tag(it.tag ?: "")
                    .source((request.source ?: "") + tag)
                    .target(it.target ?: "")
                    .timeOut(it.timeout)
                    .type(it.type)
                    .param(JsonParser().parseJsonObject(it.params?.toString() ?: "{}"
                    )).build()

            val runnable = object : XYRunnable("ProbeService-${subRequest.probeType.type}") {
                override fun execute() {
                    if (PatchProxy.proxyVoid0Para(this, this::class.java, 45904)) {
                        return
                    }
                    try {
                    // Every ProbeType constant has a branch, and UNKNOWN is routed to
                    // ErrorProbeTask.
                    when (subRequest.probeType) {
                        ProbeType.HTTP_PROBE -> HttpProbeTask(subRequest).execute()
                        ProbeType.DNS_PROBE -> DnsProbeTask(subRequest).execute()
                        ProbeType.TCP_PROBE -> TcpProbeTask(subRequest).execute()
                        ProbeType.PING_PROBE -> PingProbeTask(subRequest).execute()
                        ProbeType.TRACEROUTE_PROBE -> TraceRouteProbeTask(subRequest).execute()
                        ProbeType.UNKNOWN -> ErrorProbeTask(subRequest).execute()
                    }
                    // Tasks finish on other threads, so additions to the shared reports list are
                    // synchronized on the list; reports follow completion order, not job order.
                    synchronized(response.reports) {
                        response.reports.add(subRequest.toJsonString())
                    }
                    } finally {
                    // Counting down in finally means a probe that throws still releases the latch,
                    // though its report is not added.
                    latch.countDown()
                    }
                }
            }

            ConcurrentUtil.execute(runnable)
        }
        // wait until every probe task has reported
        latch.await()

        // Runs after await, so the analysis sees every report that was added.
        attachAutoAnalysis(response, request.content!!.options)
        response.end_ts = System.currentTimeMillis()
        XYNTLogger.logProbe("$tag execute end cost ${response.end_ts - response.start_ts}")
        return response
    }

    /**
     * 异步执行探测任务
     */
    override fun submitAsync(request: Request, callback: IProbeCallback) {
        if (PatchProxy.proxyVoid2Para(request, callback, this, ProbeService::class.java, 45930)) {
            return
        }
        // Request and callback travel together as one item, and subscribeOn moves runProbes off
        // the calling thread.
        Observable.just(AsyncRequest(request, callback)).subscribeOn(
                Schedulers.io()
        ).subscribe(object : Observer<AsyncRequest> {
            override fun onSubscribe(d: Disposable) {
                if (PatchProxy.proxyVoid1Para(d, this, this::class.java, 45908)) {
                    return
                }
            }

            override fun onNext(t: AsyncRequest) {
                if (PatchProxy.proxyVoid1Para(t, this, this::class.java, 45910)) {
                    return
                }
                // If runProbes throws, the error goes to onFailure and onResponse is skipped.
                val response = try {
                    runProbes(t.getRequest())
                } catch (e: Throwable) {
                    XYNTLogger.logProbe("executeAsync onNext error...$e")
                    t.getCallback().onFailure(e)
                    return
                }
                t.getCallback().onResponse(response)
            }

            override fun onError(e: Throwable) {
                if (PatchProxy.proxyVoid1Para(e, this, this::class.java, 45913)) {
                    return
                }
                XYNTLogger.logProbe("executeAsync onError...$e")
                // Uses the callback captured from submitAsync rather than the one inside the
                // AsyncRequest.
                callback.onFailure(e)
            }

            override fun onComplete() {}
        })
    }


    /**
     * 执行探测任务
     *
     **/
    override fun execute(request: Request): Response {
        val result = PatchProxy.proxy1Para(request, this, ProbeService::class.java, 45928)
        // When the proxy result is supported, its value is cast to Response and returned without
        // running any probe.
        if (result.isSupported) {
            return result.result as Response
        }
        return runProbes(request)
    }

    private fun attachAutoAnalysis(response: Response, requestOption: JsonObject?) {
        if (PatchProxy.proxyVoid2Para(response, requestOption, this, ProbeService::class.java, 45941)) {
            return
        }
        // Nothing is added without options or without an "auto_analysis_ctrl" entry that Gson maps
        // to a control object; otherwise a non-null analysis of the sub-responses is stored back
        // under that same key.
        requestOption?.also {
            val ctrlJson: JsonObject? = it.getAsJsonObject("auto_analysis_ctrl")
            val gson = Gson()
            val ctrl = gson.fromJson(ctrlJson, AutoAnalysisCtrl::class.java)
            ctrl?.also { ctrl1 ->
                ctrl1.analysis(response.subResponseMap())?.also { jsonOject ->
                    response.options.add("auto_analysis_ctrl", jsonOject)
                }
            }
        }
    }
}
