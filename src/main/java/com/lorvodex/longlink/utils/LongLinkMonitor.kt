/*
 * Forwards monitoring reports to a pluggable Monitor and, when monitorOpt is on, merges each
 * message's send/receive timing profile into its report. With monitorOpt on, report and
 * recordProfiles both queue work on one single-thread executor, so pendingProfiles, a plain
 * HashMap, is changed from that thread. A report and a profile for the same mid may arrive in
 * either order: the first leaves an entry and the second consumes it. Reports also go to the log
 * as a JSON trace in the main process.
 */
package com.lorvodex.longlink.utils

import com.lorvodex.longlink.GlobalContext
import com.lorvodex.longlink.message.RecvMessageProfile
import com.lorvodex.longlink.message.SendMessageProfile
import org.json.JSONObject
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

internal object LongLinkMonitor {

    /**
     * One thread serializes every queued access to pendingProfiles.
     */
    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    /**
     * While null, reports reach only the log.
     */
    var monitor:Monitor? = null

    /**
     * A null value marks a mid whose report arrived before its profile.
     */
    private val pendingProfiles:HashMap<String, Pair<SendMessageProfile, RecvMessageProfile?>?> = HashMap()

    // an existing key means the report came first, so the entry is cleared instead of stored
    private fun updatePending(sendProfile:SendMessageProfile, recvProfile:RecvMessageProfile?) {
        if (!pendingProfiles.containsKey(sendProfile.mid)) {
            pendingProfiles[sendProfile.mid] = Pair(sendProfile, recvProfile)
        }else {
            pendingProfiles.remove(sendProfile.mid)
        }
    }

    private fun reportTask(name:String, code:Int, elapsed:Int, size:Int, info:MutableMap<String, String>) {
        reportNow(name, code, elapsed, size, info)
    }

    /**
     * With monitorOpt off, the report runs on the caller's thread.
     */
    fun report(name:String, code:Int, elapsed:Int, size:Int, info:MutableMap<String, String>) {
        if (GlobalContext.monitorOpt) {
            executor.submit {
                reportTask(name, code, elapsed, size, info)
            }
        } else {
            reportNow(name, code, elapsed, size, info)
        }
    }

    fun reportNow(name:String, code:Int, elapsed:Int, size:Int, info:MutableMap<String, String>) {
        val globalContext = GlobalContext
        info["subprocess_broken"] = globalContext.subprocessBroken.toString()
        var realElapsed = elapsed
        var realPair: Pair<SendMessageProfile, RecvMessageProfile?>? = null
        // Matching needs a "mid" entry in info; without one, the elapsed value passed in is used
        // unchanged.
        val mid = info["mid"]
        if (globalContext.monitorOpt && mid != null) {
            val profile = pendingProfiles[mid]
            if (profile != null) {
                realPair = pendingProfiles.remove(mid)
                info["start_time"] = profile.first.startTime.toString()
                info["end_time"] = profile.first.endTime.toString()
                info["is_sub_process"] = profile.first.isSubProcess.toString()
                // For example, a start time of 1000 and an end time of 1250 make realElapsed 250,
                // replacing the caller's value.
                realElapsed = (profile.first.endTime - profile.first.startTime).toInt()
                profile.second?.let { profile2 ->
                    info["aidl_service_send_time"] = profile2.aidlServiceSendTime.toString()
                    info["aidl_service_recv_time"] = profile2.aidlServiceRecvTime.toString()
                }
            }
            // placeholder so the profile recorded later is dropped
            if (realPair == null) {
                pendingProfiles[mid] = null
            }
        }
        // The monitor receives realElapsed, but the log trace below records the elapsed value the
        // caller passed.
        monitor?.report(name, code, realElapsed, size, info)
        if (globalContext.isMainProcess) {
            try {
                val trace = JSONObject()
                trace.put("name", name)
                trace.put("code", code)
                trace.put("elapsed", elapsed)
                trace.put("size", size)
                trace.put("info", JSONObject(info))
                LogUtil.log("LongLinkMonitor", trace.toString())
            } catch (e: Exception) {
                LogUtil.log("LongLinkMonitor", "trace error", e)
            }
        }
    }

    /**
     * Queued on the same executor as report, so it runs in order with pending reports.
     */
    fun recordProfiles(sendMessageProfile: SendMessageProfile, recvMessageProfile: RecvMessageProfile?) {
        executor.submit {
            updatePending(sendMessageProfile, recvMessageProfile)
        }
    }
}
