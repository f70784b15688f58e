/*
 * Builds and runs a diagnostic probe for one tracked request. Jobs come from up to three sources
 * in priority order: the strategy result's content, this task's config content, and, if the
 * strategy asked for them, the local job factory. Jobs are de-duplicated by tag, given a default
 * target taken from the request URL or host, sent through ProbeService, and the response's
 * analysis outline decides the shape of the result.
 */
package com.lorvodex.net.awareness.task

import com.lorvodex.net.XYNetworkToolkit
import com.lorvodex.net.awareness.entities.AutoProbeConfig
import com.lorvodex.net.awareness.entities.StrategyResult
import com.lorvodex.net.awareness.entities.SubTaskResult
import com.lorvodex.net.probe.ProbeService
import com.lorvodex.net.probe.ProbeType
import com.lorvodex.net.probe.entities.Content
import com.lorvodex.net.probe.entities.ProbeInfo
import com.lorvodex.net.probe.entities.Request
import com.lorvodex.net.probe.entities.Response
import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker
import okhttp3.HttpUrl

/**
 * 自动探测任务
 */
class AutoProbeAwarenessTask: IAwarenessTask() {

    private lateinit var config: AutoProbeConfig

    override fun probe(tracker: SkynetXhsNetOkhttpTracker, strategyResult: StrategyResult?): SubTaskResult<Response> {
        if (!config.enable) {
            return SubTaskResult()
        }
        val url = tracker.url
        // If the tracker URL cannot be parsed, the result carries the exception and no probe runs.
        val httpUrl = try {
            HttpUrl.get(url)
        } catch (e: Exception) {
            return SubTaskResult(e)
        }
        val host = httpUrl.host()
        val jobs = config.content
        // One tag set is shared by all three filters, so the first job seen with a given tag wins
        // and jobs with a null tag are always dropped. Example: if the strategy and the config
        // both have tag "dns", only the strategy's job is kept.
        val jobFilter = mutableSetOf<String>()
        val taskJobs = mutableListOf<ProbeInfo>()
        strategyResult?.content?.jobs?.apply {
            val jobFilterList = this.filter {
                val flag = !(it.tag == null || jobFilter.contains(it.tag))
                if (flag) jobFilter.add(it.tag!!)
                flag
            }
            taskJobs.addAll(jobFilterList)
        }
        taskJobs.addAll(jobs.jobs.filter {
            val flag = !(it.tag == null || jobFilter.contains(it.tag))
            if (flag) jobFilter.add(it.tag!!)
            flag
        })
        // Local jobs are added only when the strategy requested them; a null factory skips this
        // step silently.
        if (strategyResult?.addLocalJob == true) {
            XYNetworkToolkit.netProbeJobFactory?.apply {
                val localJobs = this.createProbeJobs()
                val localJobsFilter = localJobs.filter {
                    val flag = !(it.tag == null || jobFilter.contains(it.tag))
                    if (flag) jobFilter.add(it.tag!!)
                    flag
                }
                taskJobs.addAll(localJobsFilter)
            }
        }
        // Targets are written into the ProbeInfo instances themselves, which are the same objects
        // held in the source job lists, so a filled-in target stays on them afterwards.
        taskJobs.forEach {
            val target = it.target
            if (target.isNullOrEmpty()) {
                // HTTP probes get the full URL and the other known probe types get the host; for
                // unknown names the original null or empty target is kept.
                it.target = when(it.name) {
                    ProbeType.HTTP_PROBE.type -> {
                        url
                    }
                    ProbeType.DNS_PROBE.type -> {
                        host
                    }
                    ProbeType.TCP_PROBE.type -> {
                        host
                    }
                    ProbeType.PING_PROBE.type -> {
                        host
                    }
                    ProbeType.TRACEROUTE_PROBE.type -> {
                        host
                    }
                    else -> {
                        target
                    }
                }
            }
        }
        // Options always come from the config content, even when the strategy supplied the jobs.
        val contentOption = jobs.options
        val request = Request(content = Content(taskJobs, contentOption), source = getTaskName())
        val response = ProbeService.execute(request)
        val analysisCtrl = response.autoAnalysisCtrl()
        val analysisOutLine = analysisCtrl?.analysisOutLine ?: "Unknown"
        // A missing analysis control maps to "Unknown". The three unknown outlines return an
        // outline-only result, while any other outline also carries the response.
        return if ("Unknown" == analysisOutLine || "Unknown(Empty)" == analysisOutLine || "Unknown(Zero Hit)" == analysisOutLine) {
            SubTaskResult(analysisOutLine)
        } else {
            SubTaskResult(response, analysisOutLine)
        }
    }

    override fun getTaskName(): String {
        return "AutoProbeAwarenessTask"
    }
}
