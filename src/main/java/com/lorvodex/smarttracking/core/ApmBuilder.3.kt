package com.lorvodex.smarttracking.core

import com.lorvodex.robust.PatchProxy
import red.data.platform.apm_tracker.ApmTrackerClientModel

/**
 * Collects tracker data for one event. It keeps a top-level ApmClientTracker builder plus one
 * optional protobuf sub-builder per event type. The instance is mutable and holds no locks, so it
 * should be built up from one thread at a time.
 */
class ApmBuilder {

    /**
     * Each of these fields stays null until something creates its builder.
     * editInfraRnResourceStability below shows the pattern: create the builder on first use, apply
     * the caller's edits, then attach it to apmClientTracker. A null field means that message has
     * not been touched on this instance.
     */
    var aliothSearchSnsTrendingStatus: ApmTrackerClientModel.AliothSearchSnsTrendingStatus.Builder? = null
    var iosSubtitleSuccess: ApmTrackerClientModel.IosSubtitleSuccess.Builder? = null
    var capaPageLaunchProgress: ApmTrackerClientModel.CapaPageLaunchProgress.Builder? = null
    var capaPageLaunchStep: ApmTrackerClientModel.CapaPageLaunchStep.Builder? = null
    var androidMatrixPagePerformance: ApmTrackerClientModel.AndroidMatrixPagePerformance.Builder? = null
    var capaOnekeyOptFail: ApmTrackerClientModel.CapaOnekeyOptFail.Builder? = null
    var androidMatrixHomeMainRequest: ApmTrackerClientModel.AndroidMatrixHomeMainRequest.Builder? = null
    var iosSubtitleCancel: ApmTrackerClientModel.IosSubtitleCancel.Builder? = null
    var chatpageSendmsgClicksendbtn: ApmTrackerClientModel.ChatpageSendmsgClicksendbtn.Builder? = null
    var chatpageSendmsgSocketstart: ApmTrackerClientModel.ChatpageSendmsgSocketstart.Builder? = null
    var chatpageSendmsgSocketcallback: ApmTrackerClientModel.ChatpageSendmsgSocketcallback.Builder? = null
    var chatpageSendmsgUirender: ApmTrackerClientModel.ChatpageSendmsgUirender.Builder? = null
    var messagecenterNewmsgUiRender: ApmTrackerClientModel.MessagecenterNewmsgUiRender.Builder? = null
    var chatpageNewmsgUiRendered: ApmTrackerClientModel.ChatpageNewmsgUiRendered.Builder? = null
    var chatpageDbWrite: ApmTrackerClientModel.ChatpageDbWrite.Builder? = null
    var capaPageLaunchProgressDurationNew: ApmTrackerClientModel.CapaPageLaunchProgressDurationNew.Builder? = null
    var imageLoadXErrno: ApmTrackerClientModel.ImageLoadXErrno.Builder? = null
    var matrixCommonError: ApmTrackerClientModel.MatrixCommonError.Builder? = null
    var mobileApiNetworkError: ApmTrackerClientModel.MobileApiNetworkError.Builder? = null
    var mobileImageRequest: ApmTrackerClientModel.MobileImageRequest.Builder? = null
    var alphaOnSellGoodsListApi: ApmTrackerClientModel.AlphaOnSellGoodsListApi.Builder? = null
    var alphaEmceeAllGoodsListApi: ApmTrackerClientModel.AlphaEmceeAllGoodsListApi.Builder? = null
    var alphaEmceeStartApi: ApmTrackerClientModel.AlphaEmceeStartApi.Builder? = null
    var alphaAudienceJoinApi: ApmTrackerClientModel.AlphaAudienceJoinApi.Builder? = null


    var alphaPlayerLag: ApmTrackerClientModel.AlphaPlayerLag.Builder? = null
    var andrTrtcStat: ApmTrackerClientModel.AndrTrtcStat.Builder? = null

    var snsRedTvNetworkStatus: ApmTrackerClientModel.SnsRedTvNetworkStatus.Builder? = null

    var alphaPlayerRcvFirstFrame: ApmTrackerClientModel.AlphaPlayerRcvFirstFrame.Builder? = null
    var alphaPlayerJoinResult: ApmTrackerClientModel.AlphaPlayerJoinResult.Builder? = null
    var alphaEmceLinkDelay: ApmTrackerClientModel.AlphaEmceLinkDelay.Builder? = null

    var alphaAudienceMsgTrack: ApmTrackerClientModel.AlphaAudienceMsgTrack.Builder? = null
    var xhsColdStartCostTiming: ApmTrackerClientModel.XhsColdStartCostTiming.Builder? = null

    var firstScreenDoubleRowLoadWithImage: ApmTrackerClientModel.FirstScreenDoubleRowLoadWithImage.Builder? = null

    var adsDslTemplateVersionRate: ApmTrackerClientModel.AdsDslTemplateVersionRate.Builder? = null

    var flsFlsCommercialTransactionNoteApi: ApmTrackerClientModel.FlsFlsCommercialTransactionNoteApi.Builder? = null

    var flsFlsCommercialNoteDeeplink: ApmTrackerClientModel.FlsFlsCommercialNoteDeeplink.Builder? = null

    var matrixLcLimitRate: ApmTrackerClientModel.MatrixLcLimitRate.Builder? = null

    var loadingAnimateDuration: ApmTrackerClientModel.LoadingAnimateDuration.Builder? = null
    var capaPageLaunchStart: ApmTrackerClientModel.CapaPageLaunchStart.Builder? = null
    var capaAlbumPageStart: ApmTrackerClientModel.CapaAlbumPageStart.Builder? = null
    var capaResourcesDownloadStart: ApmTrackerClientModel.CapaResourcesDownloadStart.Builder? = null
    var capaNnsAggregatePagesLaunchStart: ApmTrackerClientModel.CapaNnsAggregatePagesLaunchStart.Builder? = null

    var capaOnekeyDownloadEnd: ApmTrackerClientModel.CapaOnekeyDownloadEnd.Builder? = null
    var capaOnekeyDownloadStart: ApmTrackerClientModel.CapaOnekeyDownloadStart.Builder? = null
    var capaNnsAggregatePagesLaunchSuccess: ApmTrackerClientModel.CapaNnsAggregatePagesLaunchSuccess.Builder? = null
    var capaResourcesDownloadSuccess: ApmTrackerClientModel.CapaResourcesDownloadSuccess.Builder? = null

    var capaNnsAggregatePagesLaunchDuration: ApmTrackerClientModel.CapaNnsAggregatePagesLaunchDuration.Builder? = null

    var alphaOnSellGoodList: ApmTrackerClientModel.AlphaOnSellGoodList.Builder? = null
    var flsMatrixProfileCurationRender: ApmTrackerClientModel.FlsMatrixProfileCurationRender.Builder? = null

    var flsShopwidgetsPerformInDetail: ApmTrackerClientModel.FlsShopwidgetsPerformInDetail.Builder? = null
    var snsFlsMatrixGoodsDetailRetail: ApmTrackerClientModel.SnsFlsMatrixGoodsDetailRetail.Builder? = null

    var snsLoginDuration: ApmTrackerClientModel.SnsLoginDuration.Builder? = null
    var heyShootMemoryEvent: ApmTrackerClientModel.HeyShootMemoryEvent.Builder? = null


    var uiFrameTrace: ApmTrackerClientModel.UiFrameTrace.Builder? = null

    var snsVdieoTabRenderStag: ApmTrackerClientModel.SnsVdieoTabRenderStag.Builder? = null

    var messageApmFpsPageTracker: ApmTrackerClientModel.MessageApmFpsPageTracker.Builder? = null

    var hybridBridgeErrorNative: ApmTrackerClientModel.HybridBridgeErrorNative.Builder? = null
    var snsDslResourceDownload: ApmTrackerClientModel.SnsDslResourceDownload.Builder? = null
    var infraBundlePreloadStatistics: ApmTrackerClientModel.InfraBundlePreloadStatistics.Builder? = null
    var capaResPreloadHitcache: ApmTrackerClientModel.CapaResPreloadHitcache.Builder? = null

    var capaCreateNote: ApmTrackerClientModel.CapaCreateNote.Builder? = null

    var snsAdsWowcardResourceState: ApmTrackerClientModel.SnsAdsWowcardResourceState.Builder? = null

    var snsHomeFeedNetworkStatus: ApmTrackerClientModel.SnsHomeFeedNetworkStatus.Builder? = null
    var snsMpAppletShareService: ApmTrackerClientModel.SnsMpAppletShareService.Builder? = null
    var snsChatSendMediaStatistics: ApmTrackerClientModel.SnsChatSendMediaStatistics.Builder? = null
    var iosEnterVagueFooterItemPayUnilaterally: ApmTrackerClientModel.IosEnterVagueFooterItemPayUnilaterally.Builder? = null
    var snsFollowfeedPageFullLinkCost: ApmTrackerClientModel.SnsFollowfeedPageFullLinkCost.Builder? = null
    var snsChatSearchReplyCostTimeInfo: ApmTrackerClientModel.SnsChatSearchReplyCostTimeInfo.Builder? = null


    var snsCommonGlobalJankMonitor: ApmTrackerClientModel.SnsCommonGlobalJankMonitor.Builder? = null
    var snsSlideJankMonitor: ApmTrackerClientModel.SnsSlideJankMonitor.Builder? = null
    var androidMatrixMediaViewPerformance: ApmTrackerClientModel.AndroidMatrixMediaViewPerformance.Builder? = null


    var snsSocialAnimationViewInfo: ApmTrackerClientModel.SnsSocialAnimationViewInfo.Builder? = null

    var snsFollowTabInvalidScrollerLoadCount: ApmTrackerClientModel.SnsFollowTabInvalidScrollerLoadCount.Builder? = null
    var snsFollowTabInvalidScrollerUseLoadCount: ApmTrackerClientModel.SnsFollowTabInvalidScrollerUseLoadCount.Builder? = null

    var snsVfGlobalFpsMonitor: ApmTrackerClientModel.SnsVfGlobalFpsMonitor.Builder? = null

    var snsSystemBackPressed: ApmTrackerClientModel.SnsHomePageSystemBackPressed.Builder? = null

    var snsApmVideoFirstscreenInfoFullRate: ApmTrackerClientModel.SnsApmVideoFirstscreenInfoFullRate.Builder? = null

    var androidShieldMetric: ApmTrackerClientModel.AndroidShieldMetric.Builder? = null
    var netRequestCostAlpha: ApmTrackerClientModel.NetRequestCostAlpha.Builder? = null

    var infraRnResourceStability: ApmTrackerClientModel.InfraRnResourceStability.Builder? = null


    var infraLottiePlayStatus: ApmTrackerClientModel.InfraLottiePlayStatus.Builder? = null
    var hybridRnInitFontState: ApmTrackerClientModel.HybridRnInitFontState.Builder? = null

    var infraReactSsrRenderTracker: ApmTrackerClientModel.InfraReactSsrRenderTracker.Builder? = null

    var snsDslTemplateRender: ApmTrackerClientModel.SnsDslTemplateRender.Builder? = null
    var snsTemplateDownloadFailed: ApmTrackerClientModel.SnsTemplateDownloadFailed.Builder? = null

    var infraApplicationOnCreateIntent: ApmTrackerClientModel.InfraApplicationOnCreateIntent.Builder? = null

    var snsCapaAndrFeekbackError: ApmTrackerClientModel.SnsCapaAndrFeekbackError.Builder? = null

    var snsLoginSuccessRate: ApmTrackerClientModel.SnsLoginSuccessRate.Builder? = null

    var snsCapaErrorReport: ApmTrackerClientModel.SnsCapaErrorReport.Builder? = null

    var infraAndroidSystemLog: ApmTrackerClientModel.InfraAndroidSystemLog.Builder? = null

    var aliothSearchAutocompleteStatus: ApmTrackerClientModel.AliothSearchAutocompleteStatus.Builder? = null
    var aliothSearchStoreTrendingStatus: ApmTrackerClientModel.AliothSearchStoreTrendingStatus.Builder? = null

    var uiFrameTraceStack: ApmTrackerClientModel.UiFrameTraceStack.Builder? = null

    var snsCapaPerformanceInfoCollection: ApmTrackerClientModel.SnsCapaPerformanceInfoCollection.Builder? = null
    var snsCapaIndexClose: ApmTrackerClientModel.SnsCapaIndexClose.Builder? = null
    var snsCapaIndexPublishPerf: ApmTrackerClientModel.SnsCapaIndexPublishPerf.Builder? = null
    var snsSnsCapaRenderPrefabCostTime: ApmTrackerClientModel.SnsSnsCapaRenderPrefabCostTime.Builder? = null
    var snsSnsCapaVideoCompileTimelineErr: ApmTrackerClientModel.SnsSnsCapaVideoCompileTimelineErr.Builder? = null
    var snsSnsVolleyDeeplinkParse: ApmTrackerClientModel.SnsSnsVolleyDeeplinkParse.Builder? = null
    var snsCapaCvTemplateProcess: ApmTrackerClientModel.SnsCapaCvTemplateProcess.Builder? = null
    var snsExtrainfoUpdate: ApmTrackerClientModel.SnsExtrainfoUpdate.Builder? = null

    var infraMobileIpv4First: ApmTrackerClientModel.InfraMobileIpv4First.Builder? = null

    var snsCategoriesNetworkStatus: ApmTrackerClientModel.SnsCategoriesNetworkStatus.Builder? = null

    var snsLivePlayLag: ApmTrackerClientModel.SnsLivePlayLag.Builder? = null

    var snsFollowFeedNetworkStatus: ApmTrackerClientModel.SnsFollowFeedNetworkStatus.Builder? = null
    var snsLocalFeedNetworkStatus: ApmTrackerClientModel.SnsLocalFeedNetworkStatus.Builder? = null
    var snsLiveFeedNetworkStatus: ApmTrackerClientModel.SnsLiveFeedNetworkStatus.Builder? = null

    var snsSnsFollowfeedNoteMediaStatus: ApmTrackerClientModel.SnsSnsFollowfeedNoteMediaStatus.Builder? = null

    var mpApiChooseAddress: ApmTrackerClientModel.MpApiChooseAddress.Builder? = null

    var aliothSearchSecondOpenTrackApm: ApmTrackerClientModel.AliothSearchSecondOpenTrackApm.Builder? = null

    var firstScreenDoubleRowLoadWithTwo: ApmTrackerClientModel.FirstScreenDoubleRowLoadWithTwo.Builder? = null
    var infraH5HotUpdateTiming: ApmTrackerClientModel.InfraH5HotUpdateTiming.Builder? = null
    var searchOrFeedDoubleRowLoadmore: ApmTrackerClientModel.SearchOrFeedDoubleRowLoadmore.Builder? = null

    var imagloadPerformanceMonitor: ApmTrackerClientModel.ImagloadPerformanceMonitor.Builder? = null

    var andrCardRenderReport: ApmTrackerClientModel.AndrCardRenderReport.Builder? = null

    var notedetailAdsColorPalette: ApmTrackerClientModel.NotedetailAdsColorPalette.Builder? = null
    var alphaBreakOperation: ApmTrackerClientModel.AlphaBreakOperation.Builder? = null
    var andrTrtcNet: ApmTrackerClientModel.AndrTrtcNet.Builder? = null
    var alphaPlayerAudioBreak: ApmTrackerClientModel.AlphaPlayerAudioBreak.Builder? = null
    var snsVideoPreloadInfo: ApmTrackerClientModel.SnsVideoPreloadInfo.Builder? = null
    var clientApmDanmaImpression: ApmTrackerClientModel.ClientApmDanmaImpression.Builder? = null
    var netRequestCostAlphap: ApmTrackerClientModel.NetRequestCostAlphap.Builder? = null
    var snsLiveEventResponse: ApmTrackerClientModel.SnsLiveEventResponse.Builder? = null
    var infraUserNetworkAwareness: ApmTrackerClientModel.InfraUserNetworkAwareness.Builder? = null
    var alphaLiveLinkStatus: ApmTrackerClientModel.AlphaLiveLinkStatus.Builder? = null
    var macMatrixVideoEndCardDetail: ApmTrackerClientModel.MacMatrixVideoEndCardDetail.Builder? = null
    var infraClientPreloadAndActivationMonitor: ApmTrackerClientModel.InfraClientPreloadAndActivationMonitor.Builder? = null
    var snsCapaVideoEditFirstFrame: ApmTrackerClientModel.SnsCapaVideoEditFirstFrame.Builder? = null
    var infraStorageDbIo: ApmTrackerClientModel.InfraStorageDbIo.Builder? = null
    var snsVideoFirstFrameRestFlag: ApmTrackerClientModel.SnsVideoFirstFrameRestFlag.Builder? = null
    var snsVideoClientBuffNum: ApmTrackerClientModel.SnsVideoClientBuffNum.Builder? = null
    var snsSnsUserPersonalizationBsArTrack: ApmTrackerClientModel.SnsSnsUserPersonalizationBsArTrack.Builder? = null
    var snsDegradationStatistics: ApmTrackerClientModel.SnsDegradationStatistics.Builder? = null


    var andriodNetMonitorX264dove: ApmTrackerClientModel.AndriodNetMonitorX264dove.Builder? = null
    var andriodNetMonitorNetStats: ApmTrackerClientModel.AndriodNetMonitorNetStats.Builder? = null

    var mpSkeletonShowDuration: ApmTrackerClientModel.MpSkeletonShowDuration.Builder? = null
    var facePostNoteBeautifyResult: ApmTrackerClientModel.FacePostNoteBeautifyResult.Builder? = null

    var snsFirstScreenHotStartup: ApmTrackerClientModel.SnsFirstScreenHotStartup.Builder? = null
    var snsSplashAdShowPerformanceInfo: ApmTrackerClientModel.SnsSplashAdShowPerformanceInfo.Builder? = null
    var snsEntranceNetworkStatus: ApmTrackerClientModel.SnsEntranceNetworkStatus.Builder? = null

    var snsSplashAdRenderSuccessRate: ApmTrackerClientModel.SnsSplashAdRenderSuccessRate.Builder? = null
    var snsAliothHintWordCacheHit: ApmTrackerClientModel.SnsAliothHintWordCacheHit.Builder? = null

    var infraUILoadResultSet: ApmTrackerClientModel.InfraUILoadResultSet.Builder? = null
    var infraUILoadPagingResultSet: ApmTrackerClientModel.InfraUILoadPagingResultSet.Builder? = null

    var capaSelectNoteEntry: ApmTrackerClientModel.CapaSelectNoteEntry.Builder? = null
    var capaSelectNoteSave: ApmTrackerClientModel.CapaSelectNoteSave.Builder? = null

    var infraWebview: ApmTrackerClientModel.InfraWebview.Builder? = null

    var andrFollowFeedFrameDrop: ApmTrackerClientModel.AndrFollowFeedFrameDrop.Builder? = null
    var infraStorageIo: ApmTrackerClientModel.InfraStorageIo.Builder? = null
    var capaVideoThumbRender: ApmTrackerClientModel.CapaVideoThumbRender.Builder? = null

    var alphaAppSceneSet: ApmTrackerClientModel.AlphaAppSceneSet.Builder? = null
    var alphaLatestPlayVideoTrack: ApmTrackerClientModel.AlphaLatestPlayVideoTrack.Builder? = null

    var adsBrandLivePlayerBuffer: ApmTrackerClientModel.AdsBrandLivePlayerBuffer.Builder? = null

    var inflateFromWindow: ApmTrackerClientModel.InflateFromWindow.Builder? = null

    var infraWritersabilityMonitor: ApmTrackerClientModel.InfraWritersabilityMonitor.Builder? = null

    var matrixPageslink: ApmTrackerClientModel.MatrixPageslink.Builder? = null

    var infraPushClientCache: ApmTrackerClientModel.InfraPushClientCache.Builder? = null


    var flsMainTabTrafficPlayerRecord: ApmTrackerClientModel.FlsMainTabTrafficPlayerRecord.Builder? = null

    var snsVodVideoDecoder: ApmTrackerClientModel.SnsVodVideoDecoder.Builder? = null
    var snsVideoLoadResult: ApmTrackerClientModel.SnsVideoLoadResult.Builder? = null

    var snsMfScrollBehaviorCollector: ApmTrackerClientModel.SnsMfScrollBehaviorCollector.Builder? = null

    var harmonyEmotionMonitor: ApmTrackerClientModel.HarmonyEmotionMonitor.Builder? = null
    var harmonyImportantPageMonitor: ApmTrackerClientModel.HarmonyImportantPageMonitor.Builder? = null
    var harmonyPageFaultMultipleFileMonitor: ApmTrackerClientModel.HarmonyPageFaultMultipleFileMonitor.Builder? = null
    var harmonyPageFaultRandomFileMonitor: ApmTrackerClientModel.HarmonyPageFaultRandomFileMonitor.Builder? = null
    var harmonyPageReclaimMonitor: ApmTrackerClientModel.HarmonyPageReclaimMonitor.Builder? = null

    var povVideoVoiceNoisReductionClick: ApmTrackerClientModel.PovVideoVoiceNoisReductionClick.Builder? = null
    var povVideoVoiceNoisReductionReport: ApmTrackerClientModel.PovVideoVoiceNoisReductionReport.Builder? = null
    var povVideoVoiceNoisReductionFrame: ApmTrackerClientModel.PovVideoVoiceNoisReductionFrame.Builder? = null

    var snsLaunchCapaFullProcess: ApmTrackerClientModel.SnsLaunchCapaFullProcess.Builder? = null
    var snsLaunchCapaSubProcessInDeeplink: ApmTrackerClientModel.SnsLaunchCapaSubProcessInDeeplink.Builder? = null
    var hybridRnFmpCheckIn: ApmTrackerClientModel.HybridRnFmpCheckIn.Builder? = null
    var infraPointDataTooLarge: ApmTrackerClientModel.InfraPointDataTooLarge.Builder? = null


    var capaImageComposeStart: ApmTrackerClientModel.CapaImageComposeStart.Builder? = null
    var capaImageComposeEnd: ApmTrackerClientModel.CapaImageComposeEnd.Builder? = null
    var capaImageComposeSuccess: ApmTrackerClientModel.CapaImageComposeSuccess.Builder? = null
    var capaImageComposeFail: ApmTrackerClientModel.CapaImageComposeFail.Builder? = null

    var snsCapaImageCacheHitRate: ApmTrackerClientModel.SnsCapaImageCacheHitRate.Builder? = null
    var snsCapaImageTempateApplyConsumeTime: ApmTrackerClientModel.SnsCapaImageTempateApplyConsumeTime.Builder? = null
    var snsActiveSearchImageApmMetrics: ApmTrackerClientModel.SnsActiveSearchImageApmMetrics.Builder? = null

    var heyDetailShowTime: ApmTrackerClientModel.HeyDetailShowTime.Builder? = null

    var infraDiskCacheApmInfo: ApmTrackerClientModel.InfraDiskCacheApmInfo.Builder? = null
    var snsDslTemplateDownloadDuration: ApmTrackerClientModel.SnsDslTemplateDownloadDuration.Builder? = null

    var snsSnsAlphaReportMediaStatus: ApmTrackerClientModel.SnsSnsAlphaReportMediaStatus.Builder? = null

    var infraPreloadResUse: ApmTrackerClientModel.InfraPreloadResUse.Builder? = null

    var notebookAdsVisitDuration: ApmTrackerClientModel.NotebookAdsVisitDuration.Builder? = null

    var snsMatrixSearchPhotoTransactionStatus: ApmTrackerClientModel.SnsMatrixSearchPhotoTransactionStatus.Builder? = null
    var snsAlphaGoodsApiRequestInfo: ApmTrackerClientModel.SnsAlphaGoodsApiRequestInfo.Builder? = null

    var liveJoinRoom: ApmTrackerClientModel.LiveJoinRoom.Builder? = null

    var snsDslPortalErrorRate: ApmTrackerClientModel.SnsDslPortalErrorRate.Builder? = null

    var snsLiveTextSendMsgError: ApmTrackerClientModel.SnsLiveTextSendMsgError.Builder? = null

    var snsCapaVideoPerformanceStatistics: ApmTrackerClientModel.SnsCapaVideoPerformanceStatistics.Builder? = null
    var heyPageLoadFirstFrameTime: ApmTrackerClientModel.HeyPageLoadFirstFrameTime.Builder? = null

    var templateConsumeParse: ApmTrackerClientModel.TemplateConsumeParse.Builder? = null
    var templateConsumePreDownloadRes: ApmTrackerClientModel.TemplateConsumePreDownloadRes.Builder? = null
    var templateConsumeGoToEdit: ApmTrackerClientModel.TemplateConsumeGoToEdit.Builder? = null
    var templateConsumeResult: ApmTrackerClientModel.TemplateConsumeResult.Builder? = null
    var templateDetailFirstShow: ApmTrackerClientModel.TemplateDetailFirstShow.Builder? = null
    var postNoteBySelfTemplate: ApmTrackerClientModel.PostNoteBySelfTemplate.Builder? = null
    var templateConsumeEditReverse: ApmTrackerClientModel.TemplateConsumeEditReverse.Builder? = null
    var capaAlbumPermission: ApmTrackerClientModel.CapaAlbumPermission.Builder? = null
    var infraMpLaunchErrorPage: ApmTrackerClientModel.InfraMpLaunchErrorPage.Builder? = null

    var snsThirdPartyAdscidPingSuccess: ApmTrackerClientModel.SnsThirdPartyAdscidPingSuccess.Builder? = null
    var snsSnsFollowfeedUserInnerRefreshStatus: ApmTrackerClientModel.SnsSnsFollowfeedUserInnerRefreshStatus.Builder? = null
    var snsHomeSubModuleFirstScreenLoadComplete: ApmTrackerClientModel.SnsHomeSubModuleFirstScreenLoadComplete.Builder? = null
    var mobileNetErrorDig: ApmTrackerClientModel.MobileNetErrorDig.Builder? = null
    var mpPkgRequest: ApmTrackerClientModel.MpPkgRequest.Builder? = null
    var snsDevicekitFetchScoreResult: ApmTrackerClientModel.SnsDevicekitFetchScoreResult.Builder? = null
    var mpCoreDownloadTime: ApmTrackerClientModel.MpCoreDownloadTime.Builder? = null
    var snsRedNotifyAccuracyStatistics: ApmTrackerClientModel.SnsRedNotifyAccuracyStatistics.Builder? = null
    var snsSnsMpUserChainErrorReport: ApmTrackerClientModel.SnsSnsMpUserChainErrorReport.Builder? = null
    var infraSnsSystemBackPressedOnMainContent: ApmTrackerClientModel.InfraSnsSystemBackPressedOnMainContent.Builder? = null
    var snsAlphaSource: ApmTrackerClientModel.SnsAlphaSource.Builder? = null
    var snsCapaEditorHardwareErrorInfoDetect: ApmTrackerClientModel.SnsCapaEditorHardwareErrorInfoDetect.Builder? = null
    var capaLaunchError: ApmTrackerClientModel.CapaLaunchError.Builder? = null
    var clientLoginStatus: ApmTrackerClientModel.ClientLoginStatus.Builder? = null
    var androidWebviewInitTime: ApmTrackerClientModel.AndroidWebviewInitTime.Builder? = null
    var capaLaunchStart: ApmTrackerClientModel.CapaLaunchStart.Builder? = null
    var appThreadApmInfo: ApmTrackerClientModel.AppThreadApmInfo.Builder? = null
    var snsLiveCardPlayerStatus: ApmTrackerClientModel.SnsLiveCardPlayerStatus.Builder? = null
    var snsSnsFollowfeedFirstpageCostByUser: ApmTrackerClientModel.SnsSnsFollowfeedFirstpageCostByUser.Builder? = null
    var capaLaunchEnd: ApmTrackerClientModel.CapaLaunchEnd.Builder? = null
    var advertSplashadViewShowDuration: ApmTrackerClientModel.AdvertSplashadViewShowDuration.Builder? = null
    var snsHybridH5ExternalLink: ApmTrackerClientModel.SnsHybridH5ExternalLink.Builder? = null
    var flsSurpriseBoxOpen: ApmTrackerClientModel.FlsSurpriseBoxOpen.Builder? = null
    var videoFailToPlayInfo: ApmTrackerClientModel.VideoFailToPlayInfo.Builder? = null
    var snsSnsIosLiveMemoryMonitor: ApmTrackerClientModel.SnsSnsIosLiveMemoryMonitor.Builder? = null
    var infraAndroidInfraStorageUsageReport: ApmTrackerClientModel.InfraAndroidInfraStorageUsageReport.Builder? = null
    var hybridH5Host: ApmTrackerClientModel.HybridH5Host.Builder? = null
    var snsAndrAlphaRenderTrack: ApmTrackerClientModel.SnsAndrAlphaRenderTrack.Builder? = null

    /**
     * Plain mutable state with a default of false. Nothing in this class reads or writes it.
     */
    var flag: Boolean = false
    /**
     * Optional numeric value that defaults to null. Readers must handle null, because nothing here
     * ever assigns it.
     */
    var value: Double? = null

    /**
     * Each ApmBuilder gets its own fresh top-level builder, so separate instances never share
     * tracker state. The sub-builder fields above reach this builder only through the setter calls
     * made in the edit methods.
     */
    var apmClientTracker= ApmTrackerClientModel.ApmClientTracker.newBuilder()
    /**
     * Defaults to TRACKER_CACHE unless a caller reassigns it before the event is used.
     */
    var eventModel: EventModel = EventModel.TRACKER_CACHE
    /**
     * Defaults to an empty string. Callers are expected to set it explicitly.
     */
    var eventName: String = ""
    /**
     * Defaults to TrackerDataType.PB. The field is reassignable like the others.
     */
    var dataType = TrackerDataType.PB

    /**
     * Lazily creates the InfraRnResourceStability sub-builder, lets the caller fill it in, and
     * attaches it to apmClientTracker. Calling it again reuses the same builder, so edits from
     * earlier calls stay in place and later blocks add to them or overwrite them. For example, a
     * first block sets one field and a second block sets another: after the second call both
     * fields are present. The method returns this so calls can be chained. If the patch proxy
     * reports it supports this call, its result replaces the whole body below, and none of these
     * steps run.
     */
    fun editInfraRnResourceStability(block: (ApmTrackerClientModel.InfraRnResourceStability.Builder) -> Unit): ApmBuilder {
        // Robust hotfix redirect: a patched implementation takes over when supported
        PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 49901)
            .takeIf { it.isSupported }?.let { return it.result as ApmBuilder }
        // Create the builder only when it is missing. Repeated edits then accumulate on one
        // builder instead of replacing earlier values with a fresh empty message.
        if (infraRnResourceStability == null)
            infraRnResourceStability = ApmTrackerClientModel.InfraRnResourceStability.newBuilder()
        // The field is non-null here because of the check just above, provided nothing reassigns
        // it in between. The block runs before the setter, so the tracker receives the fields the
        // block has just written. Any exception thrown by the block propagates out of this method.
        // In that case the setter is skipped, but the field keeps whatever partial edits the block
        // made before failing.
        block.invoke(infraRnResourceStability!!)
        // The setter runs on every call, not just the first one that creates the builder. Every
        // successful edit therefore ends with the field handed to apmClientTracker again, after
        // the block's changes.
        apmClientTracker.setInfraRnResourceStability(infraRnResourceStability)
        // Returns the same instance, so several edit calls can be chained on one builder.
        return this
    }
}
