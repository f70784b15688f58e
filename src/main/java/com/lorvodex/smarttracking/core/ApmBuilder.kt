package com.lorvodex.smarttracking.core

import red.data.platform.apm_tracker.ApmTrackerClientModel

// Holds one nullable builder per tracked APM event.
class ApmBuilder {
    @JvmField
    var aliothSearchSnsTrendingStatus: ApmTrackerClientModel.AliothSearchSnsTrendingStatus.Builder? =
        null

    @JvmField
    var hybridH5InterceptRequest: ApmTrackerClientModel.HybridH5InterceptRequest.Builder? = null

    @JvmField
    var alphaAudienceJoinRoomOperate: ApmTrackerClientModel.AlphaAudienceJoinRoomOperate.Builder? =
        null

    @JvmField
    var capaResourcesDownloadFail: ApmTrackerClientModel.CapaResourcesDownloadFail.Builder? = null

    @JvmField
    var capaAlbumPageStartSuccess: ApmTrackerClientModel.CapaAlbumPageStartSuccess.Builder? =
        null

    @JvmField
    var liveShoppingApm: ApmTrackerClientModel.LiveShoppingApm.Builder? = null

    @JvmField
    var snsSocialSystemFontTracker: ApmTrackerClientModel.SnsSocialSystemFontTracker.Builder? =
        null

    @JvmField
    var infraRnCrashAnalysisLog: ApmTrackerClientModel.InfraRnCrashAnalysisLog.Builder? = null

    /**
     * The detecting start builder and the matching end builder in snsCapaVideoPreviewDetectingEnd
     * are separate slots. Nothing here links or orders them.
     */
    @JvmField
    var snsCapaVideoPreviewDetectingStart: ApmTrackerClientModel.SnsCapaVideoPreviewDetectingStart.Builder? =
        null

    @JvmField
    var snsMpConfigSwitchMonitor: ApmTrackerClientModel.SnsMpConfigSwitchMonitor.Builder? = null

    @JvmField
    var snsAdengagebarWidgetsPerformInDetail: ApmTrackerClientModel.SnsAdengagebarWidgetsPerformInDetail.Builder? =
        null

    @JvmField
    var snsCapaIndexPublishAlbumShow: ApmTrackerClientModel.SnsCapaIndexPublishAlbumShow.Builder? =
        null

    @JvmField
    var infraLonglinkTaskTracker: ApmTrackerClientModel.InfraLonglinkTaskTracker.Builder? = null

    @JvmField
    var snsCapaAiTemplateImportFailed: ApmTrackerClientModel.SnsCapaAiTemplateImportFailed.Builder? =
        null

    @JvmField
    var aliothSearchSnsOneboxStatus: ApmTrackerClientModel.AliothSearchSnsOneboxStatus.Builder? =
        null

    @JvmField
    var hybridH5ReceivedError: ApmTrackerClientModel.HybridH5ReceivedError.Builder? = null

    @JvmField
    var longlinkDnsProfile: ApmTrackerClientModel.LonglinkDnsProfile.Builder? = null

    @JvmField
    var hybridEmitBridgeUsage: ApmTrackerClientModel.HybridEmitBridgeUsage.Builder? = null

    @JvmField
    var capaAlbumThumbnailDuration: ApmTrackerClientModel.CapaAlbumThumbnailDuration.Builder? =
        null

    @JvmField
    var liveShoppingOnsaleListResponse: ApmTrackerClientModel.LiveShoppingOnsaleListResponse.Builder? =
        null

    @JvmField
    var snsMpContainerLaunchSpend: ApmTrackerClientModel.SnsMpContainerLaunchSpend.Builder? = null

    @JvmField
    var snsUnicomFreeApiStatus: ApmTrackerClientModel.SnsUnicomFreeApiStatus.Builder? = null

    @JvmField
    var snsCapaVideoPreviewDetectingEnd: ApmTrackerClientModel.SnsCapaVideoPreviewDetectingEnd.Builder? =
        null

    @JvmField
    var snsMpAppletLocalPackageSize: ApmTrackerClientModel.SnsMpAppletLocalPackageSize.Builder? =
        null

    @JvmField
    var flsMatrixMallHomeApi: ApmTrackerClientModel.FlsMatrixMallHomeApi.Builder? = null

    @JvmField
    var snsCapaIndexPublishView: ApmTrackerClientModel.SnsCapaIndexPublishView.Builder? = null

    @JvmField
    var snsConfigApiTime: ApmTrackerClientModel.SnsConfigApiTime.Builder? = null

    @JvmField
    var snsLocalRelationEndToEndTime: ApmTrackerClientModel.SnsLocalRelationEndToEndTime.Builder? =
        null

    @JvmField
    var aliothSearchStoreOneboxStatus: ApmTrackerClientModel.AliothSearchStoreOneboxStatus.Builder? =
        null

    @JvmField
    var hybridH5ThirdPartyScheme: ApmTrackerClientModel.HybridH5ThirdPartyScheme.Builder? = null

    @JvmField
    var trickleTaskProfile: ApmTrackerClientModel.TrickleTaskProfile.Builder? = null

    @JvmField
    var hybridEmitBridgeError: ApmTrackerClientModel.HybridEmitBridgeError.Builder? = null

    /**
     * The start success, start fail and start duration builders for the album page are each held
     * separately. None is derived from another here.
     */
    @JvmField
    var capaAlbumPageStartFail: ApmTrackerClientModel.CapaAlbumPageStartFail.Builder? = null

    @JvmField
    var mpBundleOpen: ApmTrackerClientModel.MpBundleOpen.Builder? = null

    @JvmField
    var snsMpResourcePrepareSpend: ApmTrackerClientModel.SnsMpResourcePrepareSpend.Builder? = null

    @JvmField
    var infraRnErrorReport: ApmTrackerClientModel.InfraRnErrorReport.Builder? = null

    /**
     * Start and end of note post tracking live in two unlinked fields, this one and
     * snsCapaNotePostTrackStart. Filling one does not require or reset the other.
     */
    @JvmField
    var snsCapaNotePostTrackEnd: ApmTrackerClientModel.SnsCapaNotePostTrackEnd.Builder? = null

    @JvmField
    var snsProfilePageFirstLoad: ApmTrackerClientModel.SnsProfilePageFirstLoad.Builder? = null

    @JvmField
    var snsSnsSocialContactPageMonitor: ApmTrackerClientModel.SnsSnsSocialContactPageMonitor.Builder? =
        null

    @JvmField
    var snsProfileListDemotionTrack: ApmTrackerClientModel.SnsProfileListDemotionTrack.Builder? =
        null

    @JvmField
    var snsExpApiTime: ApmTrackerClientModel.SnsExpApiTime.Builder? = null

    @JvmField
    var snsLiveEmceeStartCheck: ApmTrackerClientModel.SnsLiveEmceeStartCheck.Builder? = null

    @JvmField
    var aliothSearchResultNotesStatus: ApmTrackerClientModel.AliothSearchResultNotesStatus.Builder? =
        null

    @JvmField
    var hybridH5PayBridge: ApmTrackerClientModel.HybridH5PayBridge.Builder? = null

    @JvmField
    var longlinkNoopProfile: ApmTrackerClientModel.LonglinkNoopProfile.Builder? = null

    @JvmField
    var longlinkCycleConnection: ApmTrackerClientModel.LonglinkCycleConnection.Builder? = null

    @JvmField
    var capaAlbumPageStartDuration: ApmTrackerClientModel.CapaAlbumPageStartDuration.Builder? =
        null

    @JvmField
    var mpBundleUnzipTime: ApmTrackerClientModel.MpBundleUnzipTime.Builder? = null

    @JvmField
    var snsMpRuntimeLoadSpend: ApmTrackerClientModel.SnsMpRuntimeLoadSpend.Builder? = null

    @JvmField
    var infraThreadPoolLongTaskInfo: ApmTrackerClientModel.InfraThreadPoolLongTaskInfo.Builder? =
        null

    @JvmField
    var snsCapaNotePostTrackStart: ApmTrackerClientModel.SnsCapaNotePostTrackStart.Builder? = null

    @JvmField
    var snsSnsProfileSearchNotes: ApmTrackerClientModel.SnsSnsProfileSearchNotes.Builder? = null

    @JvmField
    var snsGraffitiAiStyleUploadOriginImage: ApmTrackerClientModel.SnsGraffitiAiStyleUploadOriginImage.Builder? =
        null

    @JvmField
    var snsProfileInfoDemotionTrack: ApmTrackerClientModel.SnsProfileInfoDemotionTrack.Builder? =
        null

    @JvmField
    var snsSnsCapaImageEditPreviewSize: ApmTrackerClientModel.SnsSnsCapaImageEditPreviewSize.Builder? =
        null

    /**
     * The field name drops "Xml" from its builder type, SnsAndrFollowFeedXmlInflateTime. Java
     * callers reach it by the field name, so renaming either side breaks those callers.
     */
    @JvmField
    var snsAndrFollowFeedInflateTime: ApmTrackerClientModel.SnsAndrFollowFeedXmlInflateTime.Builder? =
        null

    @JvmField
    var aliothSearchResultGoodsStatus: ApmTrackerClientModel.AliothSearchResultGoodsStatus.Builder? =
        null

    @JvmField
    var hybridH5NavigateNewPage: ApmTrackerClientModel.HybridH5NavigateNewPage.Builder? = null

    @JvmField
    var trickleConnection: ApmTrackerClientModel.TrickleConnection.Builder? = null

    @JvmField
    var livePlayDeeplinkSource: ApmTrackerClientModel.LivePlayDeeplinkSource.Builder? = null

    @JvmField
    var aliothSearchStarSignalMatchRate: ApmTrackerClientModel.AliothSearchStarSignalMatchRate.Builder? =
        null

    @JvmField
    var mpCoreUnzipTime: ApmTrackerClientModel.MpCoreUnzipTime.Builder? = null

    @JvmField
    var snsAdsWebviewPreLoad: ApmTrackerClientModel.SnsAdsWebviewPreLoad.Builder? = null

    @JvmField
    var snsPlayerFailInfo: ApmTrackerClientModel.SnsPlayerFailInfo.Builder? = null

    @JvmField
    var snsCapaDraftOperate: ApmTrackerClientModel.SnsCapaDraftOperate.Builder? = null

    @JvmField
    var snsCommonRequestHealthy: ApmTrackerClientModel.SnsCommonRequestHealthy.Builder? = null

    @JvmField
    var snsGraffitiAiStyleImageRequest: ApmTrackerClientModel.SnsGraffitiAiStyleImageRequest.Builder? =
        null

    @JvmField
    var flsSearchGoodsFirstRenderedTiming: ApmTrackerClientModel.FlsSearchGoodsFirstRenderedTiming.Builder? =
        null

    @JvmField
    var snsSnsCapaImageEditCompileSize: ApmTrackerClientModel.SnsSnsCapaImageEditCompileSize.Builder? =
        null

    @JvmField
    var snsFollowFeedRateBottomCount: ApmTrackerClientModel.SnsFollowFeedRateBottomCount.Builder? =
        null

    @JvmField
    var aliothSearchResultUsersStatus: ApmTrackerClientModel.AliothSearchResultUsersStatus.Builder? =
        null

    @JvmField
    var clientLaunchBaseInfo: ApmTrackerClientModel.ClientLaunchBaseInfo.Builder? = null

    @JvmField
    var capaCameraFirstRender: ApmTrackerClientModel.CapaCameraFirstRender.Builder? = null

    @JvmField
    var hybridH5PageEvent: ApmTrackerClientModel.HybridH5PageEvent.Builder? = null

    @JvmField
    var capaStickerPanelOpenTime: ApmTrackerClientModel.CapaStickerPanelOpenTime.Builder? = null

    @JvmField
    var alphaGoodsListEmptyByError: ApmTrackerClientModel.AlphaGoodsListEmptyByError.Builder? =
        null

    @JvmField
    var snsMpWhiteScreen: ApmTrackerClientModel.SnsMpWhiteScreen.Builder? = null

    @JvmField
    var snsCapaVideoExtractImageUpload: ApmTrackerClientModel.SnsCapaVideoExtractImageUpload.Builder? =
        null

    @JvmField
    var snsCapaDraftTypeStatistics: ApmTrackerClientModel.SnsCapaDraftTypeStatistics.Builder? =
        null

    @JvmField
    var snsCommonInteractionHealthy: ApmTrackerClientModel.SnsCommonInteractionHealthy.Builder? =
        null

    @JvmField
    var snsGraffitiAiStyleImageDownload: ApmTrackerClientModel.SnsGraffitiAiStyleImageDownload.Builder? =
        null

    @JvmField
    var snsCommentPostUserMaterial: ApmTrackerClientModel.SnsCommentPostUserMaterial.Builder? =
        null

    @JvmField
    var snsSnsAlphaOpenCameraRelatedConsume: ApmTrackerClientModel.SnsSnsAlphaOpenCameraRelatedConsume.Builder? =
        null

    @JvmField
    var snsFollowFeedRateTopCount: ApmTrackerClientModel.SnsFollowFeedRateTopCount.Builder? = null

    @JvmField
    var aliothSearchTrendingCostTime: ApmTrackerClientModel.AliothSearchTrendingCostTime.Builder? =
        null

    /**
     * The publish start, success and failed builders are separate fields. More than one may be set
     * at once, and this class does not choose between them.
     */
    @JvmField
    var capaNotePublishStart: ApmTrackerClientModel.CapaNotePublishStart.Builder? = null

    @JvmField
    var capaCameraStartTime: ApmTrackerClientModel.CapaCameraStartTime.Builder? = null

    @JvmField
    var hybridRnBundleEvent: ApmTrackerClientModel.HybridRnBundleEvent.Builder? = null

    @JvmField
    var capaStickerPanelOpenFail: ApmTrackerClientModel.CapaStickerPanelOpenFail.Builder? = null

    @JvmField
    var capaVideoPlayFrameRates: ApmTrackerClientModel.CapaVideoPlayFrameRates.Builder? = null

    @JvmField
    var snsApmVideoFeedRepeatNoteReport: ApmTrackerClientModel.SnsApmVideoFeedRepeatNoteReport.Builder? =
        null

    @JvmField
    var snsCapaVideoExtractImage: ApmTrackerClientModel.SnsCapaVideoExtractImage.Builder? = null

    @JvmField
    var snsVideoFeedScrollBottom: ApmTrackerClientModel.SnsVideoFeedScrollBottom.Builder? = null

    @JvmField
    var flsFlsShopwidgetsAsyncRefresh: ApmTrackerClientModel.FlsFlsShopwidgetsAsyncRefresh.Builder? =
        null

    @JvmField
    var snsGraffitiAiStyleHitCache: ApmTrackerClientModel.SnsGraffitiAiStyleHitCache.Builder? =
        null

    @JvmField
    var snsCommentAction: ApmTrackerClientModel.SnsCommentAction.Builder? = null

    @JvmField
    var snsSnsAlphaCameraStartEvent: ApmTrackerClientModel.SnsSnsAlphaCameraStartEvent.Builder? =
        null

    @JvmField
    var snsFollowTabTimeCenter: ApmTrackerClientModel.SnsFollowTabTimeCenter.Builder? = null

    @JvmField
    var aliothSearchSnsOneboxCostTime: ApmTrackerClientModel.AliothSearchSnsOneboxCostTime.Builder? =
        null

    @JvmField
    var capaNotePublishSuccess: ApmTrackerClientModel.CapaNotePublishSuccess.Builder? = null

    @JvmField
    var capaGlesVersion: ApmTrackerClientModel.CapaGlesVersion.Builder? = null

    @JvmField
    var longlinkBootConnection: ApmTrackerClientModel.LonglinkBootConnection.Builder? = null

    @JvmField
    var capaStickerPanelClick: ApmTrackerClientModel.CapaStickerPanelClick.Builder? = null

    @JvmField
    var adsResourceExist: ApmTrackerClientModel.AdsResourceExist.Builder? = null

    @JvmField
    var snsVideoTrafficCostInfo: ApmTrackerClientModel.SnsVideoTrafficCostInfo.Builder? = null

    @JvmField
    var snsAppPayment: ApmTrackerClientModel.SnsAppPayment.Builder? = null

    @JvmField
    var infraLaunchAppApm: ApmTrackerClientModel.InfraLaunchAppApm.Builder? = null

    @JvmField
    var flsFlsShopwidgetsAsyncPerform: ApmTrackerClientModel.FlsFlsShopwidgetsAsyncPerform.Builder? =
        null

    @JvmField
    var snsCapaTtiResourceListRequest: ApmTrackerClientModel.SnsCapaTtiResourceListRequest.Builder? =
        null

    @JvmField
    var snsCommnetPostAction: ApmTrackerClientModel.SnsCommnetPostAction.Builder? = null

    @JvmField
    var snsSnsCommentAndroidErrorEvent: ApmTrackerClientModel.SnsSnsCommentAndroidErrorEvent.Builder? =
        null

    @JvmField
    var snsCapaAiTemplateFeedMemory: ApmTrackerClientModel.SnsCapaAiTemplateFeedMemory.Builder? =
        null

    @JvmField
    var aliothSearchNotesCostTime: ApmTrackerClientModel.AliothSearchNotesCostTime.Builder? = null

    @JvmField
    var capaNotePublishFailed: ApmTrackerClientModel.CapaNotePublishFailed.Builder? = null

    @JvmField
    var androidMatrixViewCacheV2: ApmTrackerClientModel.AndroidMatrixViewCacheV2.Builder? = null

    @JvmField
    var capaPostImageOver9: ApmTrackerClientModel.CapaPostImageOver9.Builder? = null

    @JvmField
    var capaEditElementClick: ApmTrackerClientModel.CapaEditElementClick.Builder? = null

    @JvmField
    var alphaDlnaScreenEvent: ApmTrackerClientModel.AlphaDlnaScreenEvent.Builder? = null

    @JvmField
    var snsCapaAlbumSelectItems: ApmTrackerClientModel.SnsCapaAlbumSelectItems.Builder? = null

    @JvmField
    var snsRnNavigationTimingFramework: ApmTrackerClientModel.SnsRnNavigationTimingFramework.Builder? =
        null

    @JvmField
    var snsMpServiceResourceDownload: ApmTrackerClientModel.SnsMpServiceResourceDownload.Builder? =
        null

    @JvmField
    var adsAdsRequestIdUpload: ApmTrackerClientModel.AdsAdsRequestIdUpload.Builder? = null

    @JvmField
    var snsCapaTtiResourceListDownload: ApmTrackerClientModel.SnsCapaTtiResourceListDownload.Builder? =
        null

    @JvmField
    var snsCommentPostAtUser: ApmTrackerClientModel.SnsCommentPostAtUser.Builder? = null

    @JvmField
    var snsCapaAiAsyncEnd: ApmTrackerClientModel.SnsCapaAiAsyncEnd.Builder? = null

    @JvmField
    var snsCapaImageUploadStatus: ApmTrackerClientModel.SnsCapaImageUploadStatus.Builder? = null

    @JvmField
    var aliothSearchGoodsCostTime: ApmTrackerClientModel.AliothSearchGoodsCostTime.Builder? = null

    /**
     * The compile start, success, failed and analytics builders are independent. Any combination
     * may be non-null on the same instance.
     */
    @JvmField
    var capaVideoCompileStart: ApmTrackerClientModel.CapaVideoCompileStart.Builder? = null

    @JvmField
    var cptsEvilmethodSample: ApmTrackerClientModel.CptsEvilmethodSample.Builder? = null

    @JvmField
    var albumLoadTimeConsum: ApmTrackerClientModel.AlbumLoadTimeConsum.Builder? = null

    @JvmField
    var capaAddElementFailed: ApmTrackerClientModel.CapaAddElementFailed.Builder? = null

    @JvmField
    var alphaDlnaActionEvent: ApmTrackerClientModel.AlphaDlnaActionEvent.Builder? = null

    @JvmField
    var snsCapaOnekeyStyleSwitch: ApmTrackerClientModel.SnsCapaOnekeyStyleSwitch.Builder? = null

    @JvmField
    var infraMobileNetworkToast: ApmTrackerClientModel.InfraMobileNetworkToast.Builder? = null

    @JvmField
    var snsAlphaGoodStockApm: ApmTrackerClientModel.SnsAlphaGoodStockApm.Builder? = null

    @JvmField
    var infraAndroidPullsdkError: ApmTrackerClientModel.InfraAndroidPullsdkError.Builder? = null

    @JvmField
    var snsCapaTtiGenerateAiImage: ApmTrackerClientModel.SnsCapaTtiGenerateAiImage.Builder? = null

    @JvmField
    var snsCommentPostUserEdit: ApmTrackerClientModel.SnsCommentPostUserEdit.Builder? = null

    /**
     * The async start and end builders and the stage start and end builders are four separate
     * slots. Pairing them is left to whoever fills this holder.
     */
    @JvmField
    var snsCapaAiAsyncStart: ApmTrackerClientModel.SnsCapaAiAsyncStart.Builder? = null

    @JvmField
    var snsCapaImageDecode: ApmTrackerClientModel.SnsCapaImageDecode.Builder? = null

    @JvmField
    var aliothSearchUsersCostTime: ApmTrackerClientModel.AliothSearchUsersCostTime.Builder? = null

    @JvmField
    var capaVideoCompileSuccess: ApmTrackerClientModel.CapaVideoCompileSuccess.Builder? = null

    @JvmField
    var cptsIoSample: ApmTrackerClientModel.CptsIoSample.Builder? = null

    @JvmField
    var livePlayerSeiDelay: ApmTrackerClientModel.LivePlayerSeiDelay.Builder? = null

    @JvmField
    var capaAddElementSuccess: ApmTrackerClientModel.CapaAddElementSuccess.Builder? = null

    @JvmField
    var clientPushTokenStatus: ApmTrackerClientModel.ClientPushTokenStatus.Builder? = null

    @JvmField
    var snsCapaAlbumExport: ApmTrackerClientModel.SnsCapaAlbumExport.Builder? = null

    @JvmField
    var snsSnsDoubleRowScrollBehavior: ApmTrackerClientModel.SnsSnsDoubleRowScrollBehavior.Builder? =
        null

    @JvmField
    var snsClipboardTextShareApm: ApmTrackerClientModel.SnsClipboardTextShareApm.Builder? = null

    @JvmField
    var snsCapaImageRenderCostTime: ApmTrackerClientModel.SnsCapaImageRenderCostTime.Builder? =
        null

    @JvmField
    var flsMatrixGoodsSearchApi: ApmTrackerClientModel.FlsMatrixGoodsSearchApi.Builder? = null

    @JvmField
    var snsImageCommentConsume: ApmTrackerClientModel.SnsImageCommentConsume.Builder? = null

    @JvmField
    var snsCapaAiAsyncStageEnd: ApmTrackerClientModel.SnsCapaAiAsyncStageEnd.Builder? = null

    @JvmField
    var flsGoodsDetailFirstScreenTime: ApmTrackerClientModel.FlsGoodsDetailFirstScreenTime.Builder? =
        null

    @JvmField
    var aliothSearchResultNotesMainTime: ApmTrackerClientModel.AliothSearchResultNotesMainTime.Builder? =
        null

    @JvmField
    var capaVideoCompileFailed: ApmTrackerClientModel.CapaVideoCompileFailed.Builder? = null

    @JvmField
    var capaVideoCompileAnalytics: ApmTrackerClientModel.CapaVideoCompileAnalytics.Builder? = null

    @JvmField
    var capaPageLaunchStart: ApmTrackerClientModel.CapaPageLaunchStart.Builder? = null

    @JvmField
    var iosCoursePay: ApmTrackerClientModel.IosCoursePay.Builder? = null

    @JvmField
    var matrixStoreFeedsV4: ApmTrackerClientModel.MatrixStoreFeedsV4.Builder? = null

    @JvmField
    var infraCptsFpsSample: ApmTrackerClientModel.InfraCptsFpsSample.Builder? = null

    @JvmField
    var snsMpPageLifeCycleStatus: ApmTrackerClientModel.SnsMpPageLifeCycleStatus.Builder? = null

    @JvmField
    var snsSnsVideoTabNetworkStatus: ApmTrackerClientModel.SnsSnsVideoTabNetworkStatus.Builder? =
        null

    @JvmField
    var snsVideoFeedScrollBottomDuration: ApmTrackerClientModel.SnsVideoFeedScrollBottomDuration.Builder? =
        null

    @JvmField
    var snsCapaPageViewEndAction: ApmTrackerClientModel.SnsCapaPageViewEndAction.Builder? = null

    @JvmField
    var snsCommentFirstConsume: ApmTrackerClientModel.SnsCommentFirstConsume.Builder? = null

    @JvmField
    var snsCapaAiAsyncStageStart: ApmTrackerClientModel.SnsCapaAiAsyncStageStart.Builder? = null

    @JvmField
    var infraTrackMonitorV2: ApmTrackerClientModel.InfraTrackMonitorV2.Builder? = null

    @JvmField
    var mobileBaichuan: ApmTrackerClientModel.MobileBaichuan.Builder? = null

    @JvmField
    var capaCameraFrameRenderEvent: ApmTrackerClientModel.CapaCameraFrameRenderEvent.Builder? =
        null

    @JvmField
    var resCacheManagerException: ApmTrackerClientModel.ResCacheManagerException.Builder? = null

    /**
     * The launch start and launch fail builders for the page are separate nullable fields, with no
     * ordering enforced by this class.
     */
    @JvmField
    var capaPageLaunchFail: ApmTrackerClientModel.CapaPageLaunchFail.Builder? = null

    @JvmField
    var capaNnsPreloadRecommendResource: ApmTrackerClientModel.CapaNnsPreloadRecommendResource.Builder? =
        null

    @JvmField
    var apmSentryCrashRecordLog: ApmTrackerClientModel.ApmSentryCrashRecordLog.Builder? = null

    @JvmField
    var snsMpPageCountMonitor: ApmTrackerClientModel.SnsMpPageCountMonitor.Builder? = null

    @JvmField
    var snsDslSplashadDownloadHitRate: ApmTrackerClientModel.SnsDslSplashadDownloadHitRate.Builder? =
        null

    @JvmField
    var flsMatrixGoodsDetailApi: ApmTrackerClientModel.FlsMatrixGoodsDetailApi.Builder? = null

    @JvmField
    var infraXylogInitInfo: ApmTrackerClientModel.InfraXylogInitInfo.Builder? = null

    @JvmField
    var snsCapaNoteResourceUpload: ApmTrackerClientModel.SnsCapaNoteResourceUpload.Builder? = null

    @JvmField
    var snsCommentMoreConsume: ApmTrackerClientModel.SnsCommentMoreConsume.Builder? = null

    @JvmField
    var snsAudioAndVideoFeedbackInfo: ApmTrackerClientModel.SnsAudioAndVideoFeedbackInfo.Builder? =
        null

    @JvmField
    var snsCapaSnsNoteTemplateDeeplinkProgress: ApmTrackerClientModel.SnsCapaSnsNoteTemplateDeeplinkProgress.Builder? =
        null

    @JvmField
    var hybridWebviewPage: ApmTrackerClientModel.HybridWebviewPage.Builder? = null

    @JvmField
    var alphaPageCostTime: ApmTrackerClientModel.AlphaPageCostTime.Builder? = null

    @JvmField
    var resCacheManagerInit: ApmTrackerClientModel.ResCacheManagerInit.Builder? = null
}
