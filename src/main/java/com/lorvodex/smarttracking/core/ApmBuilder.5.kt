package com.lorvodex.smarttracking.core

import androidx.annotation.WorkerThread
import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.Agent
import red.data.platform.apm_tracker.ApmTrackerClientModel

/**
 * Mutable, reusable carrier for one APM event. It holds the common fields plus one nullable
 * protobuf builder slot per event type. Each slot is null until something assigns it. reset()
 * clears an assigned slot's contents in place and never sets it back to null, so once assigned, a
 * slot keeps its builder object for the life of this instance.
 */
class ApmBuilder {
    var platform: String? = null
    /**
     * Defaults to the empty string rather than null, and reset() restores that same empty value.
     */
    var eventName: String = ""
    /**
     * Null only on a freshly constructed instance. reset() sets it to TrackerDataType.PB, so a
     * recycled instance never carries null here.
     */
    var dataType: TrackerDataType? = null
    /**
     * Null only on a freshly constructed instance. reset() sets it to EventModel.TRACKER_CACHE, so
     * new and recycled instances start from different defaults.
     */
    var eventModel: EventModel? = null
    /**
     * Payload bytes for the current event. reset() drops the reference so a recycled instance does
     * not keep the previous array reachable.
     */
    var bytes: ByteArray? = null
    /**
     * lateinit: it must be assigned before reset() or any read. Touching it earlier throws
     * UninitializedPropertyAccessException. reset() clears this builder in place instead of
     * replacing it.
     */
    lateinit var apmClientTracker: ApmTrackerClientModel.ApmClientTrackerModel.Builder
    /**
     * False both on construction and after reset().
     */
    var enabled: Boolean = false
    var label: String? = null
    /**
     * Null means no ratio has been set. reset() returns it to null.
     */
    var ratio: Float? = null
    /**
     * The per-event builder slots start here. Each one is reset in place by reset(), so a slot
     * added below also needs a matching reset line there, or it carries the previous event's
     * values into the next use.
     */
    var xhsColdStartCostTiming: ApmTrackerClientModel.XhsColdStartCostTiming.Builder? = null
    var apmClientTrackerSuccessMonitor: ApmTrackerClientModel.ApmClientTrackerSuccessMonitor.Builder? = null
    var arTemplateDownload: ApmTrackerClientModel.ArTemplateDownload.Builder? = null
    var apmVideoFirstscreenInfo: ApmTrackerClientModel.ApmVideoFirstscreenInfo.Builder? = null
    var iosSubtitleStart: ApmTrackerClientModel.IosSubtitleStart.Builder? = null
    var iosSubtitleFail: ApmTrackerClientModel.IosSubtitleFail.Builder? = null
    var iosSubtitleSuccess: ApmTrackerClientModel.IosSubtitleSuccess.Builder? = null
    var iosSubtitleCancel: ApmTrackerClientModel.IosSubtitleCancel.Builder? = null
    var mobileNetErrorDig: ApmTrackerClientModel.MobileNetErrorDig.Builder? = null
    var mobileApiNetworkError: ApmTrackerClientModel.MobileApiNetworkError.Builder? = null
    var netRequestCostAlpha: ApmTrackerClientModel.NetRequestCostAlpha.Builder? = null
    var andrTrtcNet: ApmTrackerClientModel.AndrTrtcNet.Builder? = null
    var andrTrtcStat: ApmTrackerClientModel.AndrTrtcStat.Builder? = null
    var clientLoginStatus: ApmTrackerClientModel.ClientLoginStatus.Builder? = null
    var aliothSearchAutocompleteStatus: ApmTrackerClientModel.AliothSearchAutocompleteStatus.Builder? = null
    var videoFailToPlayInfo: ApmTrackerClientModel.VideoFailToPlayInfo.Builder? = null
    var aliothSearchStoreTrendingStatus: ApmTrackerClientModel.AliothSearchStoreTrendingStatus.Builder? = null
    var aliothSearchSnsTrendingStatus: ApmTrackerClientModel.AliothSearchSnsTrendingStatus.Builder? = null
    var aliothSearchSnsOneboxStatus: ApmTrackerClientModel.AliothSearchSnsOneboxStatus.Builder? = null
    var aliothSearchStoreOneboxStatus: ApmTrackerClientModel.AliothSearchStoreOneboxStatus.Builder? = null
    var aliothSearchResultNotesStatus: ApmTrackerClientModel.AliothSearchResultNotesStatus.Builder? = null
    var aliothSearchResultGoodsStatus: ApmTrackerClientModel.AliothSearchResultGoodsStatus.Builder? = null
    var aliothSearchResultUsersStatus: ApmTrackerClientModel.AliothSearchResultUsersStatus.Builder? = null
    var aliothSearchTrendingCostTime: ApmTrackerClientModel.AliothSearchTrendingCostTime.Builder? = null
    var aliothSearchSnsOneboxCostTime: ApmTrackerClientModel.AliothSearchSnsOneboxCostTime.Builder? = null
    var aliothSearchNotesCostTime: ApmTrackerClientModel.AliothSearchNotesCostTime.Builder? = null
    var aliothSearchGoodsCostTime: ApmTrackerClientModel.AliothSearchGoodsCostTime.Builder? = null
    var aliothSearchUsersCostTime: ApmTrackerClientModel.AliothSearchUsersCostTime.Builder? = null
    var aliothSearchResultNotesMainTime: ApmTrackerClientModel.AliothSearchResultNotesMainTime.Builder? = null
    var mobileBaichuan: ApmTrackerClientModel.MobileBaichuan.Builder? = null
    var hybridWebviewPage: ApmTrackerClientModel.HybridWebviewPage.Builder? = null
    var hybridRnResourceCostTime: ApmTrackerClientModel.HybridRnResourceCostTime.Builder? = null
    var hybridRnInstanceCache: ApmTrackerClientModel.HybridRnInstanceCache.Builder? = null
    var hybridRnLoadFontCostTime: ApmTrackerClientModel.HybridRnLoadFontCostTime.Builder? = null
    var hybridRnFontDownloadError: ApmTrackerClientModel.HybridRnFontDownloadError.Builder? = null
    var hybridRnPageEvent: ApmTrackerClientModel.HybridRnPageEvent.Builder? = null
    var hybridRnPageNotFound: ApmTrackerClientModel.HybridRnPageNotFound.Builder? = null
    var hybridRnPageFallback: ApmTrackerClientModel.HybridRnPageFallback.Builder? = null
    var hybridRnOpenNetLink: ApmTrackerClientModel.HybridRnOpenNetLink.Builder? = null
    var hybridRnContainerCostTime: ApmTrackerClientModel.HybridRnContainerCostTime.Builder? = null
    var mobileNetworkMetrics: ApmTrackerClientModel.MobileNetworkMetrics.Builder? = null
    var hybridBridgeUsage: ApmTrackerClientModel.HybridBridgeUsage.Builder? = null
    var hybridRnUpdate: ApmTrackerClientModel.HybridRnUpdate.Builder? = null
    var androidWebviewInitTime: ApmTrackerClientModel.AndroidWebviewInitTime.Builder? = null
    var androidTbsInitTime: ApmTrackerClientModel.AndroidTbsInitTime.Builder? = null
    var androidVideoFeedProtocolApm: ApmTrackerClientModel.AndroidVideoFeedProtocolApm.Builder? = null
    var livePlayError: ApmTrackerClientModel.LivePlayError.Builder? = null
    var livePlayLoop: ApmTrackerClientModel.LivePlayLoop.Builder? = null
    var livePlayStop: ApmTrackerClientModel.LivePlayStop.Builder? = null
    var livePushLoop: ApmTrackerClientModel.LivePushLoop.Builder? = null
    var livePushEvent: ApmTrackerClientModel.LivePushEvent.Builder? = null
    var livePushWarn: ApmTrackerClientModel.LivePushWarn.Builder? = null
    var livePushError: ApmTrackerClientModel.LivePushError.Builder? = null
    var matrixNoteDetailImageTime: ApmTrackerClientModel.MatrixNoteDetailImageTime.Builder? = null
    var matrixR10NoteDetailMainTime: ApmTrackerClientModel.MatrixR10NoteDetailMainTime.Builder? = null
    var androidMatrixHomefeedMainTime: ApmTrackerClientModel.AndroidMatrixHomefeedMainTime.Builder? = null
    var androidMatrixExploreImageLoadCostTime: ApmTrackerClientModel.AndroidMatrixExploreImageLoadCostTime.Builder? = null
    var noteDetailImageLoadCostTime: ApmTrackerClientModel.NoteDetailImageLoadCostTime.Builder? = null
    var androidMatrixPagePerformance: ApmTrackerClientModel.AndroidMatrixPagePerformance.Builder? = null
    var hybridBridgeErrorNative: ApmTrackerClientModel.HybridBridgeErrorNative.Builder? = null
    var uiFrameTrace: ApmTrackerClientModel.UiFrameTrace.Builder? = null
    var uiFrameTraceStack: ApmTrackerClientModel.UiFrameTraceStack.Builder? = null
    var androidMatrixHomeMainRequest: ApmTrackerClientModel.AndroidMatrixHomeMainRequest.Builder? = null
    var hybridRnInitFontState: ApmTrackerClientModel.HybridRnInitFontState.Builder? = null
    var alphaEmceeStartApi: ApmTrackerClientModel.AlphaEmceeStartApi.Builder? = null
    var alphaEmceLinkDelay: ApmTrackerClientModel.AlphaEmceLinkDelay.Builder? = null
    var mobileImageRequest: ApmTrackerClientModel.MobileImageRequest.Builder? = null
    var alphaAudienceJoinApi: ApmTrackerClientModel.AlphaAudienceJoinApi.Builder? = null
    var alphaPlayerLag: ApmTrackerClientModel.AlphaPlayerLag.Builder? = null
    var hybridH5Host: ApmTrackerClientModel.HybridH5Host.Builder? = null
    var hybridH5InterceptRequest: ApmTrackerClientModel.HybridH5InterceptRequest.Builder? = null
    var hybridH5ReceivedError: ApmTrackerClientModel.HybridH5ReceivedError.Builder? = null
    var hybridH5ThirdPartyScheme: ApmTrackerClientModel.HybridH5ThirdPartyScheme.Builder? = null
    var hybridH5PayBridge: ApmTrackerClientModel.HybridH5PayBridge.Builder? = null
    var hybridH5NavigateNewPage: ApmTrackerClientModel.HybridH5NavigateNewPage.Builder? = null
    var clientLaunchBaseInfo: ApmTrackerClientModel.ClientLaunchBaseInfo.Builder? = null
    var capaNotePublishStart: ApmTrackerClientModel.CapaNotePublishStart.Builder? = null
    var capaNotePublishSuccess: ApmTrackerClientModel.CapaNotePublishSuccess.Builder? = null
    var capaNotePublishFailed: ApmTrackerClientModel.CapaNotePublishFailed.Builder? = null
    var capaVideoCompileStart: ApmTrackerClientModel.CapaVideoCompileStart.Builder? = null
    var capaVideoCompileSuccess: ApmTrackerClientModel.CapaVideoCompileSuccess.Builder? = null
    var capaVideoCompileFailed: ApmTrackerClientModel.CapaVideoCompileFailed.Builder? = null
    var capaCameraFrameRenderEvent: ApmTrackerClientModel.CapaCameraFrameRenderEvent.Builder? = null
    var alphaPageCostTime: ApmTrackerClientModel.AlphaPageCostTime.Builder? = null
    var uploaderStart: ApmTrackerClientModel.UploaderStart.Builder? = null
    var uploaderSuccess: ApmTrackerClientModel.UploaderSuccess.Builder? = null
    var uploaderFailed: ApmTrackerClientModel.UploaderFailed.Builder? = null
    var alphaLinkmicTrack: ApmTrackerClientModel.AlphaLinkmicTrack.Builder? = null
    var capaVideoImportStart: ApmTrackerClientModel.CapaVideoImportStart.Builder? = null
    var capaVideoImportFailed: ApmTrackerClientModel.CapaVideoImportFailed.Builder? = null
    var capaVideoImportSuccess: ApmTrackerClientModel.CapaVideoImportSuccess.Builder? = null
    var advertSplashUdpNetwork: ApmTrackerClientModel.AdvertSplashUdpNetwork.Builder? = null
    var advertSplashUdpDuration: ApmTrackerClientModel.AdvertSplashUdpDuration.Builder? = null
    var advertVideoPlayerStatus: ApmTrackerClientModel.AdvertVideoPlayerStatus.Builder? = null
    var advertSplashPreloadResourceStatus: ApmTrackerClientModel.AdvertSplashPreloadResourceStatus.Builder? = null
    var advertSplashTiming: ApmTrackerClientModel.AdvertSplashTiming.Builder? = null
    var advertExternalAppGetLinkFail: ApmTrackerClientModel.AdvertExternalAppGetLinkFail.Builder? = null
    var hybridH5InterceptResource: ApmTrackerClientModel.HybridH5InterceptResource.Builder? = null
    var androidMemThreadInfoDuringStartup: ApmTrackerClientModel.AndroidMemThreadInfoDuringStartup.Builder? = null
    var andrFingerprintMetrics: ApmTrackerClientModel.AndrFingerprintMetrics.Builder? = null
    var andrIpCacheInfo: ApmTrackerClientModel.AndrIpCacheInfo.Builder? = null
    var videoNetworkTrafficInfo: ApmTrackerClientModel.VideoNetworkTrafficInfo.Builder? = null
    var hybridRnLoadPageCostTime: ApmTrackerClientModel.HybridRnLoadPageCostTime.Builder? = null
    var hybridRnInstanceCacheUsage: ApmTrackerClientModel.HybridRnInstanceCacheUsage.Builder? = null
    var renoNetworkTask: ApmTrackerClientModel.RenoNetworkTask.Builder? = null
    var messagecenterChatlistrequest: ApmTrackerClientModel.MessagecenterChatlistrequest.Builder? = null
    var messagecenterDatabase: ApmTrackerClientModel.MessagecenterDatabase.Builder? = null
    var messageNewmsgSocketReceive: ApmTrackerClientModel.MessageNewmsgSocketReceive.Builder? = null
    var messageNewmsgDbInsert: ApmTrackerClientModel.MessageNewmsgDbInsert.Builder? = null
    var chatpageDbRead: ApmTrackerClientModel.ChatpageDbRead.Builder? = null
    var chatpageSendmsgClicksendbtn: ApmTrackerClientModel.ChatpageSendmsgClicksendbtn.Builder? = null
    var chatpageSendmsgSocketstart: ApmTrackerClientModel.ChatpageSendmsgSocketstart.Builder? = null
    var chatpageSendmsgSocketcallback: ApmTrackerClientModel.ChatpageSendmsgSocketcallback.Builder? = null
    var chatpageSendmsgUirender: ApmTrackerClientModel.ChatpageSendmsgUirender.Builder? = null
    var messagecenterNewmsgUiRender: ApmTrackerClientModel.MessagecenterNewmsgUiRender.Builder? = null
    var chatpageDbWrite: ApmTrackerClientModel.ChatpageDbWrite.Builder? = null
    var heyDetailShowTime: ApmTrackerClientModel.HeyDetailShowTime.Builder? = null
    var chatpageNewmsgUiRendered: ApmTrackerClientModel.ChatpageNewmsgUiRendered.Builder? = null
    var heyShootMemoryEvent: ApmTrackerClientModel.HeyShootMemoryEvent.Builder? = null
    var alphaPlayerRcvFirstFrame: ApmTrackerClientModel.AlphaPlayerRcvFirstFrame.Builder? = null
    var alphaPlayerJoinResult: ApmTrackerClientModel.AlphaPlayerJoinResult.Builder? = null
    var alphaAudienceJoinRoomOperate: ApmTrackerClientModel.AlphaAudienceJoinRoomOperate.Builder? = null
    var longlinkDnsProfile: ApmTrackerClientModel.LonglinkDnsProfile.Builder? = null
    var trickleTaskProfile: ApmTrackerClientModel.TrickleTaskProfile.Builder? = null
    var longlinkNoopProfile: ApmTrackerClientModel.LonglinkNoopProfile.Builder? = null
    var trickleConnection: ApmTrackerClientModel.TrickleConnection.Builder? = null
    var capaCameraFirstRender: ApmTrackerClientModel.CapaCameraFirstRender.Builder? = null
    var capaCameraStartTime: ApmTrackerClientModel.CapaCameraStartTime.Builder? = null
    var capaGlesVersion: ApmTrackerClientModel.CapaGlesVersion.Builder? = null
    var androidMatrixViewCacheV2: ApmTrackerClientModel.AndroidMatrixViewCacheV2.Builder? = null
    var cptsEvilmethodSample: ApmTrackerClientModel.CptsEvilmethodSample.Builder? = null
    var cptsIoSample: ApmTrackerClientModel.CptsIoSample.Builder? = null
    var capaVideoCompileAnalytics: ApmTrackerClientModel.CapaVideoCompileAnalytics.Builder? = null
    var resCacheManagerException: ApmTrackerClientModel.ResCacheManagerException.Builder? = null
    var resCacheManagerInit: ApmTrackerClientModel.ResCacheManagerInit.Builder? = null
    var resCacheManagerShowSpaceNotEnoughDialog: ApmTrackerClientModel.ResCacheManagerShowSpaceNotEnoughDialog.Builder? = null
    var resCacheManagerAutoDelete: ApmTrackerClientModel.ResCacheManagerAutoDelete.Builder? = null
    var capaLaunchEvent: ApmTrackerClientModel.CapaLaunchEvent.Builder? = null
    var xydownloadEvent: ApmTrackerClientModel.XydownloadEvent.Builder? = null
    var androidOomMonitor: ApmTrackerClientModel.AndroidOomMonitor.Builder? = null
    var mobileExpConfigMetric: ApmTrackerClientModel.MobileExpConfigMetric.Builder? = null
    var postnoteDeeplinkEvent: ApmTrackerClientModel.PostnoteDeeplinkEvent.Builder? = null
    var hybridCacheSize: ApmTrackerClientModel.HybridCacheSize.Builder? = null
    var imageEditInfo: ApmTrackerClientModel.ImageEditInfo.Builder? = null
    var imageEditStart: ApmTrackerClientModel.ImageEditStart.Builder? = null
    var alphaGiftDownloadTrack: ApmTrackerClientModel.AlphaGiftDownloadTrack.Builder? = null
    var mobileLaunchCrash: ApmTrackerClientModel.MobileLaunchCrash.Builder? = null
    var alphaDeviceLevelStatus: ApmTrackerClientModel.AlphaDeviceLevelStatus.Builder? = null
    var alphaImLoginCostTrack: ApmTrackerClientModel.AlphaImLoginCostTrack.Builder? = null
    var capaLaunchDuration: ApmTrackerClientModel.CapaLaunchDuration.Builder? = null
    var iosVideoRequestPerformance: ApmTrackerClientModel.IosVideoRequestPerformance.Builder? = null
    var noteBackgroundUpload: ApmTrackerClientModel.NoteBackgroundUpload.Builder? = null
    var andrWebviewAction: ApmTrackerClientModel.AndrWebviewAction.Builder? = null
    var androidAlphaLiveHotSwapTrack: ApmTrackerClientModel.AndroidAlphaLiveHotSwapTrack.Builder? = null
    var andrWebviewPreload: ApmTrackerClientModel.AndrWebviewPreload.Builder? = null
    var androidVideoFeedPageTimeCost: ApmTrackerClientModel.AndroidVideoFeedPageTimeCost.Builder? = null
    var androidVideoFeedRelatedProtocolApm: ApmTrackerClientModel.AndroidVideoFeedRelatedProtocolApm.Builder? = null
    var androidVideoFeedThumbnailLoadApm: ApmTrackerClientModel.AndroidVideoFeedThumbnailLoadApm.Builder? = null
    var androidVideoFeedDanmakuDropFpsApm: ApmTrackerClientModel.AndroidVideoFeedDanmakuDropFpsApm.Builder? = null
    var capaNoteUploadBlock: ApmTrackerClientModel.CapaNoteUploadBlock.Builder? = null
    var hybridFetchFile: ApmTrackerClientModel.HybridFetchFile.Builder? = null
    var alphaOnSellGoodsListApi: ApmTrackerClientModel.AlphaOnSellGoodsListApi.Builder? = null
    var alphaEmceeAllGoodsListApi: ApmTrackerClientModel.AlphaEmceeAllGoodsListApi.Builder? = null
    var androidShieldMetric: ApmTrackerClientModel.AndroidShieldMetric.Builder? = null
    var hybridRnFmpCheckIn: ApmTrackerClientModel.HybridRnFmpCheckIn.Builder? = null
    var capaImageComposeStart: ApmTrackerClientModel.CapaImageComposeStart.Builder? = null
    var capaImageComposeSuccess: ApmTrackerClientModel.CapaImageComposeSuccess.Builder? = null
    var capaImageComposeFail: ApmTrackerClientModel.CapaImageComposeFail.Builder? = null
    var capaLaunchError: ApmTrackerClientModel.CapaLaunchError.Builder? = null
    var capaLaunchStart: ApmTrackerClientModel.CapaLaunchStart.Builder? = null
    var capaLaunchEnd: ApmTrackerClientModel.CapaLaunchEnd.Builder? = null
    var capaResourcesDownloadStart: ApmTrackerClientModel.CapaResourcesDownloadStart.Builder? = null
    var capaResourcesDownloadSuccess: ApmTrackerClientModel.CapaResourcesDownloadSuccess.Builder? = null
    var capaResourcesDownloadFail: ApmTrackerClientModel.CapaResourcesDownloadFail.Builder? = null
    var hybridEmitBridgeUsage: ApmTrackerClientModel.HybridEmitBridgeUsage.Builder? = null
    var hybridEmitBridgeError: ApmTrackerClientModel.HybridEmitBridgeError.Builder? = null
    var longlinkCycleConnection: ApmTrackerClientModel.LonglinkCycleConnection.Builder? = null
    var livePlayDeeplinkSource: ApmTrackerClientModel.LivePlayDeeplinkSource.Builder? = null
    var hybridH5PageEvent: ApmTrackerClientModel.HybridH5PageEvent.Builder? = null
    var hybridRnBundleEvent: ApmTrackerClientModel.HybridRnBundleEvent.Builder? = null
    var longlinkBootConnection: ApmTrackerClientModel.LonglinkBootConnection.Builder? = null
    var capaPostImageOver9: ApmTrackerClientModel.CapaPostImageOver9.Builder? = null
    var albumLoadTimeConsum: ApmTrackerClientModel.AlbumLoadTimeConsum.Builder? = null
    var livePlayerSeiDelay: ApmTrackerClientModel.LivePlayerSeiDelay.Builder? = null
    var capaPageLaunchStart: ApmTrackerClientModel.CapaPageLaunchStart.Builder? = null
    var capaPageLaunchFail: ApmTrackerClientModel.CapaPageLaunchFail.Builder? = null
    var capaPageLaunchSuccess: ApmTrackerClientModel.CapaPageLaunchSuccess.Builder? = null
    var capaPageLaunchDuration: ApmTrackerClientModel.CapaPageLaunchDuration.Builder? = null
    var capaPageDataExportStart: ApmTrackerClientModel.CapaPageDataExportStart.Builder? = null
    var capaPageDataExportFail: ApmTrackerClientModel.CapaPageDataExportFail.Builder? = null
    var capaPageDataExportSuccess: ApmTrackerClientModel.CapaPageDataExportSuccess.Builder? = null
    var capaPageDataExportDuration: ApmTrackerClientModel.CapaPageDataExportDuration.Builder? = null
    var capaVideoTranscodeStart: ApmTrackerClientModel.CapaVideoTranscodeStart.Builder? = null
    var capaVideoTranscodeSuccess: ApmTrackerClientModel.CapaVideoTranscodeSuccess.Builder? = null
    var capaVideoTranscodeFail: ApmTrackerClientModel.CapaVideoTranscodeFail.Builder? = null
    var capaVideoTranscodeDuration: ApmTrackerClientModel.CapaVideoTranscodeDuration.Builder? = null
    var capaImageCutStart: ApmTrackerClientModel.CapaImageCutStart.Builder? = null
    var capaImageCutSuccess: ApmTrackerClientModel.CapaImageCutSuccess.Builder? = null
    var capaImageCutFail: ApmTrackerClientModel.CapaImageCutFail.Builder? = null
    var capaImageCutDuration: ApmTrackerClientModel.CapaImageCutDuration.Builder? = null
    var capaFrameExtractStart: ApmTrackerClientModel.CapaFrameExtractStart.Builder? = null
    var capaFrameExtractSuccess: ApmTrackerClientModel.CapaFrameExtractSuccess.Builder? = null
    var capaFrameExtractFail: ApmTrackerClientModel.CapaFrameExtractFail.Builder? = null
    var capaFrameExtractDuration: ApmTrackerClientModel.CapaFrameExtractDuration.Builder? = null
    var capaFileUnzipStart: ApmTrackerClientModel.CapaFileUnzipStart.Builder? = null
    var capaFileUnzipSuccess: ApmTrackerClientModel.CapaFileUnzipSuccess.Builder? = null
    var capaFileUnzipFail: ApmTrackerClientModel.CapaFileUnzipFail.Builder? = null
    var capaFileUnzipDuration: ApmTrackerClientModel.CapaFileUnzipDuration.Builder? = null
    var themeAlbumDataExportStart: ApmTrackerClientModel.ThemeAlbumDataExportStart.Builder? = null
    var themeAlbumDataExportSuccess: ApmTrackerClientModel.ThemeAlbumDataExportSuccess.Builder? = null
    var themeAlbumDataExportFail: ApmTrackerClientModel.ThemeAlbumDataExportFail.Builder? = null
    var themeAlbumDataExportDuration: ApmTrackerClientModel.ThemeAlbumDataExportDuration.Builder? = null
    var videoeditMethodTrace: ApmTrackerClientModel.VideoeditMethodTrace.Builder? = null
    var capaPageLaunchProgress: ApmTrackerClientModel.CapaPageLaunchProgress.Builder? = null
    var capaPageLaunchStep: ApmTrackerClientModel.CapaPageLaunchStep.Builder? = null
    var capaResPreloadHitcache: ApmTrackerClientModel.CapaResPreloadHitcache.Builder? = null
    var capaAlbumPermission: ApmTrackerClientModel.CapaAlbumPermission.Builder? = null
    var capaPageLaunchProgressDurationNew: ApmTrackerClientModel.CapaPageLaunchProgressDurationNew.Builder? = null
    var aliothSearchSecondOpenTrackApm: ApmTrackerClientModel.AliothSearchSecondOpenTrackApm.Builder? = null
    var liveJoinRoom: ApmTrackerClientModel.LiveJoinRoom.Builder? = null
    var clientApmDanmaImpression: ApmTrackerClientModel.ClientApmDanmaImpression.Builder? = null
    var capaNnsAggregatePagesLaunchStart: ApmTrackerClientModel.CapaNnsAggregatePagesLaunchStart.Builder? = null
    var capaNnsAggregatePagesLaunchSuccess: ApmTrackerClientModel.CapaNnsAggregatePagesLaunchSuccess.Builder? = null
    var capaNnsAggregatePagesLaunchDuration: ApmTrackerClientModel.CapaNnsAggregatePagesLaunchDuration.Builder? = null
    var capaAlbumPageStart: ApmTrackerClientModel.CapaAlbumPageStart.Builder? = null
    var capaAlbumPageStartSuccess: ApmTrackerClientModel.CapaAlbumPageStartSuccess.Builder? = null
    var capaAlbumThumbnailDuration: ApmTrackerClientModel.CapaAlbumThumbnailDuration.Builder? = null
    var capaAlbumPageStartFail: ApmTrackerClientModel.CapaAlbumPageStartFail.Builder? = null
    var capaAlbumPageStartDuration: ApmTrackerClientModel.CapaAlbumPageStartDuration.Builder? = null
    var aliothSearchStarSignalMatchRate: ApmTrackerClientModel.AliothSearchStarSignalMatchRate.Builder? = null
    var capaStickerPanelOpenTime: ApmTrackerClientModel.CapaStickerPanelOpenTime.Builder? = null
    var capaStickerPanelOpenFail: ApmTrackerClientModel.CapaStickerPanelOpenFail.Builder? = null
    var capaStickerPanelClick: ApmTrackerClientModel.CapaStickerPanelClick.Builder? = null
    var capaEditElementClick: ApmTrackerClientModel.CapaEditElementClick.Builder? = null
    var capaAddElementFailed: ApmTrackerClientModel.CapaAddElementFailed.Builder? = null
    var capaAddElementSuccess: ApmTrackerClientModel.CapaAddElementSuccess.Builder? = null
    var iosCoursePay: ApmTrackerClientModel.IosCoursePay.Builder? = null
    var capaNnsPreloadRecommendResource: ApmTrackerClientModel.CapaNnsPreloadRecommendResource.Builder? = null
    var capaNnsResourcePreloadState: ApmTrackerClientModel.CapaNnsResourcePreloadState.Builder? = null
    var xhsQuickAppIntentBlock: ApmTrackerClientModel.XhsQuickAppIntentBlock.Builder? = null
    var searchSecondOpenPrerequestUsageRate: ApmTrackerClientModel.SearchSecondOpenPrerequestUsageRate.Builder? = null
    var iosCapaTopicRecommendHitRate: ApmTrackerClientModel.IosCapaTopicRecommendHitRate.Builder? = null
    var xhsUpdateApiError: ApmTrackerClientModel.XhsUpdateApiError.Builder? = null
    var mpBundleDownloadTime: ApmTrackerClientModel.MpBundleDownloadTime.Builder? = null
    var mpCoreLoadTime: ApmTrackerClientModel.MpCoreLoadTime.Builder? = null
    var mpBundleLoadTime: ApmTrackerClientModel.MpBundleLoadTime.Builder? = null
    var mpRequestTime: ApmTrackerClientModel.MpRequestTime.Builder? = null
    var androidCapaDeeplinkHost: ApmTrackerClientModel.AndroidCapaDeeplinkHost.Builder? = null
    var capaVideoEditSubprocedureDuration: ApmTrackerClientModel.CapaVideoEditSubprocedureDuration.Builder? = null
    var apmVideoFirstscreenInfoV2: ApmTrackerClientModel.ApmVideoFirstscreenInfoV2.Builder? = null
    var livePlayStatistic: ApmTrackerClientModel.LivePlayStatistic.Builder? = null
    var advertUdpFlow: ApmTrackerClientModel.AdvertUdpFlow.Builder? = null
    var advertTimingFlow: ApmTrackerClientModel.AdvertTimingFlow.Builder? = null
    var longlinkCommTaskSendStatus: ApmTrackerClientModel.LonglinkCommTaskSendStatus.Builder? = null
    var longlinkCommReceivePushStatus: ApmTrackerClientModel.LonglinkCommReceivePushStatus.Builder? = null
    var appHotStartInterval: ApmTrackerClientModel.AppHotStartInterval.Builder? = null
    var advertSplashadNetTest: ApmTrackerClientModel.AdvertSplashadNetTest.Builder? = null
    var androidScalpelAnalysis: ApmTrackerClientModel.AndroidScalpelAnalysis.Builder? = null
    var aliothApmNetworkStatus: ApmTrackerClientModel.AliothApmNetworkStatus.Builder? = null
    var searchBusinessAllScenesStagesCost: ApmTrackerClientModel.SearchBusinessAllScenesStagesCost.Builder? = null
    var clientApmCommentNegativeCheck: ApmTrackerClientModel.ClientApmCommentNegativeCheck.Builder? = null
    var allNoteGoodsCardM: ApmTrackerClientModel.AllNoteGoodsCardM.Builder? = null
    var adsNormalResCacheHitRatio: ApmTrackerClientModel.AdsNormalResCacheHitRatio.Builder? = null
    var capaOnekeyOptStart: ApmTrackerClientModel.CapaOnekeyOptStart.Builder? = null
    var capaOnekeyOptEnd: ApmTrackerClientModel.CapaOnekeyOptEnd.Builder? = null
    var capaOnekeyOptFail: ApmTrackerClientModel.CapaOnekeyOptFail.Builder? = null
    var mpApiChooseAddress: ApmTrackerClientModel.MpApiChooseAddress.Builder? = null
    var messageApmFpsPageTracker: ApmTrackerClientModel.MessageApmFpsPageTracker.Builder? = null
    var mpPkgRequest: ApmTrackerClientModel.MpPkgRequest.Builder? = null
    var mpCoreDownloadTime: ApmTrackerClientModel.MpCoreDownloadTime.Builder? = null
    var notedetailAdsColorPalette: ApmTrackerClientModel.NotedetailAdsColorPalette.Builder? = null
    var imageLoadXErrno: ApmTrackerClientModel.ImageLoadXErrno.Builder? = null
    var matrixCommonError: ApmTrackerClientModel.MatrixCommonError.Builder? = null
    var appThreadApmInfo: ApmTrackerClientModel.AppThreadApmInfo.Builder? = null
    var advertSplashadViewShowDuration: ApmTrackerClientModel.AdvertSplashadViewShowDuration.Builder? = null
    var capaOnekeyDownloadStart: ApmTrackerClientModel.CapaOnekeyDownloadStart.Builder? = null
    var capaOnekeyDownloadEnd: ApmTrackerClientModel.CapaOnekeyDownloadEnd.Builder? = null
    var liveShoppingApm: ApmTrackerClientModel.LiveShoppingApm.Builder? = null
    var liveShoppingOnsaleListResponse: ApmTrackerClientModel.LiveShoppingOnsaleListResponse.Builder? = null
    var mpBundleOpen: ApmTrackerClientModel.MpBundleOpen.Builder? = null
    var mpBundleUnzipTime: ApmTrackerClientModel.MpBundleUnzipTime.Builder? = null
    var mpCoreUnzipTime: ApmTrackerClientModel.MpCoreUnzipTime.Builder? = null
    var alphaGoodsListEmptyByError: ApmTrackerClientModel.AlphaGoodsListEmptyByError.Builder? = null
    var capaVideoPlayFrameRates: ApmTrackerClientModel.CapaVideoPlayFrameRates.Builder? = null
    var adsResourceExist: ApmTrackerClientModel.AdsResourceExist.Builder? = null
    var alphaDlnaScreenEvent: ApmTrackerClientModel.AlphaDlnaScreenEvent.Builder? = null
    var alphaDlnaActionEvent: ApmTrackerClientModel.AlphaDlnaActionEvent.Builder? = null
    var clientPushTokenStatus: ApmTrackerClientModel.ClientPushTokenStatus.Builder? = null
    var matrixStoreFeedsV4: ApmTrackerClientModel.MatrixStoreFeedsV4.Builder? = null
    var apmSentryCrashRecordLog: ApmTrackerClientModel.ApmSentryCrashRecordLog.Builder? = null
    var xhsColdStartIndexCostTiming: ApmTrackerClientModel.XhsColdStartIndexCostTiming.Builder? = null
    var demotionTrack: ApmTrackerClientModel.DemotionTrack.Builder? = null
    var mpRequestAppendNative: ApmTrackerClientModel.MpRequestAppendNative.Builder? = null
    var capaCheckFiledId: ApmTrackerClientModel.CapaCheckFiledId.Builder? = null
    var androidTinySign: ApmTrackerClientModel.AndroidTinySign.Builder? = null
    var mpBundlePreDownload: ApmTrackerClientModel.MpBundlePreDownload.Builder? = null
    var capaDebugAnalysis: ApmTrackerClientModel.CapaDebugAnalysis.Builder? = null
    var preResponseUsage: ApmTrackerClientModel.PreResponseUsage.Builder? = null
    var rnNavigationTiming: ApmTrackerClientModel.RnNavigationTiming.Builder? = null
    var capaAiFiledIdUpload: ApmTrackerClientModel.CapaAiFiledIdUpload.Builder? = null
    var capaAiRequest: ApmTrackerClientModel.CapaAiRequest.Builder? = null
    var apmVideoHdrSwitchInfo: ApmTrackerClientModel.ApmVideoHdrSwitchInfo.Builder? = null
    var apmNoteDetailImageLoadTime: ApmTrackerClientModel.ApmNoteDetailImageLoadTime.Builder? = null
    var surpriseBoxLink: ApmTrackerClientModel.SurpriseBoxLink.Builder? = null
    var redlinkerLoadSoFailed: ApmTrackerClientModel.RedlinkerLoadSoFailed.Builder? = null
    var rnBuiltinResourceTiming: ApmTrackerClientModel.RnBuiltinResourceTiming.Builder? = null
    var rnHotUpdateResourceTiming: ApmTrackerClientModel.RnHotUpdateResourceTiming.Builder? = null
    var capaDeeplinkResourceStart: ApmTrackerClientModel.CapaDeeplinkResourceStart.Builder? = null
    var capaDeeplinkResourceDuration: ApmTrackerClientModel.CapaDeeplinkResourceDuration.Builder? = null
    var capaDeeplinkResourceError: ApmTrackerClientModel.CapaDeeplinkResourceError.Builder? = null
    var androidImageSearchApmNetworkStatus: ApmTrackerClientModel.AndroidImageSearchApmNetworkStatus.Builder? = null
    var mobileSalvageChain: ApmTrackerClientModel.MobileSalvageChain.Builder? = null
    var mobileSalvageUpload: ApmTrackerClientModel.MobileSalvageUpload.Builder? = null
    var capaTemplateApi: ApmTrackerClientModel.CapaTemplateApi.Builder? = null
    var capaDraftOperate: ApmTrackerClientModel.CapaDraftOperate.Builder? = null
    var capaPostTemplate: ApmTrackerClientModel.CapaPostTemplate.Builder? = null
    var capaTemplateProfileLaunch: ApmTrackerClientModel.CapaTemplateProfileLaunch.Builder? = null
    var templateDetailFirstShow: ApmTrackerClientModel.TemplateDetailFirstShow.Builder? = null
    var postNoteBySelfTemplate: ApmTrackerClientModel.PostNoteBySelfTemplate.Builder? = null
    var templateConsumeResult: ApmTrackerClientModel.TemplateConsumeResult.Builder? = null
    var templateConsumeParse: ApmTrackerClientModel.TemplateConsumeParse.Builder? = null
    var templateConsumePreDownloadRes: ApmTrackerClientModel.TemplateConsumePreDownloadRes.Builder? = null
    var templateConsumeGoToEdit: ApmTrackerClientModel.TemplateConsumeGoToEdit.Builder? = null
    var templateConsumeEditReverse: ApmTrackerClientModel.TemplateConsumeEditReverse.Builder? = null
    var firstScreenDoubleRowLoadWithImage: ApmTrackerClientModel.FirstScreenDoubleRowLoadWithImage.Builder? = null
    var loadingAnimateDuration: ApmTrackerClientModel.LoadingAnimateDuration.Builder? = null
    var searchOrFeedDoubleRowLoadmore: ApmTrackerClientModel.SearchOrFeedDoubleRowLoadmore.Builder? = null
    var infraRnResourceStability: ApmTrackerClientModel.InfraRnResourceStability.Builder? = null
    var snsAdsWowcardResourceState: ApmTrackerClientModel.SnsAdsWowcardResourceState.Builder? = null
    var snsSocialSystemFontTracker: ApmTrackerClientModel.SnsSocialSystemFontTracker.Builder? = null
    var snsMpContainerLaunchSpend: ApmTrackerClientModel.SnsMpContainerLaunchSpend.Builder? = null
    var snsMpResourcePrepareSpend: ApmTrackerClientModel.SnsMpResourcePrepareSpend.Builder? = null
    var snsMpRuntimeLoadSpend: ApmTrackerClientModel.SnsMpRuntimeLoadSpend.Builder? = null
    var snsAdsWebviewPreLoad: ApmTrackerClientModel.SnsAdsWebviewPreLoad.Builder? = null
    var snsMpWhiteScreen: ApmTrackerClientModel.SnsMpWhiteScreen.Builder? = null
    var snsApmVideoFeedRepeatNoteReport: ApmTrackerClientModel.SnsApmVideoFeedRepeatNoteReport.Builder? = null
    var snsVideoTrafficCostInfo: ApmTrackerClientModel.SnsVideoTrafficCostInfo.Builder? = null
    var snsCapaAlbumSelectItems: ApmTrackerClientModel.SnsCapaAlbumSelectItems.Builder? = null
    var snsCapaOnekeyStyleSwitch: ApmTrackerClientModel.SnsCapaOnekeyStyleSwitch.Builder? = null
    var snsCapaAlbumExport: ApmTrackerClientModel.SnsCapaAlbumExport.Builder? = null
    var infraCptsFpsSample: ApmTrackerClientModel.InfraCptsFpsSample.Builder? = null
    var snsMpPageCountMonitor: ApmTrackerClientModel.SnsMpPageCountMonitor.Builder? = null
    var snsMpActionMonitor: ApmTrackerClientModel.SnsMpActionMonitor.Builder? = null
    var snsMpBridgeMonitor: ApmTrackerClientModel.SnsMpBridgeMonitor.Builder? = null
    var snsMpFrameworkRequest: ApmTrackerClientModel.SnsMpFrameworkRequest.Builder? = null
    var snsMpPerformance: ApmTrackerClientModel.SnsMpPerformance.Builder? = null
    var snsTemplateAddEngineMaterialStart: ApmTrackerClientModel.SnsTemplateAddEngineMaterialStart.Builder? = null
    var snsLiveCardRemove: ApmTrackerClientModel.SnsLiveCardRemove.Builder? = null
    var snsClientLoginApiStatus: ApmTrackerClientModel.SnsClientLoginApiStatus.Builder? = null
    var snsApmAuthReflectionFaceVerifySuccessRate: ApmTrackerClientModel.SnsApmAuthReflectionFaceVerifySuccessRate.Builder? = null
    var snsCapaLaunchProgressCommon: ApmTrackerClientModel.SnsCapaLaunchProgressCommon.Builder? = null
    var snsTemplateAddEngineMaterialsFail: ApmTrackerClientModel.SnsTemplateAddEngineMaterialsFail.Builder? = null
    var snsAdsThirdMonitorSuccess: ApmTrackerClientModel.SnsAdsThirdMonitorSuccess.Builder? = null
    var infraOomHprofDump: ApmTrackerClientModel.InfraOomHprofDump.Builder? = null
    var snsTemplateAddEngineMaterialSucess: ApmTrackerClientModel.SnsTemplateAddEngineMaterialSucess.Builder? = null
    var snsHomeChannelLoadTimingConsume: ApmTrackerClientModel.SnsHomeChannelLoadTimingConsume.Builder? = null
    var infraAntiSpamCaptcha: ApmTrackerClientModel.InfraAntiSpamCaptcha.Builder? = null
    var infraRestrictAccess: ApmTrackerClientModel.InfraRestrictAccess.Builder? = null
    var infraAppThreadPoolApmInfo: ApmTrackerClientModel.InfraAppThreadPoolApmInfo.Builder? = null
    var infraDexOatResult: ApmTrackerClientModel.InfraDexOatResult.Builder? = null
    var snsAndroidPrivacyPolicyClick: ApmTrackerClientModel.SnsAndroidPrivacyPolicyClick.Builder? = null
    var snsChannelPreloadImpressionRate: ApmTrackerClientModel.SnsChannelPreloadImpressionRate.Builder? = null
    var snsLiveUploadFileid: ApmTrackerClientModel.SnsLiveUploadFileid.Builder? = null
    var snsApmVideoConsumeInfo: ApmTrackerClientModel.SnsApmVideoConsumeInfo.Builder? = null
    var snsApmNoteDetailImageFirstLoadTime: ApmTrackerClientModel.SnsApmNoteDetailImageFirstLoadTime.Builder? = null
    var snsAlphaResourceManage: ApmTrackerClientModel.SnsAlphaResourceManage.Builder? = null
    var infraPluginInstall: ApmTrackerClientModel.InfraPluginInstall.Builder? = null
    var infraPluginDiff: ApmTrackerClientModel.InfraPluginDiff.Builder? = null
    var infraPluginInit: ApmTrackerClientModel.InfraPluginInit.Builder? = null
    var snsActiveSearchImageApmMetrics: ApmTrackerClientModel.SnsActiveSearchImageApmMetrics.Builder? = null
    var snsMpAppletShareService: ApmTrackerClientModel.SnsMpAppletShareService.Builder? = null
    var snsAliothHintWordCacheHit: ApmTrackerClientModel.SnsAliothHintWordCacheHit.Builder? = null
    var snsChatSendMediaStatistics: ApmTrackerClientModel.SnsChatSendMediaStatistics.Builder? = null
    var snsLiveFeedNetworkStatus: ApmTrackerClientModel.SnsLiveFeedNetworkStatus.Builder? = null
    var snsLocalFeedNetworkStatus: ApmTrackerClientModel.SnsLocalFeedNetworkStatus.Builder? = null
    var snsCategoriesNetworkStatus: ApmTrackerClientModel.SnsCategoriesNetworkStatus.Builder? = null
    var snsFollowFeedNetworkStatus: ApmTrackerClientModel.SnsFollowFeedNetworkStatus.Builder? = null
    var snsHomeFeedNetworkStatus: ApmTrackerClientModel.SnsHomeFeedNetworkStatus.Builder? = null
    var infraMobileIpv4First: ApmTrackerClientModel.InfraMobileIpv4First.Builder? = null
    var snsDslResourceDownload: ApmTrackerClientModel.SnsDslResourceDownload.Builder? = null
    var snsDslTemplateRender: ApmTrackerClientModel.SnsDslTemplateRender.Builder? = null
    var infraRnCrashAnalysisLog: ApmTrackerClientModel.InfraRnCrashAnalysisLog.Builder? = null
    var snsUnicomFreeApiStatus: ApmTrackerClientModel.SnsUnicomFreeApiStatus.Builder? = null
    var infraRnErrorReport: ApmTrackerClientModel.InfraRnErrorReport.Builder? = null
    var infraThreadPoolLongTaskInfo: ApmTrackerClientModel.InfraThreadPoolLongTaskInfo.Builder? = null
    var snsPlayerFailInfo: ApmTrackerClientModel.SnsPlayerFailInfo.Builder? = null
    var snsCapaVideoExtractImageUpload: ApmTrackerClientModel.SnsCapaVideoExtractImageUpload.Builder? = null
    var snsCapaVideoExtractImage: ApmTrackerClientModel.SnsCapaVideoExtractImage.Builder? = null
    var snsAppPayment: ApmTrackerClientModel.SnsAppPayment.Builder? = null
    var snsRnNavigationTimingFramework: ApmTrackerClientModel.SnsRnNavigationTimingFramework.Builder? = null
    var infraMobileNetworkToast: ApmTrackerClientModel.InfraMobileNetworkToast.Builder? = null
    var snsSnsDoubleRowScrollBehavior: ApmTrackerClientModel.SnsSnsDoubleRowScrollBehavior.Builder? = null
    var snsMpPageLifeCycleStatus: ApmTrackerClientModel.SnsMpPageLifeCycleStatus.Builder? = null
    var snsDslSplashadDownloadHitRate: ApmTrackerClientModel.SnsDslSplashadDownloadHitRate.Builder? = null
    var snsMpWhiteScreenRecheck: ApmTrackerClientModel.SnsMpWhiteScreenRecheck.Builder? = null
    var snsLiveCoreApi: ApmTrackerClientModel.SnsLiveCoreApi.Builder? = null
    var snsImDbTaskError: ApmTrackerClientModel.SnsImDbTaskError.Builder? = null
    var snsImTricklecSubscriptionError: ApmTrackerClientModel.SnsImTricklecSubscriptionError.Builder? = null
    var snsAccountRecoveryApiStatus: ApmTrackerClientModel.SnsAccountRecoveryApiStatus.Builder? = null
    var snsClientBindApiStatus: ApmTrackerClientModel.SnsClientBindApiStatus.Builder? = null
    var snsProfileCommonNetworkStatus: ApmTrackerClientModel.SnsProfileCommonNetworkStatus.Builder? = null
    var snsProfileNoteLikedNetworkStatus: ApmTrackerClientModel.SnsProfileNoteLikedNetworkStatus.Builder? = null
    var snsProfileNoteUserPostedNetworkStatus: ApmTrackerClientModel.SnsProfileNoteUserPostedNetworkStatus.Builder? = null
    var snsHybridPageView: ApmTrackerClientModel.SnsHybridPageView.Builder? = null
    var snsHybridWhiteScreen: ApmTrackerClientModel.SnsHybridWhiteScreen.Builder? = null
    var snsProfileNoteFavedNetworkStatus: ApmTrackerClientModel.SnsProfileNoteFavedNetworkStatus.Builder? = null
    var snsProfileUserMeNetworkStatus: ApmTrackerClientModel.SnsProfileUserMeNetworkStatus.Builder? = null
    var snsProfileOtherUserInfoNetworkStatus: ApmTrackerClientModel.SnsProfileOtherUserInfoNetworkStatus.Builder? = null
    var snsAppWidgetInstalled: ApmTrackerClientModel.SnsAppWidgetInstalled.Builder? = null
    var snsMatrixCommentListRequest: ApmTrackerClientModel.SnsMatrixCommentListRequest.Builder? = null
    var snsMatrixAddCommentRequest: ApmTrackerClientModel.SnsMatrixAddCommentRequest.Builder? = null
    var snsCapaInteractComponentCreateRequest: ApmTrackerClientModel.SnsCapaInteractComponentCreateRequest.Builder? = null
    var snsMatrixInteractComponentJoinRequest: ApmTrackerClientModel.SnsMatrixInteractComponentJoinRequest.Builder? = null
    var snsMatrixInteractComponentQueryRequest: ApmTrackerClientModel.SnsMatrixInteractComponentQueryRequest.Builder? = null
    var snsSocialArcPagInfo: ApmTrackerClientModel.SnsSocialArcPagInfo.Builder? = null
    var snsTabFirstVideoStart: ApmTrackerClientModel.SnsTabFirstVideoStart.Builder? = null
    var snsVideoTabClick: ApmTrackerClientModel.SnsVideoTabClick.Builder? = null
    var snsCapaImageCompileTime: ApmTrackerClientModel.SnsCapaImageCompileTime.Builder? = null
    var snsAndroidSplashAttachLinkerCostTime: ApmTrackerClientModel.SnsAndroidSplashAttachLinkerCostTime.Builder? = null
    var snsLivephotoPlay: ApmTrackerClientModel.SnsLivephotoPlay.Builder? = null
    var snsCapaImageCreateLayerResult: ApmTrackerClientModel.SnsCapaImageCreateLayerResult.Builder? = null
    var snsCapaImageTempateApplyConsumeTime: ApmTrackerClientModel.SnsCapaImageTempateApplyConsumeTime.Builder? = null
    var snsCapaErrorReport: ApmTrackerClientModel.SnsCapaErrorReport.Builder? = null
    var infraPointDataTooLarge: ApmTrackerClientModel.InfraPointDataTooLarge.Builder? = null
    var infraAndroidSystemLog: ApmTrackerClientModel.InfraAndroidSystemLog.Builder? = null
    var snsRedNotifyAccuracyStatistics: ApmTrackerClientModel.SnsRedNotifyAccuracyStatistics.Builder? = null
    var snsAlphaSource: ApmTrackerClientModel.SnsAlphaSource.Builder? = null
    var snsVdieoTabRenderStag: ApmTrackerClientModel.SnsVdieoTabRenderStag.Builder? = null
    var flsMatrixProfileCurationRender: ApmTrackerClientModel.FlsMatrixProfileCurationRender.Builder? = null
    var snsSnsCapaVideoCompileTimelineErr: ApmTrackerClientModel.SnsSnsCapaVideoCompileTimelineErr.Builder? = null
    var snsHybridH5ExternalLink: ApmTrackerClientModel.SnsHybridH5ExternalLink.Builder? = null
    var snsSnsIosLiveMemoryMonitor: ApmTrackerClientModel.SnsSnsIosLiveMemoryMonitor.Builder? = null
    var infraUserNetworkAwareness: ApmTrackerClientModel.InfraUserNetworkAwareness.Builder? = null
    var snsCapaVideoPreviewDetectingStart: ApmTrackerClientModel.SnsCapaVideoPreviewDetectingStart.Builder? = null
    var snsCapaVideoPreviewDetectingEnd: ApmTrackerClientModel.SnsCapaVideoPreviewDetectingEnd.Builder? = null
    var snsCapaNotePostTrackEnd: ApmTrackerClientModel.SnsCapaNotePostTrackEnd.Builder? = null
    var snsCapaNotePostTrackStart: ApmTrackerClientModel.SnsCapaNotePostTrackStart.Builder? = null
    var snsCapaDraftOperate: ApmTrackerClientModel.SnsCapaDraftOperate.Builder? = null
    var snsCapaDraftTypeStatistics: ApmTrackerClientModel.SnsCapaDraftTypeStatistics.Builder? = null
    var snsVideoFeedScrollBottom: ApmTrackerClientModel.SnsVideoFeedScrollBottom.Builder? = null
    var infraLaunchAppApm: ApmTrackerClientModel.InfraLaunchAppApm.Builder? = null
    var snsMpServiceResourceDownload: ApmTrackerClientModel.SnsMpServiceResourceDownload.Builder? = null
    var snsAlphaGoodStockApm: ApmTrackerClientModel.SnsAlphaGoodStockApm.Builder? = null
    var snsClipboardTextShareApm: ApmTrackerClientModel.SnsClipboardTextShareApm.Builder? = null
    var snsSnsVideoTabNetworkStatus: ApmTrackerClientModel.SnsSnsVideoTabNetworkStatus.Builder? = null
    var flsMatrixGoodsDetailApi: ApmTrackerClientModel.FlsMatrixGoodsDetailApi.Builder? = null
    var flsMatrixGoodsDetailPerformance: ApmTrackerClientModel.FlsMatrixGoodsDetailPerformance.Builder? = null
    var snsMpLaunchTimeMonitor: ApmTrackerClientModel.SnsMpLaunchTimeMonitor.Builder? = null
    var snsImageTemplateSourceDownload: ApmTrackerClientModel.SnsImageTemplateSourceDownload.Builder? = null
    var snsThemeModelResourceDownload: ApmTrackerClientModel.SnsThemeModelResourceDownload.Builder? = null
    var snsThemeInfoRequest: ApmTrackerClientModel.SnsThemeInfoRequest.Builder? = null
    var snsThemeResourceDownload: ApmTrackerClientModel.SnsThemeResourceDownload.Builder? = null
    var snsImageTemplateApply: ApmTrackerClientModel.SnsImageTemplateApply.Builder? = null
    var snsImageTemplateDownloadAndApply: ApmTrackerClientModel.SnsImageTemplateDownloadAndApply.Builder? = null
    var snsVideoTemplateSourceDownload: ApmTrackerClientModel.SnsVideoTemplateSourceDownload.Builder? = null
    var snsThemeZipResourceDownload: ApmTrackerClientModel.SnsThemeZipResourceDownload.Builder? = null
    var snsVideoEditorInit: ApmTrackerClientModel.SnsVideoEditorInit.Builder? = null
    var snsCapaLaunch: ApmTrackerClientModel.SnsCapaLaunch.Builder? = null
    var snsImDbTaskExcuteInfo: ApmTrackerClientModel.SnsImDbTaskExcuteInfo.Builder? = null
    var adsSplashFastStart: ApmTrackerClientModel.AdsSplashFastStart.Builder? = null
    var infraInfraLogDirInfo: ApmTrackerClientModel.InfraInfraLogDirInfo.Builder? = null
    var snsLazyLoadTrackAdr: ApmTrackerClientModel.SnsLazyLoadTrackAdr.Builder? = null
    var snsXyAlbumContentNotExist: ApmTrackerClientModel.SnsXyAlbumContentNotExist.Builder? = null
    var infraPatchInit: ApmTrackerClientModel.InfraPatchInit.Builder? = null
    var infraPatchSt: ApmTrackerClientModel.InfraPatchSt.Builder? = null
    var infraPatchDld: ApmTrackerClientModel.InfraPatchDld.Builder? = null
    var infraPatchRequest: ApmTrackerClientModel.InfraPatchRequest.Builder? = null
    var snsCapaRenderErrorCode: ApmTrackerClientModel.SnsCapaRenderErrorCode.Builder? = null
    var snsLiveChannelCoverCostTime: ApmTrackerClientModel.SnsLiveChannelCoverCostTime.Builder? = null
    var snsImMessageHistoryDbSyncTime: ApmTrackerClientModel.SnsImMessageHistoryDbSyncTime.Builder? = null
    var snsImMessageHistorySearchAnalysis: ApmTrackerClientModel.SnsImMessageHistorySearchAnalysis.Builder? = null
    var snsMpUserLeave: ApmTrackerClientModel.SnsMpUserLeave.Builder? = null
    var snsImMsgCacheHitRate: ApmTrackerClientModel.SnsImMsgCacheHitRate.Builder? = null
    var snsSocialAnimationViewInfo: ApmTrackerClientModel.SnsSocialAnimationViewInfo.Builder? = null
    var snsVideoPreloadInfo: ApmTrackerClientModel.SnsVideoPreloadInfo.Builder? = null
    var snsCapaAndrFeekbackError: ApmTrackerClientModel.SnsCapaAndrFeekbackError.Builder? = null
    var snsHomePageSystemBackPressed: ApmTrackerClientModel.SnsHomePageSystemBackPressed.Builder? = null
    var snsFirstScreenHotStartup: ApmTrackerClientModel.SnsFirstScreenHotStartup.Builder? = null
    var snsLivePlayLag: ApmTrackerClientModel.SnsLivePlayLag.Builder? = null
    var snsFlsMatrixGoodsDetailRetail: ApmTrackerClientModel.SnsFlsMatrixGoodsDetailRetail.Builder? = null
    var flsShopwidgetsPerformInDetail: ApmTrackerClientModel.FlsShopwidgetsPerformInDetail.Builder? = null
    var snsLiveCardPlayerStatus: ApmTrackerClientModel.SnsLiveCardPlayerStatus.Builder? = null
    var snsLiveEventResponse: ApmTrackerClientModel.SnsLiveEventResponse.Builder? = null
    var infraAndroidInfraStorageUsageReport: ApmTrackerClientModel.InfraAndroidInfraStorageUsageReport.Builder? = null
    var snsAndrAlphaRenderTrack: ApmTrackerClientModel.SnsAndrAlphaRenderTrack.Builder? = null
    var snsMpConfigSwitchMonitor: ApmTrackerClientModel.SnsMpConfigSwitchMonitor.Builder? = null
    var snsMpAppletLocalPackageSize: ApmTrackerClientModel.SnsMpAppletLocalPackageSize.Builder? = null
    var snsProfilePageFirstLoad: ApmTrackerClientModel.SnsProfilePageFirstLoad.Builder? = null
    var snsSnsProfileSearchNotes: ApmTrackerClientModel.SnsSnsProfileSearchNotes.Builder? = null
    var snsCommonRequestHealthy: ApmTrackerClientModel.SnsCommonRequestHealthy.Builder? = null
    var snsCommonInteractionHealthy: ApmTrackerClientModel.SnsCommonInteractionHealthy.Builder? = null
    var flsFlsShopwidgetsAsyncRefresh: ApmTrackerClientModel.FlsFlsShopwidgetsAsyncRefresh.Builder? = null
    var flsFlsShopwidgetsAsyncPerform: ApmTrackerClientModel.FlsFlsShopwidgetsAsyncPerform.Builder? = null
    var adsAdsRequestIdUpload: ApmTrackerClientModel.AdsAdsRequestIdUpload.Builder? = null
    var infraAndroidPullsdkError: ApmTrackerClientModel.InfraAndroidPullsdkError.Builder? = null
    var snsCapaImageRenderCostTime: ApmTrackerClientModel.SnsCapaImageRenderCostTime.Builder? = null
    var snsVideoFeedScrollBottomDuration: ApmTrackerClientModel.SnsVideoFeedScrollBottomDuration.Builder? = null
    var infraXylogInitInfo: ApmTrackerClientModel.InfraXylogInitInfo.Builder? = null
    var infraAppGreyUpdateApmInfo: ApmTrackerClientModel.InfraAppGreyUpdateApmInfo.Builder? = null
    var infraSnsMpHolistic: ApmTrackerClientModel.InfraSnsMpHolistic.Builder? = null
    var adsAdsUpdateTimeApm: ApmTrackerClientModel.AdsAdsUpdateTimeApm.Builder? = null
    var snsMpPreloadHitRate: ApmTrackerClientModel.SnsMpPreloadHitRate.Builder? = null
    var snsSnsLiveSlideData: ApmTrackerClientModel.SnsSnsLiveSlideData.Builder? = null
    var snsVfScrollStutterApm: ApmTrackerClientModel.SnsVfScrollStutterApm.Builder? = null
    var snsCapaSticker2Render: ApmTrackerClientModel.SnsCapaSticker2Render.Builder? = null
    var snsAlphaCameraPerFrameConsume: ApmTrackerClientModel.SnsAlphaCameraPerFrameConsume.Builder? = null
    var snsLiveStreamConnectError: ApmTrackerClientModel.SnsLiveStreamConnectError.Builder? = null
    var infraRsInit: ApmTrackerClientModel.InfraRsInit.Builder? = null
    var snsSnsCapaEditorFirstFrameOnScreen: ApmTrackerClientModel.SnsSnsCapaEditorFirstFrameOnScreen.Builder? = null
    var snsSnsCapaPageMemorySharpIncreaseAndroid: ApmTrackerClientModel.SnsSnsCapaPageMemorySharpIncreaseAndroid.Builder? = null
    var snsSnsCapaPageMemoryTrackAndroid: ApmTrackerClientModel.SnsSnsCapaPageMemoryTrackAndroid.Builder? = null
    var snsSnsCapaMemorySnapshotInfo: ApmTrackerClientModel.SnsSnsCapaMemorySnapshotInfo.Builder? = null
    var snsSnsLiveCoreRtc: ApmTrackerClientModel.SnsSnsLiveCoreRtc.Builder? = null
    var snsSharePanelApm: ApmTrackerClientModel.SnsSharePanelApm.Builder? = null
    var infraLongTaskReport: ApmTrackerClientModel.InfraLongTaskReport.Builder? = null
    var snsCapaVideoSeekInfoDetect: ApmTrackerClientModel.SnsCapaVideoSeekInfoDetect.Builder? = null
    var snsLiveStartRoom: ApmTrackerClientModel.SnsLiveStartRoom.Builder? = null
    var snsInfraExpCoverage: ApmTrackerClientModel.SnsInfraExpCoverage.Builder? = null
    var snsInfraConfigCoverage: ApmTrackerClientModel.SnsInfraConfigCoverage.Builder? = null
    var snsFollowfeedLoadmoreTrigger: ApmTrackerClientModel.SnsFollowfeedLoadmoreTrigger.Builder? = null
    var snsFollowfeedLoadingBottomShow: ApmTrackerClientModel.SnsFollowfeedLoadingBottomShow.Builder? = null
    var snsFollowfeedFirstpageCost: ApmTrackerClientModel.SnsFollowfeedFirstpageCost.Builder? = null
    var snsFollowfeedFirstpageMediaCost: ApmTrackerClientModel.SnsFollowfeedFirstpageMediaCost.Builder? = null
    var snsCapaInitLoadConfig: ApmTrackerClientModel.SnsCapaInitLoadConfig.Builder? = null
    var snsGrowthDebugAnalysis: ApmTrackerClientModel.SnsGrowthDebugAnalysis.Builder? = null
    var snsThirdPartyAdscidPingSuccess: ApmTrackerClientModel.SnsThirdPartyAdscidPingSuccess.Builder? = null
    var snsExtrainfoUpdate: ApmTrackerClientModel.SnsExtrainfoUpdate.Builder? = null
    var snsLoginDuration: ApmTrackerClientModel.SnsLoginDuration.Builder? = null
    var snsLoginSuccessRate: ApmTrackerClientModel.SnsLoginSuccessRate.Builder? = null
    var snsSnsMpUserChainErrorReport: ApmTrackerClientModel.SnsSnsMpUserChainErrorReport.Builder? = null
    var snsCapaVideoEditFirstFrame: ApmTrackerClientModel.SnsCapaVideoEditFirstFrame.Builder? = null
    var snsCapaEditorHardwareErrorInfoDetect: ApmTrackerClientModel.SnsCapaEditorHardwareErrorInfoDetect.Builder? = null
    var snsVfGlobalFpsMonitor: ApmTrackerClientModel.SnsVfGlobalFpsMonitor.Builder? = null
    var infraMpLaunchErrorPage: ApmTrackerClientModel.InfraMpLaunchErrorPage.Builder? = null
    var infraApplicationOnCreateIntent: ApmTrackerClientModel.InfraApplicationOnCreateIntent.Builder? = null
    var snsCapaPerformanceInfoCollection: ApmTrackerClientModel.SnsCapaPerformanceInfoCollection.Builder? = null
    var snsFollowfeedPageFullLinkCost: ApmTrackerClientModel.SnsFollowfeedPageFullLinkCost.Builder? = null
    var snsAdengagebarWidgetsPerformInDetail: ApmTrackerClientModel.SnsAdengagebarWidgetsPerformInDetail.Builder? = null
    var flsMatrixMallHomeApi: ApmTrackerClientModel.FlsMatrixMallHomeApi.Builder? = null
    var snsSnsSocialContactPageMonitor: ApmTrackerClientModel.SnsSnsSocialContactPageMonitor.Builder? = null
    var snsGraffitiAiStyleUploadOriginImage: ApmTrackerClientModel.SnsGraffitiAiStyleUploadOriginImage.Builder? = null
    var snsGraffitiAiStyleImageRequest: ApmTrackerClientModel.SnsGraffitiAiStyleImageRequest.Builder? = null
    var snsGraffitiAiStyleImageDownload: ApmTrackerClientModel.SnsGraffitiAiStyleImageDownload.Builder? = null
    var snsGraffitiAiStyleHitCache: ApmTrackerClientModel.SnsGraffitiAiStyleHitCache.Builder? = null
    var snsCapaTtiResourceListRequest: ApmTrackerClientModel.SnsCapaTtiResourceListRequest.Builder? = null
    var snsCapaTtiResourceListDownload: ApmTrackerClientModel.SnsCapaTtiResourceListDownload.Builder? = null
    var snsCapaTtiGenerateAiImage: ApmTrackerClientModel.SnsCapaTtiGenerateAiImage.Builder? = null
    var flsMatrixGoodsSearchApi: ApmTrackerClientModel.FlsMatrixGoodsSearchApi.Builder? = null
    var snsCapaPageViewEndAction: ApmTrackerClientModel.SnsCapaPageViewEndAction.Builder? = null
    var snsCapaNoteResourceUpload: ApmTrackerClientModel.SnsCapaNoteResourceUpload.Builder? = null
    var snsClientPlayerInitMonitor: ApmTrackerClientModel.SnsClientPlayerInitMonitor.Builder? = null
    var snsAlphaLiveEmceeTemp: ApmTrackerClientModel.SnsAlphaLiveEmceeTemp.Builder? = null
    var snsRedScannerDecodeResult: ApmTrackerClientModel.SnsRedScannerDecodeResult.Builder? = null
    var snsRedScannerResult: ApmTrackerClientModel.SnsRedScannerResult.Builder? = null
    var adsDslResourceState: ApmTrackerClientModel.AdsDslResourceState.Builder? = null
    var infraMpPreloadHitRequest: ApmTrackerClientModel.InfraMpPreloadHitRequest.Builder? = null
    var infraMpPreloadInterceptRequest: ApmTrackerClientModel.InfraMpPreloadInterceptRequest.Builder? = null
    var infraMpPreloadConfigRequest: ApmTrackerClientModel.InfraMpPreloadConfigRequest.Builder? = null
    var snsSnsCapaTtiGetImageUrl: ApmTrackerClientModel.SnsSnsCapaTtiGetImageUrl.Builder? = null
    var flsMatrixGoodsSearchCouponsApi: ApmTrackerClientModel.FlsMatrixGoodsSearchCouponsApi.Builder? = null
    var flsMatrixGoodsSearchCouponReceiveApi: ApmTrackerClientModel.FlsMatrixGoodsSearchCouponReceiveApi.Builder? = null
    var flsMatrixGoodsSearchRecommendApi: ApmTrackerClientModel.FlsMatrixGoodsSearchRecommendApi.Builder? = null
    var flsMatrixMallHomeBottomBarApi: ApmTrackerClientModel.FlsMatrixMallHomeBottomBarApi.Builder? = null
    var flsCommercialNoteApi: ApmTrackerClientModel.FlsCommercialNoteApi.Builder? = null
    var flsBehaviorRecognition: ApmTrackerClientModel.FlsBehaviorRecognition.Builder? = null
    var snsDevicekitStaticInfoCollection: ApmTrackerClientModel.SnsDevicekitStaticInfoCollection.Builder? = null
    var flsFlsCommercialImApi: ApmTrackerClientModel.FlsFlsCommercialImApi.Builder? = null
    var infraRnHotUpdateTiming: ApmTrackerClientModel.InfraRnHotUpdateTiming.Builder? = null
    var snsSnsCapaTitleRecommendState: ApmTrackerClientModel.SnsSnsCapaTitleRecommendState.Builder? = null
    var snsSnsCapaTitleRecommendTimeCost: ApmTrackerClientModel.SnsSnsCapaTitleRecommendTimeCost.Builder? = null
    var snsCapaPublishPageClickToPublish: ApmTrackerClientModel.SnsCapaPublishPageClickToPublish.Builder? = null
    var snsAlphaGoodsProductGoodsListApi: ApmTrackerClientModel.SnsAlphaGoodsProductGoodsListApi.Builder? = null
    var snsAlphaGoodsProductPageApi: ApmTrackerClientModel.SnsAlphaGoodsProductPageApi.Builder? = null
    var snsAlphaGoodsProductPageOpen: ApmTrackerClientModel.SnsAlphaGoodsProductPageOpen.Builder? = null
    var snsCapaVideoTransitionStatistics: ApmTrackerClientModel.SnsCapaVideoTransitionStatistics.Builder? = null
    var snsPlayerPreloadExecute: ApmTrackerClientModel.SnsPlayerPreloadExecute.Builder? = null
    var snsCapaImageLoadPerf: ApmTrackerClientModel.SnsCapaImageLoadPerf.Builder? = null
    var snsAlphaGoodsApiRequestInfo: ApmTrackerClientModel.SnsAlphaGoodsApiRequestInfo.Builder? = null
    var snsApmVideoFirstscreenInfoFullRate: ApmTrackerClientModel.SnsApmVideoFirstscreenInfoFullRate.Builder? = null
    var infraDiskCacheApmInfo: ApmTrackerClientModel.InfraDiskCacheApmInfo.Builder? = null
    var snsDevicekitFetchScoreResult: ApmTrackerClientModel.SnsDevicekitFetchScoreResult.Builder? = null
    var snsCommonGlobalJankMonitor: ApmTrackerClientModel.SnsCommonGlobalJankMonitor.Builder? = null
    var snsSlideJankMonitor: ApmTrackerClientModel.SnsSlideJankMonitor.Builder? = null
    var snsCapaVideoPerformanceStatistics: ApmTrackerClientModel.SnsCapaVideoPerformanceStatistics.Builder? = null
    var adsDslTemplateVersionRate: ApmTrackerClientModel.AdsDslTemplateVersionRate.Builder? = null
    var snsSnsVolleyDeeplinkParse: ApmTrackerClientModel.SnsSnsVolleyDeeplinkParse.Builder? = null
    var flsFlsCommercialNoteDeeplink: ApmTrackerClientModel.FlsFlsCommercialNoteDeeplink.Builder? = null
    var snsCapaIndexClose: ApmTrackerClientModel.SnsCapaIndexClose.Builder? = null
    var snsCapaIndexPublishPerf: ApmTrackerClientModel.SnsCapaIndexPublishPerf.Builder? = null
    var snsCapaIndexPublishAlbumShow: ApmTrackerClientModel.SnsCapaIndexPublishAlbumShow.Builder? = null
    var snsCapaIndexPublishView: ApmTrackerClientModel.SnsCapaIndexPublishView.Builder? = null
    var snsProfileListDemotionTrack: ApmTrackerClientModel.SnsProfileListDemotionTrack.Builder? = null
    var snsProfileInfoDemotionTrack: ApmTrackerClientModel.SnsProfileInfoDemotionTrack.Builder? = null
    var flsSearchGoodsFirstRenderedTiming: ApmTrackerClientModel.FlsSearchGoodsFirstRenderedTiming.Builder? = null
    var snsCommentPostUserMaterial: ApmTrackerClientModel.SnsCommentPostUserMaterial.Builder? = null
    var snsCommentAction: ApmTrackerClientModel.SnsCommentAction.Builder? = null
    var snsCommnetPostAction: ApmTrackerClientModel.SnsCommnetPostAction.Builder? = null
    var snsCommentPostAtUser: ApmTrackerClientModel.SnsCommentPostAtUser.Builder? = null
    var snsCommentPostUserEdit: ApmTrackerClientModel.SnsCommentPostUserEdit.Builder? = null
    var snsImageCommentConsume: ApmTrackerClientModel.SnsImageCommentConsume.Builder? = null
    var snsCommentFirstConsume: ApmTrackerClientModel.SnsCommentFirstConsume.Builder? = null
    var snsCommentMoreConsume: ApmTrackerClientModel.SnsCommentMoreConsume.Builder? = null
    var snsOnboardingApiAction: ApmTrackerClientModel.SnsOnboardingApiAction.Builder? = null
    var infraMpDomainLookupCostTime: ApmTrackerClientModel.InfraMpDomainLookupCostTime.Builder? = null
    var snsCapaImageCompositeState: ApmTrackerClientModel.SnsCapaImageCompositeState.Builder? = null
    var snsCapaImageCompositeCost: ApmTrackerClientModel.SnsCapaImageCompositeCost.Builder? = null
    var snsAndroidFollowFeedExceptionOut: ApmTrackerClientModel.SnsAndroidFollowFeedExceptionOut.Builder? = null
    var snsFirstFrameImageLoad: ApmTrackerClientModel.SnsFirstFrameImageLoad.Builder? = null
    var snsBizImageLoad: ApmTrackerClientModel.SnsBizImageLoad.Builder? = null
    var snsLiveCardPlayStop: ApmTrackerClientModel.SnsLiveCardPlayStop.Builder? = null
    var adsLaunchTimingFlow: ApmTrackerClientModel.AdsLaunchTimingFlow.Builder? = null
    var infraRsBoot: ApmTrackerClientModel.InfraRsBoot.Builder? = null
    var flsMallHomeFirstRenderedTiming: ApmTrackerClientModel.FlsMallHomeFirstRenderedTiming.Builder? = null
    var snsSnsOnetapLoginRegister: ApmTrackerClientModel.SnsSnsOnetapLoginRegister.Builder? = null
    var adsBrandZoneDslTemplateState: ApmTrackerClientModel.AdsBrandZoneDslTemplateState.Builder? = null
    var snsCapaGraffitiFinish: ApmTrackerClientModel.SnsCapaGraffitiFinish.Builder? = null
    var snsCapaGraffitiStageStart: ApmTrackerClientModel.SnsCapaGraffitiStageStart.Builder? = null
    var snsSnsSocialCardMessageReadRate: ApmTrackerClientModel.SnsSnsSocialCardMessageReadRate.Builder? = null
    var snsSnsSocialCardMessageStructTime: ApmTrackerClientModel.SnsSnsSocialCardMessageStructTime.Builder? = null
    var snsSnsCapaImageTemplateRecommendPanelFirstFrame: ApmTrackerClientModel.SnsSnsCapaImageTemplateRecommendPanelFirstFrame.Builder? = null
    var snsCapaTtiFinish: ApmTrackerClientModel.SnsCapaTtiFinish.Builder? = null
    var snsCapaTtiStageStart: ApmTrackerClientModel.SnsCapaTtiStageStart.Builder? = null
    var snsCapaMaterialDownloadAndApply: ApmTrackerClientModel.SnsCapaMaterialDownloadAndApply.Builder? = null
    var infraMpNetworkMetrics: ApmTrackerClientModel.InfraMpNetworkMetrics.Builder? = null
    var adsLaunchTimingBegin: ApmTrackerClientModel.AdsLaunchTimingBegin.Builder? = null
    var snsLiveCardImpressionDeduplication: ApmTrackerClientModel.SnsLiveCardImpressionDeduplication.Builder? = null
    var snsCapaResourcePanelPresent: ApmTrackerClientModel.SnsCapaResourcePanelPresent.Builder? = null
    var snsLoginVerifyCodeStatus: ApmTrackerClientModel.SnsLoginVerifyCodeStatus.Builder? = null
    var snsCapaDraftList: ApmTrackerClientModel.SnsCapaDraftList.Builder? = null
    var snsRedTvNetworkStatus: ApmTrackerClientModel.SnsRedTvNetworkStatus.Builder? = null
    var snsCapaImageCacheHitRate: ApmTrackerClientModel.SnsCapaImageCacheHitRate.Builder? = null
    var infraPreloadResUse: ApmTrackerClientModel.InfraPreloadResUse.Builder? = null
    var infraLottiePlayStatus: ApmTrackerClientModel.InfraLottiePlayStatus.Builder? = null
    var infraBundlePreloadStatistics: ApmTrackerClientModel.InfraBundlePreloadStatistics.Builder? = null
    var snsLaunchCapaSubProcessInDeeplink: ApmTrackerClientModel.SnsLaunchCapaSubProcessInDeeplink.Builder? = null
    var snsLaunchCapaFullProcess: ApmTrackerClientModel.SnsLaunchCapaFullProcess.Builder? = null
    var infraH5HotUpdateTiming: ApmTrackerClientModel.InfraH5HotUpdateTiming.Builder? = null
    var snsSnsFollowfeedFirstpageCostByUser: ApmTrackerClientModel.SnsSnsFollowfeedFirstpageCostByUser.Builder? = null
    var flsSurpriseBoxOpen: ApmTrackerClientModel.FlsSurpriseBoxOpen.Builder? = null
    var flsFlsCommercialTransactionNoteApi: ApmTrackerClientModel.FlsFlsCommercialTransactionNoteApi.Builder? = null
    var snsSnsCapaRenderPrefabCostTime: ApmTrackerClientModel.SnsSnsCapaRenderPrefabCostTime.Builder? = null
    var infraLonglinkTaskTracker: ApmTrackerClientModel.InfraLonglinkTaskTracker.Builder? = null
    var snsConfigApiTime: ApmTrackerClientModel.SnsConfigApiTime.Builder? = null
    var snsExpApiTime: ApmTrackerClientModel.SnsExpApiTime.Builder? = null
    var snsSnsCapaImageEditPreviewSize: ApmTrackerClientModel.SnsSnsCapaImageEditPreviewSize.Builder? = null
    var snsSnsCapaImageEditCompileSize: ApmTrackerClientModel.SnsSnsCapaImageEditCompileSize.Builder? = null
    var snsSnsAlphaOpenCameraRelatedConsume: ApmTrackerClientModel.SnsSnsAlphaOpenCameraRelatedConsume.Builder? = null
    var snsSnsAlphaCameraStartEvent: ApmTrackerClientModel.SnsSnsAlphaCameraStartEvent.Builder? = null
    var snsSnsCommentAndroidErrorEvent: ApmTrackerClientModel.SnsSnsCommentAndroidErrorEvent.Builder? = null
    var snsCapaAiAsyncEnd: ApmTrackerClientModel.SnsCapaAiAsyncEnd.Builder? = null
    var snsCapaAiAsyncStart: ApmTrackerClientModel.SnsCapaAiAsyncStart.Builder? = null
    var snsCapaAiAsyncStageEnd: ApmTrackerClientModel.SnsCapaAiAsyncStageEnd.Builder? = null
    var snsCapaAiAsyncStageStart: ApmTrackerClientModel.SnsCapaAiAsyncStageStart.Builder? = null
    var snsAudioAndVideoFeedbackInfo: ApmTrackerClientModel.SnsAudioAndVideoFeedbackInfo.Builder? = null
    var snsLocalRelationDbTaskError: ApmTrackerClientModel.SnsLocalRelationDbTaskError.Builder? = null
    var snsLocalRelationDataUpdateError: ApmTrackerClientModel.SnsLocalRelationDataUpdateError.Builder? = null
    var infraPredownloadResourceRollback: ApmTrackerClientModel.InfraPredownloadResourceRollback.Builder? = null
    var snsSnsCapaRemixComposeFail: ApmTrackerClientModel.SnsSnsCapaRemixComposeFail.Builder? = null
    var snsSnsCapaRemixComposeSuccess: ApmTrackerClientModel.SnsSnsCapaRemixComposeSuccess.Builder? = null
    var snsAlphaEnterRoomFirstFrame: ApmTrackerClientModel.SnsAlphaEnterRoomFirstFrame.Builder? = null
    var infraAndroidMpPrefetchNum: ApmTrackerClientModel.InfraAndroidMpPrefetchNum.Builder? = null
    var infraLastExitReason: ApmTrackerClientModel.InfraLastExitReason.Builder? = null
    var infraUriCount: ApmTrackerClientModel.InfraUriCount.Builder? = null
    var snsCapaCvDownloadFile: ApmTrackerClientModel.SnsCapaCvDownloadFile.Builder? = null
    var snsCapaCvRequestApi: ApmTrackerClientModel.SnsCapaCvRequestApi.Builder? = null
    var snsCapaCvWholeProgress: ApmTrackerClientModel.SnsCapaCvWholeProgress.Builder? = null
    var snsCapaCvUploadFile: ApmTrackerClientModel.SnsCapaCvUploadFile.Builder? = null
    var snsCapaTemplateSubResourceDownload: ApmTrackerClientModel.SnsCapaTemplateSubResourceDownload.Builder? = null
    var infraMgActionMonitor: ApmTrackerClientModel.InfraMgActionMonitor.Builder? = null
    var infraXhsInfraAndroidDiskOptApmReport: ApmTrackerClientModel.InfraXhsInfraAndroidDiskOptApmReport.Builder? = null
    var snsPushTokenRegisterLink: ApmTrackerClientModel.SnsPushTokenRegisterLink.Builder? = null
    var snsAlphaGeneralEventStatisticsReport: ApmTrackerClientModel.SnsAlphaGeneralEventStatisticsReport.Builder? = null
    var snsDemotionVideoCache: ApmTrackerClientModel.SnsDemotionVideoCache.Builder? = null
    var snsImGroupRevokeAll: ApmTrackerClientModel.SnsImGroupRevokeAll.Builder? = null
    var infraInfraMpOpenLink: ApmTrackerClientModel.InfraInfraMpOpenLink.Builder? = null
    var snsAlphaSlideRoomToPlayInfo: ApmTrackerClientModel.SnsAlphaSlideRoomToPlayInfo.Builder? = null
    var snsSnsFollowfeedUserFirstScreenStatus: ApmTrackerClientModel.SnsSnsFollowfeedUserFirstScreenStatus.Builder? = null
    var snsCapaTemplateListToAlbum: ApmTrackerClientModel.SnsCapaTemplateListToAlbum.Builder? = null
    var adsOpenAppState: ApmTrackerClientModel.AdsOpenAppState.Builder? = null
    var snsSnsFollowFeedLocalCacheLoadStatus: ApmTrackerClientModel.SnsSnsFollowFeedLocalCacheLoadStatus.Builder? = null
    var snsSnsFollowFeedPreloadStatus: ApmTrackerClientModel.SnsSnsFollowFeedPreloadStatus.Builder? = null
    var snsSnsFollowfeedNoteMediaStatus: ApmTrackerClientModel.SnsSnsFollowfeedNoteMediaStatus.Builder? = null
    var snsSnsFollowfeedUserInnerRefreshStatus: ApmTrackerClientModel.SnsSnsFollowfeedUserInnerRefreshStatus.Builder? = null
    var snsHomeSubModuleFirstScreenLoadComplete: ApmTrackerClientModel.SnsHomeSubModuleFirstScreenLoadComplete.Builder? = null
    var infraReactSsrRenderTracker: ApmTrackerClientModel.InfraReactSsrRenderTracker.Builder? = null
    var infraSnsSystemBackPressedOnMainContent: ApmTrackerClientModel.InfraSnsSystemBackPressedOnMainContent.Builder? = null
    var snsChatSearchReplyCostTimeInfo: ApmTrackerClientModel.SnsChatSearchReplyCostTimeInfo.Builder? = null
    var snsLiveTextSendMsgError: ApmTrackerClientModel.SnsLiveTextSendMsgError.Builder? = null
    var snsTemplateDownloadFailed: ApmTrackerClientModel.SnsTemplateDownloadFailed.Builder? = null
    var snsCapaCvTemplateProcess: ApmTrackerClientModel.SnsCapaCvTemplateProcess.Builder? = null
    var snsMfScrollBehaviorCollector: ApmTrackerClientModel.SnsMfScrollBehaviorCollector.Builder? = null
    var snsFollowTabInvalidScrollerUseLoadCount: ApmTrackerClientModel.SnsFollowTabInvalidScrollerUseLoadCount.Builder? = null
    var snsFollowTabInvalidScrollerLoadCount: ApmTrackerClientModel.SnsFollowTabInvalidScrollerLoadCount.Builder? = null
    var snsCapaAiTemplateImportFailed: ApmTrackerClientModel.SnsCapaAiTemplateImportFailed.Builder? = null
    var snsLocalRelationEndToEndTime: ApmTrackerClientModel.SnsLocalRelationEndToEndTime.Builder? = null
    var snsLiveEmceeStartCheck: ApmTrackerClientModel.SnsLiveEmceeStartCheck.Builder? = null
    var snsAndrFollowFeedXmlInflateTime: ApmTrackerClientModel.SnsAndrFollowFeedXmlInflateTime.Builder? = null
    var snsFollowFeedRateBottomCount: ApmTrackerClientModel.SnsFollowFeedRateBottomCount.Builder? = null
    var snsFollowFeedRateTopCount: ApmTrackerClientModel.SnsFollowFeedRateTopCount.Builder? = null
    var snsFollowTabTimeCenter: ApmTrackerClientModel.SnsFollowTabTimeCenter.Builder? = null
    var snsCapaAiTemplateFeedMemory: ApmTrackerClientModel.SnsCapaAiTemplateFeedMemory.Builder? = null
    var snsCapaImageUploadStatus: ApmTrackerClientModel.SnsCapaImageUploadStatus.Builder? = null
    var snsCapaImageDecode: ApmTrackerClientModel.SnsCapaImageDecode.Builder? = null
    var flsGoodsDetailFirstScreenTime: ApmTrackerClientModel.FlsGoodsDetailFirstScreenTime.Builder? = null
    var infraTrackMonitorV2: ApmTrackerClientModel.InfraTrackMonitorV2.Builder? = null
    var snsCapaSnsNoteTemplateDeeplinkProgress: ApmTrackerClientModel.SnsCapaSnsNoteTemplateDeeplinkProgress.Builder? = null
    var snsFollowFeedCacheRender: ApmTrackerClientModel.SnsFollowFeedCacheRender.Builder? = null
    var adsBrandMaxLiveState: ApmTrackerClientModel.AdsBrandMaxLiveState.Builder? = null
    var infraMpCommonCatchException: ApmTrackerClientModel.InfraMpCommonCatchException.Builder? = null
    var flsShareChatDataUpdate: ApmTrackerClientModel.FlsShareChatDataUpdate.Builder? = null
    var snsMediaMessageInvaldCheck: ApmTrackerClientModel.SnsMediaMessageInvaldCheck.Builder? = null
    var snsLiveCameraFrameUpload: ApmTrackerClientModel.SnsLiveCameraFrameUpload.Builder? = null
    var snsLiveGameRecordExitReason: ApmTrackerClientModel.SnsLiveGameRecordExitReason.Builder? = null
    var snsSnsImGroupSquareAnalysis: ApmTrackerClientModel.SnsSnsImGroupSquareAnalysis.Builder? = null
    var snsCapaBlockSecondJumpInEditStatus: ApmTrackerClientModel.SnsCapaBlockSecondJumpInEditStatus.Builder? = null
    var snsPushClickJumpTargetPageTime: ApmTrackerClientModel.SnsPushClickJumpTargetPageTime.Builder? = null
    var snsAndroidPerformInfoFirstScreenAndBg: ApmTrackerClientModel.SnsAndroidPerformInfoFirstScreenAndBg.Builder? = null
    var infraCptsLagMonitor: ApmTrackerClientModel.InfraCptsLagMonitor.Builder? = null
    var snsFlsCommercialNoteGoodscardApi: ApmTrackerClientModel.SnsFlsCommercialNoteGoodscardApi.Builder? = null
    var snsSnsMediaMessagePlaySuccessRate: ApmTrackerClientModel.SnsSnsMediaMessagePlaySuccessRate.Builder? = null
    var flsFlsMatrixMallHomeToolbarV2Api: ApmTrackerClientModel.FlsFlsMatrixMallHomeToolbarV2Api.Builder? = null
    var snsLocalLocalRelationCacheHit: ApmTrackerClientModel.SnsLocalLocalRelationCacheHit.Builder? = null

    // Returns the common fields and every set builder slot to their empty state, then hands this
    // instance back to Apm. Does nothing while APM is disabled.
    @WorkerThread
    fun reset() {
        // When this returns true, the whole body is skipped, including the final recycleBuilder
        // call.
        if (PatchProxy.proxyVoid0Para(this, ApmBuilder::class.java, 54289)) {
            return
        }
        // While APM is disabled nothing is cleared, and the instance is not handed back to Apm. It
        // keeps whatever values it already held.
        if (!Agent.getConfiguration().isApmEnabled()) {
            return
        }
        // The common fields go back to their construction values, except dataType and eventModel,
        // which get non-null defaults.
        eventName = ""
        this.platform = null
        this.bytes = null
        this.dataType = TrackerDataType.PB
        this.eventModel = EventModel.TRACKER_CACHE
        // Clears the shared client-tracker builder without reallocating it. This throws if
        // apmClientTracker was never assigned.
        apmClientTracker.reset()
        this.enabled = false
        this.label = null
        this.ratio = null
        // Each slot is read once into a local and reset only if non-null. Unassigned slots are
        // skipped, and assigned builders keep their allocation for reuse.
        val xhsColdStartCostTiming = xhsColdStartCostTiming
        xhsColdStartCostTiming?.reset()
        val apmClientTrackerSuccessMonitor = apmClientTrackerSuccessMonitor
        apmClientTrackerSuccessMonitor?.reset()
        val arTemplateDownload = arTemplateDownload
        arTemplateDownload?.reset()
        val apmVideoFirstscreenInfo = apmVideoFirstscreenInfo
        apmVideoFirstscreenInfo?.reset()
        val iosSubtitleStart = iosSubtitleStart
        iosSubtitleStart?.reset()
        val iosSubtitleFail = iosSubtitleFail
        iosSubtitleFail?.reset()
        val iosSubtitleSuccess = iosSubtitleSuccess
        iosSubtitleSuccess?.reset()
        val iosSubtitleCancel = iosSubtitleCancel
        iosSubtitleCancel?.reset()
        val mobileNetErrorDig = mobileNetErrorDig
        mobileNetErrorDig?.reset()
        val mobileApiNetworkError = mobileApiNetworkError
        mobileApiNetworkError?.reset()
        val netRequestCostAlpha = netRequestCostAlpha
        netRequestCostAlpha?.reset()
        val andrTrtcNet = andrTrtcNet
        andrTrtcNet?.reset()
        val andrTrtcStat = andrTrtcStat
        andrTrtcStat?.reset()
        val clientLoginStatus = clientLoginStatus
        clientLoginStatus?.reset()
        val aliothSearchAutocompleteStatus = aliothSearchAutocompleteStatus
        aliothSearchAutocompleteStatus?.reset()
        val videoFailToPlayInfo = videoFailToPlayInfo
        videoFailToPlayInfo?.reset()
        val aliothSearchStoreTrendingStatus = aliothSearchStoreTrendingStatus
        aliothSearchStoreTrendingStatus?.reset()
        val aliothSearchSnsTrendingStatus = aliothSearchSnsTrendingStatus
        aliothSearchSnsTrendingStatus?.reset()
        val aliothSearchSnsOneboxStatus = aliothSearchSnsOneboxStatus
        aliothSearchSnsOneboxStatus?.reset()
        val aliothSearchStoreOneboxStatus = aliothSearchStoreOneboxStatus
        aliothSearchStoreOneboxStatus?.reset()
        val aliothSearchResultNotesStatus = aliothSearchResultNotesStatus
        aliothSearchResultNotesStatus?.reset()
        val aliothSearchResultGoodsStatus = aliothSearchResultGoodsStatus
        aliothSearchResultGoodsStatus?.reset()
        val aliothSearchResultUsersStatus = aliothSearchResultUsersStatus
        aliothSearchResultUsersStatus?.reset()
        val aliothSearchTrendingCostTime = aliothSearchTrendingCostTime
        aliothSearchTrendingCostTime?.reset()
        val aliothSearchSnsOneboxCostTime = aliothSearchSnsOneboxCostTime
        aliothSearchSnsOneboxCostTime?.reset()
        val aliothSearchNotesCostTime = aliothSearchNotesCostTime
        aliothSearchNotesCostTime?.reset()
        val aliothSearchGoodsCostTime = aliothSearchGoodsCostTime
        aliothSearchGoodsCostTime?.reset()
        val aliothSearchUsersCostTime = aliothSearchUsersCostTime
        aliothSearchUsersCostTime?.reset()
        val aliothSearchResultNotesMainTime = aliothSearchResultNotesMainTime
        aliothSearchResultNotesMainTime?.reset()
        val mobileBaichuan = mobileBaichuan
        mobileBaichuan?.reset()
        val hybridWebviewPage = hybridWebviewPage
        hybridWebviewPage?.reset()
        val hybridRnResourceCostTime = hybridRnResourceCostTime
        hybridRnResourceCostTime?.reset()
        val hybridRnInstanceCache = hybridRnInstanceCache
        hybridRnInstanceCache?.reset()
        val hybridRnLoadFontCostTime = hybridRnLoadFontCostTime
        hybridRnLoadFontCostTime?.reset()
        val hybridRnFontDownloadError = hybridRnFontDownloadError
        hybridRnFontDownloadError?.reset()
        val hybridRnPageEvent = hybridRnPageEvent
        hybridRnPageEvent?.reset()
        val hybridRnPageNotFound = hybridRnPageNotFound
        hybridRnPageNotFound?.reset()
        val hybridRnPageFallback = hybridRnPageFallback
        hybridRnPageFallback?.reset()
        val hybridRnOpenNetLink = hybridRnOpenNetLink
        hybridRnOpenNetLink?.reset()
        val hybridRnContainerCostTime = hybridRnContainerCostTime
        hybridRnContainerCostTime?.reset()
        val mobileNetworkMetrics = mobileNetworkMetrics
        mobileNetworkMetrics?.reset()
        val hybridBridgeUsage = hybridBridgeUsage
        hybridBridgeUsage?.reset()
        val hybridRnUpdate = hybridRnUpdate
        hybridRnUpdate?.reset()
        val androidTbsInitTime = androidTbsInitTime
        androidTbsInitTime?.reset()
        val androidVideoFeedProtocolApm = androidVideoFeedProtocolApm
        androidVideoFeedProtocolApm?.reset()
        val livePlayError = livePlayError
        livePlayError?.reset()
        val livePlayLoop = livePlayLoop
        livePlayLoop?.reset()
        val livePlayStop = livePlayStop
        livePlayStop?.reset()
        val livePushLoop = livePushLoop
        livePushLoop?.reset()
        val livePushEvent = livePushEvent
        livePushEvent?.reset()
        val livePushWarn = livePushWarn
        livePushWarn?.reset()
        val livePushError = livePushError
        livePushError?.reset()
        val matrixNoteDetailImageTime = matrixNoteDetailImageTime
        matrixNoteDetailImageTime?.reset()
        val matrixR10NoteDetailMainTime = matrixR10NoteDetailMainTime
        matrixR10NoteDetailMainTime?.reset()
        val androidMatrixHomefeedMainTime = androidMatrixHomefeedMainTime
        androidMatrixHomefeedMainTime?.reset()
        val androidMatrixExploreImageLoadCostTime = androidMatrixExploreImageLoadCostTime
        androidMatrixExploreImageLoadCostTime?.reset()
        val noteDetailImageLoadCostTime = noteDetailImageLoadCostTime
        noteDetailImageLoadCostTime?.reset()
        val androidMatrixPagePerformance = androidMatrixPagePerformance
        androidMatrixPagePerformance?.reset()
        val hybridBridgeErrorNative = hybridBridgeErrorNative
        hybridBridgeErrorNative?.reset()
        val uiFrameTrace = uiFrameTrace
        uiFrameTrace?.reset()
        val uiFrameTraceStack = uiFrameTraceStack
        uiFrameTraceStack?.reset()
        val androidMatrixHomeMainRequest = androidMatrixHomeMainRequest
        androidMatrixHomeMainRequest?.reset()
        val hybridRnInitFontState = hybridRnInitFontState
        hybridRnInitFontState?.reset()
        val alphaEmceeStartApi = alphaEmceeStartApi
        alphaEmceeStartApi?.reset()
        val alphaEmceLinkDelay = alphaEmceLinkDelay
        alphaEmceLinkDelay?.reset()
        val mobileImageRequest = mobileImageRequest
        mobileImageRequest?.reset()
        val alphaAudienceJoinApi = alphaAudienceJoinApi
        alphaAudienceJoinApi?.reset()
        val alphaPlayerLag = alphaPlayerLag
        alphaPlayerLag?.reset()
        val hybridH5Host = hybridH5Host
        hybridH5Host?.reset()
        val hybridH5InterceptRequest = hybridH5InterceptRequest
        hybridH5InterceptRequest?.reset()
        val hybridH5ReceivedError = hybridH5ReceivedError
        hybridH5ReceivedError?.reset()
        val hybridH5ThirdPartyScheme = hybridH5ThirdPartyScheme
        hybridH5ThirdPartyScheme?.reset()
        val hybridH5PayBridge = hybridH5PayBridge
        hybridH5PayBridge?.reset()
        val hybridH5NavigateNewPage = hybridH5NavigateNewPage
        hybridH5NavigateNewPage?.reset()
        val clientLaunchBaseInfo = clientLaunchBaseInfo
        clientLaunchBaseInfo?.reset()
        val capaNotePublishStart = capaNotePublishStart
        capaNotePublishStart?.reset()
        val capaNotePublishSuccess = capaNotePublishSuccess
        capaNotePublishSuccess?.reset()
        val capaNotePublishFailed = capaNotePublishFailed
        capaNotePublishFailed?.reset()
        val capaVideoCompileStart = capaVideoCompileStart
        capaVideoCompileStart?.reset()
        val capaVideoCompileSuccess = capaVideoCompileSuccess
        capaVideoCompileSuccess?.reset()
        val capaVideoCompileFailed = capaVideoCompileFailed
        capaVideoCompileFailed?.reset()
        val capaCameraFrameRenderEvent = capaCameraFrameRenderEvent
        capaCameraFrameRenderEvent?.reset()
        val alphaPageCostTime = alphaPageCostTime
        alphaPageCostTime?.reset()
        val uploaderStart = uploaderStart
        uploaderStart?.reset()
        val uploaderSuccess = uploaderSuccess
        uploaderSuccess?.reset()
        val uploaderFailed = uploaderFailed
        uploaderFailed?.reset()
        val alphaLinkmicTrack = alphaLinkmicTrack
        alphaLinkmicTrack?.reset()
        val capaVideoImportStart = capaVideoImportStart
        capaVideoImportStart?.reset()
        val capaVideoImportFailed = capaVideoImportFailed
        capaVideoImportFailed?.reset()
        val capaVideoImportSuccess = capaVideoImportSuccess
        capaVideoImportSuccess?.reset()
        val advertSplashUdpNetwork = advertSplashUdpNetwork
        advertSplashUdpNetwork?.reset()
        val advertSplashUdpDuration = advertSplashUdpDuration
        advertSplashUdpDuration?.reset()
        val advertVideoPlayerStatus = advertVideoPlayerStatus
        advertVideoPlayerStatus?.reset()
        val advertSplashPreloadResourceStatus = advertSplashPreloadResourceStatus
        advertSplashPreloadResourceStatus?.reset()
        val advertSplashTiming = advertSplashTiming
        advertSplashTiming?.reset()
        val advertExternalAppGetLinkFail = advertExternalAppGetLinkFail
        advertExternalAppGetLinkFail?.reset()
        val hybridH5InterceptResource = hybridH5InterceptResource
        hybridH5InterceptResource?.reset()
        val androidMemThreadInfoDuringStartup = androidMemThreadInfoDuringStartup
        androidMemThreadInfoDuringStartup?.reset()
        val andrFingerprintMetrics = andrFingerprintMetrics
        andrFingerprintMetrics?.reset()
        val andrIpCacheInfo = andrIpCacheInfo
        andrIpCacheInfo?.reset()
        val videoNetworkTrafficInfo = videoNetworkTrafficInfo
        videoNetworkTrafficInfo?.reset()
        val hybridRnLoadPageCostTime = hybridRnLoadPageCostTime
        hybridRnLoadPageCostTime?.reset()
        val hybridRnInstanceCacheUsage = hybridRnInstanceCacheUsage
        hybridRnInstanceCacheUsage?.reset()
        val renoNetworkTask = renoNetworkTask
        renoNetworkTask?.reset()
        val messagecenterChatlistrequest = messagecenterChatlistrequest
        messagecenterChatlistrequest?.reset()
        val messagecenterDatabase = messagecenterDatabase
        messagecenterDatabase?.reset()
        val messageNewmsgSocketReceive = messageNewmsgSocketReceive
        messageNewmsgSocketReceive?.reset()
        val messageNewmsgDbInsert = messageNewmsgDbInsert
        messageNewmsgDbInsert?.reset()
        val chatpageDbRead = chatpageDbRead
        chatpageDbRead?.reset()
        val chatpageSendmsgClicksendbtn = chatpageSendmsgClicksendbtn
        chatpageSendmsgClicksendbtn?.reset()
        val chatpageSendmsgSocketstart = chatpageSendmsgSocketstart
        chatpageSendmsgSocketstart?.reset()
        val chatpageSendmsgSocketcallback = chatpageSendmsgSocketcallback
        chatpageSendmsgSocketcallback?.reset()
        val chatpageSendmsgUirender = chatpageSendmsgUirender
        chatpageSendmsgUirender?.reset()
        val messagecenterNewmsgUiRender = messagecenterNewmsgUiRender
        messagecenterNewmsgUiRender?.reset()
        val chatpageDbWrite = chatpageDbWrite
        chatpageDbWrite?.reset()
        val heyDetailShowTime = heyDetailShowTime
        heyDetailShowTime?.reset()
        val chatpageNewmsgUiRendered = chatpageNewmsgUiRendered
        chatpageNewmsgUiRendered?.reset()
        // This slot is declared near the top of the class but reset here. The order of these calls
        // does not matter, since each reset touches only its own builder.
        val androidWebviewInitTime = androidWebviewInitTime
        androidWebviewInitTime?.reset()
        val heyShootMemoryEvent = heyShootMemoryEvent
        heyShootMemoryEvent?.reset()
        val alphaPlayerRcvFirstFrame = alphaPlayerRcvFirstFrame
        alphaPlayerRcvFirstFrame?.reset()
        val alphaPlayerJoinResult = alphaPlayerJoinResult
        alphaPlayerJoinResult?.reset()
        val alphaAudienceJoinRoomOperate = alphaAudienceJoinRoomOperate
        alphaAudienceJoinRoomOperate?.reset()
        val longlinkDnsProfile = longlinkDnsProfile
        longlinkDnsProfile?.reset()
        val trickleTaskProfile = trickleTaskProfile
        trickleTaskProfile?.reset()
        val longlinkNoopProfile = longlinkNoopProfile
        longlinkNoopProfile?.reset()
        val trickleConnection = trickleConnection
        trickleConnection?.reset()
        val capaCameraFirstRender = capaCameraFirstRender
        capaCameraFirstRender?.reset()
        val capaCameraStartTime = capaCameraStartTime
        capaCameraStartTime?.reset()
        val capaGlesVersion = capaGlesVersion
        capaGlesVersion?.reset()
        val androidMatrixViewCacheV2 = androidMatrixViewCacheV2
        androidMatrixViewCacheV2?.reset()
        val cptsEvilmethodSample = cptsEvilmethodSample
        cptsEvilmethodSample?.reset()
        val cptsIoSample = cptsIoSample
        cptsIoSample?.reset()
        val capaVideoCompileAnalytics = capaVideoCompileAnalytics
        capaVideoCompileAnalytics?.reset()
        val resCacheManagerException = resCacheManagerException
        resCacheManagerException?.reset()
        val resCacheManagerInit = resCacheManagerInit
        resCacheManagerInit?.reset()
        val resCacheManagerShowSpaceNotEnoughDialog = resCacheManagerShowSpaceNotEnoughDialog
        resCacheManagerShowSpaceNotEnoughDialog?.reset()
        val resCacheManagerAutoDelete = resCacheManagerAutoDelete
        resCacheManagerAutoDelete?.reset()
        val capaLaunchEvent = capaLaunchEvent
        capaLaunchEvent?.reset()
        val xydownloadEvent = xydownloadEvent
        xydownloadEvent?.reset()
        val androidOomMonitor = androidOomMonitor
        androidOomMonitor?.reset()
        val mobileExpConfigMetric = mobileExpConfigMetric
        mobileExpConfigMetric?.reset()
        val postnoteDeeplinkEvent = postnoteDeeplinkEvent
        postnoteDeeplinkEvent?.reset()
        val hybridCacheSize = hybridCacheSize
        hybridCacheSize?.reset()
        val imageEditInfo = imageEditInfo
        imageEditInfo?.reset()
        val imageEditStart = imageEditStart
        imageEditStart?.reset()
        val alphaGiftDownloadTrack = alphaGiftDownloadTrack
        alphaGiftDownloadTrack?.reset()
        val mobileLaunchCrash = mobileLaunchCrash
        mobileLaunchCrash?.reset()
        val alphaDeviceLevelStatus = alphaDeviceLevelStatus
        alphaDeviceLevelStatus?.reset()
        val alphaImLoginCostTrack = alphaImLoginCostTrack
        alphaImLoginCostTrack?.reset()
        val capaLaunchDuration = capaLaunchDuration
        capaLaunchDuration?.reset()
        val iosVideoRequestPerformance = iosVideoRequestPerformance
        iosVideoRequestPerformance?.reset()
        val noteBackgroundUpload = noteBackgroundUpload
        noteBackgroundUpload?.reset()
        val andrWebviewAction = andrWebviewAction
        andrWebviewAction?.reset()
        val androidAlphaLiveHotSwapTrack = androidAlphaLiveHotSwapTrack
        androidAlphaLiveHotSwapTrack?.reset()
        val andrWebviewPreload = andrWebviewPreload
        andrWebviewPreload?.reset()
        val androidVideoFeedPageTimeCost = androidVideoFeedPageTimeCost
        androidVideoFeedPageTimeCost?.reset()
        val androidVideoFeedRelatedProtocolApm = androidVideoFeedRelatedProtocolApm
        androidVideoFeedRelatedProtocolApm?.reset()
        val androidVideoFeedThumbnailLoadApm = androidVideoFeedThumbnailLoadApm
        androidVideoFeedThumbnailLoadApm?.reset()
        val androidVideoFeedDanmakuDropFpsApm = androidVideoFeedDanmakuDropFpsApm
        androidVideoFeedDanmakuDropFpsApm?.reset()
        val capaNoteUploadBlock = capaNoteUploadBlock
        capaNoteUploadBlock?.reset()
        val hybridFetchFile = hybridFetchFile
        hybridFetchFile?.reset()
        val alphaOnSellGoodsListApi = alphaOnSellGoodsListApi
        alphaOnSellGoodsListApi?.reset()
        val alphaEmceeAllGoodsListApi = alphaEmceeAllGoodsListApi
        alphaEmceeAllGoodsListApi?.reset()
        val androidShieldMetric = androidShieldMetric
        androidShieldMetric?.reset()
        val hybridRnFmpCheckIn = hybridRnFmpCheckIn
        hybridRnFmpCheckIn?.reset()
        val capaImageComposeStart = capaImageComposeStart
        capaImageComposeStart?.reset()
        val capaImageComposeSuccess = capaImageComposeSuccess
        capaImageComposeSuccess?.reset()
        val capaImageComposeFail = capaImageComposeFail
        capaImageComposeFail?.reset()
        val capaLaunchError = capaLaunchError
        capaLaunchError?.reset()
        val capaLaunchStart = capaLaunchStart
        capaLaunchStart?.reset()
        val capaLaunchEnd = capaLaunchEnd
        capaLaunchEnd?.reset()
        val capaResourcesDownloadStart = capaResourcesDownloadStart
        capaResourcesDownloadStart?.reset()
        val capaResourcesDownloadSuccess = capaResourcesDownloadSuccess
        capaResourcesDownloadSuccess?.reset()
        val capaResourcesDownloadFail = capaResourcesDownloadFail
        capaResourcesDownloadFail?.reset()
        val hybridEmitBridgeUsage = hybridEmitBridgeUsage
        hybridEmitBridgeUsage?.reset()
        val hybridEmitBridgeError = hybridEmitBridgeError
        hybridEmitBridgeError?.reset()
        val longlinkCycleConnection = longlinkCycleConnection
        longlinkCycleConnection?.reset()
        val livePlayDeeplinkSource = livePlayDeeplinkSource
        livePlayDeeplinkSource?.reset()
        val hybridH5PageEvent = hybridH5PageEvent
        hybridH5PageEvent?.reset()
        val hybridRnBundleEvent = hybridRnBundleEvent
        hybridRnBundleEvent?.reset()
        val longlinkBootConnection = longlinkBootConnection
        longlinkBootConnection?.reset()
        val capaPostImageOver9 = capaPostImageOver9
        capaPostImageOver9?.reset()
        val albumLoadTimeConsum = albumLoadTimeConsum
        albumLoadTimeConsum?.reset()
        val livePlayerSeiDelay = livePlayerSeiDelay
        livePlayerSeiDelay?.reset()
        val capaPageLaunchStart = capaPageLaunchStart
        capaPageLaunchStart?.reset()
        val capaPageLaunchFail = capaPageLaunchFail
        capaPageLaunchFail?.reset()
        val capaPageLaunchSuccess = capaPageLaunchSuccess
        capaPageLaunchSuccess?.reset()
        val capaPageLaunchDuration = capaPageLaunchDuration
        capaPageLaunchDuration?.reset()
        val capaPageDataExportStart = capaPageDataExportStart
        capaPageDataExportStart?.reset()
        val capaPageDataExportFail = capaPageDataExportFail
        capaPageDataExportFail?.reset()
        val capaPageDataExportSuccess = capaPageDataExportSuccess
        capaPageDataExportSuccess?.reset()
        val capaPageDataExportDuration = capaPageDataExportDuration
        capaPageDataExportDuration?.reset()
        val capaVideoTranscodeStart = capaVideoTranscodeStart
        capaVideoTranscodeStart?.reset()
        val capaVideoTranscodeSuccess = capaVideoTranscodeSuccess
        capaVideoTranscodeSuccess?.reset()
        val capaVideoTranscodeFail = capaVideoTranscodeFail
        capaVideoTranscodeFail?.reset()
        val capaVideoTranscodeDuration = capaVideoTranscodeDuration
        capaVideoTranscodeDuration?.reset()
        val capaImageCutStart = capaImageCutStart
        capaImageCutStart?.reset()
        val capaImageCutSuccess = capaImageCutSuccess
        capaImageCutSuccess?.reset()
        val capaImageCutFail = capaImageCutFail
        capaImageCutFail?.reset()
        val capaImageCutDuration = capaImageCutDuration
        capaImageCutDuration?.reset()
        val capaFrameExtractStart = capaFrameExtractStart
        capaFrameExtractStart?.reset()
        val capaFrameExtractSuccess = capaFrameExtractSuccess
        capaFrameExtractSuccess?.reset()
        val capaFrameExtractFail = capaFrameExtractFail
        capaFrameExtractFail?.reset()
        val capaFrameExtractDuration = capaFrameExtractDuration
        capaFrameExtractDuration?.reset()
        val capaFileUnzipStart = capaFileUnzipStart
        capaFileUnzipStart?.reset()
        val capaFileUnzipSuccess = capaFileUnzipSuccess
        capaFileUnzipSuccess?.reset()
        val capaFileUnzipFail = capaFileUnzipFail
        capaFileUnzipFail?.reset()
        val capaFileUnzipDuration = capaFileUnzipDuration
        capaFileUnzipDuration?.reset()
        val themeAlbumDataExportStart = themeAlbumDataExportStart
        themeAlbumDataExportStart?.reset()
        val themeAlbumDataExportSuccess = themeAlbumDataExportSuccess
        themeAlbumDataExportSuccess?.reset()
        val themeAlbumDataExportFail = themeAlbumDataExportFail
        themeAlbumDataExportFail?.reset()
        val themeAlbumDataExportDuration = themeAlbumDataExportDuration
        themeAlbumDataExportDuration?.reset()
        val videoeditMethodTrace = videoeditMethodTrace
        videoeditMethodTrace?.reset()
        val capaPageLaunchProgress = capaPageLaunchProgress
        capaPageLaunchProgress?.reset()
        val capaPageLaunchStep = capaPageLaunchStep
        capaPageLaunchStep?.reset()
        val capaResPreloadHitcache = capaResPreloadHitcache
        capaResPreloadHitcache?.reset()
        val capaAlbumPermission = capaAlbumPermission
        capaAlbumPermission?.reset()
        val capaPageLaunchProgressDurationNew = capaPageLaunchProgressDurationNew
        capaPageLaunchProgressDurationNew?.reset()
        val aliothSearchSecondOpenTrackApm = aliothSearchSecondOpenTrackApm
        aliothSearchSecondOpenTrackApm?.reset()
        val liveJoinRoom = liveJoinRoom
        liveJoinRoom?.reset()
        val clientApmDanmaImpression = clientApmDanmaImpression
        clientApmDanmaImpression?.reset()
        val capaNnsAggregatePagesLaunchStart = capaNnsAggregatePagesLaunchStart
        capaNnsAggregatePagesLaunchStart?.reset()
        val capaNnsAggregatePagesLaunchSuccess = capaNnsAggregatePagesLaunchSuccess
        capaNnsAggregatePagesLaunchSuccess?.reset()
        val capaNnsAggregatePagesLaunchDuration = capaNnsAggregatePagesLaunchDuration
        capaNnsAggregatePagesLaunchDuration?.reset()
        val capaAlbumPageStart = capaAlbumPageStart
        capaAlbumPageStart?.reset()
        val capaAlbumPageStartSuccess = capaAlbumPageStartSuccess
        capaAlbumPageStartSuccess?.reset()
        val capaAlbumThumbnailDuration = capaAlbumThumbnailDuration
        capaAlbumThumbnailDuration?.reset()
        val capaAlbumPageStartFail = capaAlbumPageStartFail
        capaAlbumPageStartFail?.reset()
        val capaAlbumPageStartDuration = capaAlbumPageStartDuration
        capaAlbumPageStartDuration?.reset()
        val aliothSearchStarSignalMatchRate = aliothSearchStarSignalMatchRate
        aliothSearchStarSignalMatchRate?.reset()
        val capaStickerPanelOpenTime = capaStickerPanelOpenTime
        capaStickerPanelOpenTime?.reset()
        val capaStickerPanelOpenFail = capaStickerPanelOpenFail
        capaStickerPanelOpenFail?.reset()
        val capaStickerPanelClick = capaStickerPanelClick
        capaStickerPanelClick?.reset()
        val capaEditElementClick = capaEditElementClick
        capaEditElementClick?.reset()
        val capaAddElementFailed = capaAddElementFailed
        capaAddElementFailed?.reset()
        val capaAddElementSuccess = capaAddElementSuccess
        capaAddElementSuccess?.reset()
        val iosCoursePay = iosCoursePay
        iosCoursePay?.reset()
        val capaNnsPreloadRecommendResource = capaNnsPreloadRecommendResource
        capaNnsPreloadRecommendResource?.reset()
        val capaNnsResourcePreloadState = capaNnsResourcePreloadState
        capaNnsResourcePreloadState?.reset()
        val xhsQuickAppIntentBlock = xhsQuickAppIntentBlock
        xhsQuickAppIntentBlock?.reset()
        val searchSecondOpenPrerequestUsageRate = searchSecondOpenPrerequestUsageRate
        searchSecondOpenPrerequestUsageRate?.reset()
        val iosCapaTopicRecommendHitRate = iosCapaTopicRecommendHitRate
        iosCapaTopicRecommendHitRate?.reset()
        val xhsUpdateApiError = xhsUpdateApiError
        xhsUpdateApiError?.reset()
        val mpBundleDownloadTime = mpBundleDownloadTime
        mpBundleDownloadTime?.reset()
        val mpCoreLoadTime = mpCoreLoadTime
        mpCoreLoadTime?.reset()
        val mpBundleLoadTime = mpBundleLoadTime
        mpBundleLoadTime?.reset()
        val mpRequestTime = mpRequestTime
        mpRequestTime?.reset()
        val androidCapaDeeplinkHost = androidCapaDeeplinkHost
        androidCapaDeeplinkHost?.reset()
        val capaVideoEditSubprocedureDuration = capaVideoEditSubprocedureDuration
        capaVideoEditSubprocedureDuration?.reset()
        val apmVideoFirstscreenInfoV2 = apmVideoFirstscreenInfoV2
        apmVideoFirstscreenInfoV2?.reset()
        val livePlayStatistic = livePlayStatistic
        livePlayStatistic?.reset()
        val advertUdpFlow = advertUdpFlow
        advertUdpFlow?.reset()
        val advertTimingFlow = advertTimingFlow
        advertTimingFlow?.reset()
        val longlinkCommTaskSendStatus = longlinkCommTaskSendStatus
        longlinkCommTaskSendStatus?.reset()
        val longlinkCommReceivePushStatus = longlinkCommReceivePushStatus
        longlinkCommReceivePushStatus?.reset()
        val appHotStartInterval = appHotStartInterval
        appHotStartInterval?.reset()
        val advertSplashadNetTest = advertSplashadNetTest
        advertSplashadNetTest?.reset()
        val androidScalpelAnalysis = androidScalpelAnalysis
        androidScalpelAnalysis?.reset()
        val aliothApmNetworkStatus = aliothApmNetworkStatus
        aliothApmNetworkStatus?.reset()
        val searchBusinessAllScenesStagesCost = searchBusinessAllScenesStagesCost
        searchBusinessAllScenesStagesCost?.reset()
        val clientApmCommentNegativeCheck = clientApmCommentNegativeCheck
        clientApmCommentNegativeCheck?.reset()
        val allNoteGoodsCardM = allNoteGoodsCardM
        allNoteGoodsCardM?.reset()
        val adsNormalResCacheHitRatio = adsNormalResCacheHitRatio
        adsNormalResCacheHitRatio?.reset()
        val capaOnekeyOptStart = capaOnekeyOptStart
        capaOnekeyOptStart?.reset()
        val capaOnekeyOptEnd = capaOnekeyOptEnd
        capaOnekeyOptEnd?.reset()
        val capaOnekeyOptFail = capaOnekeyOptFail
        capaOnekeyOptFail?.reset()
        val mpApiChooseAddress = mpApiChooseAddress
        mpApiChooseAddress?.reset()
        val messageApmFpsPageTracker = messageApmFpsPageTracker
        messageApmFpsPageTracker?.reset()
        val mpPkgRequest = mpPkgRequest
        mpPkgRequest?.reset()
        val mpCoreDownloadTime = mpCoreDownloadTime
        mpCoreDownloadTime?.reset()
        val notedetailAdsColorPalette = notedetailAdsColorPalette
        notedetailAdsColorPalette?.reset()
        val imageLoadXErrno = imageLoadXErrno
        imageLoadXErrno?.reset()
        val matrixCommonError = matrixCommonError
        matrixCommonError?.reset()
        val appThreadApmInfo = appThreadApmInfo
        appThreadApmInfo?.reset()
        val advertSplashadViewShowDuration = advertSplashadViewShowDuration
        advertSplashadViewShowDuration?.reset()
        val capaOnekeyDownloadStart = capaOnekeyDownloadStart
        capaOnekeyDownloadStart?.reset()
        val capaOnekeyDownloadEnd = capaOnekeyDownloadEnd
        capaOnekeyDownloadEnd?.reset()
        val liveShoppingApm = liveShoppingApm
        liveShoppingApm?.reset()
        val liveShoppingOnsaleListResponse = liveShoppingOnsaleListResponse
        liveShoppingOnsaleListResponse?.reset()
        val mpBundleOpen = mpBundleOpen
        mpBundleOpen?.reset()
        val mpBundleUnzipTime = mpBundleUnzipTime
        mpBundleUnzipTime?.reset()
        val mpCoreUnzipTime = mpCoreUnzipTime
        mpCoreUnzipTime?.reset()
        val alphaGoodsListEmptyByError = alphaGoodsListEmptyByError
        alphaGoodsListEmptyByError?.reset()
        val capaVideoPlayFrameRates = capaVideoPlayFrameRates
        capaVideoPlayFrameRates?.reset()
        val adsResourceExist = adsResourceExist
        adsResourceExist?.reset()
        val alphaDlnaScreenEvent = alphaDlnaScreenEvent
        alphaDlnaScreenEvent?.reset()
        val alphaDlnaActionEvent = alphaDlnaActionEvent
        alphaDlnaActionEvent?.reset()
        val clientPushTokenStatus = clientPushTokenStatus
        clientPushTokenStatus?.reset()
        val matrixStoreFeedsV4 = matrixStoreFeedsV4
        matrixStoreFeedsV4?.reset()
        val apmSentryCrashRecordLog = apmSentryCrashRecordLog
        apmSentryCrashRecordLog?.reset()
        val xhsColdStartIndexCostTiming = xhsColdStartIndexCostTiming
        xhsColdStartIndexCostTiming?.reset()
        val demotionTrack = demotionTrack
        demotionTrack?.reset()
        val mpRequestAppendNative = mpRequestAppendNative
        mpRequestAppendNative?.reset()
        val capaCheckFiledId = capaCheckFiledId
        capaCheckFiledId?.reset()
        val androidTinySign = androidTinySign
        androidTinySign?.reset()
        val mpBundlePreDownload = mpBundlePreDownload
        mpBundlePreDownload?.reset()
        val capaDebugAnalysis = capaDebugAnalysis
        capaDebugAnalysis?.reset()
        val preResponseUsage = preResponseUsage
        preResponseUsage?.reset()
        val rnNavigationTiming = rnNavigationTiming
        rnNavigationTiming?.reset()
        val capaAiFiledIdUpload = capaAiFiledIdUpload
        capaAiFiledIdUpload?.reset()
        val capaAiRequest = capaAiRequest
        capaAiRequest?.reset()
        val apmVideoHdrSwitchInfo = apmVideoHdrSwitchInfo
        apmVideoHdrSwitchInfo?.reset()
        val apmNoteDetailImageLoadTime = apmNoteDetailImageLoadTime
        apmNoteDetailImageLoadTime?.reset()
        val surpriseBoxLink = surpriseBoxLink
        surpriseBoxLink?.reset()
        val redlinkerLoadSoFailed = redlinkerLoadSoFailed
        redlinkerLoadSoFailed?.reset()
        val rnBuiltinResourceTiming = rnBuiltinResourceTiming
        rnBuiltinResourceTiming?.reset()
        val rnHotUpdateResourceTiming = rnHotUpdateResourceTiming
        rnHotUpdateResourceTiming?.reset()
        val capaDeeplinkResourceStart = capaDeeplinkResourceStart
        capaDeeplinkResourceStart?.reset()
        val capaDeeplinkResourceDuration = capaDeeplinkResourceDuration
        capaDeeplinkResourceDuration?.reset()
        val capaDeeplinkResourceError = capaDeeplinkResourceError
        capaDeeplinkResourceError?.reset()
        val androidImageSearchApmNetworkStatus = androidImageSearchApmNetworkStatus
        androidImageSearchApmNetworkStatus?.reset()
        val mobileSalvageChain = mobileSalvageChain
        mobileSalvageChain?.reset()
        val mobileSalvageUpload = mobileSalvageUpload
        mobileSalvageUpload?.reset()
        val capaTemplateApi = capaTemplateApi
        capaTemplateApi?.reset()
        val capaDraftOperate = capaDraftOperate
        capaDraftOperate?.reset()
        val capaPostTemplate = capaPostTemplate
        capaPostTemplate?.reset()
        val capaTemplateProfileLaunch = capaTemplateProfileLaunch
        capaTemplateProfileLaunch?.reset()
        val templateDetailFirstShow = templateDetailFirstShow
        templateDetailFirstShow?.reset()
        val postNoteBySelfTemplate = postNoteBySelfTemplate
        postNoteBySelfTemplate?.reset()
        val templateConsumeResult = templateConsumeResult
        templateConsumeResult?.reset()
        val templateConsumeParse = templateConsumeParse
        templateConsumeParse?.reset()
        val templateConsumePreDownloadRes = templateConsumePreDownloadRes
        templateConsumePreDownloadRes?.reset()
        val templateConsumeGoToEdit = templateConsumeGoToEdit
        templateConsumeGoToEdit?.reset()
        val templateConsumeEditReverse = templateConsumeEditReverse
        templateConsumeEditReverse?.reset()
        val firstScreenDoubleRowLoadWithImage = firstScreenDoubleRowLoadWithImage
        firstScreenDoubleRowLoadWithImage?.reset()
        val loadingAnimateDuration = loadingAnimateDuration
        loadingAnimateDuration?.reset()
        val searchOrFeedDoubleRowLoadmore = searchOrFeedDoubleRowLoadmore
        searchOrFeedDoubleRowLoadmore?.reset()
        val infraRnResourceStability = infraRnResourceStability
        infraRnResourceStability?.reset()
        val snsAdsWowcardResourceState = snsAdsWowcardResourceState
        snsAdsWowcardResourceState?.reset()
        val snsSocialSystemFontTrackerB = snsSocialSystemFontTracker
        snsSocialSystemFontTrackerB?.reset()
        val snsMpContainerLaunchSpendB = snsMpContainerLaunchSpend
        snsMpContainerLaunchSpendB?.reset()
        val snsMpResourcePrepareSpendB = snsMpResourcePrepareSpend
        snsMpResourcePrepareSpendB?.reset()
        val snsMpRuntimeLoadSpend = snsMpRuntimeLoadSpend
        snsMpRuntimeLoadSpend?.reset()
        val snsAdsWebviewPreLoad = snsAdsWebviewPreLoad
        snsAdsWebviewPreLoad?.reset()
        val snsMpWhiteScreen = snsMpWhiteScreen
        snsMpWhiteScreen?.reset()
        val snsApmVideoFeedRepeatNoteReport = snsApmVideoFeedRepeatNoteReport
        snsApmVideoFeedRepeatNoteReport?.reset()
        val snsVideoTrafficCostInfo = snsVideoTrafficCostInfo
        snsVideoTrafficCostInfo?.reset()
        val snsCapaAlbumSelectItems = snsCapaAlbumSelectItems
        snsCapaAlbumSelectItems?.reset()
        val snsCapaOnekeyStyleSwitch = snsCapaOnekeyStyleSwitch
        snsCapaOnekeyStyleSwitch?.reset()
        val snsCapaAlbumExport = snsCapaAlbumExport
        snsCapaAlbumExport?.reset()
        val infraCptsFpsSample = infraCptsFpsSample
        infraCptsFpsSample?.reset()
        val snsMpPageCountMonitor = snsMpPageCountMonitor
        snsMpPageCountMonitor?.reset()
        val snsMpActionMonitor = snsMpActionMonitor
        snsMpActionMonitor?.reset()
        val snsMpBridgeMonitor = snsMpBridgeMonitor
        snsMpBridgeMonitor?.reset()
        val snsMpFrameworkRequest = snsMpFrameworkRequest
        snsMpFrameworkRequest?.reset()
        val snsMpPerformance = snsMpPerformance
        snsMpPerformance?.reset()
        val snsTemplateAddEngineMaterialStart = snsTemplateAddEngineMaterialStart
        snsTemplateAddEngineMaterialStart?.reset()
        val snsLiveCardRemove = snsLiveCardRemove
        snsLiveCardRemove?.reset()
        val snsClientLoginApiStatus = snsClientLoginApiStatus
        snsClientLoginApiStatus?.reset()
        val snsApmAuthReflectionFaceVerifySuccessRate = snsApmAuthReflectionFaceVerifySuccessRate
        snsApmAuthReflectionFaceVerifySuccessRate?.reset()
        val snsCapaLaunchProgressCommon = snsCapaLaunchProgressCommon
        snsCapaLaunchProgressCommon?.reset()
        val snsTemplateAddEngineMaterialsFail = snsTemplateAddEngineMaterialsFail
        snsTemplateAddEngineMaterialsFail?.reset()
        val snsAdsThirdMonitorSuccess = snsAdsThirdMonitorSuccess
        snsAdsThirdMonitorSuccess?.reset()
        val infraOomHprofDump = infraOomHprofDump
        infraOomHprofDump?.reset()
        val snsTemplateAddEngineMaterialSucess = snsTemplateAddEngineMaterialSucess
        snsTemplateAddEngineMaterialSucess?.reset()
        val snsHomeChannelLoadTimingConsume = snsHomeChannelLoadTimingConsume
        snsHomeChannelLoadTimingConsume?.reset()
        val infraAntiSpamCaptcha = infraAntiSpamCaptcha
        infraAntiSpamCaptcha?.reset()
        val infraRestrictAccess = infraRestrictAccess
        infraRestrictAccess?.reset()
        val infraAppThreadPoolApmInfo = infraAppThreadPoolApmInfo
        infraAppThreadPoolApmInfo?.reset()
        val infraDexOatResult = infraDexOatResult
        infraDexOatResult?.reset()
        val snsAndroidPrivacyPolicyClick = snsAndroidPrivacyPolicyClick
        snsAndroidPrivacyPolicyClick?.reset()
        val snsChannelPreloadImpressionRate = snsChannelPreloadImpressionRate
        snsChannelPreloadImpressionRate?.reset()
        val snsLiveUploadFileid = snsLiveUploadFileid
        snsLiveUploadFileid?.reset()
        val snsApmVideoConsumeInfo = snsApmVideoConsumeInfo
        snsApmVideoConsumeInfo?.reset()
        val snsApmNoteDetailImageFirstLoadTime = snsApmNoteDetailImageFirstLoadTime
        snsApmNoteDetailImageFirstLoadTime?.reset()
        val snsAlphaResourceManage = snsAlphaResourceManage
        snsAlphaResourceManage?.reset()
        val infraPluginInstall = infraPluginInstall
        infraPluginInstall?.reset()
        val infraPluginDiff = infraPluginDiff
        infraPluginDiff?.reset()
        val infraPluginInit = infraPluginInit
        infraPluginInit?.reset()
        val snsActiveSearchImageApmMetrics = snsActiveSearchImageApmMetrics
        snsActiveSearchImageApmMetrics?.reset()
        val snsMpAppletShareService = snsMpAppletShareService
        snsMpAppletShareService?.reset()
        val snsAliothHintWordCacheHit = snsAliothHintWordCacheHit
        snsAliothHintWordCacheHit?.reset()
        val snsChatSendMediaStatistics = snsChatSendMediaStatistics
        snsChatSendMediaStatistics?.reset()
        val snsLiveFeedNetworkStatus = snsLiveFeedNetworkStatus
        snsLiveFeedNetworkStatus?.reset()
        val snsLocalFeedNetworkStatus = snsLocalFeedNetworkStatus
        snsLocalFeedNetworkStatus?.reset()
        val snsCategoriesNetworkStatus = snsCategoriesNetworkStatus
        snsCategoriesNetworkStatus?.reset()
        val snsFollowFeedNetworkStatus = snsFollowFeedNetworkStatus
        snsFollowFeedNetworkStatus?.reset()
        val snsHomeFeedNetworkStatus = snsHomeFeedNetworkStatus
        snsHomeFeedNetworkStatus?.reset()
        val infraMobileIpv4First = infraMobileIpv4First
        infraMobileIpv4First?.reset()
        val snsDslResourceDownload = snsDslResourceDownload
        snsDslResourceDownload?.reset()
        val snsDslTemplateRender = snsDslTemplateRender
        snsDslTemplateRender?.reset()
        val infraRnCrashAnalysisLogB = infraRnCrashAnalysisLog
        infraRnCrashAnalysisLogB?.reset()
        val snsUnicomFreeApiStatusB = snsUnicomFreeApiStatus
        snsUnicomFreeApiStatusB?.reset()
        val infraRnErrorReportB = infraRnErrorReport
        infraRnErrorReportB?.reset()
        val infraThreadPoolLongTaskInfo = infraThreadPoolLongTaskInfo
        infraThreadPoolLongTaskInfo?.reset()
        val snsPlayerFailInfo = snsPlayerFailInfo
        snsPlayerFailInfo?.reset()
        val snsCapaVideoExtractImageUpload = snsCapaVideoExtractImageUpload
        snsCapaVideoExtractImageUpload?.reset()
        val snsCapaVideoExtractImage = snsCapaVideoExtractImage
        snsCapaVideoExtractImage?.reset()
        val snsAppPayment = snsAppPayment
        snsAppPayment?.reset()
        val snsRnNavigationTimingFramework = snsRnNavigationTimingFramework
        snsRnNavigationTimingFramework?.reset()
        val infraMobileNetworkToast = infraMobileNetworkToast
        infraMobileNetworkToast?.reset()
        val snsSnsDoubleRowScrollBehavior = snsSnsDoubleRowScrollBehavior
        snsSnsDoubleRowScrollBehavior?.reset()
        val snsMpPageLifeCycleStatus = snsMpPageLifeCycleStatus
        snsMpPageLifeCycleStatus?.reset()
        val snsDslSplashadDownloadHitRate = snsDslSplashadDownloadHitRate
        snsDslSplashadDownloadHitRate?.reset()
        val snsMpWhiteScreenRecheck = snsMpWhiteScreenRecheck
        snsMpWhiteScreenRecheck?.reset()
        val snsLiveCoreApi = snsLiveCoreApi
        snsLiveCoreApi?.reset()
        val snsImDbTaskError = snsImDbTaskError
        snsImDbTaskError?.reset()
        val snsImTricklecSubscriptionError = snsImTricklecSubscriptionError
        snsImTricklecSubscriptionError?.reset()
        val snsAccountRecoveryApiStatus = snsAccountRecoveryApiStatus
        snsAccountRecoveryApiStatus?.reset()
        val snsClientBindApiStatus = snsClientBindApiStatus
        snsClientBindApiStatus?.reset()
        val snsProfileCommonNetworkStatus = snsProfileCommonNetworkStatus
        snsProfileCommonNetworkStatus?.reset()
        val snsProfileNoteLikedNetworkStatus = snsProfileNoteLikedNetworkStatus
        snsProfileNoteLikedNetworkStatus?.reset()
        val snsProfileNoteUserPostedNetworkStatus = snsProfileNoteUserPostedNetworkStatus
        snsProfileNoteUserPostedNetworkStatus?.reset()
        val snsHybridPageView = snsHybridPageView
        snsHybridPageView?.reset()
        val snsHybridWhiteScreen = snsHybridWhiteScreen
        snsHybridWhiteScreen?.reset()
        val snsProfileNoteFavedNetworkStatus = snsProfileNoteFavedNetworkStatus
        snsProfileNoteFavedNetworkStatus?.reset()
        val snsProfileUserMeNetworkStatus = snsProfileUserMeNetworkStatus
        snsProfileUserMeNetworkStatus?.reset()
        val snsProfileOtherUserInfoNetworkStatus = snsProfileOtherUserInfoNetworkStatus
        snsProfileOtherUserInfoNetworkStatus?.reset()
        val snsAppWidgetInstalled = snsAppWidgetInstalled
        snsAppWidgetInstalled?.reset()
        val snsMatrixCommentListRequest = snsMatrixCommentListRequest
        snsMatrixCommentListRequest?.reset()
        val snsMatrixAddCommentRequest = snsMatrixAddCommentRequest
        snsMatrixAddCommentRequest?.reset()
        val snsCapaInteractComponentCreateRequest = snsCapaInteractComponentCreateRequest
        snsCapaInteractComponentCreateRequest?.reset()
        val snsMatrixInteractComponentJoinRequest = snsMatrixInteractComponentJoinRequest
        snsMatrixInteractComponentJoinRequest?.reset()
        val snsMatrixInteractComponentQueryRequest = snsMatrixInteractComponentQueryRequest
        snsMatrixInteractComponentQueryRequest?.reset()
        val snsSocialArcPagInfo = snsSocialArcPagInfo
        snsSocialArcPagInfo?.reset()
        val snsTabFirstVideoStart = snsTabFirstVideoStart
        snsTabFirstVideoStart?.reset()
        val snsVideoTabClick = snsVideoTabClick
        snsVideoTabClick?.reset()
        val snsCapaImageCompileTime = snsCapaImageCompileTime
        snsCapaImageCompileTime?.reset()
        val snsAndroidSplashAttachLinkerCostTime = snsAndroidSplashAttachLinkerCostTime
        snsAndroidSplashAttachLinkerCostTime?.reset()
        val snsLivephotoPlay = snsLivephotoPlay
        snsLivephotoPlay?.reset()
        val snsCapaImageCreateLayerResult = snsCapaImageCreateLayerResult
        snsCapaImageCreateLayerResult?.reset()
        val snsCapaImageTempateApplyConsumeTime = snsCapaImageTempateApplyConsumeTime
        snsCapaImageTempateApplyConsumeTime?.reset()
        val snsCapaErrorReport = snsCapaErrorReport
        snsCapaErrorReport?.reset()
        val infraPointDataTooLarge = infraPointDataTooLarge
        infraPointDataTooLarge?.reset()
        val infraAndroidSystemLog = infraAndroidSystemLog
        infraAndroidSystemLog?.reset()
        val snsRedNotifyAccuracyStatistics = snsRedNotifyAccuracyStatistics
        snsRedNotifyAccuracyStatistics?.reset()
        val snsAlphaSource = snsAlphaSource
        snsAlphaSource?.reset()
        val snsVdieoTabRenderStag = snsVdieoTabRenderStag
        snsVdieoTabRenderStag?.reset()
        val flsMatrixProfileCurationRender = flsMatrixProfileCurationRender
        flsMatrixProfileCurationRender?.reset()
        val snsSnsCapaVideoCompileTimelineErr = snsSnsCapaVideoCompileTimelineErr
        snsSnsCapaVideoCompileTimelineErr?.reset()
        val snsHybridH5ExternalLink = snsHybridH5ExternalLink
        snsHybridH5ExternalLink?.reset()
        val snsSnsIosLiveMemoryMonitor = snsSnsIosLiveMemoryMonitor
        snsSnsIosLiveMemoryMonitor?.reset()
        val infraUserNetworkAwareness = infraUserNetworkAwareness
        infraUserNetworkAwareness?.reset()
        val snsCapaVideoPreviewDetectingStart = snsCapaVideoPreviewDetectingStart
        snsCapaVideoPreviewDetectingStart?.reset()
        val snsCapaVideoPreviewDetectingEnd = snsCapaVideoPreviewDetectingEnd
        snsCapaVideoPreviewDetectingEnd?.reset()
        val snsCapaNotePostTrackEnd = snsCapaNotePostTrackEnd
        snsCapaNotePostTrackEnd?.reset()
        val snsCapaNotePostTrackStart = snsCapaNotePostTrackStart
        snsCapaNotePostTrackStart?.reset()
        val snsCapaDraftOperate = snsCapaDraftOperate
        snsCapaDraftOperate?.reset()
        val snsCapaDraftTypeStatistics = snsCapaDraftTypeStatistics
        snsCapaDraftTypeStatistics?.reset()
        val snsVideoFeedScrollBottom = snsVideoFeedScrollBottom
        snsVideoFeedScrollBottom?.reset()
        val infraLaunchAppApm = infraLaunchAppApm
        infraLaunchAppApm?.reset()
        val snsMpServiceResourceDownload = snsMpServiceResourceDownload
        snsMpServiceResourceDownload?.reset()
        val snsAlphaGoodStockApm = snsAlphaGoodStockApm
        snsAlphaGoodStockApm?.reset()
        val snsClipboardTextShareApm = snsClipboardTextShareApm
        snsClipboardTextShareApm?.reset()
        val snsSnsVideoTabNetworkStatus = snsSnsVideoTabNetworkStatus
        snsSnsVideoTabNetworkStatus?.reset()
        val flsMatrixGoodsDetailApi = flsMatrixGoodsDetailApi
        flsMatrixGoodsDetailApi?.reset()
        val flsMatrixGoodsDetailPerformance = flsMatrixGoodsDetailPerformance
        flsMatrixGoodsDetailPerformance?.reset()
        val snsMpLaunchTimeMonitor = snsMpLaunchTimeMonitor
        snsMpLaunchTimeMonitor?.reset()
        val snsImageTemplateSourceDownload = snsImageTemplateSourceDownload
        snsImageTemplateSourceDownload?.reset()
        val snsThemeModelResourceDownload = snsThemeModelResourceDownload
        snsThemeModelResourceDownload?.reset()
        val snsThemeInfoRequest = snsThemeInfoRequest
        snsThemeInfoRequest?.reset()
        val snsThemeResourceDownload = snsThemeResourceDownload
        snsThemeResourceDownload?.reset()
        val snsImageTemplateApply = snsImageTemplateApply
        snsImageTemplateApply?.reset()
        val snsImageTemplateDownloadAndApply = snsImageTemplateDownloadAndApply
        snsImageTemplateDownloadAndApply?.reset()
        val snsVideoTemplateSourceDownload = snsVideoTemplateSourceDownload
        snsVideoTemplateSourceDownload?.reset()
        val snsThemeZipResourceDownload = snsThemeZipResourceDownload
        snsThemeZipResourceDownload?.reset()
        val snsVideoEditorInit = snsVideoEditorInit
        snsVideoEditorInit?.reset()
        val snsCapaLaunch = snsCapaLaunch
        snsCapaLaunch?.reset()
        val snsImDbTaskExcuteInfo = snsImDbTaskExcuteInfo
        snsImDbTaskExcuteInfo?.reset()
        val adsSplashFastStart = adsSplashFastStart
        adsSplashFastStart?.reset()
        val infraInfraLogDirInfo = infraInfraLogDirInfo
        infraInfraLogDirInfo?.reset()
        val snsLazyLoadTrackAdr = snsLazyLoadTrackAdr
        snsLazyLoadTrackAdr?.reset()
        val snsXyAlbumContentNotExist = snsXyAlbumContentNotExist
        snsXyAlbumContentNotExist?.reset()
        val infraPatchInit = infraPatchInit
        infraPatchInit?.reset()
        val infraPatchSt = infraPatchSt
        infraPatchSt?.reset()
        val infraPatchDld = infraPatchDld
        infraPatchDld?.reset()
        val infraPatchRequest = infraPatchRequest
        infraPatchRequest?.reset()
        val snsCapaRenderErrorCode = snsCapaRenderErrorCode
        snsCapaRenderErrorCode?.reset()
        val snsLiveChannelCoverCostTime = snsLiveChannelCoverCostTime
        snsLiveChannelCoverCostTime?.reset()
        val snsImMessageHistoryDbSyncTime = snsImMessageHistoryDbSyncTime
        snsImMessageHistoryDbSyncTime?.reset()
        val snsImMessageHistorySearchAnalysis = snsImMessageHistorySearchAnalysis
        snsImMessageHistorySearchAnalysis?.reset()
        val snsMpUserLeave = snsMpUserLeave
        snsMpUserLeave?.reset()
        val snsImMsgCacheHitRate = snsImMsgCacheHitRate
        snsImMsgCacheHitRate?.reset()
        val snsSocialAnimationViewInfo = snsSocialAnimationViewInfo
        snsSocialAnimationViewInfo?.reset()
        val snsVideoPreloadInfo = snsVideoPreloadInfo
        snsVideoPreloadInfo?.reset()
        val snsCapaAndrFeekbackError = snsCapaAndrFeekbackError
        snsCapaAndrFeekbackError?.reset()
        val snsHomePageSystemBackPressed = snsHomePageSystemBackPressed
        snsHomePageSystemBackPressed?.reset()
        val snsFirstScreenHotStartup = snsFirstScreenHotStartup
        snsFirstScreenHotStartup?.reset()
        val snsLivePlayLag = snsLivePlayLag
        snsLivePlayLag?.reset()
        val snsFlsMatrixGoodsDetailRetail = snsFlsMatrixGoodsDetailRetail
        snsFlsMatrixGoodsDetailRetail?.reset()
        val flsShopwidgetsPerformInDetail = flsShopwidgetsPerformInDetail
        flsShopwidgetsPerformInDetail?.reset()
        val snsLiveCardPlayerStatus = snsLiveCardPlayerStatus
        snsLiveCardPlayerStatus?.reset()
        val snsLiveEventResponse = snsLiveEventResponse
        snsLiveEventResponse?.reset()
        val infraAndroidInfraStorageUsageReport = infraAndroidInfraStorageUsageReport
        infraAndroidInfraStorageUsageReport?.reset()
        val snsAndrAlphaRenderTrack = snsAndrAlphaRenderTrack
        snsAndrAlphaRenderTrack?.reset()
        val snsMpConfigSwitchMonitorB = snsMpConfigSwitchMonitor
        snsMpConfigSwitchMonitorB?.reset()
        val snsMpAppletLocalPackageSizeB = snsMpAppletLocalPackageSize
        snsMpAppletLocalPackageSizeB?.reset()
        val snsProfilePageFirstLoadB = snsProfilePageFirstLoad
        snsProfilePageFirstLoadB?.reset()
        val snsSnsProfileSearchNotes = snsSnsProfileSearchNotes
        snsSnsProfileSearchNotes?.reset()
        val snsCommonRequestHealthy = snsCommonRequestHealthy
        snsCommonRequestHealthy?.reset()
        val snsCommonInteractionHealthy = snsCommonInteractionHealthy
        snsCommonInteractionHealthy?.reset()
        val flsFlsShopwidgetsAsyncRefresh = flsFlsShopwidgetsAsyncRefresh
        flsFlsShopwidgetsAsyncRefresh?.reset()
        val flsFlsShopwidgetsAsyncPerform = flsFlsShopwidgetsAsyncPerform
        flsFlsShopwidgetsAsyncPerform?.reset()
        val adsAdsRequestIdUpload = adsAdsRequestIdUpload
        adsAdsRequestIdUpload?.reset()
        val infraAndroidPullsdkError = infraAndroidPullsdkError
        infraAndroidPullsdkError?.reset()
        val snsCapaImageRenderCostTime = snsCapaImageRenderCostTime
        snsCapaImageRenderCostTime?.reset()
        val snsVideoFeedScrollBottomDuration = snsVideoFeedScrollBottomDuration
        snsVideoFeedScrollBottomDuration?.reset()
        val infraXylogInitInfo = infraXylogInitInfo
        infraXylogInitInfo?.reset()
        val infraAppGreyUpdateApmInfo = infraAppGreyUpdateApmInfo
        infraAppGreyUpdateApmInfo?.reset()
        val infraSnsMpHolistic = infraSnsMpHolistic
        infraSnsMpHolistic?.reset()
        val adsAdsUpdateTimeApm = adsAdsUpdateTimeApm
        adsAdsUpdateTimeApm?.reset()
        val snsMpPreloadHitRate = snsMpPreloadHitRate
        snsMpPreloadHitRate?.reset()
        val snsSnsLiveSlideData = snsSnsLiveSlideData
        snsSnsLiveSlideData?.reset()
        val snsVfScrollStutterApm = snsVfScrollStutterApm
        snsVfScrollStutterApm?.reset()
        val snsCapaSticker2Render = snsCapaSticker2Render
        snsCapaSticker2Render?.reset()
        val snsAlphaCameraPerFrameConsume = snsAlphaCameraPerFrameConsume
        snsAlphaCameraPerFrameConsume?.reset()
        val snsLiveStreamConnectError = snsLiveStreamConnectError
        snsLiveStreamConnectError?.reset()
        val infraRsInit = infraRsInit
        infraRsInit?.reset()
        val snsSnsCapaEditorFirstFrameOnScreen = snsSnsCapaEditorFirstFrameOnScreen
        snsSnsCapaEditorFirstFrameOnScreen?.reset()
        val snsSnsCapaPageMemorySharpIncreaseAndroid = snsSnsCapaPageMemorySharpIncreaseAndroid
        snsSnsCapaPageMemorySharpIncreaseAndroid?.reset()
        val snsSnsCapaPageMemoryTrackAndroid = snsSnsCapaPageMemoryTrackAndroid
        snsSnsCapaPageMemoryTrackAndroid?.reset()
        val snsSnsCapaMemorySnapshotInfo = snsSnsCapaMemorySnapshotInfo
        snsSnsCapaMemorySnapshotInfo?.reset()
        val snsSnsLiveCoreRtc = snsSnsLiveCoreRtc
        snsSnsLiveCoreRtc?.reset()
        val snsSharePanelApm = snsSharePanelApm
        snsSharePanelApm?.reset()
        val infraLongTaskReport = infraLongTaskReport
        infraLongTaskReport?.reset()
        val snsCapaVideoSeekInfoDetect = snsCapaVideoSeekInfoDetect
        snsCapaVideoSeekInfoDetect?.reset()
        val snsLiveStartRoom = snsLiveStartRoom
        snsLiveStartRoom?.reset()
        val snsInfraExpCoverage = snsInfraExpCoverage
        snsInfraExpCoverage?.reset()
        val snsInfraConfigCoverage = snsInfraConfigCoverage
        snsInfraConfigCoverage?.reset()
        val snsFollowfeedLoadmoreTrigger = snsFollowfeedLoadmoreTrigger
        snsFollowfeedLoadmoreTrigger?.reset()
        val snsFollowfeedLoadingBottomShow = snsFollowfeedLoadingBottomShow
        snsFollowfeedLoadingBottomShow?.reset()
        val snsFollowfeedFirstpageCost = snsFollowfeedFirstpageCost
        snsFollowfeedFirstpageCost?.reset()
        val snsFollowfeedFirstpageMediaCost = snsFollowfeedFirstpageMediaCost
        snsFollowfeedFirstpageMediaCost?.reset()
        val snsCapaInitLoadConfig = snsCapaInitLoadConfig
        snsCapaInitLoadConfig?.reset()
        val snsGrowthDebugAnalysis = snsGrowthDebugAnalysis
        snsGrowthDebugAnalysis?.reset()
        val snsThirdPartyAdscidPingSuccess = snsThirdPartyAdscidPingSuccess
        snsThirdPartyAdscidPingSuccess?.reset()
        val snsExtrainfoUpdate = snsExtrainfoUpdate
        snsExtrainfoUpdate?.reset()
        val snsLoginDuration = snsLoginDuration
        snsLoginDuration?.reset()
        val snsLoginSuccessRate = snsLoginSuccessRate
        snsLoginSuccessRate?.reset()
        val snsSnsMpUserChainErrorReport = snsSnsMpUserChainErrorReport
        snsSnsMpUserChainErrorReport?.reset()
        val snsCapaVideoEditFirstFrame = snsCapaVideoEditFirstFrame
        snsCapaVideoEditFirstFrame?.reset()
        val snsCapaEditorHardwareErrorInfoDetect = snsCapaEditorHardwareErrorInfoDetect
        snsCapaEditorHardwareErrorInfoDetect?.reset()
        val snsVfGlobalFpsMonitor = snsVfGlobalFpsMonitor
        snsVfGlobalFpsMonitor?.reset()
        val infraMpLaunchErrorPage = infraMpLaunchErrorPage
        infraMpLaunchErrorPage?.reset()
        val infraApplicationOnCreateIntent = infraApplicationOnCreateIntent
        infraApplicationOnCreateIntent?.reset()
        val snsCapaPerformanceInfoCollection = snsCapaPerformanceInfoCollection
        snsCapaPerformanceInfoCollection?.reset()
        val snsFollowfeedPageFullLinkCost = snsFollowfeedPageFullLinkCost
        snsFollowfeedPageFullLinkCost?.reset()
        val snsAdengagebarWidgetsPerformInDetailB = snsAdengagebarWidgetsPerformInDetail
        snsAdengagebarWidgetsPerformInDetailB?.reset()
        val flsMatrixMallHomeApiB = flsMatrixMallHomeApi
        flsMatrixMallHomeApiB?.reset()
        val snsSnsSocialContactPageMonitorB = snsSnsSocialContactPageMonitor
        snsSnsSocialContactPageMonitorB?.reset()
        val snsGraffitiAiStyleUploadOriginImage = snsGraffitiAiStyleUploadOriginImage
        snsGraffitiAiStyleUploadOriginImage?.reset()
        val snsGraffitiAiStyleImageRequest = snsGraffitiAiStyleImageRequest
        snsGraffitiAiStyleImageRequest?.reset()
        val snsGraffitiAiStyleImageDownload = snsGraffitiAiStyleImageDownload
        snsGraffitiAiStyleImageDownload?.reset()
        val snsGraffitiAiStyleHitCache = snsGraffitiAiStyleHitCache
        snsGraffitiAiStyleHitCache?.reset()
        val snsCapaTtiResourceListRequest = snsCapaTtiResourceListRequest
        snsCapaTtiResourceListRequest?.reset()
        val snsCapaTtiResourceListDownload = snsCapaTtiResourceListDownload
        snsCapaTtiResourceListDownload?.reset()
        val snsCapaTtiGenerateAiImage = snsCapaTtiGenerateAiImage
        snsCapaTtiGenerateAiImage?.reset()
        val flsMatrixGoodsSearchApi = flsMatrixGoodsSearchApi
        flsMatrixGoodsSearchApi?.reset()
        val snsCapaPageViewEndAction = snsCapaPageViewEndAction
        snsCapaPageViewEndAction?.reset()
        val snsCapaNoteResourceUpload = snsCapaNoteResourceUpload
        snsCapaNoteResourceUpload?.reset()
        val snsClientPlayerInitMonitor = snsClientPlayerInitMonitor
        snsClientPlayerInitMonitor?.reset()
        val snsAlphaLiveEmceeTemp = snsAlphaLiveEmceeTemp
        snsAlphaLiveEmceeTemp?.reset()
        val snsRedScannerDecodeResult = snsRedScannerDecodeResult
        snsRedScannerDecodeResult?.reset()
        val snsRedScannerResult = snsRedScannerResult
        snsRedScannerResult?.reset()
        val adsDslResourceState = adsDslResourceState
        adsDslResourceState?.reset()
        val infraMpPreloadHitRequest = infraMpPreloadHitRequest
        infraMpPreloadHitRequest?.reset()
        val infraMpPreloadInterceptRequest = infraMpPreloadInterceptRequest
        infraMpPreloadInterceptRequest?.reset()
        val infraMpPreloadConfigRequest = infraMpPreloadConfigRequest
        infraMpPreloadConfigRequest?.reset()
        val snsSnsCapaTtiGetImageUrl = snsSnsCapaTtiGetImageUrl
        snsSnsCapaTtiGetImageUrl?.reset()
        val flsMatrixGoodsSearchCouponsApi = flsMatrixGoodsSearchCouponsApi
        flsMatrixGoodsSearchCouponsApi?.reset()
        val flsMatrixGoodsSearchCouponReceiveApi = flsMatrixGoodsSearchCouponReceiveApi
        flsMatrixGoodsSearchCouponReceiveApi?.reset()
        val flsMatrixGoodsSearchRecommendApi = flsMatrixGoodsSearchRecommendApi
        flsMatrixGoodsSearchRecommendApi?.reset()
        val flsMatrixMallHomeBottomBarApi = flsMatrixMallHomeBottomBarApi
        flsMatrixMallHomeBottomBarApi?.reset()
        val flsCommercialNoteApi = flsCommercialNoteApi
        flsCommercialNoteApi?.reset()
        val flsBehaviorRecognition = flsBehaviorRecognition
        flsBehaviorRecognition?.reset()
        val snsDevicekitStaticInfoCollection = snsDevicekitStaticInfoCollection
        snsDevicekitStaticInfoCollection?.reset()
        val flsFlsCommercialImApi = flsFlsCommercialImApi
        flsFlsCommercialImApi?.reset()
        val infraRnHotUpdateTiming = infraRnHotUpdateTiming
        infraRnHotUpdateTiming?.reset()
        val snsSnsCapaTitleRecommendState = snsSnsCapaTitleRecommendState
        snsSnsCapaTitleRecommendState?.reset()
        val snsSnsCapaTitleRecommendTimeCost = snsSnsCapaTitleRecommendTimeCost
        snsSnsCapaTitleRecommendTimeCost?.reset()
        val snsCapaPublishPageClickToPublish = snsCapaPublishPageClickToPublish
        snsCapaPublishPageClickToPublish?.reset()
        val snsAlphaGoodsProductGoodsListApi = snsAlphaGoodsProductGoodsListApi
        snsAlphaGoodsProductGoodsListApi?.reset()
        val snsAlphaGoodsProductPageApi = snsAlphaGoodsProductPageApi
        snsAlphaGoodsProductPageApi?.reset()
        val snsAlphaGoodsProductPageOpen = snsAlphaGoodsProductPageOpen
        snsAlphaGoodsProductPageOpen?.reset()
        val snsCapaVideoTransitionStatistics = snsCapaVideoTransitionStatistics
        snsCapaVideoTransitionStatistics?.reset()
        val snsPlayerPreloadExecute = snsPlayerPreloadExecute
        snsPlayerPreloadExecute?.reset()
        val snsCapaImageLoadPerf = snsCapaImageLoadPerf
        snsCapaImageLoadPerf?.reset()
        val snsAlphaGoodsApiRequestInfo = snsAlphaGoodsApiRequestInfo
        snsAlphaGoodsApiRequestInfo?.reset()
        val snsApmVideoFirstscreenInfoFullRate = snsApmVideoFirstscreenInfoFullRate
        snsApmVideoFirstscreenInfoFullRate?.reset()
        val infraDiskCacheApmInfo = infraDiskCacheApmInfo
        infraDiskCacheApmInfo?.reset()
        val snsDevicekitFetchScoreResult = snsDevicekitFetchScoreResult
        snsDevicekitFetchScoreResult?.reset()
        val snsCommonGlobalJankMonitor = snsCommonGlobalJankMonitor
        snsCommonGlobalJankMonitor?.reset()
        val snsSlideJankMonitor = snsSlideJankMonitor
        snsSlideJankMonitor?.reset()
        val snsCapaVideoPerformanceStatistics = snsCapaVideoPerformanceStatistics
        snsCapaVideoPerformanceStatistics?.reset()
        val adsDslTemplateVersionRate = adsDslTemplateVersionRate
        adsDslTemplateVersionRate?.reset()
        val snsSnsVolleyDeeplinkParse = snsSnsVolleyDeeplinkParse
        snsSnsVolleyDeeplinkParse?.reset()
        val flsFlsCommercialNoteDeeplink = flsFlsCommercialNoteDeeplink
        flsFlsCommercialNoteDeeplink?.reset()
        val snsCapaIndexClose = snsCapaIndexClose
        snsCapaIndexClose?.reset()
        val snsCapaIndexPublishPerf = snsCapaIndexPublishPerf
        snsCapaIndexPublishPerf?.reset()
        val snsCapaIndexPublishAlbumShowB = snsCapaIndexPublishAlbumShow
        snsCapaIndexPublishAlbumShowB?.reset()
        val snsCapaIndexPublishViewB = snsCapaIndexPublishView
        snsCapaIndexPublishViewB?.reset()
        val snsProfileListDemotionTrackB = snsProfileListDemotionTrack
        snsProfileListDemotionTrackB?.reset()
        val snsProfileInfoDemotionTrack = snsProfileInfoDemotionTrack
        snsProfileInfoDemotionTrack?.reset()
        val flsSearchGoodsFirstRenderedTiming = flsSearchGoodsFirstRenderedTiming
        flsSearchGoodsFirstRenderedTiming?.reset()
        val snsCommentPostUserMaterial = snsCommentPostUserMaterial
        snsCommentPostUserMaterial?.reset()
        val snsCommentAction = snsCommentAction
        snsCommentAction?.reset()
        val snsCommnetPostAction = snsCommnetPostAction
        snsCommnetPostAction?.reset()
        val snsCommentPostAtUser = snsCommentPostAtUser
        snsCommentPostAtUser?.reset()
        val snsCommentPostUserEdit = snsCommentPostUserEdit
        snsCommentPostUserEdit?.reset()
        val snsImageCommentConsume = snsImageCommentConsume
        snsImageCommentConsume?.reset()
        val snsCommentFirstConsume = snsCommentFirstConsume
        snsCommentFirstConsume?.reset()
        val snsCommentMoreConsume = snsCommentMoreConsume
        snsCommentMoreConsume?.reset()
        val snsOnboardingApiAction = snsOnboardingApiAction
        snsOnboardingApiAction?.reset()
        val infraMpDomainLookupCostTime = infraMpDomainLookupCostTime
        infraMpDomainLookupCostTime?.reset()
        val snsCapaImageCompositeState = snsCapaImageCompositeState
        snsCapaImageCompositeState?.reset()
        val snsCapaImageCompositeCost = snsCapaImageCompositeCost
        snsCapaImageCompositeCost?.reset()
        val snsAndroidFollowFeedExceptionOut = snsAndroidFollowFeedExceptionOut
        snsAndroidFollowFeedExceptionOut?.reset()
        val snsFirstFrameImageLoad = snsFirstFrameImageLoad
        snsFirstFrameImageLoad?.reset()
        val snsBizImageLoad = snsBizImageLoad
        snsBizImageLoad?.reset()
        val snsLiveCardPlayStop = snsLiveCardPlayStop
        snsLiveCardPlayStop?.reset()
        val adsLaunchTimingFlow = adsLaunchTimingFlow
        adsLaunchTimingFlow?.reset()
        val infraRsBoot = infraRsBoot
        infraRsBoot?.reset()
        val flsMallHomeFirstRenderedTiming = flsMallHomeFirstRenderedTiming
        flsMallHomeFirstRenderedTiming?.reset()
        val snsSnsOnetapLoginRegister = snsSnsOnetapLoginRegister
        snsSnsOnetapLoginRegister?.reset()
        val adsBrandZoneDslTemplateState = adsBrandZoneDslTemplateState
        adsBrandZoneDslTemplateState?.reset()
        val snsCapaGraffitiFinish = snsCapaGraffitiFinish
        snsCapaGraffitiFinish?.reset()
        val snsCapaGraffitiStageStart = snsCapaGraffitiStageStart
        snsCapaGraffitiStageStart?.reset()
        val snsSnsSocialCardMessageReadRate = snsSnsSocialCardMessageReadRate
        snsSnsSocialCardMessageReadRate?.reset()
        val snsSnsSocialCardMessageStructTime = snsSnsSocialCardMessageStructTime
        snsSnsSocialCardMessageStructTime?.reset()
        val snsSnsCapaImageTemplateRecommendPanelFirstFrame = snsSnsCapaImageTemplateRecommendPanelFirstFrame
        snsSnsCapaImageTemplateRecommendPanelFirstFrame?.reset()
        val snsCapaTtiFinish = snsCapaTtiFinish
        snsCapaTtiFinish?.reset()
        val snsCapaTtiStageStart = snsCapaTtiStageStart
        snsCapaTtiStageStart?.reset()
        val snsCapaMaterialDownloadAndApply = snsCapaMaterialDownloadAndApply
        snsCapaMaterialDownloadAndApply?.reset()
        val infraMpNetworkMetrics = infraMpNetworkMetrics
        infraMpNetworkMetrics?.reset()
        val adsLaunchTimingBegin = adsLaunchTimingBegin
        adsLaunchTimingBegin?.reset()
        val snsLiveCardImpressionDeduplication = snsLiveCardImpressionDeduplication
        snsLiveCardImpressionDeduplication?.reset()
        val snsCapaResourcePanelPresent = snsCapaResourcePanelPresent
        snsCapaResourcePanelPresent?.reset()
        val snsLoginVerifyCodeStatus = snsLoginVerifyCodeStatus
        snsLoginVerifyCodeStatus?.reset()
        val snsCapaDraftList = snsCapaDraftList
        snsCapaDraftList?.reset()
        val snsRedTvNetworkStatus = snsRedTvNetworkStatus
        snsRedTvNetworkStatus?.reset()
        val snsCapaImageCacheHitRate = snsCapaImageCacheHitRate
        snsCapaImageCacheHitRate?.reset()
        val infraPreloadResUse = infraPreloadResUse
        infraPreloadResUse?.reset()
        val infraLottiePlayStatus = infraLottiePlayStatus
        infraLottiePlayStatus?.reset()
        val infraBundlePreloadStatistics = infraBundlePreloadStatistics
        infraBundlePreloadStatistics?.reset()
        val snsLaunchCapaSubProcessInDeeplink = snsLaunchCapaSubProcessInDeeplink
        snsLaunchCapaSubProcessInDeeplink?.reset()
        val snsLaunchCapaFullProcess = snsLaunchCapaFullProcess
        snsLaunchCapaFullProcess?.reset()
        val infraH5HotUpdateTiming = infraH5HotUpdateTiming
        infraH5HotUpdateTiming?.reset()
        val snsSnsFollowfeedFirstpageCostByUser = snsSnsFollowfeedFirstpageCostByUser
        snsSnsFollowfeedFirstpageCostByUser?.reset()
        val flsSurpriseBoxOpen = flsSurpriseBoxOpen
        flsSurpriseBoxOpen?.reset()
        val flsFlsCommercialTransactionNoteApi = flsFlsCommercialTransactionNoteApi
        flsFlsCommercialTransactionNoteApi?.reset()
        val snsSnsCapaRenderPrefabCostTime = snsSnsCapaRenderPrefabCostTime
        snsSnsCapaRenderPrefabCostTime?.reset()
        val infraLonglinkTaskTracker = infraLonglinkTaskTracker
        infraLonglinkTaskTracker?.reset()
        val snsConfigApiTime = snsConfigApiTime
        snsConfigApiTime?.reset()
        val snsExpApiTime = snsExpApiTime
        snsExpApiTime?.reset()
        val snsSnsCapaImageEditPreviewSize = snsSnsCapaImageEditPreviewSize
        snsSnsCapaImageEditPreviewSize?.reset()
        val snsSnsCapaImageEditCompileSize = snsSnsCapaImageEditCompileSize
        snsSnsCapaImageEditCompileSize?.reset()
        val snsSnsAlphaOpenCameraRelatedConsume = snsSnsAlphaOpenCameraRelatedConsume
        snsSnsAlphaOpenCameraRelatedConsume?.reset()
        val snsSnsAlphaCameraStartEvent = snsSnsAlphaCameraStartEvent
        snsSnsAlphaCameraStartEvent?.reset()
        val snsSnsCommentAndroidErrorEvent = snsSnsCommentAndroidErrorEvent
        snsSnsCommentAndroidErrorEvent?.reset()
        val snsCapaAiAsyncEnd = snsCapaAiAsyncEnd
        snsCapaAiAsyncEnd?.reset()
        val snsCapaAiAsyncStart = snsCapaAiAsyncStart
        snsCapaAiAsyncStart?.reset()
        val snsCapaAiAsyncStageEnd = snsCapaAiAsyncStageEnd
        snsCapaAiAsyncStageEnd?.reset()
        val snsCapaAiAsyncStageStart = snsCapaAiAsyncStageStart
        snsCapaAiAsyncStageStart?.reset()
        val snsAudioAndVideoFeedbackInfo = snsAudioAndVideoFeedbackInfo
        snsAudioAndVideoFeedbackInfo?.reset()
        val snsLocalRelationDbTaskError = snsLocalRelationDbTaskError
        snsLocalRelationDbTaskError?.reset()
        val snsLocalRelationDataUpdateError = snsLocalRelationDataUpdateError
        snsLocalRelationDataUpdateError?.reset()
        val infraPredownloadResourceRollback = infraPredownloadResourceRollback
        infraPredownloadResourceRollback?.reset()
        val snsSnsCapaRemixComposeFail = snsSnsCapaRemixComposeFail
        snsSnsCapaRemixComposeFail?.reset()
        val snsSnsCapaRemixComposeSuccess = snsSnsCapaRemixComposeSuccess
        snsSnsCapaRemixComposeSuccess?.reset()
        val snsAlphaEnterRoomFirstFrame = snsAlphaEnterRoomFirstFrame
        snsAlphaEnterRoomFirstFrame?.reset()
        val infraAndroidMpPrefetchNum = infraAndroidMpPrefetchNum
        infraAndroidMpPrefetchNum?.reset()
        val infraLastExitReason = infraLastExitReason
        infraLastExitReason?.reset()
        val infraUriCount = infraUriCount
        infraUriCount?.reset()
        val snsCapaCvDownloadFile = snsCapaCvDownloadFile
        snsCapaCvDownloadFile?.reset()
        val snsCapaCvRequestApi = snsCapaCvRequestApi
        snsCapaCvRequestApi?.reset()
        val snsCapaCvWholeProgress = snsCapaCvWholeProgress
        snsCapaCvWholeProgress?.reset()
        val snsCapaCvUploadFile = snsCapaCvUploadFile
        snsCapaCvUploadFile?.reset()
        val snsCapaTemplateSubResourceDownloadB = snsCapaTemplateSubResourceDownload
        snsCapaTemplateSubResourceDownloadB?.reset()
        val infraMgActionMonitor = infraMgActionMonitor
        infraMgActionMonitor?.reset()
        val infraXhsInfraAndroidDiskOptApmReport = infraXhsInfraAndroidDiskOptApmReport
        infraXhsInfraAndroidDiskOptApmReport?.reset()
        val snsPushTokenRegisterLink = snsPushTokenRegisterLink
        snsPushTokenRegisterLink?.reset()
        val snsAlphaGeneralEventStatisticsReport = snsAlphaGeneralEventStatisticsReport
        snsAlphaGeneralEventStatisticsReport?.reset()
        val snsDemotionVideoCache = snsDemotionVideoCache
        snsDemotionVideoCache?.reset()
        val snsImGroupRevokeAll = snsImGroupRevokeAll
        snsImGroupRevokeAll?.reset()
        val infraInfraMpOpenLink = infraInfraMpOpenLink
        infraInfraMpOpenLink?.reset()
        val snsAlphaSlideRoomToPlayInfo = snsAlphaSlideRoomToPlayInfo
        snsAlphaSlideRoomToPlayInfo?.reset()
        val snsSnsFollowfeedUserFirstScreenStatus = snsSnsFollowfeedUserFirstScreenStatus
        snsSnsFollowfeedUserFirstScreenStatus?.reset()
        val snsCapaTemplateListToAlbum = snsCapaTemplateListToAlbum
        snsCapaTemplateListToAlbum?.reset()
        val adsOpenAppState = adsOpenAppState
        adsOpenAppState?.reset()
        val snsSnsFollowFeedLocalCacheLoadStatus = snsSnsFollowFeedLocalCacheLoadStatus
        snsSnsFollowFeedLocalCacheLoadStatus?.reset()
        val snsSnsFollowFeedPreloadStatus = snsSnsFollowFeedPreloadStatus
        snsSnsFollowFeedPreloadStatus?.reset()
        val snsSnsFollowfeedNoteMediaStatus = snsSnsFollowfeedNoteMediaStatus
        snsSnsFollowfeedNoteMediaStatus?.reset()
        val snsSnsFollowfeedUserInnerRefreshStatus = snsSnsFollowfeedUserInnerRefreshStatus
        snsSnsFollowfeedUserInnerRefreshStatus?.reset()
        val snsHomeSubModuleFirstScreenLoadComplete = snsHomeSubModuleFirstScreenLoadComplete
        snsHomeSubModuleFirstScreenLoadComplete?.reset()
        val infraReactSsrRenderTracker = infraReactSsrRenderTracker
        infraReactSsrRenderTracker?.reset()
        val infraSnsSystemBackPressedOnMainContent = infraSnsSystemBackPressedOnMainContent
        infraSnsSystemBackPressedOnMainContent?.reset()
        val snsChatSearchReplyCostTimeInfo = snsChatSearchReplyCostTimeInfo
        snsChatSearchReplyCostTimeInfo?.reset()
        val snsLiveTextSendMsgError = snsLiveTextSendMsgError
        snsLiveTextSendMsgError?.reset()
        val snsTemplateDownloadFailed = snsTemplateDownloadFailed
        snsTemplateDownloadFailed?.reset()
        val snsCapaCvTemplateProcess = snsCapaCvTemplateProcess
        snsCapaCvTemplateProcess?.reset()
        val snsMfScrollBehaviorCollector = snsMfScrollBehaviorCollector
        snsMfScrollBehaviorCollector?.reset()
        val snsFollowTabInvalidScrollerUseLoadCount = snsFollowTabInvalidScrollerUseLoadCount
        snsFollowTabInvalidScrollerUseLoadCount?.reset()
        val snsFollowTabInvalidScrollerLoadCount = snsFollowTabInvalidScrollerLoadCount
        snsFollowTabInvalidScrollerLoadCount?.reset()
        val snsCapaAiTemplateImportFailed = snsCapaAiTemplateImportFailed
        snsCapaAiTemplateImportFailed?.reset()
        val snsLocalRelationEndToEndTime = snsLocalRelationEndToEndTime
        snsLocalRelationEndToEndTime?.reset()
        val snsLiveEmceeStartCheck = snsLiveEmceeStartCheck
        snsLiveEmceeStartCheck?.reset()
        val snsAndrFollowFeedXmlInflateTime = snsAndrFollowFeedXmlInflateTime
        snsAndrFollowFeedXmlInflateTime?.reset()
        val snsFollowFeedRateBottomCount = snsFollowFeedRateBottomCount
        snsFollowFeedRateBottomCount?.reset()
        val snsFollowFeedRateTopCount = snsFollowFeedRateTopCount
        snsFollowFeedRateTopCount?.reset()
        val snsFollowTabTimeCenter = snsFollowTabTimeCenter
        snsFollowTabTimeCenter?.reset()
        val snsCapaAiTemplateFeedMemory = snsCapaAiTemplateFeedMemory
        snsCapaAiTemplateFeedMemory?.reset()
        val snsCapaImageUploadStatus = snsCapaImageUploadStatus
        snsCapaImageUploadStatus?.reset()
        val snsCapaImageDecode = snsCapaImageDecode
        snsCapaImageDecode?.reset()
        val flsGoodsDetailFirstScreenTime = flsGoodsDetailFirstScreenTime
        flsGoodsDetailFirstScreenTime?.reset()
        val infraTrackMonitorV2 = infraTrackMonitorV2
        infraTrackMonitorV2?.reset()
        val snsCapaSnsNoteTemplateDeeplinkProgress = snsCapaSnsNoteTemplateDeeplinkProgress
        snsCapaSnsNoteTemplateDeeplinkProgress?.reset()
        val snsFollowFeedCacheRender = snsFollowFeedCacheRender
        snsFollowFeedCacheRender?.reset()
        val adsBrandMaxLiveState = adsBrandMaxLiveState
        adsBrandMaxLiveState?.reset()
        val infraMpCommonCatchException = infraMpCommonCatchException
        infraMpCommonCatchException?.reset()
        val flsShareChatDataUpdate = flsShareChatDataUpdate
        flsShareChatDataUpdate?.reset()
        val snsMediaMessageInvaldCheck = snsMediaMessageInvaldCheck
        snsMediaMessageInvaldCheck?.reset()
        val snsLiveCameraFrameUpload = snsLiveCameraFrameUpload
        snsLiveCameraFrameUpload?.reset()
        val snsLiveGameRecordExitReason = snsLiveGameRecordExitReason
        snsLiveGameRecordExitReason?.reset()
        val snsSnsImGroupSquareAnalysis = snsSnsImGroupSquareAnalysis
        snsSnsImGroupSquareAnalysis?.reset()
        val snsCapaBlockSecondJumpInEditStatus = snsCapaBlockSecondJumpInEditStatus
        snsCapaBlockSecondJumpInEditStatus?.reset()
        val snsPushClickJumpTargetPageTime = snsPushClickJumpTargetPageTime
        snsPushClickJumpTargetPageTime?.reset()
        val snsAndroidPerformInfoFirstScreenAndBg = snsAndroidPerformInfoFirstScreenAndBg
        snsAndroidPerformInfoFirstScreenAndBg?.reset()
        val infraCptsLagMonitor = infraCptsLagMonitor
        infraCptsLagMonitor?.reset()
        val snsFlsCommercialNoteGoodscardApi = snsFlsCommercialNoteGoodscardApi
        snsFlsCommercialNoteGoodscardApi?.reset()
        val snsSnsMediaMessagePlaySuccessRate = snsSnsMediaMessagePlaySuccessRate
        snsSnsMediaMessagePlaySuccessRate?.reset()
        val flsFlsMatrixMallHomeToolbarV2Api = flsFlsMatrixMallHomeToolbarV2Api
        flsFlsMatrixMallHomeToolbarV2Api?.reset()
        val snsLocalLocalRelationCacheHit = snsLocalLocalRelationCacheHit
        snsLocalLocalRelationCacheHit?.reset()
        // Runs last, so the instance reaches Apm only after every field above has been cleared.
        Apm.recycleBuilder(this)
    }
}
