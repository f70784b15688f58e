/*
 * Keeps startup-link records in one shared two-level concurrent map from sessionId to stage to
 * record. getOrCreateRecord gives back the single record for a session and stage, and returns null
 * while the andr_revan_monitor_enable experiment is off. recordError and setErrorIfAbsent keep
 * only the first error written to a record. saveRecord replaces a stage's record outright.
 */
package com.lorvodex.rn.tracker

import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.xyExperiment
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.ConcurrentHashMap

/**
 * 记录器辅助类
 */
object RevanStartupLinkHelper {

    val sessionIdKey = "revanStartupSessionId"
    val defaultSessionId = "defaultSessionId"

    // 存储所有会话的记录器
    private val sessionRecords = ConcurrentHashMap<String, ConcurrentHashMap<String, RevanStartupLinkRecordInfo>>()

    fun getOrCreateRecord(sessionId: String, stage: String): RevanStartupLinkRecordInfo? {
        val result = PatchProxy.proxy2Para(sessionId, stage, this, RevanStartupLinkHelper::class.java, 63614)
        if (result.isSupported) {
            return result.result as RevanStartupLinkRecordInfo?
        }
        // The flag defaults to false, so with no experiment value nothing is created and every
        // caller gets null.
        val enable = xyExperiment.getValue<Boolean>("andr_revan_monitor_enable", object :
                TypeToken<Boolean>() {}.type, false)
        if (!enable) return null

        val stageMap = sessionRecords[sessionId]
        val record = stageMap?.get(stage)
        return record ?: run {
            val newRecord = RevanStartupLinkRecordInfo(stage)
            if (stageMap != null) {
                // If another thread stored a record for this stage first, putIfAbsent returns it
                // and that record is used instead of newRecord.
                stageMap.putIfAbsent(stage, newRecord)?.let { return it }
            } else {
                val newMap = ConcurrentHashMap<String, RevanStartupLinkRecordInfo>()
                newMap[stage] = newRecord
                // If another thread created the session map first, the stage is added to that map,
                // and a record already there takes precedence over newRecord.
                return sessionRecords.putIfAbsent(sessionId, newMap)?.let { it.putIfAbsent(stage, newRecord) ?: newRecord } ?: newRecord
            }
            newRecord
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun getSessionRecords(sessionId: String): ConcurrentHashMap<String, RevanStartupLinkRecordInfo>? {
        val result = PatchProxy.proxy1Para(sessionId, this, RevanStartupLinkHelper::class.java, 63607)
        if (result.isSupported) {
            return result.result as ConcurrentHashMap<String, RevanStartupLinkRecordInfo>?
        }
        // Returns the live stage map held in sessionRecords, so later writes to it are visible to
        // the caller.
        return if (sessionRecords.containsKey(sessionId)) sessionRecords[sessionId] else null
    }

    fun saveRecord(sessionId: String, record: RevanStartupLinkRecordInfo) {
        if (PatchProxy.proxyVoid2Para(sessionId, record, this, RevanStartupLinkHelper::class.java, 63613)) {
            return
        }
        val stageMap = sessionRecords[sessionId]
        if (stageMap == null) {

            val newMap = ConcurrentHashMap<String, RevanStartupLinkRecordInfo>()
            newMap[record.stage] = record
            // If a map for this session appeared concurrently, putIfAbsent returns it and the
            // record is written into that map.
            sessionRecords.putIfAbsent(sessionId, newMap)?.put(record.stage, record)
        } else {
            stageMap[record.stage] = record
        }
    }

    fun setErrorIfAbsent(record: RevanStartupLinkRecordInfo, code: String, message: String) {
        if (PatchProxy.proxyVoid3Para(record, code, message, this, RevanStartupLinkHelper::class.java, 63609)) {
            return
        }
        // Once a code is set, later calls leave both the code and the message unchanged.
        if (record.errorCode == null) {
            record.errorCode = code
            record.errorMessage = message

        }
    }

    fun recordError(sessionId: String, stage: String, code: String, message: String) {
        if (PatchProxy.proxyVoid4Para(sessionId, stage, code, message, this, RevanStartupLinkHelper::class.java, 63610)) {
            return
        }
        val record = getOrCreateRecord(sessionId, stage)
        // With the experiment off the record is null, so nothing is stored, but the debug log line
        // below is still written.
        if (record?.errorCode == null) {
            record?.errorCode = code
            record?.errorMessage = message
        }
        XHSLog.debugAppLog("RevanStartupLinkHelper", "recordError: sessionId=$sessionId, stage=$stage, errorCode=$code, errorMessage=$message")
    }
}
