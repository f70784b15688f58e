package com.lorvodex.smarttracking.core

import androidx.annotation.WorkerThread
import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.process.TrackerProxy
import red.data.platform.apm_tracker.ApmTrackerClientModel
import red.data.platform.apm_tracker.ApmTrackerClientModel.HybridBridgeUsage
import red.data.platform.apm_tracker.ApmTrackerClientModel.HybridEmitBridgeError
import red.data.platform.apm_tracker.ApmTrackerClientModel.HybridEmitBridgeUsage
import red.data.platform.apm_tracker.ApmTrackerClientModel.HybridFetchFile
import red.data.platform.apm_tracker.ApmTrackerClientModel.HybridRnBundleEvent
import red.data.platform.apm_tracker.ApmTrackerClientModel.HybridRnContainerCostTime
import red.data.platform.apm_tracker.ApmTrackerClientModel.HybridRnFmpCheckIn
import red.data.platform.apm_tracker.ApmTrackerClientModel.HybridRnFontDownloadError
import red.data.platform.apm_tracker.ApmTrackerClientModel.HybridRnInitFontState
import red.data.platform.apm_tracker.ApmTrackerClientModel.HybridRnLoadFontCostTime
import red.data.platform.apm_tracker.ApmTrackerClientModel.HybridRnLoadPageCostTime
import red.data.platform.apm_tracker.ApmTrackerClientModel.HybridRnPageEvent
import red.data.platform.apm_tracker.ApmTrackerClientModel.HybridRnPageFallback
import red.data.platform.apm_tracker.ApmTrackerClientModel.HybridRnPageNotFound
import red.data.platform.apm_tracker.ApmTrackerClientModel.HybridRnResourceCostTime
import red.data.platform.apm_tracker.ApmTrackerClientModel.HybridRnUpdate
import red.data.platform.apm_tracker.ApmTrackerClientModel.InfraAntiSpamCaptcha

// Builder for APM tracking events. It holds the per-event builder fields and the methods that
// fill them and send the finished event.
open class ApmBuilder(@JvmField var apmClientTracker: ApmTrackerClientModel.ApmClientTracker.Builder,
        @JvmField var eventName: String,
        @JvmField var eventModel: EventModel,
        @JvmField var dataType: TrackerDataType) {
    /**
     * These extras go into TrackBeanApm exactly as they are set. A null label, ratio, platform or
     * bytes is passed on as null, and enabled stays false unless a caller sets it.
     */
    @JvmField var enabled: Boolean = false
    @JvmField var label: String? = null
    @JvmField var ratio: Double? = null
    @JvmField var platform: String? = null
    @JvmField var bytes: ByteArray? = null

    /**
     * Each sub-builder stays null until its method first runs. From then on it holds the fields
     * gathered for this event, and the tracker builder holds the snapshot taken at the last set
     * call.
     */
    @JvmField var mobileApiNetworkError: ApmTrackerClientModel.MobileApiNetworkError.Builder? = null
    @JvmField var mobileNetErrorDig: ApmTrackerClientModel.MobileNetErrorDig.Builder? = null
    @JvmField var xhsColdStartCostTiming: ApmTrackerClientModel.XhsColdStartCostTiming.Builder? = null
    @JvmField var netRequestCostAlpha: ApmTrackerClientModel.NetRequestCostAlpha.Builder? = null
    @JvmField var hybridRnResourceCostTime: ApmTrackerClientModel.HybridRnResourceCostTime.Builder? = null
    @JvmField var hybridRnLoadFontCostTime: ApmTrackerClientModel.HybridRnLoadFontCostTime.Builder? = null
    @JvmField var hybridRnFontDownloadError: ApmTrackerClientModel.HybridRnFontDownloadError.Builder? = null
    @JvmField var hybridRnPageEvent: ApmTrackerClientModel.HybridRnPageEvent.Builder? = null
    @JvmField var hybridRnPageNotFound: ApmTrackerClientModel.HybridRnPageNotFound.Builder? = null
    @JvmField var hybridRnPageFallback: ApmTrackerClientModel.HybridRnPageFallback.Builder? = null
    @JvmField var hybridEmitBridgeUsage: ApmTrackerClientModel.HybridEmitBridgeUsage.Builder? = null
    @JvmField var hybridEmitBridgeError: ApmTrackerClientModel.HybridEmitBridgeError.Builder? = null
    @JvmField var hybridRnBundleEvent: ApmTrackerClientModel.HybridRnBundleEvent.Builder? = null
    @JvmField var hybridRnContainerCostTime: ApmTrackerClientModel.HybridRnContainerCostTime.Builder? = null
    @JvmField var hybridBridgeUsage: ApmTrackerClientModel.HybridBridgeUsage.Builder? = null
    @JvmField var hybridBridgeErrorNative: ApmTrackerClientModel.HybridBridgeErrorNative.Builder? = null
    @JvmField var hybridRnUpdate: ApmTrackerClientModel.HybridRnUpdate.Builder? = null
    @JvmField var uiFrameTraceStack: ApmTrackerClientModel.UiFrameTraceStack.Builder? = null
    @JvmField var hybridFetchFile: ApmTrackerClientModel.HybridFetchFile.Builder? = null
    @JvmField var hybridRnLoadPageCostTime: ApmTrackerClientModel.HybridRnLoadPageCostTime.Builder? = null
    @JvmField var hybridRnInitFontState: ApmTrackerClientModel.HybridRnInitFontState.Builder? = null
    @JvmField var livePushWarn: ApmTrackerClientModel.LivePushWarn.Builder? = null
    @JvmField var androidMatrixHomefeedMainTime: ApmTrackerClientModel.AndroidMatrixHomefeedMainTime.Builder? = null
    @JvmField var androidMatrixHomeMainRequest: ApmTrackerClientModel.AndroidMatrixHomeMainRequest.Builder? = null
    @JvmField var androidMatrixExploreImageLoadCostTime: ApmTrackerClientModel.AndroidMatrixExploreImageLoadCostTime.Builder? = null
    @JvmField var androidMatrixPagePerformance: ApmTrackerClientModel.AndroidMatrixPagePerformance.Builder? = null
    @JvmField var apmClientTrackerSuccessMonitor: ApmTrackerClientModel.ApmClientTrackerSuccessMonitor.Builder? = null
    @JvmField var liveplayError: ApmTrackerClientModel.LivePlayError.Builder? = null
    @JvmField var arTemplateDownload: ApmTrackerClientModel.ArTemplateDownload.Builder? = null
    @JvmField var matrixR10NoteDetailMainTime: ApmTrackerClientModel.MatrixR10NoteDetailMainTime.Builder? = null
    @JvmField var andrTrtcNet: ApmTrackerClientModel.AndrTrtcNet.Builder? = null
    @JvmField var livePushError: ApmTrackerClientModel.LivePushError.Builder? = null
    @JvmField var apmVideoFirstscreenInfo: ApmTrackerClientModel.ApmVideoFirstscreenInfo.Builder? = null
    @JvmField var iosSubtitleStart: ApmTrackerClientModel.IosSubtitleStart.Builder? = null
    @JvmField var iosSubtitleSuccess: ApmTrackerClientModel.IosSubtitleSuccess.Builder? = null
    @JvmField var iosSubtitleFail: ApmTrackerClientModel.IosSubtitleFail.Builder? = null
    @JvmField var iosSubtitleCancel: ApmTrackerClientModel.IosSubtitleCancel.Builder? = null
    @JvmField var alphaEmceeStartApi: ApmTrackerClientModel.AlphaEmceeStartApi.Builder? = null
    @JvmField var hybridRnFmpCheckIn: ApmTrackerClientModel.HybridRnFmpCheckIn.Builder? = null
    @JvmField var infraAntiSpamCaptcha: ApmTrackerClientModel.InfraAntiSpamCaptcha.Builder? = null

    /**
     * apm pb is ByteArray
     * reset extras
     * */
    @WorkerThread
    fun sendBytes() {
        // When the proxy reports that it handled the call, the body is skipped, so nothing is
        // tracked or reset on that path.
        if (PatchProxy.proxyVoid0Para(this, ApmBuilder::class.java, 54299)) {
            return
        }
        // clone() copies the tracker builder before reset(), so the queued event keeps the values
        // set so far even if this builder is reused or cleared afterwards. The bytes array is
        // passed as the same reference, not a copy, so the caller must not change it after
        // sending.
        TrackerProxy.trackApm(TrackBeanApm(apmClientTracker.clone(), eventName, eventModel, enabled, label, ratio, platform, bytes, TrackerDataType.BYTES_HYBRID))
        // Reset runs only after the event has been handed to TrackerProxy. Running it first would
        // send an event with its extras already cleared.
        reset()
    }

    /**
     * apm pb bytes is ProtoBuf
     * reset extras
     * */
    @WorkerThread
    fun sendPb() {
        if (PatchProxy.proxyVoid0Para(this, ApmBuilder::class.java, 54297)) {
            return
        }
        // The data type is fixed as PB by this method. Apart from that, the event carries the same
        // fields as in sendBytes.
        TrackerProxy.trackApm(TrackBeanApm(apmClientTracker.clone(), eventName, eventModel, enabled, label, ratio, platform, bytes, TrackerDataType.PB))
        reset()
    }

    fun withBytes(bytes: ByteArray, platform: String): ApmBuilder {
        // When the proxy result is supported, its result is returned in place of this builder, and
        // neither bytes nor platform is set.
        val patchProxyResult = PatchProxy.proxy2Para(bytes, platform, this, ApmBuilder::class.java, 47275)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        // These values replace any earlier payload without merging. Both send methods pass bytes
        // and platform through unchanged.
        this.bytes = bytes
        this.platform = platform
        return this
    }

    /**
     * The block runs with the sub-builder as its receiver and fills its fields. The method returns
     * this builder so calls can be chained before sendPb or sendBytes.
     */
    fun hybridBridgeUsage(block: HybridBridgeUsage.Builder.() -> Unit): ApmBuilder {
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47414)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        // The sub-builder is created once and then reused. A second call to this method adds to or
        // overwrites fields from the first call instead of starting empty.
        if (hybridBridgeUsage == null) {
            hybridBridgeUsage = HybridBridgeUsage.newBuilder()
        }
        // The non-null assertion cannot fail here because the field was assigned just above when
        // it was null.
        hybridBridgeUsage!!.run(block)
        // The protobuf builder overload of a setter builds the sub-message at the moment it is
        // called, so the tracker holds a snapshot. The set is repeated after every block; edits
        // made to the sub-builder later would not reach the event unless the setter runs again.
        apmClientTracker.setHybridBridgeUsage(hybridBridgeUsage)
        return this
    }

    /**
     * This follows the same pattern as hybridBridgeUsage: the sub-builder is created lazily,
     * filled by the block, then set on the tracker again.
     */
    fun hybridEmitBridgeError(block: HybridEmitBridgeError.Builder.() -> Unit): ApmBuilder {
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 48353)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        if (hybridEmitBridgeError == null) {
            hybridEmitBridgeError = HybridEmitBridgeError.newBuilder()
        }
        hybridEmitBridgeError!!.run(block)
        apmClientTracker.setHybridEmitBridgeError(hybridEmitBridgeError)
        return this
    }

    /**
     * The sub-builder is reused across calls and set on the tracker again after each block.
     */
    fun hybridEmitBridgeUsage(block: HybridEmitBridgeUsage.Builder.() -> Unit): ApmBuilder {
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 48351)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        if (hybridEmitBridgeUsage == null) {
            hybridEmitBridgeUsage = HybridEmitBridgeUsage.newBuilder()
        }
        hybridEmitBridgeUsage!!.run(block)
        apmClientTracker.setHybridEmitBridgeUsage(hybridEmitBridgeUsage)
        return this
    }

    /**
     * The file fetch fields build up on one reused builder. Each call sets a fresh snapshot on the
     * tracker.
     */
    fun hybridFetchFile(block: HybridFetchFile.Builder.() -> Unit): ApmBuilder {
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 48250)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        if (hybridFetchFile == null) {
            hybridFetchFile = HybridFetchFile.newBuilder()
        }
        hybridFetchFile!!.run(block)
        apmClientTracker.setHybridFetchFile(hybridFetchFile)
        return this
    }

    /**
     * The bundle event builder is reused. The tracker sees only what was present at the last call.
     */
    fun hybridRnBundleEvent(block: HybridRnBundleEvent.Builder.() -> Unit): ApmBuilder {
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 48374)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        if (hybridRnBundleEvent == null) {
            hybridRnBundleEvent = HybridRnBundleEvent.newBuilder()
        }
        hybridRnBundleEvent!!.run(block)
        apmClientTracker.setHybridRnBundleEvent(hybridRnBundleEvent)
        return this
    }

    fun hybridRnContainerCostTime(block: HybridRnContainerCostTime.Builder.() -> Unit): ApmBuilder {
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47411)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        if (hybridRnContainerCostTime == null) {
            hybridRnContainerCostTime = HybridRnContainerCostTime.newBuilder()
        }
        hybridRnContainerCostTime!!.run(block)
        apmClientTracker.setHybridRnContainerCostTime(hybridRnContainerCostTime)
        return this
    }

    fun hybridRnFmpCheckIn(block: HybridRnFmpCheckIn.Builder.() -> Unit): ApmBuilder {
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 48266)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        if (hybridRnFmpCheckIn == null) {
            hybridRnFmpCheckIn = HybridRnFmpCheckIn.newBuilder()
        }
        hybridRnFmpCheckIn!!.run(block)
        apmClientTracker.setHybridRnFmpCheckIn(hybridRnFmpCheckIn)
        return this
    }

    fun hybridRnFontDownloadError(block: HybridRnFontDownloadError.Builder.() -> Unit): ApmBuilder {
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47396)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        if (hybridRnFontDownloadError == null) {
            hybridRnFontDownloadError = HybridRnFontDownloadError.newBuilder()
        }
        hybridRnFontDownloadError!!.run(block)
        apmClientTracker.setHybridRnFontDownloadError(hybridRnFontDownloadError)
        return this
    }

    fun hybridRnInitFontState(block: HybridRnInitFontState.Builder.() -> Unit): ApmBuilder {
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47515)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        if (hybridRnInitFontState == null) {
            hybridRnInitFontState = HybridRnInitFontState.newBuilder()
        }
        hybridRnInitFontState!!.run(block)
        apmClientTracker.setHybridRnInitFontState(hybridRnInitFontState)
        return this
    }

    fun hybridRnLoadFontCostTime(block: HybridRnLoadFontCostTime.Builder.() -> Unit): ApmBuilder {
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47394)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        if (hybridRnLoadFontCostTime == null) {
            hybridRnLoadFontCostTime = HybridRnLoadFontCostTime.newBuilder()
        }
        hybridRnLoadFontCostTime!!.run(block)
        apmClientTracker.setHybridRnLoadFontCostTime(hybridRnLoadFontCostTime)
        return this
    }

    fun hybridRnLoadPageCostTime(block: HybridRnLoadPageCostTime.Builder.() -> Unit): ApmBuilder {
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47817)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        if (hybridRnLoadPageCostTime == null) {
            hybridRnLoadPageCostTime = HybridRnLoadPageCostTime.newBuilder()
        }
        hybridRnLoadPageCostTime!!.run(block)
        apmClientTracker.setHybridRnLoadPageCostTime(hybridRnLoadPageCostTime)
        return this
    }

    fun hybridRnPageEvent(block: HybridRnPageEvent.Builder.() -> Unit): ApmBuilder {
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47398)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        if (hybridRnPageEvent == null) {
            hybridRnPageEvent = HybridRnPageEvent.newBuilder()
        }
        hybridRnPageEvent!!.run(block)
        apmClientTracker.setHybridRnPageEvent(hybridRnPageEvent)
        return this
    }

    fun hybridRnPageFallback(block: HybridRnPageFallback.Builder.() -> Unit): ApmBuilder {
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47404)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        if (hybridRnPageFallback == null) {
            hybridRnPageFallback = HybridRnPageFallback.newBuilder()
        }
        hybridRnPageFallback!!.run(block)
        apmClientTracker.setHybridRnPageFallback(hybridRnPageFallback)
        return this
    }

    fun hybridRnPageNotFound(block: HybridRnPageNotFound.Builder.() -> Unit): ApmBuilder {
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47400)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        if (hybridRnPageNotFound == null) {
            hybridRnPageNotFound = HybridRnPageNotFound.newBuilder()
        }
        hybridRnPageNotFound!!.run(block)
        apmClientTracker.setHybridRnPageNotFound(hybridRnPageNotFound)
        return this
    }

    fun hybridRnResourceCostTime(block: HybridRnResourceCostTime.Builder.() -> Unit): ApmBuilder {
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47390)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        if (hybridRnResourceCostTime == null) {
            hybridRnResourceCostTime = HybridRnResourceCostTime.newBuilder()
        }
        hybridRnResourceCostTime!!.run(block)
        apmClientTracker.setHybridRnResourceCostTime(hybridRnResourceCostTime)
        return this
    }

    fun hybridRnUpdate(block: HybridRnUpdate.Builder.() -> Unit): ApmBuilder {
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47415)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        if (hybridRnUpdate == null) {
            hybridRnUpdate = HybridRnUpdate.newBuilder()
        }
        hybridRnUpdate!!.run(block)
        apmClientTracker.setHybridRnUpdate(hybridRnUpdate)
        return this
    }

    /**
     * The captcha builder is created on first use and set on the tracker again after each block,
     * like the hybrid methods above.
     */
    fun infraAntiSpamCaptcha(block: InfraAntiSpamCaptcha.Builder.() -> Unit): ApmBuilder {
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 50268)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        if (infraAntiSpamCaptcha == null) {
            infraAntiSpamCaptcha = InfraAntiSpamCaptcha.newBuilder()
        }
        infraAntiSpamCaptcha!!.run(block)
        apmClientTracker.setInfraAntiSpamCaptcha(infraAntiSpamCaptcha)
        return this
    }
}
