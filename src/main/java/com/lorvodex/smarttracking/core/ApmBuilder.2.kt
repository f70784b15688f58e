package com.lorvodex.smarttracking.core

import red.data.platform.apm_tracker.ApmTrackerClientModel

// Holds the nullable builder fields for APM tracker event types.
class ApmBuilder {
    /**
     * Every field in this class starts as null, and nothing in the class ever assigns one. A null
     * field means no builder is held for that event type, so code reading any field must handle
     * null. Each field is independent: setting one never clears or fills another, so any number of
     * them can be non-null at once.
     */
    var capaPageLaunchSuccess: ApmTrackerClientModel.CapaPageLaunchSuccess.Builder? = null
    var capaNnsResourcePreloadState: ApmTrackerClientModel.CapaNnsResourcePreloadState.Builder? = null
    var xhsColdStartIndexCostTiming: ApmTrackerClientModel.XhsColdStartIndexCostTiming.Builder? = null
    var snsMpActionMonitor: ApmTrackerClientModel.SnsMpActionMonitor.Builder? = null
    var snsMpWhiteScreenRecheck: ApmTrackerClientModel.SnsMpWhiteScreenRecheck.Builder? = null
    var flsMatrixGoodsDetailPerformance: ApmTrackerClientModel.FlsMatrixGoodsDetailPerformance.Builder? = null
    var infraAppGreyUpdateApmInfo: ApmTrackerClientModel.InfraAppGreyUpdateApmInfo.Builder? = null
    var snsClientPlayerInitMonitor: ApmTrackerClientModel.SnsClientPlayerInitMonitor.Builder? = null
    var snsOnboardingApiAction: ApmTrackerClientModel.SnsOnboardingApiAction.Builder? = null
    var snsLocalRelationDbTaskError: ApmTrackerClientModel.SnsLocalRelationDbTaskError.Builder? = null
    var snsFollowFeedCacheRender: ApmTrackerClientModel.SnsFollowFeedCacheRender.Builder? = null
    var hybridRnResourceCostTime: ApmTrackerClientModel.HybridRnResourceCostTime.Builder? = null
    /**
     * uploaderStart, uploaderSuccess and uploaderFailed are three separate fields. This class does
     * not tie them together, so filling one leaves the other two as they were.
     */
    var uploaderStart: ApmTrackerClientModel.UploaderStart.Builder? = null
    var resCacheManagerShowSpaceNotEnoughDialog: ApmTrackerClientModel.ResCacheManagerShowSpaceNotEnoughDialog.Builder? = null
    var capaPageLaunchDuration: ApmTrackerClientModel.CapaPageLaunchDuration.Builder? = null
    var xhsQuickAppIntentBlock: ApmTrackerClientModel.XhsQuickAppIntentBlock.Builder? = null
    var demotionTrack: ApmTrackerClientModel.DemotionTrack.Builder? = null
    var snsMpBridgeMonitor: ApmTrackerClientModel.SnsMpBridgeMonitor.Builder? = null
    var snsLiveCoreApi: ApmTrackerClientModel.SnsLiveCoreApi.Builder? = null
    var snsMpLaunchTimeMonitor: ApmTrackerClientModel.SnsMpLaunchTimeMonitor.Builder? = null
    var infraSnsMpHolistic: ApmTrackerClientModel.InfraSnsMpHolistic.Builder? = null
    var snsAlphaLiveEmceeTemp: ApmTrackerClientModel.SnsAlphaLiveEmceeTemp.Builder? = null
    var infraMpDomainLookupCostTime: ApmTrackerClientModel.InfraMpDomainLookupCostTime.Builder? = null
    var snsLocalRelationDataUpdateError: ApmTrackerClientModel.SnsLocalRelationDataUpdateError.Builder? = null
    var adsBrandMaxLiveState: ApmTrackerClientModel.AdsBrandMaxLiveState.Builder? = null
    var hybridRnInstanceCache: ApmTrackerClientModel.HybridRnInstanceCache.Builder? = null
    var uploaderSuccess: ApmTrackerClientModel.UploaderSuccess.Builder? = null
    var resCacheManagerAutoDelete: ApmTrackerClientModel.ResCacheManagerAutoDelete.Builder? = null
    /**
     * The capaPageDataExport Start, Fail, Success and Duration fields are unrelated slots here.
     * Holding a Start builder does not imply that a matching Success or Fail builder exists.
     */
    var capaPageDataExportStart: ApmTrackerClientModel.CapaPageDataExportStart.Builder? = null
    var searchSecondOpenPrerequestUsageRate: ApmTrackerClientModel.SearchSecondOpenPrerequestUsageRate.Builder? = null
    var mpRequestAppendNative: ApmTrackerClientModel.MpRequestAppendNative.Builder? = null
    var snsMpFrameworkRequest: ApmTrackerClientModel.SnsMpFrameworkRequest.Builder? = null
    var snsImDbTaskError: ApmTrackerClientModel.SnsImDbTaskError.Builder? = null
    var snsImageTemplateSourceDownload: ApmTrackerClientModel.SnsImageTemplateSourceDownload.Builder? = null
    var adsAdsUpdateTimeApm: ApmTrackerClientModel.AdsAdsUpdateTimeApm.Builder? = null
    var snsRedScannerDecodeResult: ApmTrackerClientModel.SnsRedScannerDecodeResult.Builder? = null
    var snsCapaImageCompositeState: ApmTrackerClientModel.SnsCapaImageCompositeState.Builder? = null
    var infraPredownloadResourceRollback: ApmTrackerClientModel.InfraPredownloadResourceRollback.Builder? = null
    var infraMpCommonCatchException: ApmTrackerClientModel.InfraMpCommonCatchException.Builder? = null
    var hybridRnLoadFontCostTime: ApmTrackerClientModel.HybridRnLoadFontCostTime.Builder? = null
    var uploaderFailed: ApmTrackerClientModel.UploaderFailed.Builder? = null
    var capaLaunchEvent: ApmTrackerClientModel.CapaLaunchEvent.Builder? = null
    var capaPageDataExportFail: ApmTrackerClientModel.CapaPageDataExportFail.Builder? = null
    var iosCapaTopicRecommendHitRate: ApmTrackerClientModel.IosCapaTopicRecommendHitRate.Builder? = null
    var capaCheckFiledId: ApmTrackerClientModel.CapaCheckFiledId.Builder? = null
    var snsMpPerformance: ApmTrackerClientModel.SnsMpPerformance.Builder? = null
    var snsImTricklecSubscriptionError: ApmTrackerClientModel.SnsImTricklecSubscriptionError.Builder? = null
    var snsThemeModelResourceDownload: ApmTrackerClientModel.SnsThemeModelResourceDownload.Builder? = null
    var snsMpPreloadHitRate: ApmTrackerClientModel.SnsMpPreloadHitRate.Builder? = null
    var snsRedScannerResult: ApmTrackerClientModel.SnsRedScannerResult.Builder? = null
    var snsCapaImageCompositeCost: ApmTrackerClientModel.SnsCapaImageCompositeCost.Builder? = null
    var snsSnsCapaRemixComposeFail: ApmTrackerClientModel.SnsSnsCapaRemixComposeFail.Builder? = null
    var flsShareChatDataUpdate: ApmTrackerClientModel.FlsShareChatDataUpdate.Builder? = null
    var hybridRnFontDownloadError: ApmTrackerClientModel.HybridRnFontDownloadError.Builder? = null
    var alphaLinkmicTrack: ApmTrackerClientModel.AlphaLinkmicTrack.Builder? = null
    var xydownloadEvent: ApmTrackerClientModel.XydownloadEvent.Builder? = null
    var capaPageDataExportSuccess: ApmTrackerClientModel.CapaPageDataExportSuccess.Builder? = null
    var xhsUpdateApiError: ApmTrackerClientModel.XhsUpdateApiError.Builder? = null
    var androidTinySign: ApmTrackerClientModel.AndroidTinySign.Builder? = null
    var snsTemplateAddEngineMaterialStart: ApmTrackerClientModel.SnsTemplateAddEngineMaterialStart.Builder? = null
    var snsAccountRecoveryApiStatus: ApmTrackerClientModel.SnsAccountRecoveryApiStatus.Builder? = null
    var snsThemeInfoRequest: ApmTrackerClientModel.SnsThemeInfoRequest.Builder? = null
    var snsSnsLiveSlideData: ApmTrackerClientModel.SnsSnsLiveSlideData.Builder? = null
    var adsDslResourceState: ApmTrackerClientModel.AdsDslResourceState.Builder? = null
    var snsAndroidFollowFeedExceptionOut: ApmTrackerClientModel.SnsAndroidFollowFeedExceptionOut.Builder? = null
    var snsSnsCapaRemixComposeSuccess: ApmTrackerClientModel.SnsSnsCapaRemixComposeSuccess.Builder? = null
    var snsMediaMessageInvaldCheck: ApmTrackerClientModel.SnsMediaMessageInvaldCheck.Builder? = null
    var hybridRnPageEvent: ApmTrackerClientModel.HybridRnPageEvent.Builder? = null
    /**
     * The capaVideoImport and capaVideoTranscode stages each have their own field. As with the
     * other stage groups, their order in this file implies no order in which they must be set.
     */
    var capaVideoImportStart: ApmTrackerClientModel.CapaVideoImportStart.Builder? = null
    var androidOomMonitor: ApmTrackerClientModel.AndroidOomMonitor.Builder? = null
    var capaPageDataExportDuration: ApmTrackerClientModel.CapaPageDataExportDuration.Builder? = null
    var mpBundleDownloadTime: ApmTrackerClientModel.MpBundleDownloadTime.Builder? = null
    var mpBundlePreDownload: ApmTrackerClientModel.MpBundlePreDownload.Builder? = null
    var snsLiveCardRemove: ApmTrackerClientModel.SnsLiveCardRemove.Builder? = null
    var snsClientBindApiStatus: ApmTrackerClientModel.SnsClientBindApiStatus.Builder? = null
    var snsThemeResourceDownload: ApmTrackerClientModel.SnsThemeResourceDownload.Builder? = null
    var snsVfScrollStutterApm: ApmTrackerClientModel.SnsVfScrollStutterApm.Builder? = null
    var infraMpPreloadHitRequest: ApmTrackerClientModel.InfraMpPreloadHitRequest.Builder? = null
    var snsFirstFrameImageLoad: ApmTrackerClientModel.SnsFirstFrameImageLoad.Builder? = null
    var snsAlphaEnterRoomFirstFrame: ApmTrackerClientModel.SnsAlphaEnterRoomFirstFrame.Builder? = null
    var snsLiveCameraFrameUpload: ApmTrackerClientModel.SnsLiveCameraFrameUpload.Builder? = null
    var hybridRnPageNotFound: ApmTrackerClientModel.HybridRnPageNotFound.Builder? = null
    var capaVideoImportFailed: ApmTrackerClientModel.CapaVideoImportFailed.Builder? = null
    var mobileExpConfigMetric: ApmTrackerClientModel.MobileExpConfigMetric.Builder? = null
    var capaVideoTranscodeStart: ApmTrackerClientModel.CapaVideoTranscodeStart.Builder? = null
    var mpCoreLoadTime: ApmTrackerClientModel.MpCoreLoadTime.Builder? = null
    var capaDebugAnalysis: ApmTrackerClientModel.CapaDebugAnalysis.Builder? = null
    var snsClientLoginApiStatus: ApmTrackerClientModel.SnsClientLoginApiStatus.Builder? = null
    var snsProfileCommonNetworkStatus: ApmTrackerClientModel.SnsProfileCommonNetworkStatus.Builder? = null
    var snsImageTemplateApply: ApmTrackerClientModel.SnsImageTemplateApply.Builder? = null
    var snsCapaSticker2Render: ApmTrackerClientModel.SnsCapaSticker2Render.Builder? = null
    var infraMpPreloadInterceptRequest: ApmTrackerClientModel.InfraMpPreloadInterceptRequest.Builder? = null
    var snsBizImageLoad: ApmTrackerClientModel.SnsBizImageLoad.Builder? = null
    var infraAndroidMpPrefetchNum: ApmTrackerClientModel.InfraAndroidMpPrefetchNum.Builder? = null
    var snsLiveGameRecordExitReason: ApmTrackerClientModel.SnsLiveGameRecordExitReason.Builder? = null
    var hybridRnPageFallback: ApmTrackerClientModel.HybridRnPageFallback.Builder? = null
    var capaVideoImportSuccess: ApmTrackerClientModel.CapaVideoImportSuccess.Builder? = null
    var postnoteDeeplinkEvent: ApmTrackerClientModel.PostnoteDeeplinkEvent.Builder? = null
    var capaVideoTranscodeSuccess: ApmTrackerClientModel.CapaVideoTranscodeSuccess.Builder? = null
    var mpBundleLoadTime: ApmTrackerClientModel.MpBundleLoadTime.Builder? = null
    var preResponseUsage: ApmTrackerClientModel.PreResponseUsage.Builder? = null
    var snsApmAuthReflectionFaceVerifySuccessRate: ApmTrackerClientModel.SnsApmAuthReflectionFaceVerifySuccessRate.Builder? = null
    var snsProfileNoteLikedNetworkStatus: ApmTrackerClientModel.SnsProfileNoteLikedNetworkStatus.Builder? = null
    var snsImageTemplateDownloadAndApply: ApmTrackerClientModel.SnsImageTemplateDownloadAndApply.Builder? = null
    var snsAlphaCameraPerFrameConsume: ApmTrackerClientModel.SnsAlphaCameraPerFrameConsume.Builder? = null
    var infraMpPreloadConfigRequest: ApmTrackerClientModel.InfraMpPreloadConfigRequest.Builder? = null
    var snsLiveCardPlayStop: ApmTrackerClientModel.SnsLiveCardPlayStop.Builder? = null
    var infraLastExitReason: ApmTrackerClientModel.InfraLastExitReason.Builder? = null
    var snsSnsImGroupSquareAnalysis: ApmTrackerClientModel.SnsSnsImGroupSquareAnalysis.Builder? = null
    var hybridRnOpenNetLink: ApmTrackerClientModel.HybridRnOpenNetLink.Builder? = null
    var advertSplashUdpNetwork: ApmTrackerClientModel.AdvertSplashUdpNetwork.Builder? = null
    var hybridCacheSize: ApmTrackerClientModel.HybridCacheSize.Builder? = null
    var capaVideoTranscodeFail: ApmTrackerClientModel.CapaVideoTranscodeFail.Builder? = null
    var mpRequestTime: ApmTrackerClientModel.MpRequestTime.Builder? = null
    var rnNavigationTiming: ApmTrackerClientModel.RnNavigationTiming.Builder? = null
    var snsCapaLaunchProgressCommon: ApmTrackerClientModel.SnsCapaLaunchProgressCommon.Builder? = null
    var snsProfileNoteUserPostedNetworkStatus: ApmTrackerClientModel.SnsProfileNoteUserPostedNetworkStatus.Builder? = null
    var snsVideoTemplateSourceDownload: ApmTrackerClientModel.SnsVideoTemplateSourceDownload.Builder? = null
    var snsLiveStreamConnectError: ApmTrackerClientModel.SnsLiveStreamConnectError.Builder? = null
    var snsSnsCapaTtiGetImageUrl: ApmTrackerClientModel.SnsSnsCapaTtiGetImageUrl.Builder? = null
    var adsLaunchTimingFlow: ApmTrackerClientModel.AdsLaunchTimingFlow.Builder? = null
    var infraUriCount: ApmTrackerClientModel.InfraUriCount.Builder? = null
    var snsCapaBlockSecondJumpInEditStatus: ApmTrackerClientModel.SnsCapaBlockSecondJumpInEditStatus.Builder? = null
    var hybridRnContainerCostTime: ApmTrackerClientModel.HybridRnContainerCostTime.Builder? = null
    var advertSplashUdpDuration: ApmTrackerClientModel.AdvertSplashUdpDuration.Builder? = null
    var imageEditInfo: ApmTrackerClientModel.ImageEditInfo.Builder? = null
    var capaVideoTranscodeDuration: ApmTrackerClientModel.CapaVideoTranscodeDuration.Builder? = null
    var androidCapaDeeplinkHost: ApmTrackerClientModel.AndroidCapaDeeplinkHost.Builder? = null
    var capaAiFiledIdUpload: ApmTrackerClientModel.CapaAiFiledIdUpload.Builder? = null
    var snsTemplateAddEngineMaterialsFail: ApmTrackerClientModel.SnsTemplateAddEngineMaterialsFail.Builder? = null
    var snsHybridPageView: ApmTrackerClientModel.SnsHybridPageView.Builder? = null
    var snsThemeZipResourceDownload: ApmTrackerClientModel.SnsThemeZipResourceDownload.Builder? = null
    var infraRsInit: ApmTrackerClientModel.InfraRsInit.Builder? = null
    var flsMatrixGoodsSearchCouponsApi: ApmTrackerClientModel.FlsMatrixGoodsSearchCouponsApi.Builder? = null
    var infraRsBoot: ApmTrackerClientModel.InfraRsBoot.Builder? = null
    var snsCapaCvDownloadFile: ApmTrackerClientModel.SnsCapaCvDownloadFile.Builder? = null
    var snsPushClickJumpTargetPageTime: ApmTrackerClientModel.SnsPushClickJumpTargetPageTime.Builder? = null
    var mobileNetworkMetrics: ApmTrackerClientModel.MobileNetworkMetrics.Builder? = null
    var advertVideoPlayerStatus: ApmTrackerClientModel.AdvertVideoPlayerStatus.Builder? = null
    var imageEditStart: ApmTrackerClientModel.ImageEditStart.Builder? = null
    /**
     * The capaImageCut Start, Success, Fail and Duration fields follow the same rule: each is null
     * until a caller assigns it, independent of the others.
     */
    var capaImageCutStart: ApmTrackerClientModel.CapaImageCutStart.Builder? = null
    var capaVideoEditSubprocedureDuration: ApmTrackerClientModel.CapaVideoEditSubprocedureDuration.Builder? = null
    var capaAiRequest: ApmTrackerClientModel.CapaAiRequest.Builder? = null
    var snsAdsThirdMonitorSuccess: ApmTrackerClientModel.SnsAdsThirdMonitorSuccess.Builder? = null
    var snsHybridWhiteScreen: ApmTrackerClientModel.SnsHybridWhiteScreen.Builder? = null
    var snsVideoEditorInit: ApmTrackerClientModel.SnsVideoEditorInit.Builder? = null
    var snsSnsCapaEditorFirstFrameOnScreen: ApmTrackerClientModel.SnsSnsCapaEditorFirstFrameOnScreen.Builder? = null
    var flsMatrixGoodsSearchCouponReceiveApi: ApmTrackerClientModel.FlsMatrixGoodsSearchCouponReceiveApi.Builder? = null
    var flsMallHomeFirstRenderedTiming: ApmTrackerClientModel.FlsMallHomeFirstRenderedTiming.Builder? = null
    var snsCapaCvRequestApi: ApmTrackerClientModel.SnsCapaCvRequestApi.Builder? = null
    var snsAndroidPerformInfoFirstScreenAndBg: ApmTrackerClientModel.SnsAndroidPerformInfoFirstScreenAndBg.Builder? = null
    var hybridBridgeUsage: ApmTrackerClientModel.HybridBridgeUsage.Builder? = null
    var advertSplashPreloadResourceStatus: ApmTrackerClientModel.AdvertSplashPreloadResourceStatus.Builder? = null
    var alphaGiftDownloadTrack: ApmTrackerClientModel.AlphaGiftDownloadTrack.Builder? = null
    var capaImageCutSuccess: ApmTrackerClientModel.CapaImageCutSuccess.Builder? = null
    /**
     * This field and apmVideoHdrSwitchInfo have separate Builder types and are stored
     * independently. A builder of one type cannot be assigned to the other field.
     */
    var apmVideoFirstscreenInfoV2: ApmTrackerClientModel.ApmVideoFirstscreenInfoV2.Builder? = null
    var apmVideoHdrSwitchInfo: ApmTrackerClientModel.ApmVideoHdrSwitchInfo.Builder? = null
    var infraOomHprofDump: ApmTrackerClientModel.InfraOomHprofDump.Builder? = null
    var snsProfileNoteFavedNetworkStatus: ApmTrackerClientModel.SnsProfileNoteFavedNetworkStatus.Builder? = null
    var snsCapaLaunch: ApmTrackerClientModel.SnsCapaLaunch.Builder? = null
    var snsSnsCapaPageMemorySharpIncreaseAndroid: ApmTrackerClientModel.SnsSnsCapaPageMemorySharpIncreaseAndroid.Builder? = null
    var flsMatrixGoodsSearchRecommendApi: ApmTrackerClientModel.FlsMatrixGoodsSearchRecommendApi.Builder? = null
    var snsSnsOnetapLoginRegister: ApmTrackerClientModel.SnsSnsOnetapLoginRegister.Builder? = null
    var snsCapaCvWholeProgress: ApmTrackerClientModel.SnsCapaCvWholeProgress.Builder? = null
    var infraCptsLagMonitor: ApmTrackerClientModel.InfraCptsLagMonitor.Builder? = null
    var hybridRnUpdate: ApmTrackerClientModel.HybridRnUpdate.Builder? = null
    var advertSplashTiming: ApmTrackerClientModel.AdvertSplashTiming.Builder? = null
    var mobileLaunchCrash: ApmTrackerClientModel.MobileLaunchCrash.Builder? = null
    var capaImageCutFail: ApmTrackerClientModel.CapaImageCutFail.Builder? = null
    var livePlayStatistic: ApmTrackerClientModel.LivePlayStatistic.Builder? = null
    var apmNoteDetailImageLoadTime: ApmTrackerClientModel.ApmNoteDetailImageLoadTime.Builder? = null
    var snsTemplateAddEngineMaterialSucess: ApmTrackerClientModel.SnsTemplateAddEngineMaterialSucess.Builder? = null
    var snsProfileUserMeNetworkStatus: ApmTrackerClientModel.SnsProfileUserMeNetworkStatus.Builder? = null
    var snsImDbTaskExcuteInfo: ApmTrackerClientModel.SnsImDbTaskExcuteInfo.Builder? = null
    var snsSnsCapaPageMemoryTrackAndroid: ApmTrackerClientModel.SnsSnsCapaPageMemoryTrackAndroid.Builder? = null
    var flsMatrixMallHomeBottomBarApi: ApmTrackerClientModel.FlsMatrixMallHomeBottomBarApi.Builder? = null
    var adsBrandZoneDslTemplateState: ApmTrackerClientModel.AdsBrandZoneDslTemplateState.Builder? = null
    var snsCapaCvUploadFile: ApmTrackerClientModel.SnsCapaCvUploadFile.Builder? = null
    var snsFlsCommercialNoteGoodscardApi: ApmTrackerClientModel.SnsFlsCommercialNoteGoodscardApi.Builder? = null
    var androidTbsInitTime: ApmTrackerClientModel.AndroidTbsInitTime.Builder? = null
    var advertExternalAppGetLinkFail: ApmTrackerClientModel.AdvertExternalAppGetLinkFail.Builder? = null
    var alphaDeviceLevelStatus: ApmTrackerClientModel.AlphaDeviceLevelStatus.Builder? = null
    var capaImageCutDuration: ApmTrackerClientModel.CapaImageCutDuration.Builder? = null
    var advertUdpFlow: ApmTrackerClientModel.AdvertUdpFlow.Builder? = null
    var surpriseBoxLink: ApmTrackerClientModel.SurpriseBoxLink.Builder? = null
    var snsHomeChannelLoadTimingConsume: ApmTrackerClientModel.SnsHomeChannelLoadTimingConsume.Builder? = null
}
