/*
 * Tracks the RN startup stages (init, container init, render) of each session and reports each
 * stage as one load-phase record, but only while the experiment flag is on. startTrace makes a
 * random session id, builds the RN_INIT monitor, copies the error code and message from the
 * helper's default-session record, and tracks it at once. Later stages get their monitor from
 * getOrCreateMonitor with the same id, fill it through markStart, markEnd and the markError
 * methods, then call track(). Two static concurrent maps keyed by session id hold the monitor
 * lists and the container context events, and clearSession empties both together.
 */
package com.lorvodex.rn.tracker

import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.xhs.log.XHSLog
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

/**
 * One instance stands for one stage of one session and carries that stage's error state and extra
 * data until track() sends them.
 */
class RevanStartupLinkMonitor {
    private var tracked = false
    /**
     * getOrCreateMonitor sets this before it hands out an instance, so calling getStage on an
     * instance built any other way, before setStage, throws UninitializedPropertyAccessException.
     */
    private lateinit var revanStage: RevanStartupStage
    /**
     * An empty string means no error so far: later marks only overwrite it when forced, and
     * track() derives isSuccess from it.
     */
    private var errorType: String = ""
    private var errorMsg: String = ""
    private var sessionId: String = ""
    /**
     * Collects startPoint, endPoint, startLocation and sessionId, then goes out serialized as the
     * record's extraInfo.
     */
    private var extraJson = JSONObject()

    companion object {
        // Read once when the companion is initialized, with false as the default, so a later
        // change of the experiment value does not affect this process.
        private val enabled: Boolean =  getXyExperiment().getValue<Boolean>("andr_revan_monitor_enable",
            object : TypeToken<Boolean>() {}.type, false)

        private val monitorsBySession = ConcurrentHashMap<String, ArrayList<RevanStartupLinkMonitor>>()

        private val contextEvents = ConcurrentHashMap<String, RevanTrackContextEvent>()

        // Five letters from a 26-letter pool, giving 26^5 = 11,881,376 possible ids.
        private fun generateSessionId(): String {
            val charPool: List<Char> = ('a'..'z').toList()

            val random = Random.Default
            val sb = StringBuilder()
            for (i in 0 until 5) {
                sb.append(charPool[random.nextInt(charPool.size)])
            }
            return sb.toString()
        }

        private fun isEnabled():Boolean{
            return enabled
        }

        private fun getMonitors(): ConcurrentHashMap<String, ArrayList<RevanStartupLinkMonitor>> {
            return monitorsBySession
        }

        private fun getContextEvents(): ConcurrentHashMap<String, RevanTrackContextEvent> {
            return contextEvents

        }

        // Returns null when disabled; otherwise repeated calls for the same session and stage
        // return the same instance, and a new instance gets its stage and session before it is
        // added to the list.
        fun getOrCreateMonitor(
            sessionId: String,
            stage: RevanStartupStage
        ): RevanStartupLinkMonitor? {
            if(!isEnabled()){
                return null
            }
            val list = getMonitors()[sessionId]
                ?: ArrayList<RevanStartupLinkMonitor>().also { getMonitors()[sessionId] = it }
            return list.find { it.getStage() == stage } ?: RevanStartupLinkMonitor().apply {
                setStage(stage)
                this.sessionId = sessionId
                list.add(this)
            }
        }

        // Keeps one context per session, so a later call for the same id replaces the earlier
        // event.
        fun putContextEvent(
            sessionId: String,
            artifactName: String,
            contextMatchedPath: String,
            contextRoute: String,
            contextArtifactVersion: String
        ) {
            if(!isEnabled()){
                return
            }
            val event = RevanTrackContextEvent(
                artifactName = artifactName,
                contextMatchedPath = contextMatchedPath,
                contextRoute = contextRoute,
                contextArtifactVersion = contextArtifactVersion
            )
            getContextEvents()[sessionId] = event
        }

        /**
         * Clears all monitors associated with the specified session ID.
         *
         * @param sessionId The session ID to clear.
         */
        fun clearSession(sessionId: String) {
            // Monitors that callers still hold keep working, but findMonitor and the ordering
            // check in track() no longer see them.
            getMonitors().remove(sessionId)
            getContextEvents().remove(sessionId)
        }

        fun startTrace(startLocation: String): String? {
            if(!isEnabled()){
                return null
            }
            val sessionId = generateSessionId()
            val helper = RevanStartupLinkHelper
            // The initial record is looked up under the helper's default session, not under the
            // new id generated above.
            val initSession = helper.defaultSessionId
            val initRecord =
                helper.getOrCreateRecord(initSession, RevanStartupStage.RN_INIT.code)
            val monitor = getOrCreateMonitor(sessionId, RevanStartupStage.RN_INIT)
            if (initRecord != null) {
                // These marks are not forced, so a value the monitor already holds stays.
                initRecord.errorCode?.let{monitor?.markErrorType(it)}
            }
            if (initRecord != null) {
                initRecord.errorMessage?.let {monitor?.markErrorMsg(it)}
            }
            monitor?.getExtraJson()?.put("startLocation", startLocation)
            // RN_INIT comes first in the stage order, so the ordering check in track() has no
            // earlier stage to inspect.
            monitor?.track()
            return sessionId
        }

        fun getMonitorsForSession(sessionId: String): List<RevanStartupLinkMonitor> {
            return getMonitors()[sessionId] ?: emptyList()
        }

        fun findMonitor(sessionId: String, stage: RevanStartupStage): RevanStartupLinkMonitor? {
            return getMonitors()[sessionId]?.find { it.getStage() == stage }
        }
    }

    fun getStage():RevanStartupStage{
        return revanStage
    }

    fun setStage(stage: RevanStartupStage){
        this.revanStage = stage
    }

    fun markStart(time: Long) {
        extraJson.put("startPoint", time)
    }

    fun markEnd(time: Long) {
        extraJson.put("endPoint", time)
    }

    /**
     * Marks an error type for the monitor.
     *
     * @param type The error type to mark.
     * @param force If true, overrides existing error type.
     */
    fun markErrorType(type: String, force: Boolean? = false) {
        // force is nullable and only an explicit true overrides; for example, "A" then "B" keeps
        // "A", and "B" with force true gives "B".
        if (errorType == "" || force == true) {
            errorType = type
        }
    }

    /**
     * Marks an error message for the monitor.
     *
     * @param message The error message to mark.
     * @param force If true, overrides existing error message.
     */
    fun markErrorMsg(message: String, force: Boolean? = false) {
        if (errorMsg == "" || force == true) {
            errorMsg = message
        }
        // Logs the current message on every call, including when the new message was ignored.
        XHSLog.errorAppLog("RevanStartupLinkMonitor", "markErrorMsg: $errorMsg")
    }

    /**
     * Track and report this monitor's startup metrics if applicable.
     * This method enforces the ordering constraint and performs reporting.
     */
    fun track() {
        if(!isEnabled()){
            return
        }
        // The flag is set before the ordering check, so a call blocked by an earlier stage's error
        // also uses up the only report.
        if (tracked) return
        tracked = true
        // Include sessionId in extraJson for downstream context
        extraJson.put("sessionId", sessionId)

        // Enforce ordering: previous stages must be error-free
        val all = getMonitorsForSession(sessionId)
        // The list is empty when this monitor's session is not in the map, for example after
        // clearSession.
        val allow = if (all.isEmpty()) {
            true
        } else {
            val order = listOf(
                RevanStartupStage.RN_INIT,
                RevanStartupStage.RN_CONTAINER_INIT,
                RevanStartupStage.RN_RENDER
            )
            // For RN_RENDER the index is 2, so RN_INIT and RN_CONTAINER_INIT are checked; if
            // either has a non-empty errorType, nothing is sent, and a stage with no monitor
            // counts as clean.
            val idx = order.indexOf(getStage())
            val cleanUpTo = { start: Int, end: Int ->
                var ok = true
                for (i in start until end) {
                    val s = order[i]
                    val m = all.firstOrNull { it.getStage() == s }
                    if (m != null && m.errorType != "") {
                        ok = false; break
                    }
                }
                ok
            }
            cleanUpTo(0, idx)
        }
        if (!allow) return

        // Inherit error type/msg from the helper's records for this session
        RevanStartupLinkHelper.getSessionRecords(sessionId)?.forEach { entry ->
            entry.value.errorCode?.let { markErrorType(it, force = true) }
            entry.value.errorMessage?.let { markErrorMsg(it, force = true) }
        }

        // Build and send the payload for this monitor
        val successIfEmpty = if (errorType == "") 1 else 0
        val record = RevanLoadPhaseTrack(
            rnStage = getStage().code,
            isSuccess = successIfEmpty,
            errorCode = errorType,
            errorMsg = errorMsg,
            extraInfo = extraJson.toString()
        )

        // Resolve container context strictly by current sessionId
        val contextEvent = getContextEvents()[sessionId]

        FeApmTracker
            .create(record.getMeasurementName())
            .artifactName(contextEvent?.artifactName?: if(getStage().code == RevanStartupStage.RN_INIT.code) "rnInit" else "")
            .matchedPath(contextEvent?.contextMatchedPath ?: "")
            .route(contextEvent?.contextRoute ?: "")
            .artifactVersion(contextEvent?.contextArtifactVersion ?: "")
            .measurementData(record)
            .track()

        XHSLog.infoAppLog("RevanStartupLinkHelper", "track: $record")
    }

    /**
     * Gets the extra JSON data associated with this monitor.
     *
     * @return The extra JSON data as a [JSONObject].
     */
    fun getExtraJson(): JSONObject {
        // Returns the live object, so values put by callers, such as startTrace's startLocation,
        // end up in the payload.
        return extraJson
    }
}
