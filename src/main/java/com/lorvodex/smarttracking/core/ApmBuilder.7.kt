package com.lorvodex.smarttracking.core

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import red.data.platform.apm_tracker.ApmTrackerClientModel

/**
 * Collects per-event sub-builders and attaches each one to apmClientTracker as it is configured.
 * Each configure method and setMeasurement returns this, so calls can be chained.
 */
class ApmBuilder {
    @JvmField
    var infraRnErrorReport: ApmTrackerClientModel.InfraRnErrorReport.Builder? = null
    @JvmField
    var infraRnHotUpdateTiming: ApmTrackerClientModel.InfraRnHotUpdateTiming.Builder? = null
    @JvmField
    var infraPreloadResUse: ApmTrackerClientModel.InfraPreloadResUse.Builder? = null
    @JvmField
    var infraLottiePlayStatus: ApmTrackerClientModel.InfraLottiePlayStatus.Builder? = null
    @JvmField
    var infraReactSsrRenderTracker: ApmTrackerClientModel.InfraReactSsrRenderTracker.Builder? = null
    @JvmField
    var aliothSearchSnsOneboxStatus: ApmTrackerClientModel.AliothSearchSnsOneboxStatus.Builder? = null
    @JvmField
    var capaNotePublishFailed: ApmTrackerClientModel.CapaNotePublishFailed.Builder? = null
    @JvmField
    var enabled: Boolean = false
    @JvmField
    var livePushEvent: ApmTrackerClientModel.LivePushEvent.Builder? = null
    @JvmField
    var xhsColdStartCostTiming: ApmTrackerClientModel.XhsColdStartCostTiming.Builder? = null
    @JvmField
    var androidMatrixPagePerformance: ApmTrackerClientModel.AndroidMatrixPagePerformance.Builder? = null
    @JvmField
    var andrTrtcStat: ApmTrackerClientModel.AndrTrtcStat.Builder? = null
    @JvmField
    var clientLoginStatus: ApmTrackerClientModel.ClientLoginStatus.Builder? = null
    @JvmField
    var aliothSearchAutocompleteStatus: ApmTrackerClientModel.AliothSearchAutocompleteStatus.Builder? = null
    @JvmField
    var videoFailToPlayInfo: ApmTrackerClientModel.VideoFailToPlayInfo.Builder? = null
    @JvmField
    var aliothSearchStoreTrendingStatus: ApmTrackerClientModel.AliothSearchStoreTrendingStatus.Builder? = null
    @JvmField
    var hybridH5Host: ApmTrackerClientModel.HybridH5Host.Builder? = null
    lateinit var eventName: String
    /**
     * Must be assigned before any configure call, because each one writes into it. Reading it
     * uninitialized throws UninitializedPropertyAccessException.
     */
    lateinit var apmClientTracker: ApmTrackerClientModel.ApmClientTracker.Builder

    fun configureLottiePlayStatus(block: ApmTrackerClientModel.InfraLottiePlayStatus.Builder.() -> Unit): ApmBuilder {
        // When the patch proxy reports the call as supported, its result is returned as is. The
        // local body is then skipped entirely, including builder creation and the tracker update.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 53764)
        if (result.isSupported) {
            return result.result as ApmBuilder
        }
        // The sub-builder is created lazily and then reused. Repeated calls therefore add to the
        // same builder instead of starting over.
        if (infraLottiePlayStatus == null) {
            infraLottiePlayStatus = ApmTrackerClientModel.InfraLottiePlayStatus.newBuilder()
        }

        infraLottiePlayStatus!!.block()
        // The builder is set on the tracker again after every block, so the tracker reflects this
        // builder's state as of the latest configure call.
        apmClientTracker.setInfraLottiePlayStatus(infraLottiePlayStatus)
        return this
    }

    fun configurePreloadResUse(block: ApmTrackerClientModel.InfraPreloadResUse.Builder.() -> Unit): ApmBuilder {
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 53760)
        if (result.isSupported) {
            return result.result as ApmBuilder
        }
        if (infraPreloadResUse == null) {
            infraPreloadResUse = ApmTrackerClientModel.InfraPreloadResUse.newBuilder()
        }

        infraPreloadResUse!!.block()
        apmClientTracker.setInfraPreloadResUse(infraPreloadResUse)
        return this
    }

    fun configureReactSsrRender(block: ApmTrackerClientModel.InfraReactSsrRenderTracker.Builder.() -> Unit): ApmBuilder {
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 54155)
        if (result.isSupported) {
            return result.result as ApmBuilder
        }
        if (infraReactSsrRenderTracker == null) {
            infraReactSsrRenderTracker = ApmTrackerClientModel.InfraReactSsrRenderTracker.newBuilder()
        }

        infraReactSsrRenderTracker!!.block()
        apmClientTracker.setInfraReactSsrRenderTracker(infraReactSsrRenderTracker)
        return this
    }

    fun configureRnErrorReport(
            block: ApmTrackerClientModel.InfraRnErrorReport.Builder.() -> Unit
    ): ApmBuilder {
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 50589)
        if (result.isSupported) {
            return result.result as ApmBuilder
        }

        // Same lazy create-then-reuse rule as the other configure methods. A null field only means
        // this section has not been configured yet.
        if (infraRnErrorReport == null) {
            infraRnErrorReport = ApmTrackerClientModel.InfraRnErrorReport.newBuilder()
        }
        infraRnErrorReport!!.block()
        apmClientTracker.setInfraRnErrorReport(infraRnErrorReport)
        return this
    }

    fun configureRnHotUpdateTiming(
        block: ApmTrackerClientModel.InfraRnHotUpdateTiming.Builder.() -> Unit
    ): ApmBuilder {
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 52979)
        if (result.isSupported) {
            return result.result as ApmBuilder
        }
        if (infraRnHotUpdateTiming == null) {
            infraRnHotUpdateTiming = ApmTrackerClientModel.InfraRnHotUpdateTiming.newBuilder()
        }
        infraRnHotUpdateTiming!!.block()
        apmClientTracker.setInfraRnHotUpdateTiming(infraRnHotUpdateTiming)
        return this
    }

    /**
     * Only records the event name. Nothing is written to apmClientTracker here.
     */
    fun setMeasurement(measurement: String): ApmBuilder {
        val result: PatchProxyResult = PatchProxy.proxy1Para(measurement, this, ApmBuilder::class.java, 47279)
        if (result.isSupported) {
            return result.result as ApmBuilder
        }
        this.eventName = measurement
        return this
    }
}
