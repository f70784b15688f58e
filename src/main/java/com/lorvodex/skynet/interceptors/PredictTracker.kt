/*
 * Mutable per-request record for failure prediction holding thresholds, result and config strings,
 * and a state code that the mark methods set. The code is 0 at creation, 1 after a prediction or
 * make-up prediction, 2 when waiting, 3 after timing finishes and 4 on failure. markRequestStart
 * stamps startTs once and finishTiming derives timeCost from it. clone copies the record so that a
 * snapshot can diverge from the live tracker. Nothing here enforces an order of transitions;
 * callers decide which mark to call.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.predict.DurationFeature
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class PredictTracker : Cloneable {
    var trackId: String = UUID.randomUUID().toString()
    var durationFeature: DurationFeature? = null
    /**
     * Set only by markRequestStart. Reads go through PatchProxy first, and a supported result
     * replaces the stored value.
     */
    var startTs: Long = 0
        get() {
            val proxyResult = PatchProxy.proxy0Para(this, PredictTracker::class.java, 37650)
            if (proxyResult.isSupported) {
                return proxyResult.result as Long
            }
            return field
        }

    /**
     * Both the setter and the getter consult PatchProxy, so a write from finishTiming can be
     * skipped and its read replaced.
     */
    var endTs: Long = 0
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, PredictTracker::class.java, 37653)) { return  }
            field = value
        }
        get() {
            val proxyResult = PatchProxy.proxy0Para(this, PredictTracker::class.java, 37652)
            if (proxyResult.isSupported) {
                return proxyResult.result as Long
            }
            return field
        }
    /**
     * Stays 0 until finishTiming computes it.
     */
    var timeCost: Long = 0
    var thresholdQuick:Long = 0
    var thresholdMaxWait:Long = 0
    var thresholdMid:Long = 0
    var thresholdSlow:Long = 0
    var thresholdFast:Long = 0
    var bizTag: String = ""
    var predictSource: Int = 0
    var makePredict:Boolean = false
    var makeUpPredict:Boolean = false

    var state: Int = 0

    var predictResult: Int = 0

    var realResult: Int = 0

    var hasRequestStart: AtomicBoolean = AtomicBoolean(false)

    var hasRequestComplete: AtomicBoolean = AtomicBoolean(false)

    var expFlag: Int = 0

    var resultFrom:String = ""
    var resAction1:String = ""
    var resAction2:String = ""
    var resAction3:String = ""
    var resAction4:String = ""
    var resAction5:String = ""
    var configAction1:String = ""
    var configAction2:String = ""
    var configAction3:String = ""
    var configAction4:String = ""
    var configAction5:String = ""

    // 标识预测时ttfb是否已经完成，-1表示未预测
    var  ttfbFinished:Int = -1

    // 请求超时时间
    var timeout: Long = 10000

    /**
     * Builds a fresh tracker and copies fields one by one. startTs, endTs, hasRequestStart and
     * hasRequestComplete are not copied, so the clone starts with 0, 0 and two new false flags.
     * durationFeature is the same object in both trackers.
     */
    public override fun clone(): PredictTracker {
        val proxyResult = PatchProxy.proxy0Para(this, PredictTracker::class.java, 37686)
        if (proxyResult.isSupported) {
            return proxyResult.result as PredictTracker
        }
        val tracker = PredictTracker()
        tracker.trackId = this.trackId
        tracker.state = this.state
        tracker.timeCost = this.timeCost
        tracker.predictResult = this.predictResult
        tracker.realResult = this.realResult
        tracker.timeout = this.timeout
        tracker.thresholdSlow = this.thresholdSlow
        tracker.thresholdFast = this.thresholdFast
        tracker.makePredict = this.makePredict
        tracker.makeUpPredict = this.makeUpPredict
        tracker.thresholdQuick = this.thresholdQuick
        tracker.thresholdMaxWait = this.thresholdMaxWait
        tracker.thresholdMid = this.thresholdMid
        tracker.bizTag = this.bizTag
        tracker.predictSource = this.predictSource
        tracker.expFlag = this.expFlag
        tracker.resultFrom = this.resultFrom
        tracker.resAction1 = this.resAction1
        tracker.resAction2 = this.resAction2
        tracker.resAction3 = this.resAction3
        tracker.resAction4 = this.resAction4
        tracker.resAction5 = this.resAction5
        tracker.configAction1 = this.configAction1
        tracker.configAction2 = this.configAction2
        tracker.configAction3 = this.configAction3
        tracker.configAction4 = this.configAction4
        tracker.configAction5 = this.configAction5
        tracker.durationFeature = this.durationFeature
        tracker.ttfbFinished = this.ttfbFinished
        return tracker
    }

    /**
     * Sets state 3 and timeCost = endTs - startTs; for example, start 1000 and end 1350 give 350.
     * If markRequestStart never ran, startTs is 0 and timeCost equals the whole current time in
     * millis. Repeated calls overwrite endTs and timeCost.
     */
    fun finishTiming() {
        if (PatchProxy.proxyVoid0Para(this, PredictTracker::class.java, 37679)) { return  }
        state = 3
        endTs = System.currentTimeMillis()
        timeCost = endTs - startTs
    }

    fun markWaiting() {
        if (PatchProxy.proxyVoid0Para(this, PredictTracker::class.java, 37676)) { return  }
        state = 2
    }

    /**
     * Records a prediction and sets makePredict. markMakeUpPredict below does the same but sets
     * makeUpPredict instead, and neither method clears the other flag.
     */
    fun markPredict(predictRes: Int, predictSource: Int, ttfbFinished: Int) {
        if (PatchProxy.proxyVoid3Para(predictRes, predictSource, ttfbFinished, this, PredictTracker::class.java, 37674)) { return  }
        this.state = 1
        this.predictResult = predictRes
        this.predictSource = predictSource
        this.ttfbFinished = ttfbFinished
        this.makePredict = true
    }

    fun markMakeUpPredict(predictRes: Int, predictSource: Int, ttfbFinished: Int) {
        if (PatchProxy.proxyVoid3Para(predictRes, predictSource, ttfbFinished, this, PredictTracker::class.java, 37675)) { return  }
        this.state = 1
        this.predictResult = predictRes
        this.predictSource = predictSource
        this.ttfbFinished = ttfbFinished
        this.makeUpPredict = true
    }

    fun markFailed() {
        if (PatchProxy.proxyVoid0Para(this, PredictTracker::class.java, 37678)) { return  }
        this.state = 4
    }
    
    /**
     * compareAndSet lets only the first call, from any thread, stamp startTs; later calls leave it
     * unchanged.
     */
    fun markRequestStart() {
        if (PatchProxy.proxyVoid0Para(this, PredictTracker::class.java, 37673)) { return  }
        if (this.hasRequestStart.compareAndSet(false, true)) {
            this.startTs = System.currentTimeMillis()
        }
    }

    /**
     * Omits thresholdMid, thresholdSlow, thresholdFast, durationFeature, ttfbFinished and timeout.
     * The atomic flags are printed by their current values.
     */
    override fun toString(): String {
        return "PredictTracker(trackId='$trackId', " +
                "startTs=$startTs, " +
                "endTs=$endTs, " +
                "timeCost=$timeCost, " +
                "bizTag='$bizTag', " +
                "thresholdQuick=$thresholdQuick, " +
                "thresholdMaxWait=$thresholdMaxWait, " +
                "predictSource=$predictSource, " +
                "makePredict=$makePredict, " +
                "makeUpPredict=$makeUpPredict, " +
                "state=$state, " +
                "predictResult=$predictResult, " +
                "realResult=$realResult, " +
                "hasRequestStart=${hasRequestStart.get()}, " +
                "hasRequestComplete=${hasRequestComplete.get()}, " +
                "expFlag=$expFlag, " +
                "resultFrom='$resultFrom', " +
                "resAction1='$resAction1', " +
                "resAction2='$resAction2', " +
                "resAction3='$resAction3', " +
                "resAction4='$resAction4', " +
                "resAction5='$resAction5', " +
                "configAction1='$configAction1', " +
                "configAction2='$configAction2', " +
                "configAction3='$configAction3', " +
                "configAction4='$configAction4', " +
                "configAction5='$configAction5')"
    }
}
