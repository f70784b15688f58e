/*
 * Defines the contract the prediction code calls into: on/off switches, and decisions that take an
 * observe time, a PredictTracker and a stage. It also covers stage notifications carrying a
 * DurationFeature, probe timeout setters, a host-path block check and predicted durations per
 * feature and type.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.predict.DurationFeature
import com.lorvodex.skynet.predict.DurationPredictType
import com.lorvodex.skynet.predict.RequestStage
import okhttp3.Request

/**
 * 依赖接口
 */
interface IPredictFailDependency {
    /**
     * Each default body here returns a supported PatchProxy result if one exists and false
     * otherwise. An implementation that does not override it leaves the switch off.
     */
    fun isEnabled(): Boolean {
        val proxyResult = PatchProxy.proxy1Para(this, null, IPredictFailDependency::class.java, 37545)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return false
    }

    fun isDegraded(): Boolean {
        val proxyResult = PatchProxy.proxy1Para(this, null, IPredictFailDependency::class.java, 37543)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return false
    }
    fun recordFallback(from: String, tracker: PredictTracker)
    fun shouldPredictFail(observeTime: Long, tracker: PredictTracker, stage: Int): Boolean
    /**
     * By default this never reports a timeout; observeTime and tracker are passed only to
     * PatchProxy.
     */
    fun isTimedOut(observeTime: Long, tracker: PredictTracker): Boolean {
        val proxyResult = PatchProxy.proxy3Para(this, observeTime, tracker, null, IPredictFailDependency::class.java, 37549)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return false
    }
    fun onRequestStage(request:Request, stage: RequestStage, feature:DurationFeature)
    /**
     * Independent of isEnabled; both default to false.
     */
    fun isPredictEnabled():Boolean {
        val proxyResult = PatchProxy.proxy1Para(this, null, IPredictFailDependency::class.java, 37548)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return false
    }
    fun shouldSkipPredict(observeTime: Long, tracker: PredictTracker, stage: Int): Boolean
    fun isHostPathBlocked(hostPath : String):Boolean
    fun setProbeTimeoutForFeature(probeTimeout: Long, feature: DurationFeature)
    fun setProbeTimeout(probeTimeout:Long)
    fun getPredictedDuration(feature: DurationFeature, type: DurationPredictType): Long
}
