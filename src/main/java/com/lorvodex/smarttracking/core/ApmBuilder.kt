/*
 * Collects one APM event and hands it to TrackerProxy: callers fill the common fields and protobuf
 * sub-builders, then sendPb or sendBytes wraps a clone of apmClientTracker and those fields in a
 * TrackBeanApm and calls reset(). The configure-style methods create a slot's builder on first
 * use, run the caller's block on it, and copy its state into apmClientTracker through the matching
 * setter. reset() empties the common fields, the tracker and the assigned slots, then passes this
 * instance to Apm.recycleBuilder, but only while APM is enabled. Every method except the last two
 * first lets PatchProxy supply a replacement result.
 */
package com.lorvodex.smarttracking.core

import androidx.annotation.WorkerThread
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.smarttracking.Agent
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

/**
 * Mutable, reusable carrier for one APM event. It holds the common fields, a top-level
 * ApmClientTracker builder plus one nullable protobuf sub-builder slot per event type, the methods
 * that fill them and the methods that send the finished event. Each slot is null until something
 * assigns it. reset() clears an assigned slot's contents in place and never sets it back to null,
 * so once assigned, a slot keeps its builder object for the life of this instance. The instance is
 * mutable and holds no locks, so it should be built up from one thread at a time. Each configure
 * method and setMeasurement returns this, so calls can be chained.
 */
open class ApmBuilder {

    /**
     * These extras go into TrackBeanApm exactly as they are set. A null label, ratio, platform or
     * bytes is passed on as null, and enabled stays false unless a caller sets it. reset() returns
     * them to these values.
     */
    @JvmField
    var enabled: Boolean = false
    @JvmField
    var label: String? = null
    @JvmField
    var ratio: Double? = null
    /**
     * Apart from reset(), withBytes() is the only method here that assigns it, and it always does
     * so together with bytes. Both send methods pass it on, whatever data type they tag the event
     * with.
     */
    @JvmField
    var platform: String? = null
    /**
     * withBytes() stores the caller's array object here, not a copy. sendPb passes this field as
     * well, so bytes left over from withBytes() travel with a PB event too, unless reset() has run
     * with APM enabled since then.
     */
    @JvmField
    var bytes: ByteArray? = null
    /**
     * Defaults to the empty string rather than null, and reset() restores that same empty value.
     * setMeasurement sets it.
     */
    @JvmField
    var eventName: String = ""
    /**
     * Both send methods pass this model to TrackBeanApm. No method here changes it, and reset()
     * puts TRACKER_CACHE back, so a caller that wants another model has to assign it again for
     * each event.
     */
    @JvmField
    var eventModel: EventModel = EventModel.TRACKER_CACHE
    @JvmField
    var dataType: TrackerDataType = TrackerDataType.PB
    @JvmField
    var flag: Boolean = false
    @JvmField
    var value: Double? = null

    /**
     * Each ApmBuilder gets its own fresh top-level builder, so separate instances never share
     * tracker state. The sub-builder fields below reach this builder only through the setter calls
     * made in the configure and edit methods. reset() clears this builder in place instead of
     * replacing it.
     */
    @JvmField
    var apmClientTracker: ApmTrackerClientModel.ApmClientTracker.Builder = ApmTrackerClientModel.ApmClientTracker.newBuilder()

    /**
     * The per-event builder slots start here. Each one is reset in place by reset(), so a slot
     * added below also needs a matching reset line there, or it carries the previous event's
     * values into the next use. Event builders are public @JvmField fields, so Java sees them as
     * plain fields. Each one stays null until it is assigned directly or created by its configure
     * method; from then on it holds the fields gathered for this event, and the tracker builder
     * holds the snapshot taken at the last set call.
     */

    @JvmField
    var aliothSearchSnsTrendingStatus: ApmTrackerClientModel.AliothSearchSnsTrendingStatus.Builder? = null

    /**
     * Like the other slots that have no method in this class, this one becomes non-null only when
     * outside code assigns it. Nothing here hands it to apmClientTracker, so that code must also
     * give it to the tracker before a send, or its values are not part of the event. reset() still
     * clears it in place.
     */
    @JvmField
    var hybridH5InterceptRequest: ApmTrackerClientModel.HybridH5InterceptRequest.Builder? = null

    /**
     * reset() clears this builder and keeps the object, so code still holding a reference to it
     * sees it emptied after a send with APM enabled.
     */
    @JvmField
    var alphaAudienceJoinRoomOperate: ApmTrackerClientModel.AlphaAudienceJoinRoomOperate.Builder? = null

    /**
     * The tracker holds a snapshot taken when this builder was handed to it. Edits to the builder
     * after that hand-off are not part of the event unless it is handed over again.
     */
    @JvmField
    var capaResourcesDownloadFail: ApmTrackerClientModel.CapaResourcesDownloadFail.Builder? = null

    @JvmField
    var capaAlbumPageStartSuccess: ApmTrackerClientModel.CapaAlbumPageStartSuccess.Builder? = null

    @JvmField
    var liveShoppingApm: ApmTrackerClientModel.LiveShoppingApm.Builder? = null

    /**
     * reset() clears this slot twice: first through a local named with a B suffix, and again near
     * its end. Both calls act on the same builder object, and the second finds it already empty.
     */
    @JvmField
    var snsSocialSystemFontTracker: ApmTrackerClientModel.SnsSocialSystemFontTracker.Builder? = null

    /**
     * Cleared twice in reset(), the first time as infraRnCrashAnalysisLogB. After reset() the
     * result is one empty builder either way.
     */
    @JvmField
    var infraRnCrashAnalysisLog: ApmTrackerClientModel.InfraRnCrashAnalysisLog.Builder? = null

    @JvmField
    var snsCapaVideoPreviewDetectingStart: ApmTrackerClientModel.SnsCapaVideoPreviewDetectingStart.Builder? = null

    /**
     * Also reached twice by reset(): first through snsMpConfigSwitchMonitorB, then under its own
     * name.
     */
    @JvmField
    var snsMpConfigSwitchMonitor: ApmTrackerClientModel.SnsMpConfigSwitchMonitor.Builder? = null

    /**
     * One of the slots reset() clears twice. The B-suffixed local and the later local both read
     * this same field, so they clear one builder.
     */
    @JvmField
    var snsAdengagebarWidgetsPerformInDetail: ApmTrackerClientModel.SnsAdengagebarWidgetsPerformInDetail.Builder? = null

    /**
     * reset() clears this slot first as snsCapaIndexPublishAlbumShowB and again further down.
     * clear() on a builder that is already empty leaves it empty.
     */
    @JvmField
    var snsCapaIndexPublishAlbumShow: ApmTrackerClientModel.SnsCapaIndexPublishAlbumShow.Builder? = null

    /**
     * Only outside code assigns this slot. Because reset() keeps builders once they exist, a
     * non-null value after a send shows that the slot was assigned at some point; it does not show
     * that it holds data.
     */
    @JvmField
    var infraLonglinkTaskTracker: ApmTrackerClientModel.InfraLonglinkTaskTracker.Builder? = null

    @JvmField
    var snsCapaAiTemplateImportFailed: ApmTrackerClientModel.SnsCapaAiTemplateImportFailed.Builder? = null

    @JvmField
    var aliothSearchSnsOneboxStatus: ApmTrackerClientModel.AliothSearchSnsOneboxStatus.Builder? = null

    @JvmField
    var hybridH5ReceivedError: ApmTrackerClientModel.HybridH5ReceivedError.Builder? = null

    @JvmField
    var longlinkDnsProfile: ApmTrackerClientModel.LonglinkDnsProfile.Builder? = null

    /**
     * Created by the first hybridEmitBridgeUsage() call and reused by later ones. Fields set by an
     * earlier block therefore stay in it and go to the tracker again until reset() clears them.
     */
    @JvmField
    var hybridEmitBridgeUsage: ApmTrackerClientModel.HybridEmitBridgeUsage.Builder? = null

    @JvmField
    var capaAlbumThumbnailDuration: ApmTrackerClientModel.CapaAlbumThumbnailDuration.Builder? = null

    @JvmField
    var liveShoppingOnsaleListResponse: ApmTrackerClientModel.LiveShoppingOnsaleListResponse.Builder? = null

    /**
     * Cleared twice by reset(), first through snsMpContainerLaunchSpendB.
     */
    @JvmField
    var snsMpContainerLaunchSpend: ApmTrackerClientModel.SnsMpContainerLaunchSpend.Builder? = null

    /**
     * Cleared twice by reset(), first through snsUnicomFreeApiStatusB. The later clear() changes
     * nothing further.
     */
    @JvmField
    var snsUnicomFreeApiStatus: ApmTrackerClientModel.SnsUnicomFreeApiStatus.Builder? = null

    @JvmField
    var snsCapaVideoPreviewDetectingEnd: ApmTrackerClientModel.SnsCapaVideoPreviewDetectingEnd.Builder? = null

    /**
     * reset() clears it both as snsMpAppletLocalPackageSizeB and later under its own name.
     */
    @JvmField
    var snsMpAppletLocalPackageSize: ApmTrackerClientModel.SnsMpAppletLocalPackageSize.Builder? = null

    /**
     * Another slot that reset() clears twice, first as flsMatrixMallHomeApiB.
     */
    @JvmField
    var flsMatrixMallHomeApi: ApmTrackerClientModel.FlsMatrixMallHomeApi.Builder? = null

    /**
     * Cleared twice by reset(), first as snsCapaIndexPublishViewB.
     */
    @JvmField
    var snsCapaIndexPublishView: ApmTrackerClientModel.SnsCapaIndexPublishView.Builder? = null

    /**
     * Assigned only from outside. reset() clears this builder, and apmClientTracker.clear()
     * separately drops whatever snapshot of it the tracker held; both steps are needed for the
     * next event to start without it.
     */
    @JvmField
    var snsConfigApiTime: ApmTrackerClientModel.SnsConfigApiTime.Builder? = null

    @JvmField
    var snsLocalRelationEndToEndTime: ApmTrackerClientModel.SnsLocalRelationEndToEndTime.Builder? = null

    @JvmField
    var aliothSearchStoreOneboxStatus: ApmTrackerClientModel.AliothSearchStoreOneboxStatus.Builder? = null

    @JvmField
    var hybridH5ThirdPartyScheme: ApmTrackerClientModel.HybridH5ThirdPartyScheme.Builder? = null

    @JvmField
    var trickleTaskProfile: ApmTrackerClientModel.TrickleTaskProfile.Builder? = null

    /**
     * Filled by hybridEmitBridgeError(). The tracker takes a snapshot at each such call, so direct
     * edits to this builder afterwards are not in the event.
     */
    @JvmField
    var hybridEmitBridgeError: ApmTrackerClientModel.HybridEmitBridgeError.Builder? = null

    @JvmField
    var capaAlbumPageStartFail: ApmTrackerClientModel.CapaAlbumPageStartFail.Builder? = null

    @JvmField
    var mpBundleOpen: ApmTrackerClientModel.MpBundleOpen.Builder? = null

    /**
     * Cleared twice by reset(), first as snsMpResourcePrepareSpendB.
     */
    @JvmField
    var snsMpResourcePrepareSpend: ApmTrackerClientModel.SnsMpResourcePrepareSpend.Builder? = null

    /**
     * Filled by configureRnErrorReport(). reset() reaches it twice, first as infraRnErrorReportB.
     */
    @JvmField
    var infraRnErrorReport: ApmTrackerClientModel.InfraRnErrorReport.Builder? = null

    @JvmField
    var snsCapaNotePostTrackEnd: ApmTrackerClientModel.SnsCapaNotePostTrackEnd.Builder? = null

    /**
     * Cleared twice by reset(), first as snsProfilePageFirstLoadB.
     */
    @JvmField
    var snsProfilePageFirstLoad: ApmTrackerClientModel.SnsProfilePageFirstLoad.Builder? = null

    /**
     * Cleared twice by reset(), first as snsSnsSocialContactPageMonitorB.
     */
    @JvmField
    var snsSnsSocialContactPageMonitor: ApmTrackerClientModel.SnsSnsSocialContactPageMonitor.Builder? = null

    /**
     * Cleared twice by reset(), first as snsProfileListDemotionTrackB. Both clears act on the same
     * builder.
     */
    @JvmField
    var snsProfileListDemotionTrack: ApmTrackerClientModel.SnsProfileListDemotionTrack.Builder? = null

    @JvmField
    var snsExpApiTime: ApmTrackerClientModel.SnsExpApiTime.Builder? = null

    @JvmField
    var snsLiveEmceeStartCheck: ApmTrackerClientModel.SnsLiveEmceeStartCheck.Builder? = null

    @JvmField
    var aliothSearchResultNotesStatus: ApmTrackerClientModel.AliothSearchResultNotesStatus.Builder? = null

    @JvmField
    var hybridH5PayBridge: ApmTrackerClientModel.HybridH5PayBridge.Builder? = null

    @JvmField
    var longlinkNoopProfile: ApmTrackerClientModel.LonglinkNoopProfile.Builder? = null

    @JvmField
    var longlinkCycleConnection: ApmTrackerClientModel.LonglinkCycleConnection.Builder? = null

    @JvmField
    var capaAlbumPageStartDuration: ApmTrackerClientModel.CapaAlbumPageStartDuration.Builder? = null

    @JvmField
    var mpBundleUnzipTime: ApmTrackerClientModel.MpBundleUnzipTime.Builder? = null

    @JvmField
    var snsMpRuntimeLoadSpend: ApmTrackerClientModel.SnsMpRuntimeLoadSpend.Builder? = null

    @JvmField
    var infraThreadPoolLongTaskInfo: ApmTrackerClientModel.InfraThreadPoolLongTaskInfo.Builder? = null

    @JvmField
    var snsCapaNotePostTrackStart: ApmTrackerClientModel.SnsCapaNotePostTrackStart.Builder? = null

    @JvmField
    var snsSnsProfileSearchNotes: ApmTrackerClientModel.SnsSnsProfileSearchNotes.Builder? = null

    @JvmField
    var snsGraffitiAiStyleUploadOriginImage: ApmTrackerClientModel.SnsGraffitiAiStyleUploadOriginImage.Builder? = null

    @JvmField
    var snsProfileInfoDemotionTrack: ApmTrackerClientModel.SnsProfileInfoDemotionTrack.Builder? = null

    @JvmField
    var snsSnsCapaImageEditPreviewSize: ApmTrackerClientModel.SnsSnsCapaImageEditPreviewSize.Builder? = null

    /**
     * The field name and its builder type differ: the type carries an Xml that the name does not.
     * reset() refers to it by the field name.
     */
    @JvmField
    var snsAndrFollowFeedInflateTime: ApmTrackerClientModel.SnsAndrFollowFeedXmlInflateTime.Builder? = null

    @JvmField
    var aliothSearchResultGoodsStatus: ApmTrackerClientModel.AliothSearchResultGoodsStatus.Builder? = null

    @JvmField
    var hybridH5NavigateNewPage: ApmTrackerClientModel.HybridH5NavigateNewPage.Builder? = null

    @JvmField
    var trickleConnection: ApmTrackerClientModel.TrickleConnection.Builder? = null

    @JvmField
    var livePlayDeeplinkSource: ApmTrackerClientModel.LivePlayDeeplinkSource.Builder? = null

    @JvmField
    var aliothSearchStarSignalMatchRate: ApmTrackerClientModel.AliothSearchStarSignalMatchRate.Builder? = null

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
    var snsGraffitiAiStyleImageRequest: ApmTrackerClientModel.SnsGraffitiAiStyleImageRequest.Builder? = null

    @JvmField
    var flsSearchGoodsFirstRenderedTiming: ApmTrackerClientModel.FlsSearchGoodsFirstRenderedTiming.Builder? = null

    @JvmField
    var snsSnsCapaImageEditCompileSize: ApmTrackerClientModel.SnsSnsCapaImageEditCompileSize.Builder? = null

    @JvmField
    var snsFollowFeedRateBottomCount: ApmTrackerClientModel.SnsFollowFeedRateBottomCount.Builder? = null

    @JvmField
    var aliothSearchResultUsersStatus: ApmTrackerClientModel.AliothSearchResultUsersStatus.Builder? = null

    /**
     * A slot assigned by outside code keeps its values until reset() runs with APM enabled. With
     * APM disabled, this slot and the tracker's copy of it carry into every later event built on
     * this instance.
     */
    @JvmField
    var clientLaunchBaseInfo: ApmTrackerClientModel.ClientLaunchBaseInfo.Builder? = null

    @JvmField
    var capaCameraFirstRender: ApmTrackerClientModel.CapaCameraFirstRender.Builder? = null

    @JvmField
    var hybridH5PageEvent: ApmTrackerClientModel.HybridH5PageEvent.Builder? = null

    @JvmField
    var capaStickerPanelOpenTime: ApmTrackerClientModel.CapaStickerPanelOpenTime.Builder? = null

    @JvmField
    var alphaGoodsListEmptyByError: ApmTrackerClientModel.AlphaGoodsListEmptyByError.Builder? = null

    @JvmField
    var snsMpWhiteScreen: ApmTrackerClientModel.SnsMpWhiteScreen.Builder? = null

    @JvmField
    var snsCapaVideoExtractImageUpload: ApmTrackerClientModel.SnsCapaVideoExtractImageUpload.Builder? = null

    @JvmField
    var snsCapaDraftTypeStatistics: ApmTrackerClientModel.SnsCapaDraftTypeStatistics.Builder? = null

    @JvmField
    var snsCommonInteractionHealthy: ApmTrackerClientModel.SnsCommonInteractionHealthy.Builder? = null

    @JvmField
    var snsGraffitiAiStyleImageDownload: ApmTrackerClientModel.SnsGraffitiAiStyleImageDownload.Builder? = null

    @JvmField
    var snsCommentPostUserMaterial: ApmTrackerClientModel.SnsCommentPostUserMaterial.Builder? = null

    /**
     * Filled by configureSnsSnsAlphaOpenCameraRelatedConsume(), which creates it on first use and
     * reuses it after that.
     */
    @JvmField
    var snsSnsAlphaOpenCameraRelatedConsume: ApmTrackerClientModel.SnsSnsAlphaOpenCameraRelatedConsume.Builder? = null

    @JvmField
    var snsFollowFeedRateTopCount: ApmTrackerClientModel.SnsFollowFeedRateTopCount.Builder? = null

    @JvmField
    var aliothSearchTrendingCostTime: ApmTrackerClientModel.AliothSearchTrendingCostTime.Builder? = null

    @JvmField
    var capaNotePublishStart: ApmTrackerClientModel.CapaNotePublishStart.Builder? = null

    @JvmField
    var capaCameraStartTime: ApmTrackerClientModel.CapaCameraStartTime.Builder? = null

    /**
     * Filled by hybridRnBundleEvent(). A builder assigned here beforehand is reused by that
     * method, not replaced, so its existing values go out with the block's edits.
     */
    @JvmField
    var hybridRnBundleEvent: ApmTrackerClientModel.HybridRnBundleEvent.Builder? = null

    @JvmField
    var capaStickerPanelOpenFail: ApmTrackerClientModel.CapaStickerPanelOpenFail.Builder? = null

    @JvmField
    var capaVideoPlayFrameRates: ApmTrackerClientModel.CapaVideoPlayFrameRates.Builder? = null

    @JvmField
    var snsApmVideoFeedRepeatNoteReport: ApmTrackerClientModel.SnsApmVideoFeedRepeatNoteReport.Builder? = null

    @JvmField
    var snsCapaVideoExtractImage: ApmTrackerClientModel.SnsCapaVideoExtractImage.Builder? = null

    @JvmField
    var snsVideoFeedScrollBottom: ApmTrackerClientModel.SnsVideoFeedScrollBottom.Builder? = null

    @JvmField
    var flsFlsShopwidgetsAsyncRefresh: ApmTrackerClientModel.FlsFlsShopwidgetsAsyncRefresh.Builder? = null

    @JvmField
    var snsGraffitiAiStyleHitCache: ApmTrackerClientModel.SnsGraffitiAiStyleHitCache.Builder? = null

    @JvmField
    var snsCommentAction: ApmTrackerClientModel.SnsCommentAction.Builder? = null

    /**
     * Filled by configureSnsSnsAlphaCameraStartEvent(). reset() clears it but keeps the builder
     * object.
     */
    @JvmField
    var snsSnsAlphaCameraStartEvent: ApmTrackerClientModel.SnsSnsAlphaCameraStartEvent.Builder? = null

    @JvmField
    var snsFollowTabTimeCenter: ApmTrackerClientModel.SnsFollowTabTimeCenter.Builder? = null

    @JvmField
    var aliothSearchSnsOneboxCostTime: ApmTrackerClientModel.AliothSearchSnsOneboxCostTime.Builder? = null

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

    /**
     * Assigning a fresh builder here replaces the object that reset() would otherwise reuse. The
     * old builder is then no longer reached through this instance, and reset() clears only the new
     * one.
     */
    @JvmField
    var snsAppPayment: ApmTrackerClientModel.SnsAppPayment.Builder? = null

    @JvmField
    var infraLaunchAppApm: ApmTrackerClientModel.InfraLaunchAppApm.Builder? = null

    @JvmField
    var flsFlsShopwidgetsAsyncPerform: ApmTrackerClientModel.FlsFlsShopwidgetsAsyncPerform.Builder? = null

    @JvmField
    var snsCapaTtiResourceListRequest: ApmTrackerClientModel.SnsCapaTtiResourceListRequest.Builder? = null

    @JvmField
    var snsCommnetPostAction: ApmTrackerClientModel.SnsCommnetPostAction.Builder? = null

    @JvmField
    var snsSnsCommentAndroidErrorEvent: ApmTrackerClientModel.SnsSnsCommentAndroidErrorEvent.Builder? = null

    @JvmField
    var snsCapaAiTemplateFeedMemory: ApmTrackerClientModel.SnsCapaAiTemplateFeedMemory.Builder? = null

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

    /**
     * Filled by configureSnsRnNavigationTimingFramework(). The tracker keeps the snapshot from
     * that method's last call.
     */
    @JvmField
    var snsRnNavigationTimingFramework: ApmTrackerClientModel.SnsRnNavigationTimingFramework.Builder? = null

    @JvmField
    var snsMpServiceResourceDownload: ApmTrackerClientModel.SnsMpServiceResourceDownload.Builder? = null

    @JvmField
    var adsAdsRequestIdUpload: ApmTrackerClientModel.AdsAdsRequestIdUpload.Builder? = null

    @JvmField
    var snsCapaTtiResourceListDownload: ApmTrackerClientModel.SnsCapaTtiResourceListDownload.Builder? = null

    @JvmField
    var snsCommentPostAtUser: ApmTrackerClientModel.SnsCommentPostAtUser.Builder? = null

    @JvmField
    var snsCapaAiAsyncEnd: ApmTrackerClientModel.SnsCapaAiAsyncEnd.Builder? = null

    @JvmField
    var snsCapaImageUploadStatus: ApmTrackerClientModel.SnsCapaImageUploadStatus.Builder? = null

    @JvmField
    var aliothSearchGoodsCostTime: ApmTrackerClientModel.AliothSearchGoodsCostTime.Builder? = null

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

    @JvmField
    var snsCapaAiAsyncStart: ApmTrackerClientModel.SnsCapaAiAsyncStart.Builder? = null

    /**
     * A slot set back to null by outside code is skipped by reset(), because each clear goes
     * through a null-safe call.
     */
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
    var snsSnsDoubleRowScrollBehavior: ApmTrackerClientModel.SnsSnsDoubleRowScrollBehavior.Builder? = null

    @JvmField
    var snsClipboardTextShareApm: ApmTrackerClientModel.SnsClipboardTextShareApm.Builder? = null

    @JvmField
    var snsCapaImageRenderCostTime: ApmTrackerClientModel.SnsCapaImageRenderCostTime.Builder? = null

    @JvmField
    var flsMatrixGoodsSearchApi: ApmTrackerClientModel.FlsMatrixGoodsSearchApi.Builder? = null

    @JvmField
    var snsImageCommentConsume: ApmTrackerClientModel.SnsImageCommentConsume.Builder? = null

    @JvmField
    var snsCapaAiAsyncStageEnd: ApmTrackerClientModel.SnsCapaAiAsyncStageEnd.Builder? = null

    @JvmField
    var flsGoodsDetailFirstScreenTime: ApmTrackerClientModel.FlsGoodsDetailFirstScreenTime.Builder? = null

    @JvmField
    var aliothSearchResultNotesMainTime: ApmTrackerClientModel.AliothSearchResultNotesMainTime.Builder? = null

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
    var snsSnsVideoTabNetworkStatus: ApmTrackerClientModel.SnsSnsVideoTabNetworkStatus.Builder? = null

    @JvmField
    var snsVideoFeedScrollBottomDuration: ApmTrackerClientModel.SnsVideoFeedScrollBottomDuration.Builder? = null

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
    var capaCameraFrameRenderEvent: ApmTrackerClientModel.CapaCameraFrameRenderEvent.Builder? = null

    @JvmField
    var resCacheManagerException: ApmTrackerClientModel.ResCacheManagerException.Builder? = null

    /**
     * Any builder of this type can be assigned here. A builder shared with another ApmBuilder is
     * cleared by whichever of the two resets first, in the middle of the other one's event.
     */
    @JvmField
    var capaPageLaunchFail: ApmTrackerClientModel.CapaPageLaunchFail.Builder? = null

    @JvmField
    var capaNnsPreloadRecommendResource: ApmTrackerClientModel.CapaNnsPreloadRecommendResource.Builder? = null

    @JvmField
    var apmSentryCrashRecordLog: ApmTrackerClientModel.ApmSentryCrashRecordLog.Builder? = null

    @JvmField
    var snsMpPageCountMonitor: ApmTrackerClientModel.SnsMpPageCountMonitor.Builder? = null

    @JvmField
    var snsDslSplashadDownloadHitRate: ApmTrackerClientModel.SnsDslSplashadDownloadHitRate.Builder? = null

    @JvmField
    var flsMatrixGoodsDetailApi: ApmTrackerClientModel.FlsMatrixGoodsDetailApi.Builder? = null

    @JvmField
    var infraXylogInitInfo: ApmTrackerClientModel.InfraXylogInitInfo.Builder? = null

    @JvmField
    var snsCapaNoteResourceUpload: ApmTrackerClientModel.SnsCapaNoteResourceUpload.Builder? = null

    @JvmField
    var snsCommentMoreConsume: ApmTrackerClientModel.SnsCommentMoreConsume.Builder? = null

    @JvmField
    var snsAudioAndVideoFeedbackInfo: ApmTrackerClientModel.SnsAudioAndVideoFeedbackInfo.Builder? = null

    @JvmField
    var snsCapaSnsNoteTemplateDeeplinkProgress: ApmTrackerClientModel.SnsCapaSnsNoteTemplateDeeplinkProgress.Builder? = null

    @JvmField
    var hybridWebviewPage: ApmTrackerClientModel.HybridWebviewPage.Builder? = null

    @JvmField
    var alphaPageCostTime: ApmTrackerClientModel.AlphaPageCostTime.Builder? = null

    @JvmField
    var resCacheManagerInit: ApmTrackerClientModel.ResCacheManagerInit.Builder? = null

    @JvmField
    var capaPageLaunchSuccess: ApmTrackerClientModel.CapaPageLaunchSuccess.Builder? = null

    @JvmField
    var capaNnsResourcePreloadState: ApmTrackerClientModel.CapaNnsResourcePreloadState.Builder? = null

    @JvmField
    var xhsColdStartIndexCostTiming: ApmTrackerClientModel.XhsColdStartIndexCostTiming.Builder? = null

    @JvmField
    var snsMpActionMonitor: ApmTrackerClientModel.SnsMpActionMonitor.Builder? = null

    @JvmField
    var snsMpWhiteScreenRecheck: ApmTrackerClientModel.SnsMpWhiteScreenRecheck.Builder? = null

    @JvmField
    var flsMatrixGoodsDetailPerformance: ApmTrackerClientModel.FlsMatrixGoodsDetailPerformance.Builder? = null

    @JvmField
    var infraAppGreyUpdateApmInfo: ApmTrackerClientModel.InfraAppGreyUpdateApmInfo.Builder? = null

    @JvmField
    var snsClientPlayerInitMonitor: ApmTrackerClientModel.SnsClientPlayerInitMonitor.Builder? = null

    @JvmField
    var snsOnboardingApiAction: ApmTrackerClientModel.SnsOnboardingApiAction.Builder? = null

    @JvmField
    var snsLocalRelationDbTaskError: ApmTrackerClientModel.SnsLocalRelationDbTaskError.Builder? = null

    @JvmField
    var snsFollowFeedCacheRender: ApmTrackerClientModel.SnsFollowFeedCacheRender.Builder? = null

    /**
     * Filled by hybridRnResourceCostTime(). Repeated calls before a send merge into this one
     * builder.
     */
    @JvmField
    var hybridRnResourceCostTime: ApmTrackerClientModel.HybridRnResourceCostTime.Builder? = null

    /**
     * Filled by configureUploaderStart(). This slot is separate from the failed and success slots.
     */
    @JvmField
    var uploaderStart: ApmTrackerClientModel.UploaderStart.Builder? = null

    @JvmField
    var resCacheManagerShowSpaceNotEnoughDialog: ApmTrackerClientModel.ResCacheManagerShowSpaceNotEnoughDialog.Builder? = null

    @JvmField
    var capaPageLaunchDuration: ApmTrackerClientModel.CapaPageLaunchDuration.Builder? = null

    @JvmField
    var xhsQuickAppIntentBlock: ApmTrackerClientModel.XhsQuickAppIntentBlock.Builder? = null

    @JvmField
    var demotionTrack: ApmTrackerClientModel.DemotionTrack.Builder? = null

    @JvmField
    var snsMpBridgeMonitor: ApmTrackerClientModel.SnsMpBridgeMonitor.Builder? = null

    @JvmField
    var snsLiveCoreApi: ApmTrackerClientModel.SnsLiveCoreApi.Builder? = null

    @JvmField
    var snsMpLaunchTimeMonitor: ApmTrackerClientModel.SnsMpLaunchTimeMonitor.Builder? = null

    /**
     * The tracker gets no reference to this field itself. Only a value handed through the
     * tracker's setter becomes part of the event.
     */
    @JvmField
    var infraSnsMpHolistic: ApmTrackerClientModel.InfraSnsMpHolistic.Builder? = null

    @JvmField
    var snsAlphaLiveEmceeTemp: ApmTrackerClientModel.SnsAlphaLiveEmceeTemp.Builder? = null

    @JvmField
    var infraMpDomainLookupCostTime: ApmTrackerClientModel.InfraMpDomainLookupCostTime.Builder? = null

    @JvmField
    var snsLocalRelationDataUpdateError: ApmTrackerClientModel.SnsLocalRelationDataUpdateError.Builder? = null

    @JvmField
    var adsBrandMaxLiveState: ApmTrackerClientModel.AdsBrandMaxLiveState.Builder? = null

    @JvmField
    var hybridRnInstanceCache: ApmTrackerClientModel.HybridRnInstanceCache.Builder? = null

    /**
     * Filled by configureUploaderSuccess(). reset() clears it together with the other two uploader
     * slots.
     */
    @JvmField
    var uploaderSuccess: ApmTrackerClientModel.UploaderSuccess.Builder? = null

    @JvmField
    var resCacheManagerAutoDelete: ApmTrackerClientModel.ResCacheManagerAutoDelete.Builder? = null

    @JvmField
    var capaPageDataExportStart: ApmTrackerClientModel.CapaPageDataExportStart.Builder? = null

    @JvmField
    var searchSecondOpenPrerequestUsageRate: ApmTrackerClientModel.SearchSecondOpenPrerequestUsageRate.Builder? = null

    @JvmField
    var mpRequestAppendNative: ApmTrackerClientModel.MpRequestAppendNative.Builder? = null

    @JvmField
    var snsMpFrameworkRequest: ApmTrackerClientModel.SnsMpFrameworkRequest.Builder? = null

    @JvmField
    var snsImDbTaskError: ApmTrackerClientModel.SnsImDbTaskError.Builder? = null

    @JvmField
    var snsImageTemplateSourceDownload: ApmTrackerClientModel.SnsImageTemplateSourceDownload.Builder? = null

    @JvmField
    var adsAdsUpdateTimeApm: ApmTrackerClientModel.AdsAdsUpdateTimeApm.Builder? = null

    @JvmField
    var snsRedScannerDecodeResult: ApmTrackerClientModel.SnsRedScannerDecodeResult.Builder? = null

    @JvmField
    var snsCapaImageCompositeState: ApmTrackerClientModel.SnsCapaImageCompositeState.Builder? = null

    @JvmField
    var infraPredownloadResourceRollback: ApmTrackerClientModel.InfraPredownloadResourceRollback.Builder? = null

    @JvmField
    var infraMpCommonCatchException: ApmTrackerClientModel.InfraMpCommonCatchException.Builder? = null

    /**
     * Filled by hybridRnLoadFontCostTime(). The slot is created on that method's first call.
     */
    @JvmField
    var hybridRnLoadFontCostTime: ApmTrackerClientModel.HybridRnLoadFontCostTime.Builder? = null

    /**
     * Filled by configureUploaderFailed(). It is independent of uploaderStart and uploaderSuccess.
     */
    @JvmField
    var uploaderFailed: ApmTrackerClientModel.UploaderFailed.Builder? = null

    @JvmField
    var capaLaunchEvent: ApmTrackerClientModel.CapaLaunchEvent.Builder? = null

    @JvmField
    var capaPageDataExportFail: ApmTrackerClientModel.CapaPageDataExportFail.Builder? = null

    @JvmField
    var iosCapaTopicRecommendHitRate: ApmTrackerClientModel.IosCapaTopicRecommendHitRate.Builder? = null

    @JvmField
    var capaCheckFiledId: ApmTrackerClientModel.CapaCheckFiledId.Builder? = null

    @JvmField
    var snsMpPerformance: ApmTrackerClientModel.SnsMpPerformance.Builder? = null

    @JvmField
    var snsImTricklecSubscriptionError: ApmTrackerClientModel.SnsImTricklecSubscriptionError.Builder? = null

    @JvmField
    var snsThemeModelResourceDownload: ApmTrackerClientModel.SnsThemeModelResourceDownload.Builder? = null

    @JvmField
    var snsMpPreloadHitRate: ApmTrackerClientModel.SnsMpPreloadHitRate.Builder? = null

    @JvmField
    var snsRedScannerResult: ApmTrackerClientModel.SnsRedScannerResult.Builder? = null

    @JvmField
    var snsCapaImageCompositeCost: ApmTrackerClientModel.SnsCapaImageCompositeCost.Builder? = null

    @JvmField
    var snsSnsCapaRemixComposeFail: ApmTrackerClientModel.SnsSnsCapaRemixComposeFail.Builder? = null

    @JvmField
    var flsShareChatDataUpdate: ApmTrackerClientModel.FlsShareChatDataUpdate.Builder? = null

    /**
     * Filled by hybridRnFontDownloadError(). It keeps edits from earlier calls until reset()
     * clears it.
     */
    @JvmField
    var hybridRnFontDownloadError: ApmTrackerClientModel.HybridRnFontDownloadError.Builder? = null

    @JvmField
    var alphaLinkmicTrack: ApmTrackerClientModel.AlphaLinkmicTrack.Builder? = null

    /**
     * configureXydownloadEvent() does not use this slot; it edits the tracker's own nested
     * builder. So this field stays null unless outside code assigns it, and clearing it in reset()
     * has no effect on what that method wrote. apmClientTracker.clear() removes that.
     */
    @JvmField
    var xydownloadEvent: ApmTrackerClientModel.XydownloadEvent.Builder? = null

    @JvmField
    var capaPageDataExportSuccess: ApmTrackerClientModel.CapaPageDataExportSuccess.Builder? = null

    @JvmField
    var xhsUpdateApiError: ApmTrackerClientModel.XhsUpdateApiError.Builder? = null

    @JvmField
    var androidTinySign: ApmTrackerClientModel.AndroidTinySign.Builder? = null

    @JvmField
    var snsTemplateAddEngineMaterialStart: ApmTrackerClientModel.SnsTemplateAddEngineMaterialStart.Builder? = null

    @JvmField
    var snsAccountRecoveryApiStatus: ApmTrackerClientModel.SnsAccountRecoveryApiStatus.Builder? = null

    @JvmField
    var snsThemeInfoRequest: ApmTrackerClientModel.SnsThemeInfoRequest.Builder? = null

    @JvmField
    var snsSnsLiveSlideData: ApmTrackerClientModel.SnsSnsLiveSlideData.Builder? = null

    @JvmField
    var adsDslResourceState: ApmTrackerClientModel.AdsDslResourceState.Builder? = null

    @JvmField
    var snsAndroidFollowFeedExceptionOut: ApmTrackerClientModel.SnsAndroidFollowFeedExceptionOut.Builder? = null

    @JvmField
    var snsSnsCapaRemixComposeSuccess: ApmTrackerClientModel.SnsSnsCapaRemixComposeSuccess.Builder? = null

    @JvmField
    var snsMediaMessageInvaldCheck: ApmTrackerClientModel.SnsMediaMessageInvaldCheck.Builder? = null

    /**
     * Filled by hybridRnPageEvent(). The tracker gets a snapshot at each call.
     */
    @JvmField
    var hybridRnPageEvent: ApmTrackerClientModel.HybridRnPageEvent.Builder? = null

    @JvmField
    var capaVideoImportStart: ApmTrackerClientModel.CapaVideoImportStart.Builder? = null

    @JvmField
    var androidOomMonitor: ApmTrackerClientModel.AndroidOomMonitor.Builder? = null

    @JvmField
    var capaPageDataExportDuration: ApmTrackerClientModel.CapaPageDataExportDuration.Builder? = null

    /**
     * Where several slots describe steps of one flow, each step has its own builder. Giving two of
     * them to the tracker before one send puts both in a single event.
     */
    @JvmField
    var mpBundleDownloadTime: ApmTrackerClientModel.MpBundleDownloadTime.Builder? = null

    @JvmField
    var mpBundlePreDownload: ApmTrackerClientModel.MpBundlePreDownload.Builder? = null

    @JvmField
    var snsLiveCardRemove: ApmTrackerClientModel.SnsLiveCardRemove.Builder? = null

    @JvmField
    var snsClientBindApiStatus: ApmTrackerClientModel.SnsClientBindApiStatus.Builder? = null

    @JvmField
    var snsThemeResourceDownload: ApmTrackerClientModel.SnsThemeResourceDownload.Builder? = null

    @JvmField
    var snsVfScrollStutterApm: ApmTrackerClientModel.SnsVfScrollStutterApm.Builder? = null

    @JvmField
    var infraMpPreloadHitRequest: ApmTrackerClientModel.InfraMpPreloadHitRequest.Builder? = null

    @JvmField
    var snsFirstFrameImageLoad: ApmTrackerClientModel.SnsFirstFrameImageLoad.Builder? = null

    @JvmField
    var snsAlphaEnterRoomFirstFrame: ApmTrackerClientModel.SnsAlphaEnterRoomFirstFrame.Builder? = null

    @JvmField
    var snsLiveCameraFrameUpload: ApmTrackerClientModel.SnsLiveCameraFrameUpload.Builder? = null

    /**
     * Filled by hybridRnPageNotFound(). It is created on first use.
     */
    @JvmField
    var hybridRnPageNotFound: ApmTrackerClientModel.HybridRnPageNotFound.Builder? = null

    @JvmField
    var capaVideoImportFailed: ApmTrackerClientModel.CapaVideoImportFailed.Builder? = null

    @JvmField
    var mobileExpConfigMetric: ApmTrackerClientModel.MobileExpConfigMetric.Builder? = null

    @JvmField
    var capaVideoTranscodeStart: ApmTrackerClientModel.CapaVideoTranscodeStart.Builder? = null

    @JvmField
    var mpCoreLoadTime: ApmTrackerClientModel.MpCoreLoadTime.Builder? = null

    @JvmField
    var capaDebugAnalysis: ApmTrackerClientModel.CapaDebugAnalysis.Builder? = null

    @JvmField
    var snsClientLoginApiStatus: ApmTrackerClientModel.SnsClientLoginApiStatus.Builder? = null

    @JvmField
    var snsProfileCommonNetworkStatus: ApmTrackerClientModel.SnsProfileCommonNetworkStatus.Builder? = null

    @JvmField
    var snsImageTemplateApply: ApmTrackerClientModel.SnsImageTemplateApply.Builder? = null

    @JvmField
    var snsCapaSticker2Render: ApmTrackerClientModel.SnsCapaSticker2Render.Builder? = null

    @JvmField
    var infraMpPreloadInterceptRequest: ApmTrackerClientModel.InfraMpPreloadInterceptRequest.Builder? = null

    @JvmField
    var snsBizImageLoad: ApmTrackerClientModel.SnsBizImageLoad.Builder? = null

    @JvmField
    var infraAndroidMpPrefetchNum: ApmTrackerClientModel.InfraAndroidMpPrefetchNum.Builder? = null

    @JvmField
    var snsLiveGameRecordExitReason: ApmTrackerClientModel.SnsLiveGameRecordExitReason.Builder? = null

    /**
     * Filled by hybridRnPageFallback(). reset() clears it in place.
     */
    @JvmField
    var hybridRnPageFallback: ApmTrackerClientModel.HybridRnPageFallback.Builder? = null

    @JvmField
    var capaVideoImportSuccess: ApmTrackerClientModel.CapaVideoImportSuccess.Builder? = null

    @JvmField
    var postnoteDeeplinkEvent: ApmTrackerClientModel.PostnoteDeeplinkEvent.Builder? = null

    @JvmField
    var capaVideoTranscodeSuccess: ApmTrackerClientModel.CapaVideoTranscodeSuccess.Builder? = null

    @JvmField
    var mpBundleLoadTime: ApmTrackerClientModel.MpBundleLoadTime.Builder? = null

    /**
     * Filled by configurePreResponseUsage(). The tracker receives it only after that method's
     * block has run.
     */
    @JvmField
    var preResponseUsage: ApmTrackerClientModel.PreResponseUsage.Builder? = null

    @JvmField
    var snsApmAuthReflectionFaceVerifySuccessRate: ApmTrackerClientModel.SnsApmAuthReflectionFaceVerifySuccessRate.Builder? = null

    @JvmField
    var snsProfileNoteLikedNetworkStatus: ApmTrackerClientModel.SnsProfileNoteLikedNetworkStatus.Builder? = null

    @JvmField
    var snsImageTemplateDownloadAndApply: ApmTrackerClientModel.SnsImageTemplateDownloadAndApply.Builder? = null

    @JvmField
    var snsAlphaCameraPerFrameConsume: ApmTrackerClientModel.SnsAlphaCameraPerFrameConsume.Builder? = null

    @JvmField
    var infraMpPreloadConfigRequest: ApmTrackerClientModel.InfraMpPreloadConfigRequest.Builder? = null

    @JvmField
    var snsLiveCardPlayStop: ApmTrackerClientModel.SnsLiveCardPlayStop.Builder? = null

    @JvmField
    var infraLastExitReason: ApmTrackerClientModel.InfraLastExitReason.Builder? = null

    @JvmField
    var snsSnsImGroupSquareAnalysis: ApmTrackerClientModel.SnsSnsImGroupSquareAnalysis.Builder? = null

    @JvmField
    var hybridRnOpenNetLink: ApmTrackerClientModel.HybridRnOpenNetLink.Builder? = null

    @JvmField
    var advertSplashUdpNetwork: ApmTrackerClientModel.AdvertSplashUdpNetwork.Builder? = null

    @JvmField
    var hybridCacheSize: ApmTrackerClientModel.HybridCacheSize.Builder? = null

    @JvmField
    var capaVideoTranscodeFail: ApmTrackerClientModel.CapaVideoTranscodeFail.Builder? = null

    @JvmField
    var mpRequestTime: ApmTrackerClientModel.MpRequestTime.Builder? = null

    /**
     * Filled by configureRnNavigationTiming(). This is not the same slot as
     * snsRnNavigationTimingFramework.
     */
    @JvmField
    var rnNavigationTiming: ApmTrackerClientModel.RnNavigationTiming.Builder? = null

    @JvmField
    var snsCapaLaunchProgressCommon: ApmTrackerClientModel.SnsCapaLaunchProgressCommon.Builder? = null

    @JvmField
    var snsProfileNoteUserPostedNetworkStatus: ApmTrackerClientModel.SnsProfileNoteUserPostedNetworkStatus.Builder? = null

    @JvmField
    var snsVideoTemplateSourceDownload: ApmTrackerClientModel.SnsVideoTemplateSourceDownload.Builder? = null

    @JvmField
    var snsLiveStreamConnectError: ApmTrackerClientModel.SnsLiveStreamConnectError.Builder? = null

    /**
     * Reading this builder after a send shows what the slot now holds, which is empty after
     * reset() with APM enabled. What was sent lives in the bean's clone of the tracker.
     */
    @JvmField
    var snsSnsCapaTtiGetImageUrl: ApmTrackerClientModel.SnsSnsCapaTtiGetImageUrl.Builder? = null

    @JvmField
    var adsLaunchTimingFlow: ApmTrackerClientModel.AdsLaunchTimingFlow.Builder? = null

    @JvmField
    var infraUriCount: ApmTrackerClientModel.InfraUriCount.Builder? = null

    @JvmField
    var snsCapaBlockSecondJumpInEditStatus: ApmTrackerClientModel.SnsCapaBlockSecondJumpInEditStatus.Builder? = null

    /**
     * Filled by hybridRnContainerCostTime(). Calls before a send merge into it.
     */
    @JvmField
    var hybridRnContainerCostTime: ApmTrackerClientModel.HybridRnContainerCostTime.Builder? = null

    @JvmField
    var advertSplashUdpDuration: ApmTrackerClientModel.AdvertSplashUdpDuration.Builder? = null

    @JvmField
    var imageEditInfo: ApmTrackerClientModel.ImageEditInfo.Builder? = null

    @JvmField
    var capaVideoTranscodeDuration: ApmTrackerClientModel.CapaVideoTranscodeDuration.Builder? = null

    @JvmField
    var androidCapaDeeplinkHost: ApmTrackerClientModel.AndroidCapaDeeplinkHost.Builder? = null

    @JvmField
    var capaAiFiledIdUpload: ApmTrackerClientModel.CapaAiFiledIdUpload.Builder? = null

    @JvmField
    var snsTemplateAddEngineMaterialsFail: ApmTrackerClientModel.SnsTemplateAddEngineMaterialsFail.Builder? = null

    /**
     * Filled by configureSnsHybridPageView(). The setter there receives this same builder object.
     */
    @JvmField
    var snsHybridPageView: ApmTrackerClientModel.SnsHybridPageView.Builder? = null

    @JvmField
    var snsThemeZipResourceDownload: ApmTrackerClientModel.SnsThemeZipResourceDownload.Builder? = null

    @JvmField
    var infraRsInit: ApmTrackerClientModel.InfraRsInit.Builder? = null

    @JvmField
    var flsMatrixGoodsSearchCouponsApi: ApmTrackerClientModel.FlsMatrixGoodsSearchCouponsApi.Builder? = null

    @JvmField
    var infraRsBoot: ApmTrackerClientModel.InfraRsBoot.Builder? = null

    @JvmField
    var snsCapaCvDownloadFile: ApmTrackerClientModel.SnsCapaCvDownloadFile.Builder? = null

    @JvmField
    var snsPushClickJumpTargetPageTime: ApmTrackerClientModel.SnsPushClickJumpTargetPageTime.Builder? = null

    @JvmField
    var mobileNetworkMetrics: ApmTrackerClientModel.MobileNetworkMetrics.Builder? = null

    @JvmField
    var advertVideoPlayerStatus: ApmTrackerClientModel.AdvertVideoPlayerStatus.Builder? = null

    @JvmField
    var imageEditStart: ApmTrackerClientModel.ImageEditStart.Builder? = null

    @JvmField
    var capaImageCutStart: ApmTrackerClientModel.CapaImageCutStart.Builder? = null

    @JvmField
    var capaVideoEditSubprocedureDuration: ApmTrackerClientModel.CapaVideoEditSubprocedureDuration.Builder? = null

    @JvmField
    var capaAiRequest: ApmTrackerClientModel.CapaAiRequest.Builder? = null

    @JvmField
    var snsAdsThirdMonitorSuccess: ApmTrackerClientModel.SnsAdsThirdMonitorSuccess.Builder? = null

    /**
     * Filled by configureSnsHybridWhiteScreen(). It is created on the first call.
     */
    @JvmField
    var snsHybridWhiteScreen: ApmTrackerClientModel.SnsHybridWhiteScreen.Builder? = null

    @JvmField
    var snsVideoEditorInit: ApmTrackerClientModel.SnsVideoEditorInit.Builder? = null

    @JvmField
    var snsSnsCapaEditorFirstFrameOnScreen: ApmTrackerClientModel.SnsSnsCapaEditorFirstFrameOnScreen.Builder? = null

    @JvmField
    var flsMatrixGoodsSearchCouponReceiveApi: ApmTrackerClientModel.FlsMatrixGoodsSearchCouponReceiveApi.Builder? = null

    @JvmField
    var flsMallHomeFirstRenderedTiming: ApmTrackerClientModel.FlsMallHomeFirstRenderedTiming.Builder? = null

    @JvmField
    var snsCapaCvRequestApi: ApmTrackerClientModel.SnsCapaCvRequestApi.Builder? = null

    @JvmField
    var snsAndroidPerformInfoFirstScreenAndBg: ApmTrackerClientModel.SnsAndroidPerformInfoFirstScreenAndBg.Builder? = null

    /**
     * Filled by hybridBridgeUsage(). It is separate from hybridEmitBridgeUsage, so an event can
     * carry both.
     */
    @JvmField
    var hybridBridgeUsage: ApmTrackerClientModel.HybridBridgeUsage.Builder? = null

    @JvmField
    var advertSplashPreloadResourceStatus: ApmTrackerClientModel.AdvertSplashPreloadResourceStatus.Builder? = null

    /**
     * Filling this slot without handing it to the tracker leaves the event without it. reset()
     * still clears it, so those values are gone after the send.
     */
    @JvmField
    var alphaGiftDownloadTrack: ApmTrackerClientModel.AlphaGiftDownloadTrack.Builder? = null

    @JvmField
    var capaImageCutSuccess: ApmTrackerClientModel.CapaImageCutSuccess.Builder? = null

    @JvmField
    var apmVideoFirstscreenInfoV2: ApmTrackerClientModel.ApmVideoFirstscreenInfoV2.Builder? = null

    @JvmField
    var apmVideoHdrSwitchInfo: ApmTrackerClientModel.ApmVideoHdrSwitchInfo.Builder? = null

    @JvmField
    var infraOomHprofDump: ApmTrackerClientModel.InfraOomHprofDump.Builder? = null

    @JvmField
    var snsProfileNoteFavedNetworkStatus: ApmTrackerClientModel.SnsProfileNoteFavedNetworkStatus.Builder? = null

    @JvmField
    var snsCapaLaunch: ApmTrackerClientModel.SnsCapaLaunch.Builder? = null

    @JvmField
    var snsSnsCapaPageMemorySharpIncreaseAndroid: ApmTrackerClientModel.SnsSnsCapaPageMemorySharpIncreaseAndroid.Builder? = null

    @JvmField
    var flsMatrixGoodsSearchRecommendApi: ApmTrackerClientModel.FlsMatrixGoodsSearchRecommendApi.Builder? = null

    @JvmField
    var snsSnsOnetapLoginRegister: ApmTrackerClientModel.SnsSnsOnetapLoginRegister.Builder? = null

    @JvmField
    var snsCapaCvWholeProgress: ApmTrackerClientModel.SnsCapaCvWholeProgress.Builder? = null

    @JvmField
    var infraCptsLagMonitor: ApmTrackerClientModel.InfraCptsLagMonitor.Builder? = null

    /**
     * Filled by hybridRnUpdate(). The tracker keeps the state from the last call.
     */
    @JvmField
    var hybridRnUpdate: ApmTrackerClientModel.HybridRnUpdate.Builder? = null

    @JvmField
    var advertSplashTiming: ApmTrackerClientModel.AdvertSplashTiming.Builder? = null

    @JvmField
    var mobileLaunchCrash: ApmTrackerClientModel.MobileLaunchCrash.Builder? = null

    @JvmField
    var capaImageCutFail: ApmTrackerClientModel.CapaImageCutFail.Builder? = null

    @JvmField
    var livePlayStatistic: ApmTrackerClientModel.LivePlayStatistic.Builder? = null

    @JvmField
    var apmNoteDetailImageLoadTime: ApmTrackerClientModel.ApmNoteDetailImageLoadTime.Builder? = null

    @JvmField
    var snsTemplateAddEngineMaterialSucess: ApmTrackerClientModel.SnsTemplateAddEngineMaterialSucess.Builder? = null

    @JvmField
    var snsProfileUserMeNetworkStatus: ApmTrackerClientModel.SnsProfileUserMeNetworkStatus.Builder? = null

    @JvmField
    var snsImDbTaskExcuteInfo: ApmTrackerClientModel.SnsImDbTaskExcuteInfo.Builder? = null

    @JvmField
    var snsSnsCapaPageMemoryTrackAndroid: ApmTrackerClientModel.SnsSnsCapaPageMemoryTrackAndroid.Builder? = null

    @JvmField
    var flsMatrixMallHomeBottomBarApi: ApmTrackerClientModel.FlsMatrixMallHomeBottomBarApi.Builder? = null

    @JvmField
    var adsBrandZoneDslTemplateState: ApmTrackerClientModel.AdsBrandZoneDslTemplateState.Builder? = null

    @JvmField
    var snsCapaCvUploadFile: ApmTrackerClientModel.SnsCapaCvUploadFile.Builder? = null

    @JvmField
    var snsFlsCommercialNoteGoodscardApi: ApmTrackerClientModel.SnsFlsCommercialNoteGoodscardApi.Builder? = null

    @JvmField
    var androidTbsInitTime: ApmTrackerClientModel.AndroidTbsInitTime.Builder? = null

    @JvmField
    var advertExternalAppGetLinkFail: ApmTrackerClientModel.AdvertExternalAppGetLinkFail.Builder? = null

    @JvmField
    var alphaDeviceLevelStatus: ApmTrackerClientModel.AlphaDeviceLevelStatus.Builder? = null

    @JvmField
    var capaImageCutDuration: ApmTrackerClientModel.CapaImageCutDuration.Builder? = null

    @JvmField
    var advertUdpFlow: ApmTrackerClientModel.AdvertUdpFlow.Builder? = null

    @JvmField
    var surpriseBoxLink: ApmTrackerClientModel.SurpriseBoxLink.Builder? = null

    @JvmField
    var snsHomeChannelLoadTimingConsume: ApmTrackerClientModel.SnsHomeChannelLoadTimingConsume.Builder? = null

    /**
     * Builder state written here before a send that PatchProxy handles stays in place, because in
     * that case neither the track call nor reset() runs.
     */
    @JvmField
    var iosSubtitleSuccess: ApmTrackerClientModel.IosSubtitleSuccess.Builder? = null

    @JvmField
    var capaPageLaunchProgress: ApmTrackerClientModel.CapaPageLaunchProgress.Builder? = null

    @JvmField
    var capaPageLaunchStep: ApmTrackerClientModel.CapaPageLaunchStep.Builder? = null

    @JvmField
    var androidMatrixPagePerformance: ApmTrackerClientModel.AndroidMatrixPagePerformance.Builder? = null

    @JvmField
    var capaOnekeyOptFail: ApmTrackerClientModel.CapaOnekeyOptFail.Builder? = null

    @JvmField
    var androidMatrixHomeMainRequest: ApmTrackerClientModel.AndroidMatrixHomeMainRequest.Builder? = null

    @JvmField
    var iosSubtitleCancel: ApmTrackerClientModel.IosSubtitleCancel.Builder? = null

    @JvmField
    var chatpageSendmsgClicksendbtn: ApmTrackerClientModel.ChatpageSendmsgClicksendbtn.Builder? = null

    @JvmField
    var chatpageSendmsgSocketstart: ApmTrackerClientModel.ChatpageSendmsgSocketstart.Builder? = null

    @JvmField
    var chatpageSendmsgSocketcallback: ApmTrackerClientModel.ChatpageSendmsgSocketcallback.Builder? = null

    @JvmField
    var chatpageSendmsgUirender: ApmTrackerClientModel.ChatpageSendmsgUirender.Builder? = null

    @JvmField
    var messagecenterNewmsgUiRender: ApmTrackerClientModel.MessagecenterNewmsgUiRender.Builder? = null

    @JvmField
    var chatpageNewmsgUiRendered: ApmTrackerClientModel.ChatpageNewmsgUiRendered.Builder? = null

    @JvmField
    var chatpageDbWrite: ApmTrackerClientModel.ChatpageDbWrite.Builder? = null

    @JvmField
    var capaPageLaunchProgressDurationNew: ApmTrackerClientModel.CapaPageLaunchProgressDurationNew.Builder? = null

    @JvmField
    var imageLoadXErrno: ApmTrackerClientModel.ImageLoadXErrno.Builder? = null

    @JvmField
    var matrixCommonError: ApmTrackerClientModel.MatrixCommonError.Builder? = null

    @JvmField
    var mobileApiNetworkError: ApmTrackerClientModel.MobileApiNetworkError.Builder? = null

    @JvmField
    var mobileImageRequest: ApmTrackerClientModel.MobileImageRequest.Builder? = null

    @JvmField
    var alphaOnSellGoodsListApi: ApmTrackerClientModel.AlphaOnSellGoodsListApi.Builder? = null

    @JvmField
    var alphaEmceeAllGoodsListApi: ApmTrackerClientModel.AlphaEmceeAllGoodsListApi.Builder? = null

    @JvmField
    var alphaEmceeStartApi: ApmTrackerClientModel.AlphaEmceeStartApi.Builder? = null

    @JvmField
    var alphaAudienceJoinApi: ApmTrackerClientModel.AlphaAudienceJoinApi.Builder? = null

    @JvmField
    var alphaPlayerLag: ApmTrackerClientModel.AlphaPlayerLag.Builder? = null

    @JvmField
    var andrTrtcStat: ApmTrackerClientModel.AndrTrtcStat.Builder? = null

    @JvmField
    var snsRedTvNetworkStatus: ApmTrackerClientModel.SnsRedTvNetworkStatus.Builder? = null

    @JvmField
    var alphaPlayerRcvFirstFrame: ApmTrackerClientModel.AlphaPlayerRcvFirstFrame.Builder? = null

    @JvmField
    var alphaPlayerJoinResult: ApmTrackerClientModel.AlphaPlayerJoinResult.Builder? = null

    @JvmField
    var alphaEmceLinkDelay: ApmTrackerClientModel.AlphaEmceLinkDelay.Builder? = null

    @JvmField
    var alphaAudienceMsgTrack: ApmTrackerClientModel.AlphaAudienceMsgTrack.Builder? = null

    @JvmField
    var xhsColdStartCostTiming: ApmTrackerClientModel.XhsColdStartCostTiming.Builder? = null

    @JvmField
    var firstScreenDoubleRowLoadWithImage: ApmTrackerClientModel.FirstScreenDoubleRowLoadWithImage.Builder? = null

    @JvmField
    var adsDslTemplateVersionRate: ApmTrackerClientModel.AdsDslTemplateVersionRate.Builder? = null

    @JvmField
    var flsFlsCommercialTransactionNoteApi: ApmTrackerClientModel.FlsFlsCommercialTransactionNoteApi.Builder? = null

    /**
     * Assigned only from outside. reset() clears it through a same-named local that reads the
     * field once.
     */
    @JvmField
    var flsFlsCommercialNoteDeeplink: ApmTrackerClientModel.FlsFlsCommercialNoteDeeplink.Builder? = null

    @JvmField
    var matrixLcLimitRate: ApmTrackerClientModel.MatrixLcLimitRate.Builder? = null

    @JvmField
    var loadingAnimateDuration: ApmTrackerClientModel.LoadingAnimateDuration.Builder? = null

    @JvmField
    var capaAlbumPageStart: ApmTrackerClientModel.CapaAlbumPageStart.Builder? = null

    @JvmField
    var capaResourcesDownloadStart: ApmTrackerClientModel.CapaResourcesDownloadStart.Builder? = null

    @JvmField
    var capaNnsAggregatePagesLaunchStart: ApmTrackerClientModel.CapaNnsAggregatePagesLaunchStart.Builder? = null

    @JvmField
    var capaOnekeyDownloadEnd: ApmTrackerClientModel.CapaOnekeyDownloadEnd.Builder? = null

    @JvmField
    var capaOnekeyDownloadStart: ApmTrackerClientModel.CapaOnekeyDownloadStart.Builder? = null

    @JvmField
    var capaNnsAggregatePagesLaunchSuccess: ApmTrackerClientModel.CapaNnsAggregatePagesLaunchSuccess.Builder? = null

    @JvmField
    var capaResourcesDownloadSuccess: ApmTrackerClientModel.CapaResourcesDownloadSuccess.Builder? = null

    @JvmField
    var capaNnsAggregatePagesLaunchDuration: ApmTrackerClientModel.CapaNnsAggregatePagesLaunchDuration.Builder? = null

    @JvmField
    var alphaOnSellGoodList: ApmTrackerClientModel.AlphaOnSellGoodList.Builder? = null

    @JvmField
    var flsMatrixProfileCurationRender: ApmTrackerClientModel.FlsMatrixProfileCurationRender.Builder? = null

    @JvmField
    var flsShopwidgetsPerformInDetail: ApmTrackerClientModel.FlsShopwidgetsPerformInDetail.Builder? = null

    @JvmField
    var snsFlsMatrixGoodsDetailRetail: ApmTrackerClientModel.SnsFlsMatrixGoodsDetailRetail.Builder? = null

    @JvmField
    var snsLoginDuration: ApmTrackerClientModel.SnsLoginDuration.Builder? = null

    @JvmField
    var heyShootMemoryEvent: ApmTrackerClientModel.HeyShootMemoryEvent.Builder? = null

    @JvmField
    var uiFrameTrace: ApmTrackerClientModel.UiFrameTrace.Builder? = null

    @JvmField
    var snsVdieoTabRenderStag: ApmTrackerClientModel.SnsVdieoTabRenderStag.Builder? = null

    @JvmField
    var messageApmFpsPageTracker: ApmTrackerClientModel.MessageApmFpsPageTracker.Builder? = null

    @JvmField
    var hybridBridgeErrorNative: ApmTrackerClientModel.HybridBridgeErrorNative.Builder? = null

    @JvmField
    var snsDslResourceDownload: ApmTrackerClientModel.SnsDslResourceDownload.Builder? = null

    @JvmField
    var infraBundlePreloadStatistics: ApmTrackerClientModel.InfraBundlePreloadStatistics.Builder? = null

    @JvmField
    var capaResPreloadHitcache: ApmTrackerClientModel.CapaResPreloadHitcache.Builder? = null

    @JvmField
    var capaCreateNote: ApmTrackerClientModel.CapaCreateNote.Builder? = null

    @JvmField
    var snsAdsWowcardResourceState: ApmTrackerClientModel.SnsAdsWowcardResourceState.Builder? = null

    @JvmField
    var snsHomeFeedNetworkStatus: ApmTrackerClientModel.SnsHomeFeedNetworkStatus.Builder? = null

    @JvmField
    var snsMpAppletShareService: ApmTrackerClientModel.SnsMpAppletShareService.Builder? = null

    @JvmField
    var snsChatSendMediaStatistics: ApmTrackerClientModel.SnsChatSendMediaStatistics.Builder? = null

    @JvmField
    var iosEnterVagueFooterItemPayUnilaterally: ApmTrackerClientModel.IosEnterVagueFooterItemPayUnilaterally.Builder? = null

    @JvmField
    var snsFollowfeedPageFullLinkCost: ApmTrackerClientModel.SnsFollowfeedPageFullLinkCost.Builder? = null

    @JvmField
    var snsChatSearchReplyCostTimeInfo: ApmTrackerClientModel.SnsChatSearchReplyCostTimeInfo.Builder? = null

    @JvmField
    var snsCommonGlobalJankMonitor: ApmTrackerClientModel.SnsCommonGlobalJankMonitor.Builder? = null

    @JvmField
    var snsSlideJankMonitor: ApmTrackerClientModel.SnsSlideJankMonitor.Builder? = null

    @JvmField
    var androidMatrixMediaViewPerformance: ApmTrackerClientModel.AndroidMatrixMediaViewPerformance.Builder? = null

    /**
     * configureSnsSocialAnimationViewInfo() bypasses this slot and edits the tracker's nested
     * builder directly. This field is non-null only by direct assignment, and its clear in reset()
     * does not affect what that method wrote.
     */
    @JvmField
    var snsSocialAnimationViewInfo: ApmTrackerClientModel.SnsSocialAnimationViewInfo.Builder? = null

    @JvmField
    var snsFollowTabInvalidScrollerLoadCount: ApmTrackerClientModel.SnsFollowTabInvalidScrollerLoadCount.Builder? = null

    @JvmField
    var snsFollowTabInvalidScrollerUseLoadCount: ApmTrackerClientModel.SnsFollowTabInvalidScrollerUseLoadCount.Builder? = null

    @JvmField
    var snsVfGlobalFpsMonitor: ApmTrackerClientModel.SnsVfGlobalFpsMonitor.Builder? = null

    @JvmField
    var snsApmVideoFirstscreenInfoFullRate: ApmTrackerClientModel.SnsApmVideoFirstscreenInfoFullRate.Builder? = null

    @JvmField
    var androidShieldMetric: ApmTrackerClientModel.AndroidShieldMetric.Builder? = null

    @JvmField
    var netRequestCostAlpha: ApmTrackerClientModel.NetRequestCostAlpha.Builder? = null

    /**
     * Filled by editInfraRnResourceStability(), the one method here named edit rather than
     * configure. It follows the same create, run and hand-off steps.
     */
    @JvmField
    var infraRnResourceStability: ApmTrackerClientModel.InfraRnResourceStability.Builder? = null

    /**
     * Filled by configureLottiePlayStatus(). Repeated calls before a send merge into it.
     */
    @JvmField
    var infraLottiePlayStatus: ApmTrackerClientModel.InfraLottiePlayStatus.Builder? = null

    /**
     * Filled by hybridRnInitFontState(). It is created on first use.
     */
    @JvmField
    var hybridRnInitFontState: ApmTrackerClientModel.HybridRnInitFontState.Builder? = null

    /**
     * Filled by configureReactSsrRender(). reset() clears it in place.
     */
    @JvmField
    var infraReactSsrRenderTracker: ApmTrackerClientModel.InfraReactSsrRenderTracker.Builder? = null

    @JvmField
    var snsDslTemplateRender: ApmTrackerClientModel.SnsDslTemplateRender.Builder? = null

    @JvmField
    var snsTemplateDownloadFailed: ApmTrackerClientModel.SnsTemplateDownloadFailed.Builder? = null

    @JvmField
    var infraApplicationOnCreateIntent: ApmTrackerClientModel.InfraApplicationOnCreateIntent.Builder? = null

    @JvmField
    var snsCapaAndrFeekbackError: ApmTrackerClientModel.SnsCapaAndrFeekbackError.Builder? = null

    @JvmField
    var snsLoginSuccessRate: ApmTrackerClientModel.SnsLoginSuccessRate.Builder? = null

    @JvmField
    var snsCapaErrorReport: ApmTrackerClientModel.SnsCapaErrorReport.Builder? = null

    @JvmField
    var infraAndroidSystemLog: ApmTrackerClientModel.InfraAndroidSystemLog.Builder? = null

    @JvmField
    var aliothSearchAutocompleteStatus: ApmTrackerClientModel.AliothSearchAutocompleteStatus.Builder? = null

    @JvmField
    var aliothSearchStoreTrendingStatus: ApmTrackerClientModel.AliothSearchStoreTrendingStatus.Builder? = null

    @JvmField
    var uiFrameTraceStack: ApmTrackerClientModel.UiFrameTraceStack.Builder? = null

    /**
     * Filled by configureSnsCapaPerformanceInfoCollection(). The tracker gets its state after the
     * block.
     */
    @JvmField
    var snsCapaPerformanceInfoCollection: ApmTrackerClientModel.SnsCapaPerformanceInfoCollection.Builder? = null

    @JvmField
    var snsCapaIndexClose: ApmTrackerClientModel.SnsCapaIndexClose.Builder? = null

    @JvmField
    var snsCapaIndexPublishPerf: ApmTrackerClientModel.SnsCapaIndexPublishPerf.Builder? = null

    /**
     * Filled by configureSnsSnsCapaRenderPrefabCostTime(). The builder object survives reset().
     */
    @JvmField
    var snsSnsCapaRenderPrefabCostTime: ApmTrackerClientModel.SnsSnsCapaRenderPrefabCostTime.Builder? = null

    @JvmField
    var snsSnsCapaVideoCompileTimelineErr: ApmTrackerClientModel.SnsSnsCapaVideoCompileTimelineErr.Builder? = null

    @JvmField
    var snsSnsVolleyDeeplinkParse: ApmTrackerClientModel.SnsSnsVolleyDeeplinkParse.Builder? = null

    @JvmField
    var snsCapaCvTemplateProcess: ApmTrackerClientModel.SnsCapaCvTemplateProcess.Builder? = null

    @JvmField
    var snsExtrainfoUpdate: ApmTrackerClientModel.SnsExtrainfoUpdate.Builder? = null

    @JvmField
    var infraMobileIpv4First: ApmTrackerClientModel.InfraMobileIpv4First.Builder? = null

    @JvmField
    var snsCategoriesNetworkStatus: ApmTrackerClientModel.SnsCategoriesNetworkStatus.Builder? = null

    /**
     * Each slot is typed to its own builder class, so assigning a builder of another event type
     * does not compile.
     */
    @JvmField
    var snsLivePlayLag: ApmTrackerClientModel.SnsLivePlayLag.Builder? = null

    @JvmField
    var snsFollowFeedNetworkStatus: ApmTrackerClientModel.SnsFollowFeedNetworkStatus.Builder? = null

    @JvmField
    var snsLocalFeedNetworkStatus: ApmTrackerClientModel.SnsLocalFeedNetworkStatus.Builder? = null

    @JvmField
    var snsLiveFeedNetworkStatus: ApmTrackerClientModel.SnsLiveFeedNetworkStatus.Builder? = null

    @JvmField
    var snsSnsFollowfeedNoteMediaStatus: ApmTrackerClientModel.SnsSnsFollowfeedNoteMediaStatus.Builder? = null

    @JvmField
    var mpApiChooseAddress: ApmTrackerClientModel.MpApiChooseAddress.Builder? = null

    @JvmField
    var aliothSearchSecondOpenTrackApm: ApmTrackerClientModel.AliothSearchSecondOpenTrackApm.Builder? = null

    @JvmField
    var firstScreenDoubleRowLoadWithTwo: ApmTrackerClientModel.FirstScreenDoubleRowLoadWithTwo.Builder? = null

    @JvmField
    var infraH5HotUpdateTiming: ApmTrackerClientModel.InfraH5HotUpdateTiming.Builder? = null

    @JvmField
    var searchOrFeedDoubleRowLoadmore: ApmTrackerClientModel.SearchOrFeedDoubleRowLoadmore.Builder? = null

    @JvmField
    var imagloadPerformanceMonitor: ApmTrackerClientModel.ImagloadPerformanceMonitor.Builder? = null

    @JvmField
    var andrCardRenderReport: ApmTrackerClientModel.AndrCardRenderReport.Builder? = null

    @JvmField
    var notedetailAdsColorPalette: ApmTrackerClientModel.NotedetailAdsColorPalette.Builder? = null

    @JvmField
    var alphaBreakOperation: ApmTrackerClientModel.AlphaBreakOperation.Builder? = null

    @JvmField
    var andrTrtcNet: ApmTrackerClientModel.AndrTrtcNet.Builder? = null

    @JvmField
    var alphaPlayerAudioBreak: ApmTrackerClientModel.AlphaPlayerAudioBreak.Builder? = null

    @JvmField
    var snsVideoPreloadInfo: ApmTrackerClientModel.SnsVideoPreloadInfo.Builder? = null

    @JvmField
    var clientApmDanmaImpression: ApmTrackerClientModel.ClientApmDanmaImpression.Builder? = null

    @JvmField
    var netRequestCostAlphap: ApmTrackerClientModel.NetRequestCostAlphap.Builder? = null

    @JvmField
    var snsLiveEventResponse: ApmTrackerClientModel.SnsLiveEventResponse.Builder? = null

    @JvmField
    var infraUserNetworkAwareness: ApmTrackerClientModel.InfraUserNetworkAwareness.Builder? = null

    @JvmField
    var alphaLiveLinkStatus: ApmTrackerClientModel.AlphaLiveLinkStatus.Builder? = null

    @JvmField
    var macMatrixVideoEndCardDetail: ApmTrackerClientModel.MacMatrixVideoEndCardDetail.Builder? = null

    @JvmField
    var infraClientPreloadAndActivationMonitor: ApmTrackerClientModel.InfraClientPreloadAndActivationMonitor.Builder? = null

    @JvmField
    var snsCapaVideoEditFirstFrame: ApmTrackerClientModel.SnsCapaVideoEditFirstFrame.Builder? = null

    @JvmField
    var infraStorageDbIo: ApmTrackerClientModel.InfraStorageDbIo.Builder? = null

    @JvmField
    var snsVideoFirstFrameRestFlag: ApmTrackerClientModel.SnsVideoFirstFrameRestFlag.Builder? = null

    @JvmField
    var snsVideoClientBuffNum: ApmTrackerClientModel.SnsVideoClientBuffNum.Builder? = null

    @JvmField
    var snsSnsUserPersonalizationBsArTrack: ApmTrackerClientModel.SnsSnsUserPersonalizationBsArTrack.Builder? = null

    @JvmField
    var snsDegradationStatistics: ApmTrackerClientModel.SnsDegradationStatistics.Builder? = null

    @JvmField
    var andriodNetMonitorX264dove: ApmTrackerClientModel.AndriodNetMonitorX264dove.Builder? = null

    @JvmField
    var andriodNetMonitorNetStats: ApmTrackerClientModel.AndriodNetMonitorNetStats.Builder? = null

    @JvmField
    var mpSkeletonShowDuration: ApmTrackerClientModel.MpSkeletonShowDuration.Builder? = null

    /**
     * Leaving this null is the normal state for an event type this instance never carries. Both
     * send methods run the same way whether or not it is set.
     */
    @JvmField
    var facePostNoteBeautifyResult: ApmTrackerClientModel.FacePostNoteBeautifyResult.Builder? = null

    @JvmField
    var snsFirstScreenHotStartup: ApmTrackerClientModel.SnsFirstScreenHotStartup.Builder? = null

    @JvmField
    var snsSplashAdShowPerformanceInfo: ApmTrackerClientModel.SnsSplashAdShowPerformanceInfo.Builder? = null

    @JvmField
    var snsEntranceNetworkStatus: ApmTrackerClientModel.SnsEntranceNetworkStatus.Builder? = null

    @JvmField
    var snsSplashAdRenderSuccessRate: ApmTrackerClientModel.SnsSplashAdRenderSuccessRate.Builder? = null

    @JvmField
    var snsAliothHintWordCacheHit: ApmTrackerClientModel.SnsAliothHintWordCacheHit.Builder? = null

    @JvmField
    var infraUILoadResultSet: ApmTrackerClientModel.InfraUILoadResultSet.Builder? = null

    @JvmField
    var infraUILoadPagingResultSet: ApmTrackerClientModel.InfraUILoadPagingResultSet.Builder? = null

    @JvmField
    var capaSelectNoteEntry: ApmTrackerClientModel.CapaSelectNoteEntry.Builder? = null

    @JvmField
    var capaSelectNoteSave: ApmTrackerClientModel.CapaSelectNoteSave.Builder? = null

    @JvmField
    var infraWebview: ApmTrackerClientModel.InfraWebview.Builder? = null

    @JvmField
    var andrFollowFeedFrameDrop: ApmTrackerClientModel.AndrFollowFeedFrameDrop.Builder? = null

    @JvmField
    var infraStorageIo: ApmTrackerClientModel.InfraStorageIo.Builder? = null

    @JvmField
    var capaVideoThumbRender: ApmTrackerClientModel.CapaVideoThumbRender.Builder? = null

    @JvmField
    var alphaAppSceneSet: ApmTrackerClientModel.AlphaAppSceneSet.Builder? = null

    @JvmField
    var alphaLatestPlayVideoTrack: ApmTrackerClientModel.AlphaLatestPlayVideoTrack.Builder? = null

    @JvmField
    var adsBrandLivePlayerBuffer: ApmTrackerClientModel.AdsBrandLivePlayerBuffer.Builder? = null

    @JvmField
    var inflateFromWindow: ApmTrackerClientModel.InflateFromWindow.Builder? = null

    @JvmField
    var infraWritersabilityMonitor: ApmTrackerClientModel.InfraWritersabilityMonitor.Builder? = null

    @JvmField
    var matrixPageslink: ApmTrackerClientModel.MatrixPageslink.Builder? = null

    @JvmField
    var infraPushClientCache: ApmTrackerClientModel.InfraPushClientCache.Builder? = null

    @JvmField
    var flsMainTabTrafficPlayerRecord: ApmTrackerClientModel.FlsMainTabTrafficPlayerRecord.Builder? = null

    @JvmField
    var snsVodVideoDecoder: ApmTrackerClientModel.SnsVodVideoDecoder.Builder? = null

    @JvmField
    var snsVideoLoadResult: ApmTrackerClientModel.SnsVideoLoadResult.Builder? = null

    @JvmField
    var snsMfScrollBehaviorCollector: ApmTrackerClientModel.SnsMfScrollBehaviorCollector.Builder? = null

    @JvmField
    var harmonyEmotionMonitor: ApmTrackerClientModel.HarmonyEmotionMonitor.Builder? = null

    @JvmField
    var harmonyImportantPageMonitor: ApmTrackerClientModel.HarmonyImportantPageMonitor.Builder? = null

    @JvmField
    var harmonyPageFaultMultipleFileMonitor: ApmTrackerClientModel.HarmonyPageFaultMultipleFileMonitor.Builder? = null

    @JvmField
    var harmonyPageFaultRandomFileMonitor: ApmTrackerClientModel.HarmonyPageFaultRandomFileMonitor.Builder? = null

    @JvmField
    var harmonyPageReclaimMonitor: ApmTrackerClientModel.HarmonyPageReclaimMonitor.Builder? = null

    @JvmField
    var povVideoVoiceNoisReductionClick: ApmTrackerClientModel.PovVideoVoiceNoisReductionClick.Builder? = null

    @JvmField
    var povVideoVoiceNoisReductionReport: ApmTrackerClientModel.PovVideoVoiceNoisReductionReport.Builder? = null

    @JvmField
    var povVideoVoiceNoisReductionFrame: ApmTrackerClientModel.PovVideoVoiceNoisReductionFrame.Builder? = null

    @JvmField
    var snsLaunchCapaFullProcess: ApmTrackerClientModel.SnsLaunchCapaFullProcess.Builder? = null

    @JvmField
    var snsLaunchCapaSubProcessInDeeplink: ApmTrackerClientModel.SnsLaunchCapaSubProcessInDeeplink.Builder? = null

    /**
     * Filled by hybridRnFmpCheckIn(). The tracker gets a snapshot at each call.
     */
    @JvmField
    var hybridRnFmpCheckIn: ApmTrackerClientModel.HybridRnFmpCheckIn.Builder? = null

    @JvmField
    var infraPointDataTooLarge: ApmTrackerClientModel.InfraPointDataTooLarge.Builder? = null

    @JvmField
    var capaImageComposeStart: ApmTrackerClientModel.CapaImageComposeStart.Builder? = null

    @JvmField
    var capaImageComposeEnd: ApmTrackerClientModel.CapaImageComposeEnd.Builder? = null

    @JvmField
    var capaImageComposeSuccess: ApmTrackerClientModel.CapaImageComposeSuccess.Builder? = null

    @JvmField
    var capaImageComposeFail: ApmTrackerClientModel.CapaImageComposeFail.Builder? = null

    @JvmField
    var snsCapaImageCacheHitRate: ApmTrackerClientModel.SnsCapaImageCacheHitRate.Builder? = null

    @JvmField
    var snsCapaImageTempateApplyConsumeTime: ApmTrackerClientModel.SnsCapaImageTempateApplyConsumeTime.Builder? = null

    @JvmField
    var snsActiveSearchImageApmMetrics: ApmTrackerClientModel.SnsActiveSearchImageApmMetrics.Builder? = null

    @JvmField
    var heyDetailShowTime: ApmTrackerClientModel.HeyDetailShowTime.Builder? = null

    @JvmField
    var infraDiskCacheApmInfo: ApmTrackerClientModel.InfraDiskCacheApmInfo.Builder? = null

    @JvmField
    var snsDslTemplateDownloadDuration: ApmTrackerClientModel.SnsDslTemplateDownloadDuration.Builder? = null

    @JvmField
    var snsSnsAlphaReportMediaStatus: ApmTrackerClientModel.SnsSnsAlphaReportMediaStatus.Builder? = null

    /**
     * Filled by configurePreloadResUse(). Even an empty block there creates it.
     */
    @JvmField
    var infraPreloadResUse: ApmTrackerClientModel.InfraPreloadResUse.Builder? = null

    @JvmField
    var notebookAdsVisitDuration: ApmTrackerClientModel.NotebookAdsVisitDuration.Builder? = null

    @JvmField
    var snsMatrixSearchPhotoTransactionStatus: ApmTrackerClientModel.SnsMatrixSearchPhotoTransactionStatus.Builder? = null

    @JvmField
    var snsAlphaGoodsApiRequestInfo: ApmTrackerClientModel.SnsAlphaGoodsApiRequestInfo.Builder? = null

    @JvmField
    var liveJoinRoom: ApmTrackerClientModel.LiveJoinRoom.Builder? = null

    @JvmField
    var snsDslPortalErrorRate: ApmTrackerClientModel.SnsDslPortalErrorRate.Builder? = null

    @JvmField
    var snsLiveTextSendMsgError: ApmTrackerClientModel.SnsLiveTextSendMsgError.Builder? = null

    @JvmField
    var snsCapaVideoPerformanceStatistics: ApmTrackerClientModel.SnsCapaVideoPerformanceStatistics.Builder? = null

    @JvmField
    var heyPageLoadFirstFrameTime: ApmTrackerClientModel.HeyPageLoadFirstFrameTime.Builder? = null

    @JvmField
    var templateConsumeParse: ApmTrackerClientModel.TemplateConsumeParse.Builder? = null

    @JvmField
    var templateConsumePreDownloadRes: ApmTrackerClientModel.TemplateConsumePreDownloadRes.Builder? = null

    @JvmField
    var templateConsumeGoToEdit: ApmTrackerClientModel.TemplateConsumeGoToEdit.Builder? = null

    @JvmField
    var templateConsumeResult: ApmTrackerClientModel.TemplateConsumeResult.Builder? = null

    @JvmField
    var templateDetailFirstShow: ApmTrackerClientModel.TemplateDetailFirstShow.Builder? = null

    @JvmField
    var postNoteBySelfTemplate: ApmTrackerClientModel.PostNoteBySelfTemplate.Builder? = null

    @JvmField
    var templateConsumeEditReverse: ApmTrackerClientModel.TemplateConsumeEditReverse.Builder? = null

    @JvmField
    var capaAlbumPermission: ApmTrackerClientModel.CapaAlbumPermission.Builder? = null

    @JvmField
    var infraMpLaunchErrorPage: ApmTrackerClientModel.InfraMpLaunchErrorPage.Builder? = null

    @JvmField
    var snsThirdPartyAdscidPingSuccess: ApmTrackerClientModel.SnsThirdPartyAdscidPingSuccess.Builder? = null

    /**
     * An event can combine this slot with any others. The send methods do not check which parts
     * the tracker holds, so an event with none of them still goes out.
     */
    @JvmField
    var snsSnsFollowfeedUserInnerRefreshStatus: ApmTrackerClientModel.SnsSnsFollowfeedUserInnerRefreshStatus.Builder? = null

    @JvmField
    var snsHomeSubModuleFirstScreenLoadComplete: ApmTrackerClientModel.SnsHomeSubModuleFirstScreenLoadComplete.Builder? = null

    @JvmField
    var mobileNetErrorDig: ApmTrackerClientModel.MobileNetErrorDig.Builder? = null

    @JvmField
    var mpPkgRequest: ApmTrackerClientModel.MpPkgRequest.Builder? = null

    /**
     * Filled by configureSnsDevicekitFetchScoreResult(). It is created on first use.
     */
    @JvmField
    var snsDevicekitFetchScoreResult: ApmTrackerClientModel.SnsDevicekitFetchScoreResult.Builder? = null

    @JvmField
    var mpCoreDownloadTime: ApmTrackerClientModel.MpCoreDownloadTime.Builder? = null

    @JvmField
    var snsRedNotifyAccuracyStatistics: ApmTrackerClientModel.SnsRedNotifyAccuracyStatistics.Builder? = null

    @JvmField
    var snsSnsMpUserChainErrorReport: ApmTrackerClientModel.SnsSnsMpUserChainErrorReport.Builder? = null

    @JvmField
    var infraSnsSystemBackPressedOnMainContent: ApmTrackerClientModel.InfraSnsSystemBackPressedOnMainContent.Builder? = null

    @JvmField
    var snsAlphaSource: ApmTrackerClientModel.SnsAlphaSource.Builder? = null

    @JvmField
    var snsCapaEditorHardwareErrorInfoDetect: ApmTrackerClientModel.SnsCapaEditorHardwareErrorInfoDetect.Builder? = null

    @JvmField
    var capaLaunchError: ApmTrackerClientModel.CapaLaunchError.Builder? = null

    @JvmField
    var clientLoginStatus: ApmTrackerClientModel.ClientLoginStatus.Builder? = null

    @JvmField
    var androidWebviewInitTime: ApmTrackerClientModel.AndroidWebviewInitTime.Builder? = null

    @JvmField
    var capaLaunchStart: ApmTrackerClientModel.CapaLaunchStart.Builder? = null

    @JvmField
    var appThreadApmInfo: ApmTrackerClientModel.AppThreadApmInfo.Builder? = null

    @JvmField
    var snsLiveCardPlayerStatus: ApmTrackerClientModel.SnsLiveCardPlayerStatus.Builder? = null

    @JvmField
    var snsSnsFollowfeedFirstpageCostByUser: ApmTrackerClientModel.SnsSnsFollowfeedFirstpageCostByUser.Builder? = null

    @JvmField
    var capaLaunchEnd: ApmTrackerClientModel.CapaLaunchEnd.Builder? = null

    @JvmField
    var advertSplashadViewShowDuration: ApmTrackerClientModel.AdvertSplashadViewShowDuration.Builder? = null

    @JvmField
    var snsHybridH5ExternalLink: ApmTrackerClientModel.SnsHybridH5ExternalLink.Builder? = null

    @JvmField
    var flsSurpriseBoxOpen: ApmTrackerClientModel.FlsSurpriseBoxOpen.Builder? = null

    @JvmField
    var videoFailToPlayInfo: ApmTrackerClientModel.VideoFailToPlayInfo.Builder? = null

    @JvmField
    var snsSnsIosLiveMemoryMonitor: ApmTrackerClientModel.SnsSnsIosLiveMemoryMonitor.Builder? = null

    @JvmField
    var infraAndroidInfraStorageUsageReport: ApmTrackerClientModel.InfraAndroidInfraStorageUsageReport.Builder? = null

    @JvmField
    var hybridH5Host: ApmTrackerClientModel.HybridH5Host.Builder? = null

    @JvmField
    var snsAndrAlphaRenderTrack: ApmTrackerClientModel.SnsAndrAlphaRenderTrack.Builder? = null

    @JvmField
    var livePushWarn: ApmTrackerClientModel.LivePushWarn.Builder? = null

    @JvmField
    var messagecenterDatabase: ApmTrackerClientModel.MessagecenterDatabase.Builder? = null

    /**
     * Filled by configureSnsAlphaGeneralEventStatisticsReport(). Its values persist past a send
     * while APM is disabled.
     */
    @JvmField
    var snsAlphaGeneralEventStatisticsReport: ApmTrackerClientModel.SnsAlphaGeneralEventStatisticsReport.Builder? = null

    @JvmField
    var livePlayStop: ApmTrackerClientModel.LivePlayStop.Builder? = null

    /**
     * Filled by configureRnHotUpdateResourceTiming(). This is not the same slot as
     * infraRnHotUpdateTiming.
     */
    @JvmField
    var rnHotUpdateResourceTiming: ApmTrackerClientModel.RnHotUpdateResourceTiming.Builder? = null

    @JvmField
    var livePushEvent: ApmTrackerClientModel.LivePushEvent.Builder? = null

    /**
     * Filled by configureSnsDevicekitStaticInfoCollection(). Calls before a send merge into it.
     */
    @JvmField
    var snsDevicekitStaticInfoCollection: ApmTrackerClientModel.SnsDevicekitStaticInfoCollection.Builder? = null

    /**
     * Filled by configureSnsXyAlbumContentNotExist(). reset() clears it in place.
     */
    @JvmField
    var snsXyAlbumContentNotExist: ApmTrackerClientModel.SnsXyAlbumContentNotExist.Builder? = null

    @JvmField
    var apmClientTrackerSuccessMonitor: ApmTrackerClientModel.ApmClientTrackerSuccessMonitor.Builder? = null

    @JvmField
    var arTemplateDownload: ApmTrackerClientModel.ArTemplateDownload.Builder? = null

    @JvmField
    var apmVideoFirstscreenInfo: ApmTrackerClientModel.ApmVideoFirstscreenInfo.Builder? = null

    @JvmField
    var iosSubtitleStart: ApmTrackerClientModel.IosSubtitleStart.Builder? = null

    @JvmField
    var iosSubtitleFail: ApmTrackerClientModel.IosSubtitleFail.Builder? = null

    @JvmField
    var androidVideoFeedProtocolApm: ApmTrackerClientModel.AndroidVideoFeedProtocolApm.Builder? = null

    @JvmField
    var livePlayError: ApmTrackerClientModel.LivePlayError.Builder? = null

    @JvmField
    var livePlayLoop: ApmTrackerClientModel.LivePlayLoop.Builder? = null

    @JvmField
    var livePushLoop: ApmTrackerClientModel.LivePushLoop.Builder? = null

    @JvmField
    var livePushError: ApmTrackerClientModel.LivePushError.Builder? = null

    @JvmField
    var matrixNoteDetailImageTime: ApmTrackerClientModel.MatrixNoteDetailImageTime.Builder? = null

    @JvmField
    var matrixR10NoteDetailMainTime: ApmTrackerClientModel.MatrixR10NoteDetailMainTime.Builder? = null

    @JvmField
    var androidMatrixHomefeedMainTime: ApmTrackerClientModel.AndroidMatrixHomefeedMainTime.Builder? = null

    @JvmField
    var androidMatrixExploreImageLoadCostTime: ApmTrackerClientModel.AndroidMatrixExploreImageLoadCostTime.Builder? = null

    @JvmField
    var noteDetailImageLoadCostTime: ApmTrackerClientModel.NoteDetailImageLoadCostTime.Builder? = null

    @JvmField
    var hybridH5InterceptResource: ApmTrackerClientModel.HybridH5InterceptResource.Builder? = null

    @JvmField
    var androidMemThreadInfoDuringStartup: ApmTrackerClientModel.AndroidMemThreadInfoDuringStartup.Builder? = null

    @JvmField
    var andrFingerprintMetrics: ApmTrackerClientModel.AndrFingerprintMetrics.Builder? = null

    @JvmField
    var andrIpCacheInfo: ApmTrackerClientModel.AndrIpCacheInfo.Builder? = null

    @JvmField
    var videoNetworkTrafficInfo: ApmTrackerClientModel.VideoNetworkTrafficInfo.Builder? = null

    /**
     * Filled by hybridRnLoadPageCostTime(). The tracker keeps the state from the last call.
     */
    @JvmField
    var hybridRnLoadPageCostTime: ApmTrackerClientModel.HybridRnLoadPageCostTime.Builder? = null

    @JvmField
    var hybridRnInstanceCacheUsage: ApmTrackerClientModel.HybridRnInstanceCacheUsage.Builder? = null

    @JvmField
    var renoNetworkTask: ApmTrackerClientModel.RenoNetworkTask.Builder? = null

    @JvmField
    var messagecenterChatlistrequest: ApmTrackerClientModel.MessagecenterChatlistrequest.Builder? = null

    @JvmField
    var messageNewmsgSocketReceive: ApmTrackerClientModel.MessageNewmsgSocketReceive.Builder? = null

    @JvmField
    var messageNewmsgDbInsert: ApmTrackerClientModel.MessageNewmsgDbInsert.Builder? = null

    @JvmField
    var chatpageDbRead: ApmTrackerClientModel.ChatpageDbRead.Builder? = null

    @JvmField
    var alphaImLoginCostTrack: ApmTrackerClientModel.AlphaImLoginCostTrack.Builder? = null

    @JvmField
    var capaLaunchDuration: ApmTrackerClientModel.CapaLaunchDuration.Builder? = null

    @JvmField
    var iosVideoRequestPerformance: ApmTrackerClientModel.IosVideoRequestPerformance.Builder? = null

    @JvmField
    var noteBackgroundUpload: ApmTrackerClientModel.NoteBackgroundUpload.Builder? = null

    @JvmField
    var andrWebviewAction: ApmTrackerClientModel.AndrWebviewAction.Builder? = null

    /**
     * reset() is the only place slots are cleared. Building two events on this instance without a
     * send between them therefore merges both into one.
     */
    @JvmField
    var androidAlphaLiveHotSwapTrack: ApmTrackerClientModel.AndroidAlphaLiveHotSwapTrack.Builder? = null

    @JvmField
    var andrWebviewPreload: ApmTrackerClientModel.AndrWebviewPreload.Builder? = null

    @JvmField
    var androidVideoFeedPageTimeCost: ApmTrackerClientModel.AndroidVideoFeedPageTimeCost.Builder? = null

    @JvmField
    var androidVideoFeedRelatedProtocolApm: ApmTrackerClientModel.AndroidVideoFeedRelatedProtocolApm.Builder? = null

    @JvmField
    var androidVideoFeedThumbnailLoadApm: ApmTrackerClientModel.AndroidVideoFeedThumbnailLoadApm.Builder? = null

    @JvmField
    var androidVideoFeedDanmakuDropFpsApm: ApmTrackerClientModel.AndroidVideoFeedDanmakuDropFpsApm.Builder? = null

    @JvmField
    var capaNoteUploadBlock: ApmTrackerClientModel.CapaNoteUploadBlock.Builder? = null

    /**
     * Filled by hybridFetchFile(). It is created on the first call.
     */
    @JvmField
    var hybridFetchFile: ApmTrackerClientModel.HybridFetchFile.Builder? = null

    @JvmField
    var capaFrameExtractStart: ApmTrackerClientModel.CapaFrameExtractStart.Builder? = null

    @JvmField
    var capaFrameExtractSuccess: ApmTrackerClientModel.CapaFrameExtractSuccess.Builder? = null

    @JvmField
    var capaFrameExtractFail: ApmTrackerClientModel.CapaFrameExtractFail.Builder? = null

    @JvmField
    var capaFrameExtractDuration: ApmTrackerClientModel.CapaFrameExtractDuration.Builder? = null

    @JvmField
    var capaFileUnzipStart: ApmTrackerClientModel.CapaFileUnzipStart.Builder? = null

    @JvmField
    var capaFileUnzipSuccess: ApmTrackerClientModel.CapaFileUnzipSuccess.Builder? = null

    @JvmField
    var capaFileUnzipFail: ApmTrackerClientModel.CapaFileUnzipFail.Builder? = null

    @JvmField
    var capaFileUnzipDuration: ApmTrackerClientModel.CapaFileUnzipDuration.Builder? = null

    @JvmField
    var themeAlbumDataExportStart: ApmTrackerClientModel.ThemeAlbumDataExportStart.Builder? = null

    @JvmField
    var themeAlbumDataExportSuccess: ApmTrackerClientModel.ThemeAlbumDataExportSuccess.Builder? = null

    @JvmField
    var themeAlbumDataExportFail: ApmTrackerClientModel.ThemeAlbumDataExportFail.Builder? = null

    @JvmField
    var themeAlbumDataExportDuration: ApmTrackerClientModel.ThemeAlbumDataExportDuration.Builder? = null

    @JvmField
    var videoeditMethodTrace: ApmTrackerClientModel.VideoeditMethodTrace.Builder? = null

    @JvmField
    var advertTimingFlow: ApmTrackerClientModel.AdvertTimingFlow.Builder? = null

    @JvmField
    var longlinkCommTaskSendStatus: ApmTrackerClientModel.LonglinkCommTaskSendStatus.Builder? = null

    @JvmField
    var longlinkCommReceivePushStatus: ApmTrackerClientModel.LonglinkCommReceivePushStatus.Builder? = null

    @JvmField
    var appHotStartInterval: ApmTrackerClientModel.AppHotStartInterval.Builder? = null

    @JvmField
    var advertSplashadNetTest: ApmTrackerClientModel.AdvertSplashadNetTest.Builder? = null

    @JvmField
    var androidScalpelAnalysis: ApmTrackerClientModel.AndroidScalpelAnalysis.Builder? = null

    @JvmField
    var aliothApmNetworkStatus: ApmTrackerClientModel.AliothApmNetworkStatus.Builder? = null

    @JvmField
    var searchBusinessAllScenesStagesCost: ApmTrackerClientModel.SearchBusinessAllScenesStagesCost.Builder? = null

    @JvmField
    var clientApmCommentNegativeCheck: ApmTrackerClientModel.ClientApmCommentNegativeCheck.Builder? = null

    @JvmField
    var allNoteGoodsCardM: ApmTrackerClientModel.AllNoteGoodsCardM.Builder? = null

    @JvmField
    var adsNormalResCacheHitRatio: ApmTrackerClientModel.AdsNormalResCacheHitRatio.Builder? = null

    @JvmField
    var capaOnekeyOptStart: ApmTrackerClientModel.CapaOnekeyOptStart.Builder? = null

    @JvmField
    var capaOnekeyOptEnd: ApmTrackerClientModel.CapaOnekeyOptEnd.Builder? = null

    @JvmField
    var redlinkerLoadSoFailed: ApmTrackerClientModel.RedlinkerLoadSoFailed.Builder? = null

    @JvmField
    var rnBuiltinResourceTiming: ApmTrackerClientModel.RnBuiltinResourceTiming.Builder? = null

    @JvmField
    var capaDeeplinkResourceStart: ApmTrackerClientModel.CapaDeeplinkResourceStart.Builder? = null

    @JvmField
    var capaDeeplinkResourceDuration: ApmTrackerClientModel.CapaDeeplinkResourceDuration.Builder? = null

    @JvmField
    var capaDeeplinkResourceError: ApmTrackerClientModel.CapaDeeplinkResourceError.Builder? = null

    @JvmField
    var androidImageSearchApmNetworkStatus: ApmTrackerClientModel.AndroidImageSearchApmNetworkStatus.Builder? = null

    @JvmField
    var mobileSalvageChain: ApmTrackerClientModel.MobileSalvageChain.Builder? = null

    @JvmField
    var mobileSalvageUpload: ApmTrackerClientModel.MobileSalvageUpload.Builder? = null

    @JvmField
    var capaTemplateApi: ApmTrackerClientModel.CapaTemplateApi.Builder? = null

    @JvmField
    var capaDraftOperate: ApmTrackerClientModel.CapaDraftOperate.Builder? = null

    @JvmField
    var capaPostTemplate: ApmTrackerClientModel.CapaPostTemplate.Builder? = null

    @JvmField
    var capaTemplateProfileLaunch: ApmTrackerClientModel.CapaTemplateProfileLaunch.Builder? = null

    /**
     * Filled by infraAntiSpamCaptcha(). reset() clears it together with the other infra slots that
     * follow it there.
     */
    @JvmField
    var infraAntiSpamCaptcha: ApmTrackerClientModel.InfraAntiSpamCaptcha.Builder? = null

    @JvmField
    var infraRestrictAccess: ApmTrackerClientModel.InfraRestrictAccess.Builder? = null

    @JvmField
    var infraAppThreadPoolApmInfo: ApmTrackerClientModel.InfraAppThreadPoolApmInfo.Builder? = null

    @JvmField
    var infraDexOatResult: ApmTrackerClientModel.InfraDexOatResult.Builder? = null

    @JvmField
    var snsAndroidPrivacyPolicyClick: ApmTrackerClientModel.SnsAndroidPrivacyPolicyClick.Builder? = null

    @JvmField
    var snsChannelPreloadImpressionRate: ApmTrackerClientModel.SnsChannelPreloadImpressionRate.Builder? = null

    @JvmField
    var snsLiveUploadFileid: ApmTrackerClientModel.SnsLiveUploadFileid.Builder? = null

    @JvmField
    var snsApmVideoConsumeInfo: ApmTrackerClientModel.SnsApmVideoConsumeInfo.Builder? = null

    @JvmField
    var snsApmNoteDetailImageFirstLoadTime: ApmTrackerClientModel.SnsApmNoteDetailImageFirstLoadTime.Builder? = null

    @JvmField
    var snsAlphaResourceManage: ApmTrackerClientModel.SnsAlphaResourceManage.Builder? = null

    @JvmField
    var infraPluginInstall: ApmTrackerClientModel.InfraPluginInstall.Builder? = null

    @JvmField
    var infraPluginDiff: ApmTrackerClientModel.InfraPluginDiff.Builder? = null

    @JvmField
    var infraPluginInit: ApmTrackerClientModel.InfraPluginInit.Builder? = null

    @JvmField
    var snsProfileOtherUserInfoNetworkStatus: ApmTrackerClientModel.SnsProfileOtherUserInfoNetworkStatus.Builder? = null

    @JvmField
    var snsAppWidgetInstalled: ApmTrackerClientModel.SnsAppWidgetInstalled.Builder? = null

    @JvmField
    var snsMatrixCommentListRequest: ApmTrackerClientModel.SnsMatrixCommentListRequest.Builder? = null

    @JvmField
    var snsMatrixAddCommentRequest: ApmTrackerClientModel.SnsMatrixAddCommentRequest.Builder? = null

    @JvmField
    var snsCapaInteractComponentCreateRequest: ApmTrackerClientModel.SnsCapaInteractComponentCreateRequest.Builder? = null

    @JvmField
    var snsMatrixInteractComponentJoinRequest: ApmTrackerClientModel.SnsMatrixInteractComponentJoinRequest.Builder? = null

    @JvmField
    var snsMatrixInteractComponentQueryRequest: ApmTrackerClientModel.SnsMatrixInteractComponentQueryRequest.Builder? = null

    @JvmField
    var snsSocialArcPagInfo: ApmTrackerClientModel.SnsSocialArcPagInfo.Builder? = null

    @JvmField
    var snsTabFirstVideoStart: ApmTrackerClientModel.SnsTabFirstVideoStart.Builder? = null

    @JvmField
    var snsVideoTabClick: ApmTrackerClientModel.SnsVideoTabClick.Builder? = null

    @JvmField
    var snsCapaImageCompileTime: ApmTrackerClientModel.SnsCapaImageCompileTime.Builder? = null

    @JvmField
    var snsAndroidSplashAttachLinkerCostTime: ApmTrackerClientModel.SnsAndroidSplashAttachLinkerCostTime.Builder? = null

    @JvmField
    var snsLivephotoPlay: ApmTrackerClientModel.SnsLivephotoPlay.Builder? = null

    @JvmField
    var snsCapaImageCreateLayerResult: ApmTrackerClientModel.SnsCapaImageCreateLayerResult.Builder? = null

    @JvmField
    var adsSplashFastStart: ApmTrackerClientModel.AdsSplashFastStart.Builder? = null

    @JvmField
    var infraInfraLogDirInfo: ApmTrackerClientModel.InfraInfraLogDirInfo.Builder? = null

    @JvmField
    var snsLazyLoadTrackAdr: ApmTrackerClientModel.SnsLazyLoadTrackAdr.Builder? = null

    @JvmField
    var infraPatchInit: ApmTrackerClientModel.InfraPatchInit.Builder? = null

    @JvmField
    var infraPatchSt: ApmTrackerClientModel.InfraPatchSt.Builder? = null

    @JvmField
    var infraPatchDld: ApmTrackerClientModel.InfraPatchDld.Builder? = null

    @JvmField
    var infraPatchRequest: ApmTrackerClientModel.InfraPatchRequest.Builder? = null

    @JvmField
    var snsCapaRenderErrorCode: ApmTrackerClientModel.SnsCapaRenderErrorCode.Builder? = null

    @JvmField
    var snsLiveChannelCoverCostTime: ApmTrackerClientModel.SnsLiveChannelCoverCostTime.Builder? = null

    @JvmField
    var snsImMessageHistoryDbSyncTime: ApmTrackerClientModel.SnsImMessageHistoryDbSyncTime.Builder? = null

    @JvmField
    var snsImMessageHistorySearchAnalysis: ApmTrackerClientModel.SnsImMessageHistorySearchAnalysis.Builder? = null

    @JvmField
    var snsMpUserLeave: ApmTrackerClientModel.SnsMpUserLeave.Builder? = null

    @JvmField
    var snsImMsgCacheHitRate: ApmTrackerClientModel.SnsImMsgCacheHitRate.Builder? = null

    @JvmField
    var snsHomePageSystemBackPressed: ApmTrackerClientModel.SnsHomePageSystemBackPressed.Builder? = null

    @JvmField
    var snsSnsCapaMemorySnapshotInfo: ApmTrackerClientModel.SnsSnsCapaMemorySnapshotInfo.Builder? = null

    @JvmField
    var snsSnsLiveCoreRtc: ApmTrackerClientModel.SnsSnsLiveCoreRtc.Builder? = null

    @JvmField
    var snsSharePanelApm: ApmTrackerClientModel.SnsSharePanelApm.Builder? = null

    @JvmField
    var infraLongTaskReport: ApmTrackerClientModel.InfraLongTaskReport.Builder? = null

    @JvmField
    var snsCapaVideoSeekInfoDetect: ApmTrackerClientModel.SnsCapaVideoSeekInfoDetect.Builder? = null

    @JvmField
    var snsLiveStartRoom: ApmTrackerClientModel.SnsLiveStartRoom.Builder? = null

    @JvmField
    var snsInfraExpCoverage: ApmTrackerClientModel.SnsInfraExpCoverage.Builder? = null

    @JvmField
    var snsInfraConfigCoverage: ApmTrackerClientModel.SnsInfraConfigCoverage.Builder? = null

    @JvmField
    var snsFollowfeedLoadmoreTrigger: ApmTrackerClientModel.SnsFollowfeedLoadmoreTrigger.Builder? = null

    @JvmField
    var snsFollowfeedLoadingBottomShow: ApmTrackerClientModel.SnsFollowfeedLoadingBottomShow.Builder? = null

    @JvmField
    var snsFollowfeedFirstpageCost: ApmTrackerClientModel.SnsFollowfeedFirstpageCost.Builder? = null

    @JvmField
    var snsFollowfeedFirstpageMediaCost: ApmTrackerClientModel.SnsFollowfeedFirstpageMediaCost.Builder? = null

    @JvmField
    var snsCapaInitLoadConfig: ApmTrackerClientModel.SnsCapaInitLoadConfig.Builder? = null

    @JvmField
    var snsGrowthDebugAnalysis: ApmTrackerClientModel.SnsGrowthDebugAnalysis.Builder? = null

    @JvmField
    var flsCommercialNoteApi: ApmTrackerClientModel.FlsCommercialNoteApi.Builder? = null

    @JvmField
    var flsBehaviorRecognition: ApmTrackerClientModel.FlsBehaviorRecognition.Builder? = null

    @JvmField
    var flsFlsCommercialImApi: ApmTrackerClientModel.FlsFlsCommercialImApi.Builder? = null

    /**
     * Filled by configureRnHotUpdateTiming(). Edits from all calls since the last reset()
     * accumulate here.
     */
    @JvmField
    var infraRnHotUpdateTiming: ApmTrackerClientModel.InfraRnHotUpdateTiming.Builder? = null

    @JvmField
    var snsSnsCapaTitleRecommendState: ApmTrackerClientModel.SnsSnsCapaTitleRecommendState.Builder? = null

    @JvmField
    var snsSnsCapaTitleRecommendTimeCost: ApmTrackerClientModel.SnsSnsCapaTitleRecommendTimeCost.Builder? = null

    @JvmField
    var snsCapaPublishPageClickToPublish: ApmTrackerClientModel.SnsCapaPublishPageClickToPublish.Builder? = null

    @JvmField
    var snsAlphaGoodsProductGoodsListApi: ApmTrackerClientModel.SnsAlphaGoodsProductGoodsListApi.Builder? = null

    @JvmField
    var snsAlphaGoodsProductPageApi: ApmTrackerClientModel.SnsAlphaGoodsProductPageApi.Builder? = null

    @JvmField
    var snsAlphaGoodsProductPageOpen: ApmTrackerClientModel.SnsAlphaGoodsProductPageOpen.Builder? = null

    @JvmField
    var snsCapaVideoTransitionStatistics: ApmTrackerClientModel.SnsCapaVideoTransitionStatistics.Builder? = null

    @JvmField
    var snsPlayerPreloadExecute: ApmTrackerClientModel.SnsPlayerPreloadExecute.Builder? = null

    @JvmField
    var snsCapaImageLoadPerf: ApmTrackerClientModel.SnsCapaImageLoadPerf.Builder? = null

    @JvmField
    var snsCapaGraffitiFinish: ApmTrackerClientModel.SnsCapaGraffitiFinish.Builder? = null

    @JvmField
    var snsCapaGraffitiStageStart: ApmTrackerClientModel.SnsCapaGraffitiStageStart.Builder? = null

    @JvmField
    var snsSnsSocialCardMessageReadRate: ApmTrackerClientModel.SnsSnsSocialCardMessageReadRate.Builder? = null

    @JvmField
    var snsSnsSocialCardMessageStructTime: ApmTrackerClientModel.SnsSnsSocialCardMessageStructTime.Builder? = null

    @JvmField
    var snsSnsCapaImageTemplateRecommendPanelFirstFrame: ApmTrackerClientModel.SnsSnsCapaImageTemplateRecommendPanelFirstFrame.Builder? = null

    @JvmField
    var snsCapaTtiFinish: ApmTrackerClientModel.SnsCapaTtiFinish.Builder? = null

    @JvmField
    var snsCapaTtiStageStart: ApmTrackerClientModel.SnsCapaTtiStageStart.Builder? = null

    @JvmField
    var snsCapaMaterialDownloadAndApply: ApmTrackerClientModel.SnsCapaMaterialDownloadAndApply.Builder? = null

    @JvmField
    var infraMpNetworkMetrics: ApmTrackerClientModel.InfraMpNetworkMetrics.Builder? = null

    @JvmField
    var adsLaunchTimingBegin: ApmTrackerClientModel.AdsLaunchTimingBegin.Builder? = null

    @JvmField
    var snsLiveCardImpressionDeduplication: ApmTrackerClientModel.SnsLiveCardImpressionDeduplication.Builder? = null

    @JvmField
    var snsCapaResourcePanelPresent: ApmTrackerClientModel.SnsCapaResourcePanelPresent.Builder? = null

    @JvmField
    var snsLoginVerifyCodeStatus: ApmTrackerClientModel.SnsLoginVerifyCodeStatus.Builder? = null

    @JvmField
    var snsCapaDraftList: ApmTrackerClientModel.SnsCapaDraftList.Builder? = null

    /**
     * Cleared twice by reset(): first as snsCapaTemplateSubResourceDownloadB, and again as the
     * last slot that method clears.
     */
    @JvmField
    var snsCapaTemplateSubResourceDownload: ApmTrackerClientModel.SnsCapaTemplateSubResourceDownload.Builder? = null

    @JvmField
    var infraMgActionMonitor: ApmTrackerClientModel.InfraMgActionMonitor.Builder? = null

    @JvmField
    var infraXhsInfraAndroidDiskOptApmReport: ApmTrackerClientModel.InfraXhsInfraAndroidDiskOptApmReport.Builder? = null

    @JvmField
    var snsPushTokenRegisterLink: ApmTrackerClientModel.SnsPushTokenRegisterLink.Builder? = null

    @JvmField
    var snsDemotionVideoCache: ApmTrackerClientModel.SnsDemotionVideoCache.Builder? = null

    @JvmField
    var snsImGroupRevokeAll: ApmTrackerClientModel.SnsImGroupRevokeAll.Builder? = null

    @JvmField
    var infraInfraMpOpenLink: ApmTrackerClientModel.InfraInfraMpOpenLink.Builder? = null

    @JvmField
    var snsAlphaSlideRoomToPlayInfo: ApmTrackerClientModel.SnsAlphaSlideRoomToPlayInfo.Builder? = null

    @JvmField
    var snsSnsFollowfeedUserFirstScreenStatus: ApmTrackerClientModel.SnsSnsFollowfeedUserFirstScreenStatus.Builder? = null

    @JvmField
    var snsCapaTemplateListToAlbum: ApmTrackerClientModel.SnsCapaTemplateListToAlbum.Builder? = null

    @JvmField
    var adsOpenAppState: ApmTrackerClientModel.AdsOpenAppState.Builder? = null

    @JvmField
    var snsSnsFollowFeedLocalCacheLoadStatus: ApmTrackerClientModel.SnsSnsFollowFeedLocalCacheLoadStatus.Builder? = null

    @JvmField
    var snsSnsFollowFeedPreloadStatus: ApmTrackerClientModel.SnsSnsFollowFeedPreloadStatus.Builder? = null

    @JvmField
    var snsSnsMediaMessagePlaySuccessRate: ApmTrackerClientModel.SnsSnsMediaMessagePlaySuccessRate.Builder? = null

    @JvmField
    var flsFlsMatrixMallHomeToolbarV2Api: ApmTrackerClientModel.FlsFlsMatrixMallHomeToolbarV2Api.Builder? = null

    @JvmField
    var snsLocalLocalRelationCacheHit: ApmTrackerClientModel.SnsLocalLocalRelationCacheHit.Builder? = null

    /**
     * Names the event. sendPb and sendBytes pass eventName to TrackBeanApm, so this call belongs
     * before the send for the event it names. Nothing here checks the string, and after a send
     * with APM enabled the next event needs its own call.
     */
    fun setMeasurement(measurement: String): ApmBuilder {
        // proxy1Para receives the argument, this and the class. When the returned result says
        // isSupported, that result replaces the whole body, and eventName is not assigned.
        val result: PatchProxyResult = PatchProxy.proxy1Para(measurement, this, ApmBuilder::class.java, 47279)
        if (result.isSupported) {
            // result.result is cast without a check, so a null or non-ApmBuilder value throws here
            // instead of falling through to the body.
            return result.result as ApmBuilder
        }
        this.eventName = measurement
        return this
    }

    /**
     * Attaches a raw payload and its platform for sendBytes, which tags the event BYTES_HYBRID.
     * Both values stay until reset() runs with APM enabled, so a sendPb on the same instance
     * before that carries them too.
     */
    fun withBytes(bytes: ByteArray, platform: String): ApmBuilder {
        // The proxy gets both arguments. On a supported result neither field is assigned.
        val patchProxyResult = PatchProxy.proxy2Para(bytes, platform, this, ApmBuilder::class.java, 47275)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        // Keeps the caller's array object, not a copy. Writing to that array before the send
        // changes the payload that goes out.
        this.bytes = bytes
        this.platform = platform
        return this
    }

    /**
     * apm pb bytes is ProtoBuf
     * reset extras
     * */
    @WorkerThread
    fun sendPb() {
        // When PatchProxy handles the call, neither trackApm nor reset() runs, so the instance
        // keeps everything built so far.
        if (PatchProxy.proxyVoid0Para(this, ApmBuilder::class.java, 54297)) {
            return
        }
        // apmClientTracker.clone() gives the bean its own copy of the tracker, which the reset()
        // on the next line then clears without touching the copy. The data type passed is the
        // constant PB. The other arguments are the common fields as read at this moment.
        TrackerProxy.trackApm(TrackBeanApm(apmClientTracker.clone(), eventName, eventModel, enabled, label, ratio, platform, bytes, TrackerDataType.PB))
        // reset() empties this instance and passes it to Apm.recycleBuilder only when APM is
        // enabled; otherwise the fields just sent stay in place for the next event. If trackApm
        // throws, this line is not reached.
        reset()
    }

    /**
     * apm pb is ByteArray
     * reset extras
     * */
    @WorkerThread
    fun sendBytes() {
        // A supported PatchProxy result ends the call here: nothing is tracked and nothing is
        // reset.
        if (PatchProxy.proxyVoid0Para(this, ApmBuilder::class.java, 54299)) {
            return
        }
        // Builds the same bean as sendPb except for BYTES_HYBRID as its data type. bytes and
        // platform come from withBytes() or direct assignment, and they are passed as null if
        // neither happened. The tracker is still cloned and sent alongside them.
        TrackerProxy.trackApm(TrackBeanApm(apmClientTracker.clone(), eventName, eventModel, enabled, label, ratio, platform, bytes, TrackerDataType.BYTES_HYBRID))
        // Clearing after the hand-off lets the same instance build the next event. The bean
        // already holds its own tracker copy and the values of the other fields.
        reset()
    }

    /**
     * Adds InfraLottiePlayStatus data to the current event. Calls made before a send share one
     * builder and merge: a first block that sets one field and a second that sets another leave
     * both set, and the second call hands the tracker a snapshot holding both.
     */
    fun configureLottiePlayStatus(block: ApmTrackerClientModel.InfraLottiePlayStatus.Builder.() -> Unit): ApmBuilder {
        // PatchProxy gets the block and this. A supported result is returned instead, and then the
        // slot is neither created nor filled and the tracker is not touched.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 53764)
        if (result.isSupported) {
            return result.result as ApmBuilder
        }
        // This branch runs on the first call for an instance, or after outside code set the slot
        // to null, because reset() keeps the builder once it exists.
        if (infraLottiePlayStatus == null) {
            infraLottiePlayStatus = ApmTrackerClientModel.InfraLottiePlayStatus.newBuilder()
        }

        // The !! holds because the slot was filled just above and the class is used from one
        // thread at a time. A block that throws leaves before the setter, so the slot may keep
        // partial edits while the tracker keeps its earlier snapshot.
        infraLottiePlayStatus!!.block()
        // Hands the builder's current state to the tracker. Edits made to the slot after this line
        // reach the event only through another call to this method.
        apmClientTracker.setInfraLottiePlayStatus(infraLottiePlayStatus)
        return this
    }

    /**
     * Adds PreResponseUsage data to the current event. The slot is created on first use, and its
     * state goes to apmClientTracker after the block has run.
     */
    fun configurePreResponseUsage(block: ApmTrackerClientModel.PreResponseUsage.Builder.() -> Unit): ApmBuilder {
        // A supported PatchProxy result is cast and returned before the null check, so that path
        // never creates preResponseUsage.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 49575)
        if(result.isSupported) {
            return result.result as ApmBuilder
        }
        // The slot is null here only before this instance's first PreResponseUsage event, or after
        // outside code nulled the field.
        if(preResponseUsage == null) {
            preResponseUsage = ApmTrackerClientModel.PreResponseUsage.newBuilder()
        }
        // Reading the slot once into a local gives the block one non-null reference. The !! cannot
        // fail, because the branch above has just filled a null slot.
        val preResponseUsage1 = preResponseUsage!!
        // block(x) calls the receiver lambda with x as its receiver, the same as x.block() in the
        // other methods.
        block(preResponseUsage1)
        // The hand-off comes after the block, so the tracker gets the builder with the block's
        // changes.
        apmClientTracker.setPreResponseUsage(this.preResponseUsage)
        return this
    }

    /**
     * Adds InfraPreloadResUse data. Even an empty block creates the slot on first use and hands
     * the tracker an empty InfraPreloadResUse, so the event then carries that part with none of
     * its values set.
     */
    fun configurePreloadResUse(block: ApmTrackerClientModel.InfraPreloadResUse.Builder.() -> Unit): ApmBuilder {
        // On a supported PatchProxy result the proxy's value is returned and nothing below runs.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 53760)
        if (result.isSupported) {
            return result.result as ApmBuilder
        }
        // Only a null slot gets a new builder. A builder that outside code assigned first is kept,
        // and whatever it already holds goes to the tracker along with the block's edits.
        if (infraPreloadResUse == null) {
            infraPreloadResUse = ApmTrackerClientModel.InfraPreloadResUse.newBuilder()
        }

        // The block edits the slot's builder in place. The tracker sees none of it until the next
        // line.
        infraPreloadResUse!!.block()
        // The setter reads the builder as it stands after the block, so every field the block set
        // is in the tracker's snapshot.
        apmClientTracker.setInfraPreloadResUse(infraPreloadResUse)
        return this
    }

    /**
     * Adds InfraReactSsrRenderTracker data and returns this, so it can be chained with other
     * configure calls. Each call fills its own slot, and all of them land in the one
     * apmClientTracker that the next sendPb or sendBytes sends.
     */
    fun configureReactSsrRender(block: ApmTrackerClientModel.InfraReactSsrRenderTracker.Builder.() -> Unit): ApmBuilder {
        // If PatchProxy supports the call, its result is returned as is, and the slot and tracker
        // keep their previous state.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 54155)
        if (result.isSupported) {
            return result.result as ApmBuilder
        }
        // A builder left by an earlier event was cleared by reset() and is reused here. This check
        // is therefore false on each call after the first, unless the field was set to null in
        // between.
        if (infraReactSsrRenderTracker == null) {
            infraReactSsrRenderTracker = ApmTrackerClientModel.InfraReactSsrRenderTracker.newBuilder()
        }

        // Runs the caller's block on the slot builder. An exception from the block propagates, and
        // the setter below is skipped.
        infraReactSsrRenderTracker!!.block()
        // After this hand-off the tracker holds its own state for this part, so clearing the slot
        // alone would not remove it. That is why reset() also clears apmClientTracker.
        apmClientTracker.setInfraReactSsrRenderTracker(infraReactSsrRenderTracker)
        return this
    }

    /**
     * Adds InfraRnErrorReport data. reset() clears this builder and keeps it, so the second event
     * built on the same instance starts from an empty InfraRnErrorReport rather than from the
     * first event's values, provided APM was enabled at that reset.
     */
    fun configureRnErrorReport(
            block: ApmTrackerClientModel.InfraRnErrorReport.Builder.() -> Unit
    ): ApmBuilder {
        // The block and this go to PatchProxy first. A supported result skips the slot, the block
        // and the tracker.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 50589)
        if (result.isSupported) {
            return result.result as ApmBuilder
        }

        // In normal use this creation happens once per instance. Later calls find the cleared
        // builder left from the previous event.
        if (infraRnErrorReport == null) {
            infraRnErrorReport = ApmTrackerClientModel.InfraRnErrorReport.newBuilder()
        }
        // The block edits the slot builder directly. Nothing here checks which fields it sets or
        // whether it sets any.
        infraRnErrorReport!!.block()
        // Each call replaces the tracker's InfraRnErrorReport with the slot's current state, so
        // the last call before a send decides what is sent.
        apmClientTracker.setInfraRnErrorReport(infraRnErrorReport)
        return this
    }

    /**
     * Adds RnHotUpdateResourceTiming data. A second call whose block sets a field that an earlier
     * block already set replaces that value in the shared slot. With 120 and then 80 for the same
     * field, the tracker gets 80 at the second hand-off.
     */
    fun configureRnHotUpdateResourceTiming(block: ApmTrackerClientModel.RnHotUpdateResourceTiming.Builder.() -> Unit): ApmBuilder {
        // A supported PatchProxy result returns early, so the block is never invoked on that path.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 49691)
        if(result.isSupported) {
            return result.result as ApmBuilder
        }
        if(rnHotUpdateResourceTiming == null) {
            rnHotUpdateResourceTiming = ApmTrackerClientModel.RnHotUpdateResourceTiming.newBuilder()
        }
        // block(x!!) invokes the receiver lambda on the slot. The !! is needed because the
        // property type is nullable, even though the branch above has just filled it.
        block(rnHotUpdateResourceTiming!!)
        // Passing this.rnHotUpdateResourceTiming hands the tracker the same builder the block
        // edited. The tracker keeps the state read at this point.
        apmClientTracker.setRnHotUpdateResourceTiming(this.rnHotUpdateResourceTiming)
        return this
    }

    /**
     * Adds InfraRnHotUpdateTiming data. Between calls the slot keeps whatever earlier blocks set,
     * so each call sends all edits made since the last reset(), not only its own block's.
     */
    fun configureRnHotUpdateTiming(
        block: ApmTrackerClientModel.InfraRnHotUpdateTiming.Builder.() -> Unit
    ): ApmBuilder {
        // When PatchProxy supports this call, the result is returned and infraRnHotUpdateTiming
        // stays as it was, even if it is null.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 52979)
        if (result.isSupported) {
            return result.result as ApmBuilder
        }
        if (infraRnHotUpdateTiming == null) {
            infraRnHotUpdateTiming = ApmTrackerClientModel.InfraRnHotUpdateTiming.newBuilder()
        }
        // Receiver-style call: inside the block, the builder is this.
        infraRnHotUpdateTiming!!.block()
        // This is the snapshot point for this part. Later edits need another call.
        apmClientTracker.setInfraRnHotUpdateTiming(infraRnHotUpdateTiming)
        return this
    }

    /**
     * Adds RnNavigationTiming data and returns this after handing the slot's state to the tracker.
     * A call made after sendPb or sendBytes belongs to the next event, because the send cloned the
     * tracker and reset() cleared it.
     */
    fun configureRnNavigationTiming(block: ApmTrackerClientModel.RnNavigationTiming.Builder.() -> Unit): ApmBuilder {
        // PatchProxy may supply the result, and then nothing below runs.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 49580)
        if(result.isSupported) {
            return result.result as ApmBuilder
        }
        // The slot survives reset() as an empty builder, so in normal use this allocation happens
        // once per instance.
        if(rnNavigationTiming == null) {
            rnNavigationTiming = ApmTrackerClientModel.RnNavigationTiming.newBuilder()
        }
        // The block runs synchronously and has finished before the hand-off below, so edits it
        // makes after returning, through a kept reference, are not in this snapshot.
        block(rnNavigationTiming!!)
        apmClientTracker.setRnNavigationTiming(this.rnNavigationTiming)
        return this
    }

    /**
     * Adds SnsAlphaGeneralEventStatisticsReport data. If APM is disabled when the event is sent,
     * reset() returns early: the slot and the tracker keep these values, and the next call on this
     * instance adds to them.
     */
    fun configureSnsAlphaGeneralEventStatisticsReport(block: ApmTrackerClientModel.SnsAlphaGeneralEventStatisticsReport.Builder.() -> Unit): ApmBuilder {
        // A supported PatchProxy result replaces the body and is returned as this method's
        // ApmBuilder.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 54096)
        if(result.isSupported) {
            return result.result as ApmBuilder
        }
        // The slot is null only until the first call here or a direct assignment.
        if(snsAlphaGeneralEventStatisticsReport == null) {
            snsAlphaGeneralEventStatisticsReport = ApmTrackerClientModel.SnsAlphaGeneralEventStatisticsReport.newBuilder()
        }
        // The block gets the slot builder as its receiver and may set any of its fields.
        block(snsAlphaGeneralEventStatisticsReport!!)
        // The tracker gets the slot's state as of this line.
        apmClientTracker.setSnsAlphaGeneralEventStatisticsReport(this.snsAlphaGeneralEventStatisticsReport)
        return this
    }

    /**
     * Adds SnsCapaPerformanceInfoCollection data for the event that the next sendPb or sendBytes
     * sends. Data added after that send goes into the following event.
     */
    fun configureSnsCapaPerformanceInfoCollection(block: ApmTrackerClientModel.SnsCapaPerformanceInfoCollection.Builder.() -> Unit): ApmBuilder {
        // The proxy is asked first. A supported result returns without creating or editing the
        // slot.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 52618)
        if(result.isSupported) {
            return result.result as ApmBuilder
        }
        if(snsCapaPerformanceInfoCollection == null) {
            snsCapaPerformanceInfoCollection = ApmTrackerClientModel.SnsCapaPerformanceInfoCollection.newBuilder()
        }
        // Edits the builder in place. A builder assigned here by outside code keeps its earlier
        // values beneath the block's edits.
        block(snsCapaPerformanceInfoCollection!!)
        // The hand-off comes after the block, so an exception from the block leaves the tracker as
        // it was.
        apmClientTracker.setSnsCapaPerformanceInfoCollection(this.snsCapaPerformanceInfoCollection)
        return this
    }

    /**
     * Adds SnsDevicekitFetchScoreResult data. The block runs inside this call, so any outside
     * state it reads is read now, not at send time.
     */
    fun configureSnsDevicekitFetchScoreResult(block: ApmTrackerClientModel.SnsDevicekitFetchScoreResult.Builder.() -> Unit): ApmBuilder {
        // On a supported PatchProxy result, that result is returned and the block is not run at
        // all.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 53121)
        if(result.isSupported) {
            return result.result as ApmBuilder
        }
        if(snsDevicekitFetchScoreResult == null) {
            snsDevicekitFetchScoreResult = ApmTrackerClientModel.SnsDevicekitFetchScoreResult.newBuilder()
        }
        // A block that keeps the builder it receives and edits it later does change the slot. The
        // tracker sees those edits only after another call to this method.
        block(snsDevicekitFetchScoreResult!!)
        // The slot's snapshot is taken here.
        apmClientTracker.setSnsDevicekitFetchScoreResult(this.snsDevicekitFetchScoreResult)
        return this
    }

    /**
     * Adds SnsDevicekitStaticInfoCollection data. Two calls before one send merge into one part:
     * both blocks edit the same slot builder, and the second hand-off carries the union of their
     * edits.
     */
    fun configureSnsDevicekitStaticInfoCollection(block: ApmTrackerClientModel.SnsDevicekitStaticInfoCollection.Builder.() -> Unit): ApmBuilder {
        // PatchProxy may take over the call. If it does, its result is returned and the slot is
        // left alone.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 52967)
        if(result.isSupported) {
            return result.result as ApmBuilder
        }
        if(snsDevicekitStaticInfoCollection == null) {
            snsDevicekitStaticInfoCollection = ApmTrackerClientModel.SnsDevicekitStaticInfoCollection.newBuilder()
        }
        // The block runs on the existing or just-created builder.
        block(snsDevicekitStaticInfoCollection!!)
        // The tracker's copy of this part is replaced with the slot's current state.
        apmClientTracker.setSnsDevicekitStaticInfoCollection(this.snsDevicekitStaticInfoCollection)
        return this
    }

    /**
     * Adds SnsHybridPageView data and hands the slot to the tracker. The setter receives
     * this.snsHybridPageView, the same builder the block just edited.
     */
    fun configureSnsHybridPageView(block: ApmTrackerClientModel.SnsHybridPageView.Builder.() -> Unit): ApmBuilder {
        // On a supported proxy result, the method returns before touching the slot.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 50827)
        if(result.isSupported) {
            return result.result as ApmBuilder
        }
        // A fresh builder is made only when the slot is null. reset() never makes it null again.
        if(snsHybridPageView == null) {
            snsHybridPageView = ApmTrackerClientModel.SnsHybridPageView.newBuilder()
        }
        // Applies the caller's edits to the slot builder.
        block(snsHybridPageView!!)
        // The snapshot taken here is what sendPb or sendBytes will clone, unless another call
        // replaces it first.
        apmClientTracker.setSnsHybridPageView(this.snsHybridPageView)
        return this
    }

    /**
     * Adds SnsHybridWhiteScreen data. If outside code sets the slot to null between events, this
     * check creates a fresh builder, and the earlier builder object is no longer reached through
     * this instance.
     */
    fun configureSnsHybridWhiteScreen(block: ApmTrackerClientModel.SnsHybridWhiteScreen.Builder.() -> Unit): ApmBuilder {
        // A supported PatchProxy result returns at once.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 50835)
        if(result.isSupported) {
            return result.result as ApmBuilder
        }
        if(snsHybridWhiteScreen == null) {
            snsHybridWhiteScreen = ApmTrackerClientModel.SnsHybridWhiteScreen.newBuilder()
        }
        // The caller's block edits the slot.
        block(snsHybridWhiteScreen!!)
        // The slot's state goes to the tracker after the block.
        apmClientTracker.setSnsHybridWhiteScreen(this.snsHybridWhiteScreen)
        return this
    }

    /**
     * Adds SnsRnNavigationTimingFramework data. If the block throws, the tracker keeps the
     * snapshot from this method's previous call, or has none if this was the first.
     */
    fun configureSnsRnNavigationTimingFramework(block: ApmTrackerClientModel.SnsRnNavigationTimingFramework.Builder.() -> Unit): ApmBuilder {
        // On a supported PatchProxy result nothing below runs.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 50653)
        if(result.isSupported) {
            return result.result as ApmBuilder
        }
        if(snsRnNavigationTimingFramework == null) {
            snsRnNavigationTimingFramework = ApmTrackerClientModel.SnsRnNavigationTimingFramework.newBuilder()
        }
        // An exception from the block leaves this method here.
        block(snsRnNavigationTimingFramework!!)
        // Reached only after the block returns normally.
        apmClientTracker.setSnsRnNavigationTimingFramework(this.snsRnNavigationTimingFramework)
        return this
    }

    /**
     * Adds SnsSnsAlphaCameraStartEvent data and returns this for chaining.
     */
    fun configureSnsSnsAlphaCameraStartEvent(block: ApmTrackerClientModel.SnsSnsAlphaCameraStartEvent.Builder.() -> Unit): ApmBuilder {
        // A supported PatchProxy result is cast to ApmBuilder. A null or wrongly typed result
        // makes that cast throw.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 53939)
        if(result.isSupported) {
            return result.result as ApmBuilder
        }
        // Lazy creation of the slot's builder on first use.
        if(snsSnsAlphaCameraStartEvent == null) {
            snsSnsAlphaCameraStartEvent = ApmTrackerClientModel.SnsSnsAlphaCameraStartEvent.newBuilder()
        }
        // The block edits the slot builder.
        block(snsSnsAlphaCameraStartEvent!!)
        // The tracker takes the state as of this line.
        apmClientTracker.setSnsSnsAlphaCameraStartEvent(this.snsSnsAlphaCameraStartEvent)
        return this
    }

    /**
     * Adds SnsSnsAlphaOpenCameraRelatedConsume data. Chained after
     * configureSnsSnsAlphaCameraStartEvent, both parts go out in one event, each from its own
     * slot.
     */
    fun configureSnsSnsAlphaOpenCameraRelatedConsume(block: ApmTrackerClientModel.SnsSnsAlphaOpenCameraRelatedConsume.Builder.() -> Unit): ApmBuilder {
        // PatchProxy may return a result in place of this body.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 53925)
        if(result.isSupported) {
            return result.result as ApmBuilder
        }
        // The builder is created once and then reused across events.
        if(snsSnsAlphaOpenCameraRelatedConsume == null) {
            snsSnsAlphaOpenCameraRelatedConsume = ApmTrackerClientModel.SnsSnsAlphaOpenCameraRelatedConsume.newBuilder()
        }
        // The block edits the slot in place.
        block(snsSnsAlphaOpenCameraRelatedConsume!!)
        // Hands the slot to the tracker after the block.
        apmClientTracker.setSnsSnsAlphaOpenCameraRelatedConsume(this.snsSnsAlphaOpenCameraRelatedConsume)
        return this
    }

    /**
     * Adds SnsSnsCapaRenderPrefabCostTime data. After a send with APM enabled, the slot still
     * holds its builder, cleared, so the next call builds on that empty builder rather than a new
     * one.
     */
    fun configureSnsSnsCapaRenderPrefabCostTime(block: ApmTrackerClientModel.SnsSnsCapaRenderPrefabCostTime.Builder.() -> Unit): ApmBuilder {
        // On a supported PatchProxy result, the body is skipped.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 53843)
        if(result.isSupported) {
            return result.result as ApmBuilder
        }
        if(snsSnsCapaRenderPrefabCostTime == null) {
            snsSnsCapaRenderPrefabCostTime = ApmTrackerClientModel.SnsSnsCapaRenderPrefabCostTime.newBuilder()
        }
        // The block's edits stay in the slot until reset().
        block(snsSnsCapaRenderPrefabCostTime!!)
        // The tracker takes a snapshot here.
        apmClientTracker.setSnsSnsCapaRenderPrefabCostTime(this.snsSnsCapaRenderPrefabCostTime)
        return this
    }

    /**
     * Adds SnsXyAlbumContentNotExist data to the event under construction. The slot is created on
     * first use.
     */
    fun configureSnsXyAlbumContentNotExist(block: ApmTrackerClientModel.SnsXyAlbumContentNotExist.Builder.() -> Unit): ApmBuilder {
        // A supported PatchProxy result is returned without running the block.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 51688)
        if(result.isSupported) {
            return result.result as ApmBuilder
        }
        // The slot is null only before the first call or after outside code nulls it.
        if(snsXyAlbumContentNotExist == null) {
            snsXyAlbumContentNotExist = ApmTrackerClientModel.SnsXyAlbumContentNotExist.newBuilder()
        }
        // The block edits the slot builder in place.
        block(snsXyAlbumContentNotExist!!)
        // The setter takes the builder's state after the block.
        apmClientTracker.setSnsXyAlbumContentNotExist(this.snsXyAlbumContentNotExist)
        return this
    }

    /**
     * Adds UploaderFailed data. It has its own slot, apart from uploaderStart and uploaderSuccess,
     * so configuring several of these on one instance before a send puts each part in the same
     * tracker.
     */
    fun configureUploaderFailed(block: ApmTrackerClientModel.UploaderFailed.Builder.() -> Unit): ApmBuilder {
        // On a supported PatchProxy result, nothing below runs.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47674)
        if(result.isSupported) {
            return result.result as ApmBuilder
        }
        // The builder is created on first use.
        if(uploaderFailed == null) {
            uploaderFailed = ApmTrackerClientModel.UploaderFailed.newBuilder()
        }
        // The caller's block fills the slot.
        block(uploaderFailed!!)
        // The tracker's copy of this part is replaced here.
        apmClientTracker.setUploaderFailed(this.uploaderFailed)
        return this
    }

    /**
     * Adds UploaderStart data. Like the other two uploader methods, it creates its slot on first
     * use and hands it to the tracker after the block.
     */
    fun configureUploaderStart(block: ApmTrackerClientModel.UploaderStart.Builder.() -> Unit): ApmBuilder {
        // A supported PatchProxy result returns before the slot is touched.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47652)
        if(result.isSupported) {
            return result.result as ApmBuilder
        }
        if(uploaderStart == null) {
            uploaderStart = ApmTrackerClientModel.UploaderStart.newBuilder()
        }
        // The block edits the slot builder.
        block(uploaderStart!!)
        // This is the snapshot point for this part.
        apmClientTracker.setUploaderStart(this.uploaderStart)
        return this
    }

    /**
     * Adds UploaderSuccess data. If the send happens before this call, that event goes out without
     * the success part, and the part goes into the next event built on this instance.
     */
    fun configureUploaderSuccess(block: ApmTrackerClientModel.UploaderSuccess.Builder.() -> Unit): ApmBuilder {
        // A supported PatchProxy result skips the body.
        val result: PatchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47662)
        if(result.isSupported) {
            return result.result as ApmBuilder
        }
        if(uploaderSuccess == null) {
            uploaderSuccess = ApmTrackerClientModel.UploaderSuccess.newBuilder()
        }
        // The block edits the slot builder.
        block(uploaderSuccess!!)
        // The tracker gets the slot's state after the block.
        apmClientTracker.setUploaderSuccess(this.uploaderSuccess)
        return this
    }

    /**
     * Adds InfraRnResourceStability data in the same way as the configure methods: create on first
     * use, run the block, hand the builder to the tracker.
     */
    fun editInfraRnResourceStability(block: ApmTrackerClientModel.InfraRnResourceStability.Builder.() -> Unit): ApmBuilder {
        // Robust hotfix redirect: a patched implementation takes over when supported
        PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 49901)
            .takeIf { it.isSupported }?.let { return it.result as ApmBuilder }
        // This if has no braces, so only the assignment on the next line depends on the null
        // check. The block call below runs either way.
        if (infraRnResourceStability == null)
            infraRnResourceStability = ApmTrackerClientModel.InfraRnResourceStability.newBuilder()
        // block.invoke(x) runs the receiver lambda with x as its receiver, the same as x.block().
        block.invoke(infraRnResourceStability!!)
        // Hands the slot's state to the tracker after the block.
        apmClientTracker.setInfraRnResourceStability(infraRnResourceStability)
        return this
    }

    /**
     * Adds HybridBridgeUsage data. The short type name comes from the import of
     * ApmTrackerClientModel.HybridBridgeUsage, so it is the same builder type as the slot.
     */
    fun hybridBridgeUsage(block: HybridBridgeUsage.Builder.() -> Unit): ApmBuilder {
        // Same PatchProxy check as the configure methods, with its result held in
        // patchProxyResult.
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47414)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        // The builder is created on first use.
        if (hybridBridgeUsage == null) {
            hybridBridgeUsage = HybridBridgeUsage.newBuilder()
        }
        // run(block) calls the block with the builder as its receiver. Its Unit result is
        // discarded.
        hybridBridgeUsage!!.run(block)
        // The tracker takes the state as of this line.
        apmClientTracker.setHybridBridgeUsage(hybridBridgeUsage)
        return this
    }

    /**
     * Adds HybridEmitBridgeError data. Repeated calls before a send merge into one part, because
     * they all edit the same slot builder.
     */
    fun hybridEmitBridgeError(block: HybridEmitBridgeError.Builder.() -> Unit): ApmBuilder {
        // A supported PatchProxy result is returned in place of the body.
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 48353)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        // The slot is created on first use and kept afterwards.
        if (hybridEmitBridgeError == null) {
            hybridEmitBridgeError = HybridEmitBridgeError.newBuilder()
        }
        // The block edits the slot in place.
        hybridEmitBridgeError!!.run(block)
        // The tracker takes a snapshot of the slot here.
        apmClientTracker.setHybridEmitBridgeError(hybridEmitBridgeError)
        return this
    }

    /**
     * Adds HybridEmitBridgeUsage data. This slot is separate from hybridBridgeUsage, so both can
     * be set for one event.
     */
    fun hybridEmitBridgeUsage(block: HybridEmitBridgeUsage.Builder.() -> Unit): ApmBuilder {
        // On a supported PatchProxy result the slot is left alone.
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 48351)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        if (hybridEmitBridgeUsage == null) {
            hybridEmitBridgeUsage = HybridEmitBridgeUsage.newBuilder()
        }
        // The block runs with the slot builder as its receiver.
        hybridEmitBridgeUsage!!.run(block)
        // Hands the slot to the tracker after the block.
        apmClientTracker.setHybridEmitBridgeUsage(hybridEmitBridgeUsage)
        return this
    }

    /**
     * Adds HybridFetchFile data. The part is in an event only if this method is called before that
     * event's sendPb or sendBytes.
     */
    fun hybridFetchFile(block: HybridFetchFile.Builder.() -> Unit): ApmBuilder {
        // A supported PatchProxy result returns without running the block.
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 48250)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        // The builder is created once per instance in normal use.
        if (hybridFetchFile == null) {
            hybridFetchFile = HybridFetchFile.newBuilder()
        }
        // The block edits the slot builder.
        hybridFetchFile!!.run(block)
        // The snapshot is taken here.
        apmClientTracker.setHybridFetchFile(hybridFetchFile)
        return this
    }

    /**
     * Adds HybridRnBundleEvent data. A builder that outside code assigned to the slot beforehand
     * is used as is, so its existing values are sent with the block's edits.
     */
    fun hybridRnBundleEvent(block: HybridRnBundleEvent.Builder.() -> Unit): ApmBuilder {
        // A supported PatchProxy result ends the call.
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 48374)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        // Only a null slot gets a new builder.
        if (hybridRnBundleEvent == null) {
            hybridRnBundleEvent = HybridRnBundleEvent.newBuilder()
        }
        // The block runs on the existing or the new builder.
        hybridRnBundleEvent!!.run(block)
        // The tracker's copy of this part is replaced with the slot's current state.
        apmClientTracker.setHybridRnBundleEvent(hybridRnBundleEvent)
        return this
    }

    /**
     * Adds HybridRnContainerCostTime data and returns this, so it can be chained before a send.
     */
    fun hybridRnContainerCostTime(block: HybridRnContainerCostTime.Builder.() -> Unit): ApmBuilder {
        // A supported PatchProxy result is returned instead of running the body.
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47411)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        // The builder is created on first use.
        if (hybridRnContainerCostTime == null) {
            hybridRnContainerCostTime = HybridRnContainerCostTime.newBuilder()
        }
        // An exception from the block propagates and skips the hand-off below.
        hybridRnContainerCostTime!!.run(block)
        // Reached only after the block returns normally.
        apmClientTracker.setHybridRnContainerCostTime(hybridRnContainerCostTime)
        return this
    }

    /**
     * Adds HybridRnFmpCheckIn data. Calling it twice with blocks that set different fields leaves
     * both fields in the part sent.
     */
    fun hybridRnFmpCheckIn(block: HybridRnFmpCheckIn.Builder.() -> Unit): ApmBuilder {
        // On a supported PatchProxy result, nothing below runs.
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 48266)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        // The slot is created once and reused.
        if (hybridRnFmpCheckIn == null) {
            hybridRnFmpCheckIn = HybridRnFmpCheckIn.newBuilder()
        }
        // The block edits the slot in place.
        hybridRnFmpCheckIn!!.run(block)
        // The tracker takes the state after the block.
        apmClientTracker.setHybridRnFmpCheckIn(hybridRnFmpCheckIn)
        return this
    }

    /**
     * Adds HybridRnFontDownloadError data. The slot keeps earlier calls' edits until reset()
     * clears it.
     */
    fun hybridRnFontDownloadError(block: HybridRnFontDownloadError.Builder.() -> Unit): ApmBuilder {
        // A supported PatchProxy result returns at once.
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47396)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        // Lazy creation of the slot's builder.
        if (hybridRnFontDownloadError == null) {
            hybridRnFontDownloadError = HybridRnFontDownloadError.newBuilder()
        }
        // The block edits the slot builder.
        hybridRnFontDownloadError!!.run(block)
        // This is the snapshot point for this part.
        apmClientTracker.setHybridRnFontDownloadError(hybridRnFontDownloadError)
        return this
    }

    /**
     * Adds HybridRnInitFontState data. Even an empty block gives the tracker an empty part for it.
     */
    fun hybridRnInitFontState(block: HybridRnInitFontState.Builder.() -> Unit): ApmBuilder {
        // On a supported PatchProxy result the slot stays as it was.
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47515)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        // The builder is created on first use.
        if (hybridRnInitFontState == null) {
            hybridRnInitFontState = HybridRnInitFontState.newBuilder()
        }
        // The block runs with the slot as its receiver.
        hybridRnInitFontState!!.run(block)
        // The state is handed to the tracker here.
        apmClientTracker.setHybridRnInitFontState(hybridRnInitFontState)
        return this
    }

    /**
     * Adds HybridRnLoadFontCostTime data. When the same field is set again by a later call, the
     * later value replaces the earlier one in the slot.
     */
    fun hybridRnLoadFontCostTime(block: HybridRnLoadFontCostTime.Builder.() -> Unit): ApmBuilder {
        // A supported PatchProxy result is returned in place of the body.
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47394)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        // The builder is created once per instance in normal use.
        if (hybridRnLoadFontCostTime == null) {
            hybridRnLoadFontCostTime = HybridRnLoadFontCostTime.newBuilder()
        }
        // The block edits the slot in place.
        hybridRnLoadFontCostTime!!.run(block)
        // The tracker takes the slot's state after the block.
        apmClientTracker.setHybridRnLoadFontCostTime(hybridRnLoadFontCostTime)
        return this
    }

    /**
     * Adds HybridRnLoadPageCostTime data for the event that the next sendPb or sendBytes sends.
     */
    fun hybridRnLoadPageCostTime(block: HybridRnLoadPageCostTime.Builder.() -> Unit): ApmBuilder {
        // A supported PatchProxy result ends the call without running the block.
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47817)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        // Lazy creation of the slot's builder.
        if (hybridRnLoadPageCostTime == null) {
            hybridRnLoadPageCostTime = HybridRnLoadPageCostTime.newBuilder()
        }
        // The block edits the slot builder.
        hybridRnLoadPageCostTime!!.run(block)
        // This is the snapshot point for this part.
        apmClientTracker.setHybridRnLoadPageCostTime(hybridRnLoadPageCostTime)
        return this
    }

    /**
     * Adds HybridRnPageEvent data. Its slot builder object survives reset() and is reused by the
     * next call.
     */
    fun hybridRnPageEvent(block: HybridRnPageEvent.Builder.() -> Unit): ApmBuilder {
        // On a supported PatchProxy result, the body is skipped.
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47398)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        // The builder is created on first use.
        if (hybridRnPageEvent == null) {
            hybridRnPageEvent = HybridRnPageEvent.newBuilder()
        }
        // The block runs on the slot builder.
        hybridRnPageEvent!!.run(block)
        // Hands the slot's state to the tracker.
        apmClientTracker.setHybridRnPageEvent(hybridRnPageEvent)
        return this
    }

    /**
     * Adds HybridRnPageFallback data. The tracker gets only what the slot holds at this call.
     */
    fun hybridRnPageFallback(block: HybridRnPageFallback.Builder.() -> Unit): ApmBuilder {
        // A supported PatchProxy result returns before the slot is touched.
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47404)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        // The slot is null only before the first call or after outside code nulls it.
        if (hybridRnPageFallback == null) {
            hybridRnPageFallback = HybridRnPageFallback.newBuilder()
        }
        // The block edits the slot in place.
        hybridRnPageFallback!!.run(block)
        // The snapshot is taken after the block.
        apmClientTracker.setHybridRnPageFallback(hybridRnPageFallback)
        return this
    }

    /**
     * Adds HybridRnPageNotFound data and returns this for chaining.
     */
    fun hybridRnPageNotFound(block: HybridRnPageNotFound.Builder.() -> Unit): ApmBuilder {
        // A supported PatchProxy result replaces the body.
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47400)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        // The builder is created on first use.
        if (hybridRnPageNotFound == null) {
            hybridRnPageNotFound = HybridRnPageNotFound.newBuilder()
        }
        // The block edits the slot builder.
        hybridRnPageNotFound!!.run(block)
        // The tracker's copy of this part is replaced here.
        apmClientTracker.setHybridRnPageNotFound(hybridRnPageNotFound)
        return this
    }

    /**
     * Adds HybridRnResourceCostTime data. Calls before one send merge into a single part.
     */
    fun hybridRnResourceCostTime(block: HybridRnResourceCostTime.Builder.() -> Unit): ApmBuilder {
        // On a supported PatchProxy result nothing below runs.
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47390)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        // Lazy creation of the slot's builder.
        if (hybridRnResourceCostTime == null) {
            hybridRnResourceCostTime = HybridRnResourceCostTime.newBuilder()
        }
        // The block edits the slot in place.
        hybridRnResourceCostTime!!.run(block)
        // Hands the slot's state to the tracker.
        apmClientTracker.setHybridRnResourceCostTime(hybridRnResourceCostTime)
        return this
    }

    /**
     * Adds HybridRnUpdate data. Values the block sets stay in the slot until reset() runs with APM
     * enabled.
     */
    fun hybridRnUpdate(block: HybridRnUpdate.Builder.() -> Unit): ApmBuilder {
        // A supported PatchProxy result is returned at once.
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 47415)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        // The builder is created on first use.
        if (hybridRnUpdate == null) {
            hybridRnUpdate = HybridRnUpdate.newBuilder()
        }
        // The block runs with the slot builder as its receiver.
        hybridRnUpdate!!.run(block)
        // This is the snapshot point for this part.
        apmClientTracker.setHybridRnUpdate(hybridRnUpdate)
        return this
    }

    /**
     * Adds InfraAntiSpamCaptcha data. Its short type name comes from the import of
     * ApmTrackerClientModel.InfraAntiSpamCaptcha.
     */
    fun infraAntiSpamCaptcha(block: InfraAntiSpamCaptcha.Builder.() -> Unit): ApmBuilder {
        // A supported PatchProxy result returns without touching the slot.
        val patchProxyResult = PatchProxy.proxy1Para(block, this, ApmBuilder::class.java, 50268)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApmBuilder
        }
        // The builder is created on first use and kept after reset().
        if (infraAntiSpamCaptcha == null) {
            infraAntiSpamCaptcha = InfraAntiSpamCaptcha.newBuilder()
        }
        // The block edits the slot in place.
        infraAntiSpamCaptcha!!.run(block)
        // The tracker takes the slot's state after the block.
        apmClientTracker.setInfraAntiSpamCaptcha(infraAntiSpamCaptcha)
        return this
    }

    // Returns the common fields and every set builder slot to their empty state, then hands this
    // instance back to Apm. Does nothing while APM is disabled.
    @WorkerThread
    fun reset() {
        // If PatchProxy handles reset(), none of the clears below run and recycleBuilder is not
        // called, so the instance keeps its fields.
        if (PatchProxy.proxyVoid0Para(this, ApmBuilder::class.java, 54289)) {
            return
        }
        // With APM disabled this returns before any field changes and before Apm.recycleBuilder.
        // sendPb and sendBytes then leave the sent event's values in place, and the next use of
        // this instance starts from them.
        if (!Agent.getConfiguration().isApmEnabled()) {
            return
        }
        // The common fields go back to their construction values.
        eventName = ""
        // platform and bytes are cleared together, matching how withBytes() sets them.
        this.platform = null
        this.bytes = null
        this.dataType = TrackerDataType.PB
        this.eventModel = EventModel.TRACKER_CACHE
        // Clears the shared client-tracker builder without reallocating it.
        apmClientTracker.clear()
        this.enabled = false
        this.label = null
        this.ratio = null
        // Each slot is read once into a local with the field's name. From here to the end of
        // reset(), that local shadows the field, so a later line in this method that names the
        // slot sees the value read here.
        val xhsColdStartCostTiming = xhsColdStartCostTiming
        // ?.clear() skips slots that were never assigned and creates no builder for them.
        xhsColdStartCostTiming?.clear()
        val apmClientTrackerSuccessMonitor = apmClientTrackerSuccessMonitor
        apmClientTrackerSuccessMonitor?.clear()
        val arTemplateDownload = arTemplateDownload
        arTemplateDownload?.clear()
        val apmVideoFirstscreenInfo = apmVideoFirstscreenInfo
        apmVideoFirstscreenInfo?.clear()
        val iosSubtitleStart = iosSubtitleStart
        iosSubtitleStart?.clear()
        val iosSubtitleFail = iosSubtitleFail
        iosSubtitleFail?.clear()
        val iosSubtitleSuccess = iosSubtitleSuccess
        iosSubtitleSuccess?.clear()
        val iosSubtitleCancel = iosSubtitleCancel
        iosSubtitleCancel?.clear()
        val mobileNetErrorDig = mobileNetErrorDig
        mobileNetErrorDig?.clear()
        val mobileApiNetworkError = mobileApiNetworkError
        mobileApiNetworkError?.clear()
        val netRequestCostAlpha = netRequestCostAlpha
        netRequestCostAlpha?.clear()
        val andrTrtcNet = andrTrtcNet
        andrTrtcNet?.clear()
        val andrTrtcStat = andrTrtcStat
        andrTrtcStat?.clear()
        val clientLoginStatus = clientLoginStatus
        clientLoginStatus?.clear()
        val aliothSearchAutocompleteStatus = aliothSearchAutocompleteStatus
        aliothSearchAutocompleteStatus?.clear()
        val videoFailToPlayInfo = videoFailToPlayInfo
        videoFailToPlayInfo?.clear()
        val aliothSearchStoreTrendingStatus = aliothSearchStoreTrendingStatus
        aliothSearchStoreTrendingStatus?.clear()
        val aliothSearchSnsTrendingStatus = aliothSearchSnsTrendingStatus
        aliothSearchSnsTrendingStatus?.clear()
        val aliothSearchSnsOneboxStatus = aliothSearchSnsOneboxStatus
        aliothSearchSnsOneboxStatus?.clear()
        val aliothSearchStoreOneboxStatus = aliothSearchStoreOneboxStatus
        aliothSearchStoreOneboxStatus?.clear()
        val aliothSearchResultNotesStatus = aliothSearchResultNotesStatus
        aliothSearchResultNotesStatus?.clear()
        val aliothSearchResultGoodsStatus = aliothSearchResultGoodsStatus
        aliothSearchResultGoodsStatus?.clear()
        val aliothSearchResultUsersStatus = aliothSearchResultUsersStatus
        aliothSearchResultUsersStatus?.clear()
        val aliothSearchTrendingCostTime = aliothSearchTrendingCostTime
        aliothSearchTrendingCostTime?.clear()
        val aliothSearchSnsOneboxCostTime = aliothSearchSnsOneboxCostTime
        aliothSearchSnsOneboxCostTime?.clear()
        val aliothSearchNotesCostTime = aliothSearchNotesCostTime
        aliothSearchNotesCostTime?.clear()
        val aliothSearchGoodsCostTime = aliothSearchGoodsCostTime
        aliothSearchGoodsCostTime?.clear()
        val aliothSearchUsersCostTime = aliothSearchUsersCostTime
        aliothSearchUsersCostTime?.clear()
        val aliothSearchResultNotesMainTime = aliothSearchResultNotesMainTime
        aliothSearchResultNotesMainTime?.clear()
        val mobileBaichuan = mobileBaichuan
        mobileBaichuan?.clear()
        val hybridWebviewPage = hybridWebviewPage
        hybridWebviewPage?.clear()
        // This slot is filled by hybridRnResourceCostTime(). Together with
        // apmClientTracker.clear() above, this makes that method's next call start from an empty
        // builder.
        val hybridRnResourceCostTime = hybridRnResourceCostTime
        hybridRnResourceCostTime?.clear()
        val hybridRnInstanceCache = hybridRnInstanceCache
        hybridRnInstanceCache?.clear()
        val hybridRnLoadFontCostTime = hybridRnLoadFontCostTime
        hybridRnLoadFontCostTime?.clear()
        val hybridRnFontDownloadError = hybridRnFontDownloadError
        hybridRnFontDownloadError?.clear()
        val hybridRnPageEvent = hybridRnPageEvent
        hybridRnPageEvent?.clear()
        val hybridRnPageNotFound = hybridRnPageNotFound
        hybridRnPageNotFound?.clear()
        val hybridRnPageFallback = hybridRnPageFallback
        hybridRnPageFallback?.clear()
        val hybridRnOpenNetLink = hybridRnOpenNetLink
        hybridRnOpenNetLink?.clear()
        val hybridRnContainerCostTime = hybridRnContainerCostTime
        hybridRnContainerCostTime?.clear()
        val mobileNetworkMetrics = mobileNetworkMetrics
        mobileNetworkMetrics?.clear()
        val hybridBridgeUsage = hybridBridgeUsage
        hybridBridgeUsage?.clear()
        val hybridRnUpdate = hybridRnUpdate
        hybridRnUpdate?.clear()
        val androidTbsInitTime = androidTbsInitTime
        androidTbsInitTime?.clear()
        val androidVideoFeedProtocolApm = androidVideoFeedProtocolApm
        androidVideoFeedProtocolApm?.clear()
        val livePlayError = livePlayError
        livePlayError?.clear()
        val livePlayLoop = livePlayLoop
        livePlayLoop?.clear()
        val livePlayStop = livePlayStop
        livePlayStop?.clear()
        val livePushLoop = livePushLoop
        livePushLoop?.clear()
        val livePushEvent = livePushEvent
        livePushEvent?.clear()
        val livePushWarn = livePushWarn
        livePushWarn?.clear()
        val livePushError = livePushError
        livePushError?.clear()
        val matrixNoteDetailImageTime = matrixNoteDetailImageTime
        matrixNoteDetailImageTime?.clear()
        val matrixR10NoteDetailMainTime = matrixR10NoteDetailMainTime
        matrixR10NoteDetailMainTime?.clear()
        val androidMatrixHomefeedMainTime = androidMatrixHomefeedMainTime
        androidMatrixHomefeedMainTime?.clear()
        val androidMatrixExploreImageLoadCostTime = androidMatrixExploreImageLoadCostTime
        androidMatrixExploreImageLoadCostTime?.clear()
        val noteDetailImageLoadCostTime = noteDetailImageLoadCostTime
        noteDetailImageLoadCostTime?.clear()
        val androidMatrixPagePerformance = androidMatrixPagePerformance
        androidMatrixPagePerformance?.clear()
        val hybridBridgeErrorNative = hybridBridgeErrorNative
        hybridBridgeErrorNative?.clear()
        val uiFrameTrace = uiFrameTrace
        uiFrameTrace?.clear()
        val uiFrameTraceStack = uiFrameTraceStack
        uiFrameTraceStack?.clear()
        val androidMatrixHomeMainRequest = androidMatrixHomeMainRequest
        androidMatrixHomeMainRequest?.clear()
        val hybridRnInitFontState = hybridRnInitFontState
        hybridRnInitFontState?.clear()
        val alphaEmceeStartApi = alphaEmceeStartApi
        alphaEmceeStartApi?.clear()
        val alphaEmceLinkDelay = alphaEmceLinkDelay
        alphaEmceLinkDelay?.clear()
        val mobileImageRequest = mobileImageRequest
        mobileImageRequest?.clear()
        val alphaAudienceJoinApi = alphaAudienceJoinApi
        alphaAudienceJoinApi?.clear()
        val alphaPlayerLag = alphaPlayerLag
        alphaPlayerLag?.clear()
        val hybridH5Host = hybridH5Host
        hybridH5Host?.clear()
        val hybridH5InterceptRequest = hybridH5InterceptRequest
        hybridH5InterceptRequest?.clear()
        val hybridH5ReceivedError = hybridH5ReceivedError
        hybridH5ReceivedError?.clear()
        val hybridH5ThirdPartyScheme = hybridH5ThirdPartyScheme
        hybridH5ThirdPartyScheme?.clear()
        val hybridH5PayBridge = hybridH5PayBridge
        hybridH5PayBridge?.clear()
        val hybridH5NavigateNewPage = hybridH5NavigateNewPage
        hybridH5NavigateNewPage?.clear()
        val clientLaunchBaseInfo = clientLaunchBaseInfo
        clientLaunchBaseInfo?.clear()
        val capaNotePublishStart = capaNotePublishStart
        capaNotePublishStart?.clear()
        val capaNotePublishSuccess = capaNotePublishSuccess
        capaNotePublishSuccess?.clear()
        val capaNotePublishFailed = capaNotePublishFailed
        capaNotePublishFailed?.clear()
        val capaVideoCompileStart = capaVideoCompileStart
        capaVideoCompileStart?.clear()
        val capaVideoCompileSuccess = capaVideoCompileSuccess
        capaVideoCompileSuccess?.clear()
        val capaVideoCompileFailed = capaVideoCompileFailed
        capaVideoCompileFailed?.clear()
        val capaCameraFrameRenderEvent = capaCameraFrameRenderEvent
        capaCameraFrameRenderEvent?.clear()
        val alphaPageCostTime = alphaPageCostTime
        alphaPageCostTime?.clear()
        // The three uploader slots are cleared one after another here, so none of their values
        // reach the next event.
        val uploaderStart = uploaderStart
        uploaderStart?.clear()
        val uploaderSuccess = uploaderSuccess
        uploaderSuccess?.clear()
        val uploaderFailed = uploaderFailed
        uploaderFailed?.clear()
        val alphaLinkmicTrack = alphaLinkmicTrack
        alphaLinkmicTrack?.clear()
        val capaVideoImportStart = capaVideoImportStart
        capaVideoImportStart?.clear()
        val capaVideoImportFailed = capaVideoImportFailed
        capaVideoImportFailed?.clear()
        val capaVideoImportSuccess = capaVideoImportSuccess
        capaVideoImportSuccess?.clear()
        val advertSplashUdpNetwork = advertSplashUdpNetwork
        advertSplashUdpNetwork?.clear()
        val advertSplashUdpDuration = advertSplashUdpDuration
        advertSplashUdpDuration?.clear()
        val advertVideoPlayerStatus = advertVideoPlayerStatus
        advertVideoPlayerStatus?.clear()
        val advertSplashPreloadResourceStatus = advertSplashPreloadResourceStatus
        advertSplashPreloadResourceStatus?.clear()
        val advertSplashTiming = advertSplashTiming
        advertSplashTiming?.clear()
        val advertExternalAppGetLinkFail = advertExternalAppGetLinkFail
        advertExternalAppGetLinkFail?.clear()
        val hybridH5InterceptResource = hybridH5InterceptResource
        hybridH5InterceptResource?.clear()
        val androidMemThreadInfoDuringStartup = androidMemThreadInfoDuringStartup
        androidMemThreadInfoDuringStartup?.clear()
        val andrFingerprintMetrics = andrFingerprintMetrics
        andrFingerprintMetrics?.clear()
        val andrIpCacheInfo = andrIpCacheInfo
        andrIpCacheInfo?.clear()
        val videoNetworkTrafficInfo = videoNetworkTrafficInfo
        videoNetworkTrafficInfo?.clear()
        val hybridRnLoadPageCostTime = hybridRnLoadPageCostTime
        hybridRnLoadPageCostTime?.clear()
        val hybridRnInstanceCacheUsage = hybridRnInstanceCacheUsage
        hybridRnInstanceCacheUsage?.clear()
        val renoNetworkTask = renoNetworkTask
        renoNetworkTask?.clear()
        val messagecenterChatlistrequest = messagecenterChatlistrequest
        messagecenterChatlistrequest?.clear()
        val messagecenterDatabase = messagecenterDatabase
        messagecenterDatabase?.clear()
        val messageNewmsgSocketReceive = messageNewmsgSocketReceive
        messageNewmsgSocketReceive?.clear()
        val messageNewmsgDbInsert = messageNewmsgDbInsert
        messageNewmsgDbInsert?.clear()
        val chatpageDbRead = chatpageDbRead
        chatpageDbRead?.clear()
        val chatpageSendmsgClicksendbtn = chatpageSendmsgClicksendbtn
        chatpageSendmsgClicksendbtn?.clear()
        val chatpageSendmsgSocketstart = chatpageSendmsgSocketstart
        chatpageSendmsgSocketstart?.clear()
        val chatpageSendmsgSocketcallback = chatpageSendmsgSocketcallback
        chatpageSendmsgSocketcallback?.clear()
        val chatpageSendmsgUirender = chatpageSendmsgUirender
        chatpageSendmsgUirender?.clear()
        val messagecenterNewmsgUiRender = messagecenterNewmsgUiRender
        messagecenterNewmsgUiRender?.clear()
        val chatpageDbWrite = chatpageDbWrite
        chatpageDbWrite?.clear()
        val heyDetailShowTime = heyDetailShowTime
        heyDetailShowTime?.clear()
        val chatpageNewmsgUiRendered = chatpageNewmsgUiRendered
        chatpageNewmsgUiRendered?.clear()
        val androidWebviewInitTime = androidWebviewInitTime
        androidWebviewInitTime?.clear()
        val heyShootMemoryEvent = heyShootMemoryEvent
        heyShootMemoryEvent?.clear()
        val alphaPlayerRcvFirstFrame = alphaPlayerRcvFirstFrame
        alphaPlayerRcvFirstFrame?.clear()
        val alphaPlayerJoinResult = alphaPlayerJoinResult
        alphaPlayerJoinResult?.clear()
        val alphaAudienceJoinRoomOperate = alphaAudienceJoinRoomOperate
        alphaAudienceJoinRoomOperate?.clear()
        val longlinkDnsProfile = longlinkDnsProfile
        longlinkDnsProfile?.clear()
        val trickleTaskProfile = trickleTaskProfile
        trickleTaskProfile?.clear()
        val longlinkNoopProfile = longlinkNoopProfile
        longlinkNoopProfile?.clear()
        val trickleConnection = trickleConnection
        trickleConnection?.clear()
        val capaCameraFirstRender = capaCameraFirstRender
        capaCameraFirstRender?.clear()
        val capaCameraStartTime = capaCameraStartTime
        capaCameraStartTime?.clear()
        val capaGlesVersion = capaGlesVersion
        capaGlesVersion?.clear()
        val androidMatrixViewCacheV2 = androidMatrixViewCacheV2
        androidMatrixViewCacheV2?.clear()
        val cptsEvilmethodSample = cptsEvilmethodSample
        cptsEvilmethodSample?.clear()
        val cptsIoSample = cptsIoSample
        cptsIoSample?.clear()
        val capaVideoCompileAnalytics = capaVideoCompileAnalytics
        capaVideoCompileAnalytics?.clear()
        val resCacheManagerException = resCacheManagerException
        resCacheManagerException?.clear()
        val resCacheManagerInit = resCacheManagerInit
        resCacheManagerInit?.clear()
        val resCacheManagerShowSpaceNotEnoughDialog = resCacheManagerShowSpaceNotEnoughDialog
        resCacheManagerShowSpaceNotEnoughDialog?.clear()
        val resCacheManagerAutoDelete = resCacheManagerAutoDelete
        resCacheManagerAutoDelete?.clear()
        val capaLaunchEvent = capaLaunchEvent
        capaLaunchEvent?.clear()
        // xydownloadEvent's configure method writes to the tracker's nested builder, not to this
        // slot. For that method, the apmClientTracker.clear() above is what empties it.
        val xydownloadEvent = xydownloadEvent
        xydownloadEvent?.clear()
        val androidOomMonitor = androidOomMonitor
        androidOomMonitor?.clear()
        val mobileExpConfigMetric = mobileExpConfigMetric
        mobileExpConfigMetric?.clear()
        val postnoteDeeplinkEvent = postnoteDeeplinkEvent
        postnoteDeeplinkEvent?.clear()
        val hybridCacheSize = hybridCacheSize
        hybridCacheSize?.clear()
        val imageEditInfo = imageEditInfo
        imageEditInfo?.clear()
        val imageEditStart = imageEditStart
        imageEditStart?.clear()
        val alphaGiftDownloadTrack = alphaGiftDownloadTrack
        alphaGiftDownloadTrack?.clear()
        val mobileLaunchCrash = mobileLaunchCrash
        mobileLaunchCrash?.clear()
        val alphaDeviceLevelStatus = alphaDeviceLevelStatus
        alphaDeviceLevelStatus?.clear()
        val alphaImLoginCostTrack = alphaImLoginCostTrack
        alphaImLoginCostTrack?.clear()
        val capaLaunchDuration = capaLaunchDuration
        capaLaunchDuration?.clear()
        val iosVideoRequestPerformance = iosVideoRequestPerformance
        iosVideoRequestPerformance?.clear()
        val noteBackgroundUpload = noteBackgroundUpload
        noteBackgroundUpload?.clear()
        val andrWebviewAction = andrWebviewAction
        andrWebviewAction?.clear()
        val androidAlphaLiveHotSwapTrack = androidAlphaLiveHotSwapTrack
        androidAlphaLiveHotSwapTrack?.clear()
        val andrWebviewPreload = andrWebviewPreload
        andrWebviewPreload?.clear()
        val androidVideoFeedPageTimeCost = androidVideoFeedPageTimeCost
        androidVideoFeedPageTimeCost?.clear()
        val androidVideoFeedRelatedProtocolApm = androidVideoFeedRelatedProtocolApm
        androidVideoFeedRelatedProtocolApm?.clear()
        val androidVideoFeedThumbnailLoadApm = androidVideoFeedThumbnailLoadApm
        androidVideoFeedThumbnailLoadApm?.clear()
        val androidVideoFeedDanmakuDropFpsApm = androidVideoFeedDanmakuDropFpsApm
        androidVideoFeedDanmakuDropFpsApm?.clear()
        val capaNoteUploadBlock = capaNoteUploadBlock
        capaNoteUploadBlock?.clear()
        val hybridFetchFile = hybridFetchFile
        hybridFetchFile?.clear()
        val alphaOnSellGoodsListApi = alphaOnSellGoodsListApi
        alphaOnSellGoodsListApi?.clear()
        val alphaEmceeAllGoodsListApi = alphaEmceeAllGoodsListApi
        alphaEmceeAllGoodsListApi?.clear()
        val androidShieldMetric = androidShieldMetric
        androidShieldMetric?.clear()
        val hybridRnFmpCheckIn = hybridRnFmpCheckIn
        hybridRnFmpCheckIn?.clear()
        val capaImageComposeStart = capaImageComposeStart
        capaImageComposeStart?.clear()
        val capaImageComposeSuccess = capaImageComposeSuccess
        capaImageComposeSuccess?.clear()
        val capaImageComposeFail = capaImageComposeFail
        capaImageComposeFail?.clear()
        val capaLaunchError = capaLaunchError
        capaLaunchError?.clear()
        val capaLaunchStart = capaLaunchStart
        capaLaunchStart?.clear()
        val capaLaunchEnd = capaLaunchEnd
        capaLaunchEnd?.clear()
        val capaResourcesDownloadStart = capaResourcesDownloadStart
        capaResourcesDownloadStart?.clear()
        val capaResourcesDownloadSuccess = capaResourcesDownloadSuccess
        capaResourcesDownloadSuccess?.clear()
        val capaResourcesDownloadFail = capaResourcesDownloadFail
        capaResourcesDownloadFail?.clear()
        val hybridEmitBridgeUsage = hybridEmitBridgeUsage
        hybridEmitBridgeUsage?.clear()
        val hybridEmitBridgeError = hybridEmitBridgeError
        hybridEmitBridgeError?.clear()
        val longlinkCycleConnection = longlinkCycleConnection
        longlinkCycleConnection?.clear()
        val livePlayDeeplinkSource = livePlayDeeplinkSource
        livePlayDeeplinkSource?.clear()
        val hybridH5PageEvent = hybridH5PageEvent
        hybridH5PageEvent?.clear()
        val hybridRnBundleEvent = hybridRnBundleEvent
        hybridRnBundleEvent?.clear()
        val longlinkBootConnection = longlinkBootConnection
        longlinkBootConnection?.clear()
        val capaPostImageOver9 = capaPostImageOver9
        capaPostImageOver9?.clear()
        val albumLoadTimeConsum = albumLoadTimeConsum
        albumLoadTimeConsum?.clear()
        val livePlayerSeiDelay = livePlayerSeiDelay
        livePlayerSeiDelay?.clear()
        val capaPageLaunchStart = capaPageLaunchStart
        capaPageLaunchStart?.clear()
        val capaPageLaunchFail = capaPageLaunchFail
        capaPageLaunchFail?.clear()
        val capaPageLaunchSuccess = capaPageLaunchSuccess
        capaPageLaunchSuccess?.clear()
        val capaPageLaunchDuration = capaPageLaunchDuration
        capaPageLaunchDuration?.clear()
        val capaPageDataExportStart = capaPageDataExportStart
        capaPageDataExportStart?.clear()
        val capaPageDataExportFail = capaPageDataExportFail
        capaPageDataExportFail?.clear()
        val capaPageDataExportSuccess = capaPageDataExportSuccess
        capaPageDataExportSuccess?.clear()
        val capaPageDataExportDuration = capaPageDataExportDuration
        capaPageDataExportDuration?.clear()
        val capaVideoTranscodeStart = capaVideoTranscodeStart
        capaVideoTranscodeStart?.clear()
        val capaVideoTranscodeSuccess = capaVideoTranscodeSuccess
        capaVideoTranscodeSuccess?.clear()
        val capaVideoTranscodeFail = capaVideoTranscodeFail
        capaVideoTranscodeFail?.clear()
        val capaVideoTranscodeDuration = capaVideoTranscodeDuration
        capaVideoTranscodeDuration?.clear()
        val capaImageCutStart = capaImageCutStart
        capaImageCutStart?.clear()
        val capaImageCutSuccess = capaImageCutSuccess
        capaImageCutSuccess?.clear()
        val capaImageCutFail = capaImageCutFail
        capaImageCutFail?.clear()
        val capaImageCutDuration = capaImageCutDuration
        capaImageCutDuration?.clear()
        val capaFrameExtractStart = capaFrameExtractStart
        capaFrameExtractStart?.clear()
        val capaFrameExtractSuccess = capaFrameExtractSuccess
        capaFrameExtractSuccess?.clear()
        val capaFrameExtractFail = capaFrameExtractFail
        capaFrameExtractFail?.clear()
        val capaFrameExtractDuration = capaFrameExtractDuration
        capaFrameExtractDuration?.clear()
        val capaFileUnzipStart = capaFileUnzipStart
        capaFileUnzipStart?.clear()
        val capaFileUnzipSuccess = capaFileUnzipSuccess
        capaFileUnzipSuccess?.clear()
        val capaFileUnzipFail = capaFileUnzipFail
        capaFileUnzipFail?.clear()
        val capaFileUnzipDuration = capaFileUnzipDuration
        capaFileUnzipDuration?.clear()
        val themeAlbumDataExportStart = themeAlbumDataExportStart
        themeAlbumDataExportStart?.clear()
        val themeAlbumDataExportSuccess = themeAlbumDataExportSuccess
        themeAlbumDataExportSuccess?.clear()
        val themeAlbumDataExportFail = themeAlbumDataExportFail
        themeAlbumDataExportFail?.clear()
        val themeAlbumDataExportDuration = themeAlbumDataExportDuration
        themeAlbumDataExportDuration?.clear()
        val videoeditMethodTrace = videoeditMethodTrace
        videoeditMethodTrace?.clear()
        val capaPageLaunchProgress = capaPageLaunchProgress
        capaPageLaunchProgress?.clear()
        val capaPageLaunchStep = capaPageLaunchStep
        capaPageLaunchStep?.clear()
        val capaResPreloadHitcache = capaResPreloadHitcache
        capaResPreloadHitcache?.clear()
        val capaAlbumPermission = capaAlbumPermission
        capaAlbumPermission?.clear()
        val capaPageLaunchProgressDurationNew = capaPageLaunchProgressDurationNew
        capaPageLaunchProgressDurationNew?.clear()
        val aliothSearchSecondOpenTrackApm = aliothSearchSecondOpenTrackApm
        aliothSearchSecondOpenTrackApm?.clear()
        val liveJoinRoom = liveJoinRoom
        liveJoinRoom?.clear()
        val clientApmDanmaImpression = clientApmDanmaImpression
        clientApmDanmaImpression?.clear()
        val capaNnsAggregatePagesLaunchStart = capaNnsAggregatePagesLaunchStart
        capaNnsAggregatePagesLaunchStart?.clear()
        val capaNnsAggregatePagesLaunchSuccess = capaNnsAggregatePagesLaunchSuccess
        capaNnsAggregatePagesLaunchSuccess?.clear()
        val capaNnsAggregatePagesLaunchDuration = capaNnsAggregatePagesLaunchDuration
        capaNnsAggregatePagesLaunchDuration?.clear()
        val capaAlbumPageStart = capaAlbumPageStart
        capaAlbumPageStart?.clear()
        val capaAlbumPageStartSuccess = capaAlbumPageStartSuccess
        capaAlbumPageStartSuccess?.clear()
        val capaAlbumThumbnailDuration = capaAlbumThumbnailDuration
        capaAlbumThumbnailDuration?.clear()
        val capaAlbumPageStartFail = capaAlbumPageStartFail
        capaAlbumPageStartFail?.clear()
        val capaAlbumPageStartDuration = capaAlbumPageStartDuration
        capaAlbumPageStartDuration?.clear()
        val aliothSearchStarSignalMatchRate = aliothSearchStarSignalMatchRate
        aliothSearchStarSignalMatchRate?.clear()
        val capaStickerPanelOpenTime = capaStickerPanelOpenTime
        capaStickerPanelOpenTime?.clear()
        val capaStickerPanelOpenFail = capaStickerPanelOpenFail
        capaStickerPanelOpenFail?.clear()
        val capaStickerPanelClick = capaStickerPanelClick
        capaStickerPanelClick?.clear()
        val capaEditElementClick = capaEditElementClick
        capaEditElementClick?.clear()
        val capaAddElementFailed = capaAddElementFailed
        capaAddElementFailed?.clear()
        val capaAddElementSuccess = capaAddElementSuccess
        capaAddElementSuccess?.clear()
        val iosCoursePay = iosCoursePay
        iosCoursePay?.clear()
        val capaNnsPreloadRecommendResource = capaNnsPreloadRecommendResource
        capaNnsPreloadRecommendResource?.clear()
        val capaNnsResourcePreloadState = capaNnsResourcePreloadState
        capaNnsResourcePreloadState?.clear()
        val xhsQuickAppIntentBlock = xhsQuickAppIntentBlock
        xhsQuickAppIntentBlock?.clear()
        val searchSecondOpenPrerequestUsageRate = searchSecondOpenPrerequestUsageRate
        searchSecondOpenPrerequestUsageRate?.clear()
        val iosCapaTopicRecommendHitRate = iosCapaTopicRecommendHitRate
        iosCapaTopicRecommendHitRate?.clear()
        val xhsUpdateApiError = xhsUpdateApiError
        xhsUpdateApiError?.clear()
        val mpBundleDownloadTime = mpBundleDownloadTime
        mpBundleDownloadTime?.clear()
        val mpCoreLoadTime = mpCoreLoadTime
        mpCoreLoadTime?.clear()
        val mpBundleLoadTime = mpBundleLoadTime
        mpBundleLoadTime?.clear()
        val mpRequestTime = mpRequestTime
        mpRequestTime?.clear()
        val androidCapaDeeplinkHost = androidCapaDeeplinkHost
        androidCapaDeeplinkHost?.clear()
        val capaVideoEditSubprocedureDuration = capaVideoEditSubprocedureDuration
        capaVideoEditSubprocedureDuration?.clear()
        val apmVideoFirstscreenInfoV2 = apmVideoFirstscreenInfoV2
        apmVideoFirstscreenInfoV2?.clear()
        val livePlayStatistic = livePlayStatistic
        livePlayStatistic?.clear()
        val advertUdpFlow = advertUdpFlow
        advertUdpFlow?.clear()
        val advertTimingFlow = advertTimingFlow
        advertTimingFlow?.clear()
        val longlinkCommTaskSendStatus = longlinkCommTaskSendStatus
        longlinkCommTaskSendStatus?.clear()
        val longlinkCommReceivePushStatus = longlinkCommReceivePushStatus
        longlinkCommReceivePushStatus?.clear()
        val appHotStartInterval = appHotStartInterval
        appHotStartInterval?.clear()
        val advertSplashadNetTest = advertSplashadNetTest
        advertSplashadNetTest?.clear()
        val androidScalpelAnalysis = androidScalpelAnalysis
        androidScalpelAnalysis?.clear()
        val aliothApmNetworkStatus = aliothApmNetworkStatus
        aliothApmNetworkStatus?.clear()
        val searchBusinessAllScenesStagesCost = searchBusinessAllScenesStagesCost
        searchBusinessAllScenesStagesCost?.clear()
        val clientApmCommentNegativeCheck = clientApmCommentNegativeCheck
        clientApmCommentNegativeCheck?.clear()
        val allNoteGoodsCardM = allNoteGoodsCardM
        allNoteGoodsCardM?.clear()
        val adsNormalResCacheHitRatio = adsNormalResCacheHitRatio
        adsNormalResCacheHitRatio?.clear()
        val capaOnekeyOptStart = capaOnekeyOptStart
        capaOnekeyOptStart?.clear()
        val capaOnekeyOptEnd = capaOnekeyOptEnd
        capaOnekeyOptEnd?.clear()
        val capaOnekeyOptFail = capaOnekeyOptFail
        capaOnekeyOptFail?.clear()
        val mpApiChooseAddress = mpApiChooseAddress
        mpApiChooseAddress?.clear()
        val messageApmFpsPageTracker = messageApmFpsPageTracker
        messageApmFpsPageTracker?.clear()
        val mpPkgRequest = mpPkgRequest
        mpPkgRequest?.clear()
        val mpCoreDownloadTime = mpCoreDownloadTime
        mpCoreDownloadTime?.clear()
        val notedetailAdsColorPalette = notedetailAdsColorPalette
        notedetailAdsColorPalette?.clear()
        val imageLoadXErrno = imageLoadXErrno
        imageLoadXErrno?.clear()
        val matrixCommonError = matrixCommonError
        matrixCommonError?.clear()
        val appThreadApmInfo = appThreadApmInfo
        appThreadApmInfo?.clear()
        val advertSplashadViewShowDuration = advertSplashadViewShowDuration
        advertSplashadViewShowDuration?.clear()
        val capaOnekeyDownloadStart = capaOnekeyDownloadStart
        capaOnekeyDownloadStart?.clear()
        val capaOnekeyDownloadEnd = capaOnekeyDownloadEnd
        capaOnekeyDownloadEnd?.clear()
        val liveShoppingApm = liveShoppingApm
        liveShoppingApm?.clear()
        val liveShoppingOnsaleListResponse = liveShoppingOnsaleListResponse
        liveShoppingOnsaleListResponse?.clear()
        val mpBundleOpen = mpBundleOpen
        mpBundleOpen?.clear()
        val mpBundleUnzipTime = mpBundleUnzipTime
        mpBundleUnzipTime?.clear()
        val mpCoreUnzipTime = mpCoreUnzipTime
        mpCoreUnzipTime?.clear()
        val alphaGoodsListEmptyByError = alphaGoodsListEmptyByError
        alphaGoodsListEmptyByError?.clear()
        val capaVideoPlayFrameRates = capaVideoPlayFrameRates
        capaVideoPlayFrameRates?.clear()
        val adsResourceExist = adsResourceExist
        adsResourceExist?.clear()
        val alphaDlnaScreenEvent = alphaDlnaScreenEvent
        alphaDlnaScreenEvent?.clear()
        val alphaDlnaActionEvent = alphaDlnaActionEvent
        alphaDlnaActionEvent?.clear()
        val clientPushTokenStatus = clientPushTokenStatus
        clientPushTokenStatus?.clear()
        val matrixStoreFeedsV4 = matrixStoreFeedsV4
        matrixStoreFeedsV4?.clear()
        val apmSentryCrashRecordLog = apmSentryCrashRecordLog
        apmSentryCrashRecordLog?.clear()
        val xhsColdStartIndexCostTiming = xhsColdStartIndexCostTiming
        xhsColdStartIndexCostTiming?.clear()
        val demotionTrack = demotionTrack
        demotionTrack?.clear()
        val mpRequestAppendNative = mpRequestAppendNative
        mpRequestAppendNative?.clear()
        val capaCheckFiledId = capaCheckFiledId
        capaCheckFiledId?.clear()
        val androidTinySign = androidTinySign
        androidTinySign?.clear()
        val mpBundlePreDownload = mpBundlePreDownload
        mpBundlePreDownload?.clear()
        val capaDebugAnalysis = capaDebugAnalysis
        capaDebugAnalysis?.clear()
        // The tracker's snapshot is separate from the slot builder. Clearing the slot here and the
        // tracker above are both needed before the next configurePreResponseUsage() call starts
        // clean.
        val preResponseUsage = preResponseUsage
        preResponseUsage?.clear()
        val rnNavigationTiming = rnNavigationTiming
        rnNavigationTiming?.clear()
        val capaAiFiledIdUpload = capaAiFiledIdUpload
        capaAiFiledIdUpload?.clear()
        val capaAiRequest = capaAiRequest
        capaAiRequest?.clear()
        val apmVideoHdrSwitchInfo = apmVideoHdrSwitchInfo
        apmVideoHdrSwitchInfo?.clear()
        val apmNoteDetailImageLoadTime = apmNoteDetailImageLoadTime
        apmNoteDetailImageLoadTime?.clear()
        val surpriseBoxLink = surpriseBoxLink
        surpriseBoxLink?.clear()
        val redlinkerLoadSoFailed = redlinkerLoadSoFailed
        redlinkerLoadSoFailed?.clear()
        val rnBuiltinResourceTiming = rnBuiltinResourceTiming
        rnBuiltinResourceTiming?.clear()
        val rnHotUpdateResourceTiming = rnHotUpdateResourceTiming
        rnHotUpdateResourceTiming?.clear()
        val capaDeeplinkResourceStart = capaDeeplinkResourceStart
        capaDeeplinkResourceStart?.clear()
        val capaDeeplinkResourceDuration = capaDeeplinkResourceDuration
        capaDeeplinkResourceDuration?.clear()
        val capaDeeplinkResourceError = capaDeeplinkResourceError
        capaDeeplinkResourceError?.clear()
        val androidImageSearchApmNetworkStatus = androidImageSearchApmNetworkStatus
        androidImageSearchApmNetworkStatus?.clear()
        val mobileSalvageChain = mobileSalvageChain
        mobileSalvageChain?.clear()
        val mobileSalvageUpload = mobileSalvageUpload
        mobileSalvageUpload?.clear()
        val capaTemplateApi = capaTemplateApi
        capaTemplateApi?.clear()
        val capaDraftOperate = capaDraftOperate
        capaDraftOperate?.clear()
        val capaPostTemplate = capaPostTemplate
        capaPostTemplate?.clear()
        val capaTemplateProfileLaunch = capaTemplateProfileLaunch
        capaTemplateProfileLaunch?.clear()
        val templateDetailFirstShow = templateDetailFirstShow
        templateDetailFirstShow?.clear()
        val postNoteBySelfTemplate = postNoteBySelfTemplate
        postNoteBySelfTemplate?.clear()
        val templateConsumeResult = templateConsumeResult
        templateConsumeResult?.clear()
        val templateConsumeParse = templateConsumeParse
        templateConsumeParse?.clear()
        val templateConsumePreDownloadRes = templateConsumePreDownloadRes
        templateConsumePreDownloadRes?.clear()
        val templateConsumeGoToEdit = templateConsumeGoToEdit
        templateConsumeGoToEdit?.clear()
        val templateConsumeEditReverse = templateConsumeEditReverse
        templateConsumeEditReverse?.clear()
        val firstScreenDoubleRowLoadWithImage = firstScreenDoubleRowLoadWithImage
        firstScreenDoubleRowLoadWithImage?.clear()
        val loadingAnimateDuration = loadingAnimateDuration
        loadingAnimateDuration?.clear()
        val searchOrFeedDoubleRowLoadmore = searchOrFeedDoubleRowLoadmore
        searchOrFeedDoubleRowLoadmore?.clear()
        // Filled by editInfraRnResourceStability(). Clearing it here means the next call to that
        // method builds on an empty builder.
        val infraRnResourceStability = infraRnResourceStability
        infraRnResourceStability?.clear()
        val snsAdsWowcardResourceState = snsAdsWowcardResourceState
        snsAdsWowcardResourceState?.clear()
        // The B suffix keeps this local apart from the later local of the same name in this
        // method, which Kotlin would otherwise reject as a redeclaration. Both read the same
        // field.
        val snsSocialSystemFontTrackerB = snsSocialSystemFontTracker
        snsSocialSystemFontTrackerB?.clear()
        val snsMpContainerLaunchSpendB = snsMpContainerLaunchSpend
        snsMpContainerLaunchSpendB?.clear()
        val snsMpResourcePrepareSpendB = snsMpResourcePrepareSpend
        snsMpResourcePrepareSpendB?.clear()
        val snsMpRuntimeLoadSpend = snsMpRuntimeLoadSpend
        snsMpRuntimeLoadSpend?.clear()
        val snsAdsWebviewPreLoad = snsAdsWebviewPreLoad
        snsAdsWebviewPreLoad?.clear()
        val snsMpWhiteScreen = snsMpWhiteScreen
        snsMpWhiteScreen?.clear()
        val snsApmVideoFeedRepeatNoteReport = snsApmVideoFeedRepeatNoteReport
        snsApmVideoFeedRepeatNoteReport?.clear()
        val snsVideoTrafficCostInfo = snsVideoTrafficCostInfo
        snsVideoTrafficCostInfo?.clear()
        val snsCapaAlbumSelectItems = snsCapaAlbumSelectItems
        snsCapaAlbumSelectItems?.clear()
        val snsCapaOnekeyStyleSwitch = snsCapaOnekeyStyleSwitch
        snsCapaOnekeyStyleSwitch?.clear()
        val snsCapaAlbumExport = snsCapaAlbumExport
        snsCapaAlbumExport?.clear()
        val infraCptsFpsSample = infraCptsFpsSample
        infraCptsFpsSample?.clear()
        val snsMpPageCountMonitor = snsMpPageCountMonitor
        snsMpPageCountMonitor?.clear()
        val snsMpActionMonitor = snsMpActionMonitor
        snsMpActionMonitor?.clear()
        val snsMpBridgeMonitor = snsMpBridgeMonitor
        snsMpBridgeMonitor?.clear()
        val snsMpFrameworkRequest = snsMpFrameworkRequest
        snsMpFrameworkRequest?.clear()
        val snsMpPerformance = snsMpPerformance
        snsMpPerformance?.clear()
        val snsTemplateAddEngineMaterialStart = snsTemplateAddEngineMaterialStart
        snsTemplateAddEngineMaterialStart?.clear()
        val snsLiveCardRemove = snsLiveCardRemove
        snsLiveCardRemove?.clear()
        val snsClientLoginApiStatus = snsClientLoginApiStatus
        snsClientLoginApiStatus?.clear()
        val snsApmAuthReflectionFaceVerifySuccessRate = snsApmAuthReflectionFaceVerifySuccessRate
        snsApmAuthReflectionFaceVerifySuccessRate?.clear()
        val snsCapaLaunchProgressCommon = snsCapaLaunchProgressCommon
        snsCapaLaunchProgressCommon?.clear()
        val snsTemplateAddEngineMaterialsFail = snsTemplateAddEngineMaterialsFail
        snsTemplateAddEngineMaterialsFail?.clear()
        val snsAdsThirdMonitorSuccess = snsAdsThirdMonitorSuccess
        snsAdsThirdMonitorSuccess?.clear()
        val infraOomHprofDump = infraOomHprofDump
        infraOomHprofDump?.clear()
        val snsTemplateAddEngineMaterialSucess = snsTemplateAddEngineMaterialSucess
        snsTemplateAddEngineMaterialSucess?.clear()
        val snsHomeChannelLoadTimingConsume = snsHomeChannelLoadTimingConsume
        snsHomeChannelLoadTimingConsume?.clear()
        // infraAntiSpamCaptcha() fills this slot. After this clear, that method's next call starts
        // from an empty builder.
        val infraAntiSpamCaptcha = infraAntiSpamCaptcha
        infraAntiSpamCaptcha?.clear()
        val infraRestrictAccess = infraRestrictAccess
        infraRestrictAccess?.clear()
        val infraAppThreadPoolApmInfo = infraAppThreadPoolApmInfo
        infraAppThreadPoolApmInfo?.clear()
        val infraDexOatResult = infraDexOatResult
        infraDexOatResult?.clear()
        val snsAndroidPrivacyPolicyClick = snsAndroidPrivacyPolicyClick
        snsAndroidPrivacyPolicyClick?.clear()
        val snsChannelPreloadImpressionRate = snsChannelPreloadImpressionRate
        snsChannelPreloadImpressionRate?.clear()
        val snsLiveUploadFileid = snsLiveUploadFileid
        snsLiveUploadFileid?.clear()
        val snsApmVideoConsumeInfo = snsApmVideoConsumeInfo
        snsApmVideoConsumeInfo?.clear()
        val snsApmNoteDetailImageFirstLoadTime = snsApmNoteDetailImageFirstLoadTime
        snsApmNoteDetailImageFirstLoadTime?.clear()
        val snsAlphaResourceManage = snsAlphaResourceManage
        snsAlphaResourceManage?.clear()
        val infraPluginInstall = infraPluginInstall
        infraPluginInstall?.clear()
        val infraPluginDiff = infraPluginDiff
        infraPluginDiff?.clear()
        val infraPluginInit = infraPluginInit
        infraPluginInit?.clear()
        val snsActiveSearchImageApmMetrics = snsActiveSearchImageApmMetrics
        snsActiveSearchImageApmMetrics?.clear()
        val snsMpAppletShareService = snsMpAppletShareService
        snsMpAppletShareService?.clear()
        val snsAliothHintWordCacheHit = snsAliothHintWordCacheHit
        snsAliothHintWordCacheHit?.clear()
        val snsChatSendMediaStatistics = snsChatSendMediaStatistics
        snsChatSendMediaStatistics?.clear()
        val snsLiveFeedNetworkStatus = snsLiveFeedNetworkStatus
        snsLiveFeedNetworkStatus?.clear()
        val snsLocalFeedNetworkStatus = snsLocalFeedNetworkStatus
        snsLocalFeedNetworkStatus?.clear()
        val snsCategoriesNetworkStatus = snsCategoriesNetworkStatus
        snsCategoriesNetworkStatus?.clear()
        val snsFollowFeedNetworkStatus = snsFollowFeedNetworkStatus
        snsFollowFeedNetworkStatus?.clear()
        val snsHomeFeedNetworkStatus = snsHomeFeedNetworkStatus
        snsHomeFeedNetworkStatus?.clear()
        val infraMobileIpv4First = infraMobileIpv4First
        infraMobileIpv4First?.clear()
        val snsDslResourceDownload = snsDslResourceDownload
        snsDslResourceDownload?.clear()
        val snsDslTemplateRender = snsDslTemplateRender
        snsDslTemplateRender?.clear()
        val infraRnCrashAnalysisLogB = infraRnCrashAnalysisLog
        infraRnCrashAnalysisLogB?.clear()
        val snsUnicomFreeApiStatusB = snsUnicomFreeApiStatus
        snsUnicomFreeApiStatusB?.clear()
        val infraRnErrorReportB = infraRnErrorReport
        infraRnErrorReportB?.clear()
        val infraThreadPoolLongTaskInfo = infraThreadPoolLongTaskInfo
        infraThreadPoolLongTaskInfo?.clear()
        val snsPlayerFailInfo = snsPlayerFailInfo
        snsPlayerFailInfo?.clear()
        val snsCapaVideoExtractImageUpload = snsCapaVideoExtractImageUpload
        snsCapaVideoExtractImageUpload?.clear()
        val snsCapaVideoExtractImage = snsCapaVideoExtractImage
        snsCapaVideoExtractImage?.clear()
        val snsAppPayment = snsAppPayment
        snsAppPayment?.clear()
        val snsRnNavigationTimingFramework = snsRnNavigationTimingFramework
        snsRnNavigationTimingFramework?.clear()
        val infraMobileNetworkToast = infraMobileNetworkToast
        infraMobileNetworkToast?.clear()
        val snsSnsDoubleRowScrollBehavior = snsSnsDoubleRowScrollBehavior
        snsSnsDoubleRowScrollBehavior?.clear()
        val snsMpPageLifeCycleStatus = snsMpPageLifeCycleStatus
        snsMpPageLifeCycleStatus?.clear()
        val snsDslSplashadDownloadHitRate = snsDslSplashadDownloadHitRate
        snsDslSplashadDownloadHitRate?.clear()
        val snsMpWhiteScreenRecheck = snsMpWhiteScreenRecheck
        snsMpWhiteScreenRecheck?.clear()
        val snsLiveCoreApi = snsLiveCoreApi
        snsLiveCoreApi?.clear()
        val snsImDbTaskError = snsImDbTaskError
        snsImDbTaskError?.clear()
        val snsImTricklecSubscriptionError = snsImTricklecSubscriptionError
        snsImTricklecSubscriptionError?.clear()
        val snsAccountRecoveryApiStatus = snsAccountRecoveryApiStatus
        snsAccountRecoveryApiStatus?.clear()
        val snsClientBindApiStatus = snsClientBindApiStatus
        snsClientBindApiStatus?.clear()
        val snsProfileCommonNetworkStatus = snsProfileCommonNetworkStatus
        snsProfileCommonNetworkStatus?.clear()
        val snsProfileNoteLikedNetworkStatus = snsProfileNoteLikedNetworkStatus
        snsProfileNoteLikedNetworkStatus?.clear()
        val snsProfileNoteUserPostedNetworkStatus = snsProfileNoteUserPostedNetworkStatus
        snsProfileNoteUserPostedNetworkStatus?.clear()
        val snsHybridPageView = snsHybridPageView
        snsHybridPageView?.clear()
        val snsHybridWhiteScreen = snsHybridWhiteScreen
        snsHybridWhiteScreen?.clear()
        val snsProfileNoteFavedNetworkStatus = snsProfileNoteFavedNetworkStatus
        snsProfileNoteFavedNetworkStatus?.clear()
        val snsProfileUserMeNetworkStatus = snsProfileUserMeNetworkStatus
        snsProfileUserMeNetworkStatus?.clear()
        val snsProfileOtherUserInfoNetworkStatus = snsProfileOtherUserInfoNetworkStatus
        snsProfileOtherUserInfoNetworkStatus?.clear()
        val snsAppWidgetInstalled = snsAppWidgetInstalled
        snsAppWidgetInstalled?.clear()
        val snsMatrixCommentListRequest = snsMatrixCommentListRequest
        snsMatrixCommentListRequest?.clear()
        val snsMatrixAddCommentRequest = snsMatrixAddCommentRequest
        snsMatrixAddCommentRequest?.clear()
        val snsCapaInteractComponentCreateRequest = snsCapaInteractComponentCreateRequest
        snsCapaInteractComponentCreateRequest?.clear()
        val snsMatrixInteractComponentJoinRequest = snsMatrixInteractComponentJoinRequest
        snsMatrixInteractComponentJoinRequest?.clear()
        val snsMatrixInteractComponentQueryRequest = snsMatrixInteractComponentQueryRequest
        snsMatrixInteractComponentQueryRequest?.clear()
        val snsSocialArcPagInfo = snsSocialArcPagInfo
        snsSocialArcPagInfo?.clear()
        val snsTabFirstVideoStart = snsTabFirstVideoStart
        snsTabFirstVideoStart?.clear()
        val snsVideoTabClick = snsVideoTabClick
        snsVideoTabClick?.clear()
        val snsCapaImageCompileTime = snsCapaImageCompileTime
        snsCapaImageCompileTime?.clear()
        val snsAndroidSplashAttachLinkerCostTime = snsAndroidSplashAttachLinkerCostTime
        snsAndroidSplashAttachLinkerCostTime?.clear()
        val snsLivephotoPlay = snsLivephotoPlay
        snsLivephotoPlay?.clear()
        val snsCapaImageCreateLayerResult = snsCapaImageCreateLayerResult
        snsCapaImageCreateLayerResult?.clear()
        val snsCapaImageTempateApplyConsumeTime = snsCapaImageTempateApplyConsumeTime
        snsCapaImageTempateApplyConsumeTime?.clear()
        val snsCapaErrorReport = snsCapaErrorReport
        snsCapaErrorReport?.clear()
        val infraPointDataTooLarge = infraPointDataTooLarge
        infraPointDataTooLarge?.clear()
        val infraAndroidSystemLog = infraAndroidSystemLog
        infraAndroidSystemLog?.clear()
        val snsRedNotifyAccuracyStatistics = snsRedNotifyAccuracyStatistics
        snsRedNotifyAccuracyStatistics?.clear()
        val snsAlphaSource = snsAlphaSource
        snsAlphaSource?.clear()
        val snsVdieoTabRenderStag = snsVdieoTabRenderStag
        snsVdieoTabRenderStag?.clear()
        val flsMatrixProfileCurationRender = flsMatrixProfileCurationRender
        flsMatrixProfileCurationRender?.clear()
        val snsSnsCapaVideoCompileTimelineErr = snsSnsCapaVideoCompileTimelineErr
        snsSnsCapaVideoCompileTimelineErr?.clear()
        val snsHybridH5ExternalLink = snsHybridH5ExternalLink
        snsHybridH5ExternalLink?.clear()
        val snsSnsIosLiveMemoryMonitor = snsSnsIosLiveMemoryMonitor
        snsSnsIosLiveMemoryMonitor?.clear()
        val infraUserNetworkAwareness = infraUserNetworkAwareness
        infraUserNetworkAwareness?.clear()
        val snsCapaVideoPreviewDetectingStart = snsCapaVideoPreviewDetectingStart
        snsCapaVideoPreviewDetectingStart?.clear()
        val snsCapaVideoPreviewDetectingEnd = snsCapaVideoPreviewDetectingEnd
        snsCapaVideoPreviewDetectingEnd?.clear()
        val snsCapaNotePostTrackEnd = snsCapaNotePostTrackEnd
        snsCapaNotePostTrackEnd?.clear()
        val snsCapaNotePostTrackStart = snsCapaNotePostTrackStart
        snsCapaNotePostTrackStart?.clear()
        val snsCapaDraftOperate = snsCapaDraftOperate
        snsCapaDraftOperate?.clear()
        val snsCapaDraftTypeStatistics = snsCapaDraftTypeStatistics
        snsCapaDraftTypeStatistics?.clear()
        val snsVideoFeedScrollBottom = snsVideoFeedScrollBottom
        snsVideoFeedScrollBottom?.clear()
        val infraLaunchAppApm = infraLaunchAppApm
        infraLaunchAppApm?.clear()
        val snsMpServiceResourceDownload = snsMpServiceResourceDownload
        snsMpServiceResourceDownload?.clear()
        val snsAlphaGoodStockApm = snsAlphaGoodStockApm
        snsAlphaGoodStockApm?.clear()
        val snsClipboardTextShareApm = snsClipboardTextShareApm
        snsClipboardTextShareApm?.clear()
        val snsSnsVideoTabNetworkStatus = snsSnsVideoTabNetworkStatus
        snsSnsVideoTabNetworkStatus?.clear()
        val flsMatrixGoodsDetailApi = flsMatrixGoodsDetailApi
        flsMatrixGoodsDetailApi?.clear()
        val flsMatrixGoodsDetailPerformance = flsMatrixGoodsDetailPerformance
        flsMatrixGoodsDetailPerformance?.clear()
        val snsMpLaunchTimeMonitor = snsMpLaunchTimeMonitor
        snsMpLaunchTimeMonitor?.clear()
        val snsImageTemplateSourceDownload = snsImageTemplateSourceDownload
        snsImageTemplateSourceDownload?.clear()
        val snsThemeModelResourceDownload = snsThemeModelResourceDownload
        snsThemeModelResourceDownload?.clear()
        val snsThemeInfoRequest = snsThemeInfoRequest
        snsThemeInfoRequest?.clear()
        val snsThemeResourceDownload = snsThemeResourceDownload
        snsThemeResourceDownload?.clear()
        val snsImageTemplateApply = snsImageTemplateApply
        snsImageTemplateApply?.clear()
        val snsImageTemplateDownloadAndApply = snsImageTemplateDownloadAndApply
        snsImageTemplateDownloadAndApply?.clear()
        val snsVideoTemplateSourceDownload = snsVideoTemplateSourceDownload
        snsVideoTemplateSourceDownload?.clear()
        val snsThemeZipResourceDownload = snsThemeZipResourceDownload
        snsThemeZipResourceDownload?.clear()
        val snsVideoEditorInit = snsVideoEditorInit
        snsVideoEditorInit?.clear()
        val snsCapaLaunch = snsCapaLaunch
        snsCapaLaunch?.clear()
        val snsImDbTaskExcuteInfo = snsImDbTaskExcuteInfo
        snsImDbTaskExcuteInfo?.clear()
        val adsSplashFastStart = adsSplashFastStart
        adsSplashFastStart?.clear()
        val infraInfraLogDirInfo = infraInfraLogDirInfo
        infraInfraLogDirInfo?.clear()
        val snsLazyLoadTrackAdr = snsLazyLoadTrackAdr
        snsLazyLoadTrackAdr?.clear()
        val snsXyAlbumContentNotExist = snsXyAlbumContentNotExist
        snsXyAlbumContentNotExist?.clear()
        val infraPatchInit = infraPatchInit
        infraPatchInit?.clear()
        val infraPatchSt = infraPatchSt
        infraPatchSt?.clear()
        val infraPatchDld = infraPatchDld
        infraPatchDld?.clear()
        val infraPatchRequest = infraPatchRequest
        infraPatchRequest?.clear()
        val snsCapaRenderErrorCode = snsCapaRenderErrorCode
        snsCapaRenderErrorCode?.clear()
        val snsLiveChannelCoverCostTime = snsLiveChannelCoverCostTime
        snsLiveChannelCoverCostTime?.clear()
        val snsImMessageHistoryDbSyncTime = snsImMessageHistoryDbSyncTime
        snsImMessageHistoryDbSyncTime?.clear()
        val snsImMessageHistorySearchAnalysis = snsImMessageHistorySearchAnalysis
        snsImMessageHistorySearchAnalysis?.clear()
        val snsMpUserLeave = snsMpUserLeave
        snsMpUserLeave?.clear()
        val snsImMsgCacheHitRate = snsImMsgCacheHitRate
        snsImMsgCacheHitRate?.clear()
        // configureSnsSocialAnimationViewInfo() does not fill this slot. Clearing it here affects
        // only a builder assigned from outside.
        val snsSocialAnimationViewInfo = snsSocialAnimationViewInfo
        snsSocialAnimationViewInfo?.clear()
        val snsVideoPreloadInfo = snsVideoPreloadInfo
        snsVideoPreloadInfo?.clear()
        val snsCapaAndrFeekbackError = snsCapaAndrFeekbackError
        snsCapaAndrFeekbackError?.clear()
        val snsHomePageSystemBackPressed = snsHomePageSystemBackPressed
        snsHomePageSystemBackPressed?.clear()
        val snsFirstScreenHotStartup = snsFirstScreenHotStartup
        snsFirstScreenHotStartup?.clear()
        val snsLivePlayLag = snsLivePlayLag
        snsLivePlayLag?.clear()
        val snsFlsMatrixGoodsDetailRetail = snsFlsMatrixGoodsDetailRetail
        snsFlsMatrixGoodsDetailRetail?.clear()
        val flsShopwidgetsPerformInDetail = flsShopwidgetsPerformInDetail
        flsShopwidgetsPerformInDetail?.clear()
        val snsLiveCardPlayerStatus = snsLiveCardPlayerStatus
        snsLiveCardPlayerStatus?.clear()
        val snsLiveEventResponse = snsLiveEventResponse
        snsLiveEventResponse?.clear()
        val infraAndroidInfraStorageUsageReport = infraAndroidInfraStorageUsageReport
        infraAndroidInfraStorageUsageReport?.clear()
        val snsAndrAlphaRenderTrack = snsAndrAlphaRenderTrack
        snsAndrAlphaRenderTrack?.clear()
        val snsMpConfigSwitchMonitorB = snsMpConfigSwitchMonitor
        snsMpConfigSwitchMonitorB?.clear()
        val snsMpAppletLocalPackageSizeB = snsMpAppletLocalPackageSize
        snsMpAppletLocalPackageSizeB?.clear()
        val snsProfilePageFirstLoadB = snsProfilePageFirstLoad
        snsProfilePageFirstLoadB?.clear()
        val snsSnsProfileSearchNotes = snsSnsProfileSearchNotes
        snsSnsProfileSearchNotes?.clear()
        val snsCommonRequestHealthy = snsCommonRequestHealthy
        snsCommonRequestHealthy?.clear()
        val snsCommonInteractionHealthy = snsCommonInteractionHealthy
        snsCommonInteractionHealthy?.clear()
        val flsFlsShopwidgetsAsyncRefresh = flsFlsShopwidgetsAsyncRefresh
        flsFlsShopwidgetsAsyncRefresh?.clear()
        val flsFlsShopwidgetsAsyncPerform = flsFlsShopwidgetsAsyncPerform
        flsFlsShopwidgetsAsyncPerform?.clear()
        val adsAdsRequestIdUpload = adsAdsRequestIdUpload
        adsAdsRequestIdUpload?.clear()
        val infraAndroidPullsdkError = infraAndroidPullsdkError
        infraAndroidPullsdkError?.clear()
        val snsCapaImageRenderCostTime = snsCapaImageRenderCostTime
        snsCapaImageRenderCostTime?.clear()
        val snsVideoFeedScrollBottomDuration = snsVideoFeedScrollBottomDuration
        snsVideoFeedScrollBottomDuration?.clear()
        val infraXylogInitInfo = infraXylogInitInfo
        infraXylogInitInfo?.clear()
        val infraAppGreyUpdateApmInfo = infraAppGreyUpdateApmInfo
        infraAppGreyUpdateApmInfo?.clear()
        val infraSnsMpHolistic = infraSnsMpHolistic
        infraSnsMpHolistic?.clear()
        val adsAdsUpdateTimeApm = adsAdsUpdateTimeApm
        adsAdsUpdateTimeApm?.clear()
        val snsMpPreloadHitRate = snsMpPreloadHitRate
        snsMpPreloadHitRate?.clear()
        val snsSnsLiveSlideData = snsSnsLiveSlideData
        snsSnsLiveSlideData?.clear()
        val snsVfScrollStutterApm = snsVfScrollStutterApm
        snsVfScrollStutterApm?.clear()
        val snsCapaSticker2Render = snsCapaSticker2Render
        snsCapaSticker2Render?.clear()
        val snsAlphaCameraPerFrameConsume = snsAlphaCameraPerFrameConsume
        snsAlphaCameraPerFrameConsume?.clear()
        val snsLiveStreamConnectError = snsLiveStreamConnectError
        snsLiveStreamConnectError?.clear()
        val infraRsInit = infraRsInit
        infraRsInit?.clear()
        val snsSnsCapaEditorFirstFrameOnScreen = snsSnsCapaEditorFirstFrameOnScreen
        snsSnsCapaEditorFirstFrameOnScreen?.clear()
        val snsSnsCapaPageMemorySharpIncreaseAndroid = snsSnsCapaPageMemorySharpIncreaseAndroid
        snsSnsCapaPageMemorySharpIncreaseAndroid?.clear()
        val snsSnsCapaPageMemoryTrackAndroid = snsSnsCapaPageMemoryTrackAndroid
        snsSnsCapaPageMemoryTrackAndroid?.clear()
        val snsSnsCapaMemorySnapshotInfo = snsSnsCapaMemorySnapshotInfo
        snsSnsCapaMemorySnapshotInfo?.clear()
        val snsSnsLiveCoreRtc = snsSnsLiveCoreRtc
        snsSnsLiveCoreRtc?.clear()
        val snsSharePanelApm = snsSharePanelApm
        snsSharePanelApm?.clear()
        val infraLongTaskReport = infraLongTaskReport
        infraLongTaskReport?.clear()
        val snsCapaVideoSeekInfoDetect = snsCapaVideoSeekInfoDetect
        snsCapaVideoSeekInfoDetect?.clear()
        val snsLiveStartRoom = snsLiveStartRoom
        snsLiveStartRoom?.clear()
        val snsInfraExpCoverage = snsInfraExpCoverage
        snsInfraExpCoverage?.clear()
        val snsInfraConfigCoverage = snsInfraConfigCoverage
        snsInfraConfigCoverage?.clear()
        val snsFollowfeedLoadmoreTrigger = snsFollowfeedLoadmoreTrigger
        snsFollowfeedLoadmoreTrigger?.clear()
        val snsFollowfeedLoadingBottomShow = snsFollowfeedLoadingBottomShow
        snsFollowfeedLoadingBottomShow?.clear()
        val snsFollowfeedFirstpageCost = snsFollowfeedFirstpageCost
        snsFollowfeedFirstpageCost?.clear()
        val snsFollowfeedFirstpageMediaCost = snsFollowfeedFirstpageMediaCost
        snsFollowfeedFirstpageMediaCost?.clear()
        val snsCapaInitLoadConfig = snsCapaInitLoadConfig
        snsCapaInitLoadConfig?.clear()
        val snsGrowthDebugAnalysis = snsGrowthDebugAnalysis
        snsGrowthDebugAnalysis?.clear()
        val snsThirdPartyAdscidPingSuccess = snsThirdPartyAdscidPingSuccess
        snsThirdPartyAdscidPingSuccess?.clear()
        val snsExtrainfoUpdate = snsExtrainfoUpdate
        snsExtrainfoUpdate?.clear()
        val snsLoginDuration = snsLoginDuration
        snsLoginDuration?.clear()
        val snsLoginSuccessRate = snsLoginSuccessRate
        snsLoginSuccessRate?.clear()
        val snsSnsMpUserChainErrorReport = snsSnsMpUserChainErrorReport
        snsSnsMpUserChainErrorReport?.clear()
        val snsCapaVideoEditFirstFrame = snsCapaVideoEditFirstFrame
        snsCapaVideoEditFirstFrame?.clear()
        val snsCapaEditorHardwareErrorInfoDetect = snsCapaEditorHardwareErrorInfoDetect
        snsCapaEditorHardwareErrorInfoDetect?.clear()
        val snsVfGlobalFpsMonitor = snsVfGlobalFpsMonitor
        snsVfGlobalFpsMonitor?.clear()
        val infraMpLaunchErrorPage = infraMpLaunchErrorPage
        infraMpLaunchErrorPage?.clear()
        val infraApplicationOnCreateIntent = infraApplicationOnCreateIntent
        infraApplicationOnCreateIntent?.clear()
        // Filled by configureSnsCapaPerformanceInfoCollection(). It is cleared in place, so the
        // builder object is kept for the next event.
        val snsCapaPerformanceInfoCollection = snsCapaPerformanceInfoCollection
        snsCapaPerformanceInfoCollection?.clear()
        val snsFollowfeedPageFullLinkCost = snsFollowfeedPageFullLinkCost
        snsFollowfeedPageFullLinkCost?.clear()
        val snsAdengagebarWidgetsPerformInDetailB = snsAdengagebarWidgetsPerformInDetail
        snsAdengagebarWidgetsPerformInDetailB?.clear()
        val flsMatrixMallHomeApiB = flsMatrixMallHomeApi
        flsMatrixMallHomeApiB?.clear()
        val snsSnsSocialContactPageMonitorB = snsSnsSocialContactPageMonitor
        snsSnsSocialContactPageMonitorB?.clear()
        val snsGraffitiAiStyleUploadOriginImage = snsGraffitiAiStyleUploadOriginImage
        snsGraffitiAiStyleUploadOriginImage?.clear()
        val snsGraffitiAiStyleImageRequest = snsGraffitiAiStyleImageRequest
        snsGraffitiAiStyleImageRequest?.clear()
        val snsGraffitiAiStyleImageDownload = snsGraffitiAiStyleImageDownload
        snsGraffitiAiStyleImageDownload?.clear()
        val snsGraffitiAiStyleHitCache = snsGraffitiAiStyleHitCache
        snsGraffitiAiStyleHitCache?.clear()
        val snsCapaTtiResourceListRequest = snsCapaTtiResourceListRequest
        snsCapaTtiResourceListRequest?.clear()
        val snsCapaTtiResourceListDownload = snsCapaTtiResourceListDownload
        snsCapaTtiResourceListDownload?.clear()
        val snsCapaTtiGenerateAiImage = snsCapaTtiGenerateAiImage
        snsCapaTtiGenerateAiImage?.clear()
        val flsMatrixGoodsSearchApi = flsMatrixGoodsSearchApi
        flsMatrixGoodsSearchApi?.clear()
        val snsCapaPageViewEndAction = snsCapaPageViewEndAction
        snsCapaPageViewEndAction?.clear()
        val snsCapaNoteResourceUpload = snsCapaNoteResourceUpload
        snsCapaNoteResourceUpload?.clear()
        val snsClientPlayerInitMonitor = snsClientPlayerInitMonitor
        snsClientPlayerInitMonitor?.clear()
        val snsAlphaLiveEmceeTemp = snsAlphaLiveEmceeTemp
        snsAlphaLiveEmceeTemp?.clear()
        val snsRedScannerDecodeResult = snsRedScannerDecodeResult
        snsRedScannerDecodeResult?.clear()
        val snsRedScannerResult = snsRedScannerResult
        snsRedScannerResult?.clear()
        val adsDslResourceState = adsDslResourceState
        adsDslResourceState?.clear()
        val infraMpPreloadHitRequest = infraMpPreloadHitRequest
        infraMpPreloadHitRequest?.clear()
        val infraMpPreloadInterceptRequest = infraMpPreloadInterceptRequest
        infraMpPreloadInterceptRequest?.clear()
        val infraMpPreloadConfigRequest = infraMpPreloadConfigRequest
        infraMpPreloadConfigRequest?.clear()
        val snsSnsCapaTtiGetImageUrl = snsSnsCapaTtiGetImageUrl
        snsSnsCapaTtiGetImageUrl?.clear()
        val flsMatrixGoodsSearchCouponsApi = flsMatrixGoodsSearchCouponsApi
        flsMatrixGoodsSearchCouponsApi?.clear()
        val flsMatrixGoodsSearchCouponReceiveApi = flsMatrixGoodsSearchCouponReceiveApi
        flsMatrixGoodsSearchCouponReceiveApi?.clear()
        val flsMatrixGoodsSearchRecommendApi = flsMatrixGoodsSearchRecommendApi
        flsMatrixGoodsSearchRecommendApi?.clear()
        val flsMatrixMallHomeBottomBarApi = flsMatrixMallHomeBottomBarApi
        flsMatrixMallHomeBottomBarApi?.clear()
        val flsCommercialNoteApi = flsCommercialNoteApi
        flsCommercialNoteApi?.clear()
        val flsBehaviorRecognition = flsBehaviorRecognition
        flsBehaviorRecognition?.clear()
        val snsDevicekitStaticInfoCollection = snsDevicekitStaticInfoCollection
        snsDevicekitStaticInfoCollection?.clear()
        val flsFlsCommercialImApi = flsFlsCommercialImApi
        flsFlsCommercialImApi?.clear()
        val infraRnHotUpdateTiming = infraRnHotUpdateTiming
        infraRnHotUpdateTiming?.clear()
        val snsSnsCapaTitleRecommendState = snsSnsCapaTitleRecommendState
        snsSnsCapaTitleRecommendState?.clear()
        val snsSnsCapaTitleRecommendTimeCost = snsSnsCapaTitleRecommendTimeCost
        snsSnsCapaTitleRecommendTimeCost?.clear()
        val snsCapaPublishPageClickToPublish = snsCapaPublishPageClickToPublish
        snsCapaPublishPageClickToPublish?.clear()
        val snsAlphaGoodsProductGoodsListApi = snsAlphaGoodsProductGoodsListApi
        snsAlphaGoodsProductGoodsListApi?.clear()
        val snsAlphaGoodsProductPageApi = snsAlphaGoodsProductPageApi
        snsAlphaGoodsProductPageApi?.clear()
        val snsAlphaGoodsProductPageOpen = snsAlphaGoodsProductPageOpen
        snsAlphaGoodsProductPageOpen?.clear()
        val snsCapaVideoTransitionStatistics = snsCapaVideoTransitionStatistics
        snsCapaVideoTransitionStatistics?.clear()
        val snsPlayerPreloadExecute = snsPlayerPreloadExecute
        snsPlayerPreloadExecute?.clear()
        val snsCapaImageLoadPerf = snsCapaImageLoadPerf
        snsCapaImageLoadPerf?.clear()
        val snsAlphaGoodsApiRequestInfo = snsAlphaGoodsApiRequestInfo
        snsAlphaGoodsApiRequestInfo?.clear()
        val snsApmVideoFirstscreenInfoFullRate = snsApmVideoFirstscreenInfoFullRate
        snsApmVideoFirstscreenInfoFullRate?.clear()
        val infraDiskCacheApmInfo = infraDiskCacheApmInfo
        infraDiskCacheApmInfo?.clear()
        val snsDevicekitFetchScoreResult = snsDevicekitFetchScoreResult
        snsDevicekitFetchScoreResult?.clear()
        val snsCommonGlobalJankMonitor = snsCommonGlobalJankMonitor
        snsCommonGlobalJankMonitor?.clear()
        val snsSlideJankMonitor = snsSlideJankMonitor
        snsSlideJankMonitor?.clear()
        val snsCapaVideoPerformanceStatistics = snsCapaVideoPerformanceStatistics
        snsCapaVideoPerformanceStatistics?.clear()
        val adsDslTemplateVersionRate = adsDslTemplateVersionRate
        adsDslTemplateVersionRate?.clear()
        val snsSnsVolleyDeeplinkParse = snsSnsVolleyDeeplinkParse
        snsSnsVolleyDeeplinkParse?.clear()
        val flsFlsCommercialNoteDeeplink = flsFlsCommercialNoteDeeplink
        flsFlsCommercialNoteDeeplink?.clear()
        val snsCapaIndexClose = snsCapaIndexClose
        snsCapaIndexClose?.clear()
        val snsCapaIndexPublishPerf = snsCapaIndexPublishPerf
        snsCapaIndexPublishPerf?.clear()
        val snsCapaIndexPublishAlbumShowB = snsCapaIndexPublishAlbumShow
        snsCapaIndexPublishAlbumShowB?.clear()
        val snsCapaIndexPublishViewB = snsCapaIndexPublishView
        snsCapaIndexPublishViewB?.clear()
        val snsProfileListDemotionTrackB = snsProfileListDemotionTrack
        snsProfileListDemotionTrackB?.clear()
        val snsProfileInfoDemotionTrack = snsProfileInfoDemotionTrack
        snsProfileInfoDemotionTrack?.clear()
        val flsSearchGoodsFirstRenderedTiming = flsSearchGoodsFirstRenderedTiming
        flsSearchGoodsFirstRenderedTiming?.clear()
        val snsCommentPostUserMaterial = snsCommentPostUserMaterial
        snsCommentPostUserMaterial?.clear()
        val snsCommentAction = snsCommentAction
        snsCommentAction?.clear()
        val snsCommnetPostAction = snsCommnetPostAction
        snsCommnetPostAction?.clear()
        val snsCommentPostAtUser = snsCommentPostAtUser
        snsCommentPostAtUser?.clear()
        val snsCommentPostUserEdit = snsCommentPostUserEdit
        snsCommentPostUserEdit?.clear()
        val snsImageCommentConsume = snsImageCommentConsume
        snsImageCommentConsume?.clear()
        val snsCommentFirstConsume = snsCommentFirstConsume
        snsCommentFirstConsume?.clear()
        val snsCommentMoreConsume = snsCommentMoreConsume
        snsCommentMoreConsume?.clear()
        val snsOnboardingApiAction = snsOnboardingApiAction
        snsOnboardingApiAction?.clear()
        val infraMpDomainLookupCostTime = infraMpDomainLookupCostTime
        infraMpDomainLookupCostTime?.clear()
        val snsCapaImageCompositeState = snsCapaImageCompositeState
        snsCapaImageCompositeState?.clear()
        val snsCapaImageCompositeCost = snsCapaImageCompositeCost
        snsCapaImageCompositeCost?.clear()
        val snsAndroidFollowFeedExceptionOut = snsAndroidFollowFeedExceptionOut
        snsAndroidFollowFeedExceptionOut?.clear()
        val snsFirstFrameImageLoad = snsFirstFrameImageLoad
        snsFirstFrameImageLoad?.clear()
        val snsBizImageLoad = snsBizImageLoad
        snsBizImageLoad?.clear()
        val snsLiveCardPlayStop = snsLiveCardPlayStop
        snsLiveCardPlayStop?.clear()
        val adsLaunchTimingFlow = adsLaunchTimingFlow
        adsLaunchTimingFlow?.clear()
        val infraRsBoot = infraRsBoot
        infraRsBoot?.clear()
        val flsMallHomeFirstRenderedTiming = flsMallHomeFirstRenderedTiming
        flsMallHomeFirstRenderedTiming?.clear()
        val snsSnsOnetapLoginRegister = snsSnsOnetapLoginRegister
        snsSnsOnetapLoginRegister?.clear()
        val adsBrandZoneDslTemplateState = adsBrandZoneDslTemplateState
        adsBrandZoneDslTemplateState?.clear()
        val snsCapaGraffitiFinish = snsCapaGraffitiFinish
        snsCapaGraffitiFinish?.clear()
        val snsCapaGraffitiStageStart = snsCapaGraffitiStageStart
        snsCapaGraffitiStageStart?.clear()
        val snsSnsSocialCardMessageReadRate = snsSnsSocialCardMessageReadRate
        snsSnsSocialCardMessageReadRate?.clear()
        val snsSnsSocialCardMessageStructTime = snsSnsSocialCardMessageStructTime
        snsSnsSocialCardMessageStructTime?.clear()
        val snsSnsCapaImageTemplateRecommendPanelFirstFrame = snsSnsCapaImageTemplateRecommendPanelFirstFrame
        snsSnsCapaImageTemplateRecommendPanelFirstFrame?.clear()
        val snsCapaTtiFinish = snsCapaTtiFinish
        snsCapaTtiFinish?.clear()
        val snsCapaTtiStageStart = snsCapaTtiStageStart
        snsCapaTtiStageStart?.clear()
        val snsCapaMaterialDownloadAndApply = snsCapaMaterialDownloadAndApply
        snsCapaMaterialDownloadAndApply?.clear()
        val infraMpNetworkMetrics = infraMpNetworkMetrics
        infraMpNetworkMetrics?.clear()
        val adsLaunchTimingBegin = adsLaunchTimingBegin
        adsLaunchTimingBegin?.clear()
        val snsLiveCardImpressionDeduplication = snsLiveCardImpressionDeduplication
        snsLiveCardImpressionDeduplication?.clear()
        val snsCapaResourcePanelPresent = snsCapaResourcePanelPresent
        snsCapaResourcePanelPresent?.clear()
        val snsLoginVerifyCodeStatus = snsLoginVerifyCodeStatus
        snsLoginVerifyCodeStatus?.clear()
        val snsCapaDraftList = snsCapaDraftList
        snsCapaDraftList?.clear()
        val snsRedTvNetworkStatus = snsRedTvNetworkStatus
        snsRedTvNetworkStatus?.clear()
        val snsCapaImageCacheHitRate = snsCapaImageCacheHitRate
        snsCapaImageCacheHitRate?.clear()
        // infraPreloadResUse and infraLottiePlayStatus, both filled by their configure methods,
        // are cleared together here.
        val infraPreloadResUse = infraPreloadResUse
        infraPreloadResUse?.clear()
        val infraLottiePlayStatus = infraLottiePlayStatus
        infraLottiePlayStatus?.clear()
        val infraBundlePreloadStatistics = infraBundlePreloadStatistics
        infraBundlePreloadStatistics?.clear()
        val snsLaunchCapaSubProcessInDeeplink = snsLaunchCapaSubProcessInDeeplink
        snsLaunchCapaSubProcessInDeeplink?.clear()
        val snsLaunchCapaFullProcess = snsLaunchCapaFullProcess
        snsLaunchCapaFullProcess?.clear()
        val infraH5HotUpdateTiming = infraH5HotUpdateTiming
        infraH5HotUpdateTiming?.clear()
        val snsSnsFollowfeedFirstpageCostByUser = snsSnsFollowfeedFirstpageCostByUser
        snsSnsFollowfeedFirstpageCostByUser?.clear()
        val flsSurpriseBoxOpen = flsSurpriseBoxOpen
        flsSurpriseBoxOpen?.clear()
        val flsFlsCommercialTransactionNoteApi = flsFlsCommercialTransactionNoteApi
        flsFlsCommercialTransactionNoteApi?.clear()
        val snsSnsCapaRenderPrefabCostTime = snsSnsCapaRenderPrefabCostTime
        snsSnsCapaRenderPrefabCostTime?.clear()
        val infraLonglinkTaskTracker = infraLonglinkTaskTracker
        infraLonglinkTaskTracker?.clear()
        val snsConfigApiTime = snsConfigApiTime
        snsConfigApiTime?.clear()
        val snsExpApiTime = snsExpApiTime
        snsExpApiTime?.clear()
        val snsSnsCapaImageEditPreviewSize = snsSnsCapaImageEditPreviewSize
        snsSnsCapaImageEditPreviewSize?.clear()
        val snsSnsCapaImageEditCompileSize = snsSnsCapaImageEditCompileSize
        snsSnsCapaImageEditCompileSize?.clear()
        val snsSnsAlphaOpenCameraRelatedConsume = snsSnsAlphaOpenCameraRelatedConsume
        snsSnsAlphaOpenCameraRelatedConsume?.clear()
        val snsSnsAlphaCameraStartEvent = snsSnsAlphaCameraStartEvent
        snsSnsAlphaCameraStartEvent?.clear()
        val snsSnsCommentAndroidErrorEvent = snsSnsCommentAndroidErrorEvent
        snsSnsCommentAndroidErrorEvent?.clear()
        val snsCapaAiAsyncEnd = snsCapaAiAsyncEnd
        snsCapaAiAsyncEnd?.clear()
        val snsCapaAiAsyncStart = snsCapaAiAsyncStart
        snsCapaAiAsyncStart?.clear()
        val snsCapaAiAsyncStageEnd = snsCapaAiAsyncStageEnd
        snsCapaAiAsyncStageEnd?.clear()
        val snsCapaAiAsyncStageStart = snsCapaAiAsyncStageStart
        snsCapaAiAsyncStageStart?.clear()
        val snsAudioAndVideoFeedbackInfo = snsAudioAndVideoFeedbackInfo
        snsAudioAndVideoFeedbackInfo?.clear()
        val snsLocalRelationDbTaskError = snsLocalRelationDbTaskError
        snsLocalRelationDbTaskError?.clear()
        val snsLocalRelationDataUpdateError = snsLocalRelationDataUpdateError
        snsLocalRelationDataUpdateError?.clear()
        val infraPredownloadResourceRollback = infraPredownloadResourceRollback
        infraPredownloadResourceRollback?.clear()
        val snsSnsCapaRemixComposeFail = snsSnsCapaRemixComposeFail
        snsSnsCapaRemixComposeFail?.clear()
        val snsSnsCapaRemixComposeSuccess = snsSnsCapaRemixComposeSuccess
        snsSnsCapaRemixComposeSuccess?.clear()
        val snsAlphaEnterRoomFirstFrame = snsAlphaEnterRoomFirstFrame
        snsAlphaEnterRoomFirstFrame?.clear()
        val infraAndroidMpPrefetchNum = infraAndroidMpPrefetchNum
        infraAndroidMpPrefetchNum?.clear()
        val infraLastExitReason = infraLastExitReason
        infraLastExitReason?.clear()
        val infraUriCount = infraUriCount
        infraUriCount?.clear()
        val snsCapaCvDownloadFile = snsCapaCvDownloadFile
        snsCapaCvDownloadFile?.clear()
        val snsCapaCvRequestApi = snsCapaCvRequestApi
        snsCapaCvRequestApi?.clear()
        val snsCapaCvWholeProgress = snsCapaCvWholeProgress
        snsCapaCvWholeProgress?.clear()
        val snsCapaCvUploadFile = snsCapaCvUploadFile
        snsCapaCvUploadFile?.clear()
        val snsCapaTemplateSubResourceDownloadB = snsCapaTemplateSubResourceDownload
        snsCapaTemplateSubResourceDownloadB?.clear()
        val infraMgActionMonitor = infraMgActionMonitor
        infraMgActionMonitor?.clear()
        val infraXhsInfraAndroidDiskOptApmReport = infraXhsInfraAndroidDiskOptApmReport
        infraXhsInfraAndroidDiskOptApmReport?.clear()
        val snsPushTokenRegisterLink = snsPushTokenRegisterLink
        snsPushTokenRegisterLink?.clear()
        val snsAlphaGeneralEventStatisticsReport = snsAlphaGeneralEventStatisticsReport
        snsAlphaGeneralEventStatisticsReport?.clear()
        val snsDemotionVideoCache = snsDemotionVideoCache
        snsDemotionVideoCache?.clear()
        val snsImGroupRevokeAll = snsImGroupRevokeAll
        snsImGroupRevokeAll?.clear()
        val infraInfraMpOpenLink = infraInfraMpOpenLink
        infraInfraMpOpenLink?.clear()
        val snsAlphaSlideRoomToPlayInfo = snsAlphaSlideRoomToPlayInfo
        snsAlphaSlideRoomToPlayInfo?.clear()
        val snsSnsFollowfeedUserFirstScreenStatus = snsSnsFollowfeedUserFirstScreenStatus
        snsSnsFollowfeedUserFirstScreenStatus?.clear()
        val snsCapaTemplateListToAlbum = snsCapaTemplateListToAlbum
        snsCapaTemplateListToAlbum?.clear()
        val adsOpenAppState = adsOpenAppState
        adsOpenAppState?.clear()
        val snsSnsFollowFeedLocalCacheLoadStatus = snsSnsFollowFeedLocalCacheLoadStatus
        snsSnsFollowFeedLocalCacheLoadStatus?.clear()
        val snsSnsFollowFeedPreloadStatus = snsSnsFollowFeedPreloadStatus
        snsSnsFollowFeedPreloadStatus?.clear()
        val snsSnsFollowfeedNoteMediaStatus = snsSnsFollowfeedNoteMediaStatus
        snsSnsFollowfeedNoteMediaStatus?.clear()
        val snsSnsFollowfeedUserInnerRefreshStatus = snsSnsFollowfeedUserInnerRefreshStatus
        snsSnsFollowfeedUserInnerRefreshStatus?.clear()
        val snsHomeSubModuleFirstScreenLoadComplete = snsHomeSubModuleFirstScreenLoadComplete
        snsHomeSubModuleFirstScreenLoadComplete?.clear()
        val infraReactSsrRenderTracker = infraReactSsrRenderTracker
        infraReactSsrRenderTracker?.clear()
        val infraSnsSystemBackPressedOnMainContent = infraSnsSystemBackPressedOnMainContent
        infraSnsSystemBackPressedOnMainContent?.clear()
        val snsChatSearchReplyCostTimeInfo = snsChatSearchReplyCostTimeInfo
        snsChatSearchReplyCostTimeInfo?.clear()
        val snsLiveTextSendMsgError = snsLiveTextSendMsgError
        snsLiveTextSendMsgError?.clear()
        val snsTemplateDownloadFailed = snsTemplateDownloadFailed
        snsTemplateDownloadFailed?.clear()
        val snsCapaCvTemplateProcess = snsCapaCvTemplateProcess
        snsCapaCvTemplateProcess?.clear()
        val snsMfScrollBehaviorCollector = snsMfScrollBehaviorCollector
        snsMfScrollBehaviorCollector?.clear()
        val snsFollowTabInvalidScrollerUseLoadCount = snsFollowTabInvalidScrollerUseLoadCount
        snsFollowTabInvalidScrollerUseLoadCount?.clear()
        val snsFollowTabInvalidScrollerLoadCount = snsFollowTabInvalidScrollerLoadCount
        snsFollowTabInvalidScrollerLoadCount?.clear()
        val snsCapaAiTemplateImportFailed = snsCapaAiTemplateImportFailed
        snsCapaAiTemplateImportFailed?.clear()
        val snsLocalRelationEndToEndTime = snsLocalRelationEndToEndTime
        snsLocalRelationEndToEndTime?.clear()
        val snsLiveEmceeStartCheck = snsLiveEmceeStartCheck
        snsLiveEmceeStartCheck?.clear()
        val snsAndrFollowFeedInflateTime = snsAndrFollowFeedInflateTime
        snsAndrFollowFeedInflateTime?.clear()
        val snsFollowFeedRateBottomCount = snsFollowFeedRateBottomCount
        snsFollowFeedRateBottomCount?.clear()
        val snsFollowFeedRateTopCount = snsFollowFeedRateTopCount
        snsFollowFeedRateTopCount?.clear()
        val snsFollowTabTimeCenter = snsFollowTabTimeCenter
        snsFollowTabTimeCenter?.clear()
        val snsCapaAiTemplateFeedMemory = snsCapaAiTemplateFeedMemory
        snsCapaAiTemplateFeedMemory?.clear()
        val snsCapaImageUploadStatus = snsCapaImageUploadStatus
        snsCapaImageUploadStatus?.clear()
        val snsCapaImageDecode = snsCapaImageDecode
        snsCapaImageDecode?.clear()
        val flsGoodsDetailFirstScreenTime = flsGoodsDetailFirstScreenTime
        flsGoodsDetailFirstScreenTime?.clear()
        val infraTrackMonitorV2 = infraTrackMonitorV2
        infraTrackMonitorV2?.clear()
        val snsCapaSnsNoteTemplateDeeplinkProgress = snsCapaSnsNoteTemplateDeeplinkProgress
        snsCapaSnsNoteTemplateDeeplinkProgress?.clear()
        val snsFollowFeedCacheRender = snsFollowFeedCacheRender
        snsFollowFeedCacheRender?.clear()
        val adsBrandMaxLiveState = adsBrandMaxLiveState
        adsBrandMaxLiveState?.clear()
        val infraMpCommonCatchException = infraMpCommonCatchException
        infraMpCommonCatchException?.clear()
        val flsShareChatDataUpdate = flsShareChatDataUpdate
        flsShareChatDataUpdate?.clear()
        val snsMediaMessageInvaldCheck = snsMediaMessageInvaldCheck
        snsMediaMessageInvaldCheck?.clear()
        val snsLiveCameraFrameUpload = snsLiveCameraFrameUpload
        snsLiveCameraFrameUpload?.clear()
        val snsLiveGameRecordExitReason = snsLiveGameRecordExitReason
        snsLiveGameRecordExitReason?.clear()
        val snsSnsImGroupSquareAnalysis = snsSnsImGroupSquareAnalysis
        snsSnsImGroupSquareAnalysis?.clear()
        val snsCapaBlockSecondJumpInEditStatus = snsCapaBlockSecondJumpInEditStatus
        snsCapaBlockSecondJumpInEditStatus?.clear()
        val snsPushClickJumpTargetPageTime = snsPushClickJumpTargetPageTime
        snsPushClickJumpTargetPageTime?.clear()
        val snsAndroidPerformInfoFirstScreenAndBg = snsAndroidPerformInfoFirstScreenAndBg
        snsAndroidPerformInfoFirstScreenAndBg?.clear()
        val infraCptsLagMonitor = infraCptsLagMonitor
        infraCptsLagMonitor?.clear()
        val snsFlsCommercialNoteGoodscardApi = snsFlsCommercialNoteGoodscardApi
        snsFlsCommercialNoteGoodscardApi?.clear()
        val snsSnsMediaMessagePlaySuccessRate = snsSnsMediaMessagePlaySuccessRate
        snsSnsMediaMessagePlaySuccessRate?.clear()
        val flsFlsMatrixMallHomeToolbarV2Api = flsFlsMatrixMallHomeToolbarV2Api
        flsFlsMatrixMallHomeToolbarV2Api?.clear()
        val snsLocalLocalRelationCacheHit = snsLocalLocalRelationCacheHit
        snsLocalLocalRelationCacheHit?.clear()
        // This is the second time reset() reaches this slot. clear() on the builder emptied
        // earlier leaves it as it is.
        val snsSocialSystemFontTracker = snsSocialSystemFontTracker
        snsSocialSystemFontTracker?.clear()
        val infraRnCrashAnalysisLog = infraRnCrashAnalysisLog
        infraRnCrashAnalysisLog?.clear()
        val snsMpConfigSwitchMonitor = snsMpConfigSwitchMonitor
        snsMpConfigSwitchMonitor?.clear()
        val snsAdengagebarWidgetsPerformInDetail = snsAdengagebarWidgetsPerformInDetail
        snsAdengagebarWidgetsPerformInDetail?.clear()
        val snsCapaIndexPublishAlbumShow = snsCapaIndexPublishAlbumShow
        snsCapaIndexPublishAlbumShow?.clear()
        val snsMpContainerLaunchSpend = snsMpContainerLaunchSpend
        snsMpContainerLaunchSpend?.clear()
        val snsUnicomFreeApiStatus = snsUnicomFreeApiStatus
        snsUnicomFreeApiStatus?.clear()
        val snsMpAppletLocalPackageSize = snsMpAppletLocalPackageSize
        snsMpAppletLocalPackageSize?.clear()
        val flsMatrixMallHomeApi = flsMatrixMallHomeApi
        flsMatrixMallHomeApi?.clear()
        val snsCapaIndexPublishView = snsCapaIndexPublishView
        snsCapaIndexPublishView?.clear()
        val snsMpResourcePrepareSpend = snsMpResourcePrepareSpend
        snsMpResourcePrepareSpend?.clear()
        val infraRnErrorReport = infraRnErrorReport
        infraRnErrorReport?.clear()
        val snsProfilePageFirstLoad = snsProfilePageFirstLoad
        snsProfilePageFirstLoad?.clear()
        val snsSnsSocialContactPageMonitor = snsSnsSocialContactPageMonitor
        snsSnsSocialContactPageMonitor?.clear()
        val snsProfileListDemotionTrack = snsProfileListDemotionTrack
        snsProfileListDemotionTrack?.clear()
        val alphaAudienceMsgTrack = alphaAudienceMsgTrack
        alphaAudienceMsgTrack?.clear()
        val matrixLcLimitRate = matrixLcLimitRate
        matrixLcLimitRate?.clear()
        val alphaOnSellGoodList = alphaOnSellGoodList
        alphaOnSellGoodList?.clear()
        val capaCreateNote = capaCreateNote
        capaCreateNote?.clear()
        val iosEnterVagueFooterItemPayUnilaterally = iosEnterVagueFooterItemPayUnilaterally
        iosEnterVagueFooterItemPayUnilaterally?.clear()
        val androidMatrixMediaViewPerformance = androidMatrixMediaViewPerformance
        androidMatrixMediaViewPerformance?.clear()
        val firstScreenDoubleRowLoadWithTwo = firstScreenDoubleRowLoadWithTwo
        firstScreenDoubleRowLoadWithTwo?.clear()
        val imagloadPerformanceMonitor = imagloadPerformanceMonitor
        imagloadPerformanceMonitor?.clear()
        val andrCardRenderReport = andrCardRenderReport
        andrCardRenderReport?.clear()
        val alphaBreakOperation = alphaBreakOperation
        alphaBreakOperation?.clear()
        val alphaPlayerAudioBreak = alphaPlayerAudioBreak
        alphaPlayerAudioBreak?.clear()
        val netRequestCostAlphap = netRequestCostAlphap
        netRequestCostAlphap?.clear()
        val alphaLiveLinkStatus = alphaLiveLinkStatus
        alphaLiveLinkStatus?.clear()
        val macMatrixVideoEndCardDetail = macMatrixVideoEndCardDetail
        macMatrixVideoEndCardDetail?.clear()
        val infraClientPreloadAndActivationMonitor = infraClientPreloadAndActivationMonitor
        infraClientPreloadAndActivationMonitor?.clear()
        val infraStorageDbIo = infraStorageDbIo
        infraStorageDbIo?.clear()
        val snsVideoFirstFrameRestFlag = snsVideoFirstFrameRestFlag
        snsVideoFirstFrameRestFlag?.clear()
        val snsVideoClientBuffNum = snsVideoClientBuffNum
        snsVideoClientBuffNum?.clear()
        val snsSnsUserPersonalizationBsArTrack = snsSnsUserPersonalizationBsArTrack
        snsSnsUserPersonalizationBsArTrack?.clear()
        val snsDegradationStatistics = snsDegradationStatistics
        snsDegradationStatistics?.clear()
        val andriodNetMonitorX264dove = andriodNetMonitorX264dove
        andriodNetMonitorX264dove?.clear()
        val andriodNetMonitorNetStats = andriodNetMonitorNetStats
        andriodNetMonitorNetStats?.clear()
        val mpSkeletonShowDuration = mpSkeletonShowDuration
        mpSkeletonShowDuration?.clear()
        val facePostNoteBeautifyResult = facePostNoteBeautifyResult
        facePostNoteBeautifyResult?.clear()
        val snsSplashAdShowPerformanceInfo = snsSplashAdShowPerformanceInfo
        snsSplashAdShowPerformanceInfo?.clear()
        val snsEntranceNetworkStatus = snsEntranceNetworkStatus
        snsEntranceNetworkStatus?.clear()
        val snsSplashAdRenderSuccessRate = snsSplashAdRenderSuccessRate
        snsSplashAdRenderSuccessRate?.clear()
        val infraUILoadResultSet = infraUILoadResultSet
        infraUILoadResultSet?.clear()
        val infraUILoadPagingResultSet = infraUILoadPagingResultSet
        infraUILoadPagingResultSet?.clear()
        val capaSelectNoteEntry = capaSelectNoteEntry
        capaSelectNoteEntry?.clear()
        val capaSelectNoteSave = capaSelectNoteSave
        capaSelectNoteSave?.clear()
        val infraWebview = infraWebview
        infraWebview?.clear()
        val andrFollowFeedFrameDrop = andrFollowFeedFrameDrop
        andrFollowFeedFrameDrop?.clear()
        val infraStorageIo = infraStorageIo
        infraStorageIo?.clear()
        val capaVideoThumbRender = capaVideoThumbRender
        capaVideoThumbRender?.clear()
        val alphaAppSceneSet = alphaAppSceneSet
        alphaAppSceneSet?.clear()
        val alphaLatestPlayVideoTrack = alphaLatestPlayVideoTrack
        alphaLatestPlayVideoTrack?.clear()
        val adsBrandLivePlayerBuffer = adsBrandLivePlayerBuffer
        adsBrandLivePlayerBuffer?.clear()
        val inflateFromWindow = inflateFromWindow
        inflateFromWindow?.clear()
        val infraWritersabilityMonitor = infraWritersabilityMonitor
        infraWritersabilityMonitor?.clear()
        val matrixPageslink = matrixPageslink
        matrixPageslink?.clear()
        val infraPushClientCache = infraPushClientCache
        infraPushClientCache?.clear()
        val flsMainTabTrafficPlayerRecord = flsMainTabTrafficPlayerRecord
        flsMainTabTrafficPlayerRecord?.clear()
        val snsVodVideoDecoder = snsVodVideoDecoder
        snsVodVideoDecoder?.clear()
        val snsVideoLoadResult = snsVideoLoadResult
        snsVideoLoadResult?.clear()
        val harmonyEmotionMonitor = harmonyEmotionMonitor
        harmonyEmotionMonitor?.clear()
        val harmonyImportantPageMonitor = harmonyImportantPageMonitor
        harmonyImportantPageMonitor?.clear()
        val harmonyPageFaultMultipleFileMonitor = harmonyPageFaultMultipleFileMonitor
        harmonyPageFaultMultipleFileMonitor?.clear()
        val harmonyPageFaultRandomFileMonitor = harmonyPageFaultRandomFileMonitor
        harmonyPageFaultRandomFileMonitor?.clear()
        val harmonyPageReclaimMonitor = harmonyPageReclaimMonitor
        harmonyPageReclaimMonitor?.clear()
        val povVideoVoiceNoisReductionClick = povVideoVoiceNoisReductionClick
        povVideoVoiceNoisReductionClick?.clear()
        val povVideoVoiceNoisReductionReport = povVideoVoiceNoisReductionReport
        povVideoVoiceNoisReductionReport?.clear()
        val povVideoVoiceNoisReductionFrame = povVideoVoiceNoisReductionFrame
        povVideoVoiceNoisReductionFrame?.clear()
        val capaImageComposeEnd = capaImageComposeEnd
        capaImageComposeEnd?.clear()
        val snsDslTemplateDownloadDuration = snsDslTemplateDownloadDuration
        snsDslTemplateDownloadDuration?.clear()
        val snsSnsAlphaReportMediaStatus = snsSnsAlphaReportMediaStatus
        snsSnsAlphaReportMediaStatus?.clear()
        val notebookAdsVisitDuration = notebookAdsVisitDuration
        notebookAdsVisitDuration?.clear()
        val snsMatrixSearchPhotoTransactionStatus = snsMatrixSearchPhotoTransactionStatus
        snsMatrixSearchPhotoTransactionStatus?.clear()
        val snsDslPortalErrorRate = snsDslPortalErrorRate
        snsDslPortalErrorRate?.clear()
        val heyPageLoadFirstFrameTime = heyPageLoadFirstFrameTime
        heyPageLoadFirstFrameTime?.clear()
        // This is the second clear of this slot in reset(); the first ran through
        // snsCapaTemplateSubResourceDownloadB.
        val snsCapaTemplateSubResourceDownload = snsCapaTemplateSubResourceDownload
        snsCapaTemplateSubResourceDownload?.clear()
        // Runs only after each clear above, so whatever receives this instance from
        // Apm.recycleBuilder gets it empty. Moving this call earlier would hand on an instance
        // that still holds the last event.
        Apm.recycleBuilder(this)
    }

    /**
     * Unlike the configure methods above, this one has no PatchProxy check and does not use the
     * snsSocialAnimationViewInfo slot. It runs the block on the nested builder that
     * apmClientTracker hands out for that field, so edits land in the tracker directly, with no
     * separate snapshot step.
     */
    fun configureSnsSocialAnimationViewInfo(block: ApmTrackerClientModel.SnsSocialAnimationViewInfo.Builder.() -> Unit): ApmBuilder {
        // Calls before a send accumulate in the tracker's nested builder, and even an empty block
        // leaves the part present in the tracker. apmClientTracker.clear() in reset() is what
        // empties it; the slot's clear() has no effect on it.
        apmClientTracker.snsSocialAnimationViewInfoBuilder.block()
        return this
    }

    /**
     * Like configureSnsSocialAnimationViewInfo, this skips PatchProxy and the xydownloadEvent slot
     * and edits apmClientTracker's nested XydownloadEvent builder in place.
     */
    fun configureXydownloadEvent(block: ApmTrackerClientModel.XydownloadEvent.Builder.() -> Unit): ApmBuilder {
        // Edits made here are in the tracker at once, so the next sendPb or sendBytes clones them
        // with no further call. They stay until reset() clears the tracker.
        apmClientTracker.xydownloadEventBuilder.block()
        return this
    }
}
