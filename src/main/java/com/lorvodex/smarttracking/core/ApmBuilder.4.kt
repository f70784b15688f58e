package com.lorvodex.smarttracking.core

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import red.data.platform.apm_tracker.ApmTrackerClientModel.*

// Holds the builder fields of ApmBuilder and the configure methods that
// create each tracked event builder on first use, run the caller's block on it, and
// hand it to the shared client tracker.
open class ApmBuilder {

  @JvmField
  var enabled = false

  // This must be assigned before any configure method reaches its hand-off. This class gives it no
  // default.
  lateinit var apmClientTracker: ApmClientTracker.Builder
  
  // Event builders are public @JvmField fields, so Java sees them as plain fields. Each one stays
  // null until it is assigned directly or created by its configure method.
  @JvmField
  var livePushWarn: LivePushWarn.Builder? = null

  @JvmField
  var alphaEmceeStartApi: AlphaEmceeStartApi.Builder? = null

  @JvmField
  var messagecenterDatabase: MessagecenterDatabase.Builder? = null

  @JvmField
  var snsAlphaGeneralEventStatisticsReport: SnsAlphaGeneralEventStatisticsReport.Builder? = null

  @JvmField
  var livePlayStop: LivePlayStop.Builder? = null

  @JvmField
  var uploaderStart: UploaderStart.Builder? = null

  @JvmField
  var uploaderSuccess: UploaderSuccess.Builder? = null

  @JvmField
  var uploaderFailed: UploaderFailed.Builder? = null

  @JvmField
  var advertSplashUdpNetwork: AdvertSplashUdpNetwork.Builder? = null

  @JvmField
  var advertSplashUdpDuration: AdvertSplashUdpDuration.Builder? = null

  @JvmField
  var alphaPlayerLag: AlphaPlayerLag.Builder? = null

  @JvmField
  var aliothSearchTrendingCostTime: AliothSearchTrendingCostTime.Builder? = null

  @JvmField
  var aliothSearchResultNotesStatus: AliothSearchResultNotesStatus.Builder? = null

  @JvmField
  var aliothSearchResultGoodsStatus: AliothSearchResultGoodsStatus.Builder? = null

  @JvmField
  var aliothSearchResultUsersStatus: AliothSearchResultUsersStatus.Builder? = null

  @JvmField
  var aliothSearchSnsOneboxCostTime: AliothSearchSnsOneboxCostTime.Builder? = null

  @JvmField
  var mobileBaichuan: MobileBaichuan.Builder? = null

  @JvmField
  var aliothSearchGoodsCostTime: AliothSearchGoodsCostTime.Builder? = null

  @JvmField
  var aliothSearchNotesCostTime: AliothSearchNotesCostTime.Builder? = null

  @JvmField
  var aliothSearchUsersCostTime: AliothSearchUsersCostTime.Builder? = null

  @JvmField
  var aliothSearchStoreOneboxStatus: AliothSearchStoreOneboxStatus.Builder? = null

  @JvmField
  var aliothSearchResultNotesMainTime: AliothSearchResultNotesMainTime.Builder? = null

  @JvmField
  var uiFrameTraceStack: UiFrameTraceStack.Builder? = null

  @JvmField
  var uiFrameTrace: UiFrameTrace.Builder? = null

  @JvmField
  var rnNavigationTiming: RnNavigationTiming.Builder? = null

  @JvmField
  var rnHotUpdateResourceTiming: RnHotUpdateResourceTiming.Builder? = null

  @JvmField
  var alphaCameraStart: SnsSnsAlphaCameraStartEvent.Builder? = null

  @JvmField
  var openCameraRelatedConsume: SnsSnsAlphaOpenCameraRelatedConsume.Builder? = null

  @JvmField
  var snsSnsCapaRenderPrefabCostTime: SnsSnsCapaRenderPrefabCostTime.Builder? = null

  @JvmField
  var capaVideoCompileStart: CapaVideoCompileStart.Builder? = null

  @JvmField
  var capaVideoImportFailed: CapaVideoImportFailed.Builder? = null

  @JvmField
  var livePushEvent: LivePushEvent.Builder? = null

  @JvmField
  var hybridWebviewPage: HybridWebviewPage.Builder? = null

  @JvmField
  var xhsColdStartCostTiming: XhsColdStartCostTiming.Builder? = null

  @JvmField
  var preResponseUsage: PreResponseUsage.Builder? = null

  @JvmField
  var snsRnNavigationTimingFramework: SnsRnNavigationTimingFramework.Builder? = null

  @JvmField
  var snsDevicekitStaticInfoCollection: SnsDevicekitStaticInfoCollection.Builder? = null

  @JvmField
  var snsCapaPerformanceInfoCollection: SnsCapaPerformanceInfoCollection.Builder? = null

  @JvmField
  var snsHybridPageView: SnsHybridPageView.Builder? = null

  @JvmField
  var snsHybridWhiteScreen: SnsHybridWhiteScreen.Builder? = null

  @JvmField
  var snsDevicekitFetchScoreResult: SnsDevicekitFetchScoreResult.Builder? = null

  @JvmField
  var snsXyAlbumContentNotExist: SnsXyAlbumContentNotExist.Builder? = null

  @JvmField
  var hybridRnFontDownloadError: HybridRnFontDownloadError.Builder? = null

  @JvmField
  var hybridRnInstanceCache: HybridRnInstanceCache.Builder? = null

  @JvmField
  var hybridRnLoadFontCostTime: HybridRnLoadFontCostTime.Builder? = null

  @JvmField
  var hybridRnResourceCostTime: HybridRnResourceCostTime.Builder? = null

  @JvmField
  var hybridRnInitFontState: HybridRnInitFontState.Builder? = null

  // Creates or reuses the PreResponseUsage builder, lets block fill it, registers it on
  // apmClientTracker and returns this for chaining. Every other configure method follows the same
  // steps for its own field and setter.
  fun configurePreResponseUsage(block: (PreResponseUsage.Builder) -> Unit): ApmBuilder {
    // When the proxy reports the call as supported, its result is returned as the ApmBuilder and
    // nothing below runs. No builder is created, the block is not invoked and the tracker is not
    // touched. The number passed differs in each configure method and is kept as it stands.
    val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 49575)
    if(result.isSupported) {
      return result.result as ApmBuilder
    }
    // A builder is created only on the first call. Later calls reuse the same builder, so values
    // set by an earlier block stay unless the new block overwrites or clears them.
    if(preResponseUsage == null) {
      preResponseUsage = PreResponseUsage.newBuilder()
    }
    // This cannot be null here, because the check above has just assigned it. The local keeps the
    // block working on a non-null reference.
    val preResponseUsage1 = preResponseUsage!!
    // The block runs before the hand-off. If it throws, the setter below is skipped, but the
    // builder stays stored with whatever the block had set.
    block(preResponseUsage1)
    // The hand-off comes after the block, so the tracker gets the builder with the block's
    // changes. apmClientTracker is lateinit, so if it was never assigned this line throws
    // UninitializedPropertyAccessException after the block has already changed the stored builder.
    apmClientTracker.setPreResponseUsage(this.preResponseUsage)
    return this
  }

  fun configureRnHotUpdateResourceTiming(block: (RnHotUpdateResourceTiming.Builder) -> Unit): ApmBuilder {
    val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 49691)
    if(result.isSupported) {
      return result.result as ApmBuilder
    }
    if(rnHotUpdateResourceTiming == null) {
      rnHotUpdateResourceTiming = RnHotUpdateResourceTiming.newBuilder()
    }
    val rnHotUpdateResourceTiming1 = rnHotUpdateResourceTiming!!
    block(rnHotUpdateResourceTiming1)
    apmClientTracker.setRnHotUpdateResourceTiming(this.rnHotUpdateResourceTiming)
    return this
  }

  fun configureRnNavigationTiming(block: (RnNavigationTiming.Builder) -> Unit): ApmBuilder {
    val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 49580)
    if(result.isSupported) {
      return result.result as ApmBuilder
    }
    if(rnNavigationTiming == null) {
      rnNavigationTiming = RnNavigationTiming.newBuilder()
    }
    val rnNavigationTiming1 = rnNavigationTiming!!
    block(rnNavigationTiming1)
    apmClientTracker.setRnNavigationTiming(this.rnNavigationTiming)
    return this
  }

  // The same builder is reused across calls, so repeated reports through this method build on
  // earlier field values.
  fun configureSnsAlphaGeneralEventStatisticsReport(block: (SnsAlphaGeneralEventStatisticsReport.Builder) -> Unit): ApmBuilder {
    val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 54096)
    if(result.isSupported) {
      return result.result as ApmBuilder
    }
    if(snsAlphaGeneralEventStatisticsReport == null) {
      snsAlphaGeneralEventStatisticsReport = SnsAlphaGeneralEventStatisticsReport.newBuilder()
    }
    val snsAlphaGeneralEventStatisticsReport1 = snsAlphaGeneralEventStatisticsReport!!
    block(snsAlphaGeneralEventStatisticsReport1)
    apmClientTracker.setSnsAlphaGeneralEventStatisticsReport(this.snsAlphaGeneralEventStatisticsReport)
    return this
  }

  fun configureSnsCapaPerformanceInfoCollection(block: (SnsCapaPerformanceInfoCollection.Builder) -> Unit): ApmBuilder {
    val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 52618)
    if(result.isSupported) {
      return result.result as ApmBuilder
    }
    if(snsCapaPerformanceInfoCollection == null) {
      snsCapaPerformanceInfoCollection = SnsCapaPerformanceInfoCollection.newBuilder()
    }
    val snsCapaPerformanceInfoCollection1 = snsCapaPerformanceInfoCollection!!
    block(snsCapaPerformanceInfoCollection1)
    apmClientTracker.setSnsCapaPerformanceInfoCollection(this.snsCapaPerformanceInfoCollection)
    return this
  }

  fun configureSnsDevicekitFetchScoreResult(block: (SnsDevicekitFetchScoreResult.Builder) -> Unit): ApmBuilder {
    val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 53121)
    if(result.isSupported) {
      return result.result as ApmBuilder
    }
    if(snsDevicekitFetchScoreResult == null) {
      snsDevicekitFetchScoreResult = SnsDevicekitFetchScoreResult.newBuilder()
    }
    val snsDevicekitFetchScoreResult1 = snsDevicekitFetchScoreResult!!
    block(snsDevicekitFetchScoreResult1)
    apmClientTracker.setSnsDevicekitFetchScoreResult(this.snsDevicekitFetchScoreResult)
    return this
  }

  fun configureSnsDevicekitStaticInfoCollection(block: (SnsDevicekitStaticInfoCollection.Builder) -> Unit): ApmBuilder {
    val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 52967)
    if(result.isSupported) {
      return result.result as ApmBuilder
    }
    if(snsDevicekitStaticInfoCollection == null) {
      snsDevicekitStaticInfoCollection = SnsDevicekitStaticInfoCollection.newBuilder()
    }
    val snsDevicekitStaticInfoCollection1 = snsDevicekitStaticInfoCollection!!
    block(snsDevicekitStaticInfoCollection1)
    apmClientTracker.setSnsDevicekitStaticInfoCollection(this.snsDevicekitStaticInfoCollection)
    return this
  }

  fun configureSnsHybridPageView(block: (SnsHybridPageView.Builder) -> Unit): ApmBuilder {
    val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 50827)
    if(result.isSupported) {
      return result.result as ApmBuilder
    }
    if(snsHybridPageView == null) {
      snsHybridPageView = SnsHybridPageView.newBuilder()
    }
    val snsHybridPageView1 = snsHybridPageView!!
    block(snsHybridPageView1)
    apmClientTracker.setSnsHybridPageView(this.snsHybridPageView)
    return this
  }

  fun configureSnsHybridWhiteScreen(block: (SnsHybridWhiteScreen.Builder) -> Unit): ApmBuilder {
    val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 50835)
    if(result.isSupported) {
      return result.result as ApmBuilder
    }
    if(snsHybridWhiteScreen == null) {
      snsHybridWhiteScreen = SnsHybridWhiteScreen.newBuilder()
    }
    val snsHybridWhiteScreen1 = snsHybridWhiteScreen!!
    block(snsHybridWhiteScreen1)
    apmClientTracker.setSnsHybridWhiteScreen(this.snsHybridWhiteScreen)
    return this
  }

  fun configureSnsRnNavigationTimingFramework(block: (SnsRnNavigationTimingFramework.Builder) -> Unit): ApmBuilder {
    val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 50653)
    if(result.isSupported) {
      return result.result as ApmBuilder
    }
    if(snsRnNavigationTimingFramework == null) {
      snsRnNavigationTimingFramework = SnsRnNavigationTimingFramework.newBuilder()
    }
    val snsRnNavigationTimingFramework1 = snsRnNavigationTimingFramework!!
    block(snsRnNavigationTimingFramework1)
    apmClientTracker.setSnsRnNavigationTimingFramework(this.snsRnNavigationTimingFramework)
    return this
  }

  // This method is backed by alphaCameraStart, whose name differs from the event type and the
  // setter. Otherwise the flow matches configurePreResponseUsage.
  fun configureSnsSnsAlphaCameraStartEvent(block: (SnsSnsAlphaCameraStartEvent.Builder) -> Unit): ApmBuilder {
    val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 53939)
    if(result.isSupported) {
      return result.result as ApmBuilder
    }
    if(alphaCameraStart == null) {
      alphaCameraStart = SnsSnsAlphaCameraStartEvent.newBuilder()
    }
    val alphaCameraStart1 = alphaCameraStart!!
    block(alphaCameraStart1)
    apmClientTracker.setSnsSnsAlphaCameraStartEvent(this.alphaCameraStart)
    return this
  }

  // This method is backed by openCameraRelatedConsume, whose name differs from the event type. The
  // flow is the same as configurePreResponseUsage.
  fun configureSnsSnsAlphaOpenCameraRelatedConsume(block: (SnsSnsAlphaOpenCameraRelatedConsume.Builder) -> Unit): ApmBuilder {
    val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 53925)
    if(result.isSupported) {
      return result.result as ApmBuilder
    }
    if(openCameraRelatedConsume == null) {
      openCameraRelatedConsume = SnsSnsAlphaOpenCameraRelatedConsume.newBuilder()
    }
    val openCameraRelatedConsume1 = openCameraRelatedConsume!!
    block(openCameraRelatedConsume1)
    apmClientTracker.setSnsSnsAlphaOpenCameraRelatedConsume(this.openCameraRelatedConsume)
    return this
  }

  fun configureSnsSnsCapaRenderPrefabCostTime(block: (SnsSnsCapaRenderPrefabCostTime.Builder) -> Unit): ApmBuilder {
    val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 53843)
    if(result.isSupported) {
      return result.result as ApmBuilder
    }
    if(snsSnsCapaRenderPrefabCostTime == null) {
      snsSnsCapaRenderPrefabCostTime = SnsSnsCapaRenderPrefabCostTime.newBuilder()
    }
    val snsSnsCapaRenderPrefabCostTime1 = snsSnsCapaRenderPrefabCostTime!!
    block(snsSnsCapaRenderPrefabCostTime1)
    apmClientTracker.setSnsSnsCapaRenderPrefabCostTime(this.snsSnsCapaRenderPrefabCostTime)
    return this
  }

  fun configureSnsXyAlbumContentNotExist(block: (SnsXyAlbumContentNotExist.Builder) -> Unit): ApmBuilder {
    val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 51688)
    if(result.isSupported) {
      return result.result as ApmBuilder
    }
    if(snsXyAlbumContentNotExist == null) {
      snsXyAlbumContentNotExist = SnsXyAlbumContentNotExist.newBuilder()
    }
    val snsXyAlbumContentNotExist1 = snsXyAlbumContentNotExist!!
    block(snsXyAlbumContentNotExist1)
    apmClientTracker.setSnsXyAlbumContentNotExist(this.snsXyAlbumContentNotExist)
    return this
  }

  // Each uploader event has its own builder field and setter, so configuring one leaves the other
  // two as they were.
  fun configureUploaderFailed(block: (UploaderFailed.Builder) -> Unit): ApmBuilder {
    val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47674)
    if(result.isSupported) {
      return result.result as ApmBuilder
    }
    if(uploaderFailed == null) {
      uploaderFailed = UploaderFailed.newBuilder()
    }
    val uploaderFailed1 = uploaderFailed!!
    block(uploaderFailed1)
    apmClientTracker.setUploaderFailed(this.uploaderFailed)
    return this
  }

  fun configureUploaderStart(block: (UploaderStart.Builder) -> Unit): ApmBuilder {
    val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47652)
    if(result.isSupported) {
      return result.result as ApmBuilder
    }
    if(uploaderStart == null) {
      uploaderStart = UploaderStart.newBuilder()
    }
    val uploaderStart1 = uploaderStart!!
    block(uploaderStart1)
    apmClientTracker.setUploaderStart(this.uploaderStart)
    return this
  }

  fun configureUploaderSuccess(block: (UploaderSuccess.Builder) -> Unit): ApmBuilder {
    val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47662)
    if(result.isSupported) {
      return result.result as ApmBuilder
    }
    if(uploaderSuccess == null) {
      uploaderSuccess = UploaderSuccess.newBuilder()
    }
    val uploaderSuccess1 = uploaderSuccess!!
    block(uploaderSuccess1)
    apmClientTracker.setUploaderSuccess(this.uploaderSuccess)
    return this
  }
}
