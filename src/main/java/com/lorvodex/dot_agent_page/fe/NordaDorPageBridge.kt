/*
 * Serves two asynchronous bridge methods, registered by name in getASyncMethods; no sync methods
 * are registered. openImagePreviewer parses the image list and tracking extras from the call map
 * and looks up round id and answer order through the message recorder. It builds an
 * ImagePreviewParam, then on the UI thread either follows the selected item's link or opens the
 * preview service. poiSaveImage attaches a local image path to every RN element with the given id
 * across the current messages. Each path reports through the callback with a success map or a -1
 * failure.
 */
package com.lorvodex.dot_agent_page.fe

import android.app.Activity
import android.lorvodex.com.spi.dots_agent_page.IDotsImagePreviewService
import android.lorvodex.com.spi.dots_agent_page.ImagePreviewParam
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.nordador.entry.ImageBrowserInfo
import com.qualenex.diandian.nordador.entry.SearchImageTrackParams
import com.qualenex.diandian.nordador.util.DotsNoteRouteResolver
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridge
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.dots.element.output.rn.DotsRNElement
import com.lorvodex.dots.element.output.rn.DotsRNImageForShareElement
import com.lorvodex.dots.manager.getMessageRecorder
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.utils.XYUtilsCenter

class NordaDorPageBridge(
    private val env: NordaDorPageEnvironment,
    private val consumerContext: ChatAgentContext,
) : XYHorizonBridge() {

    override fun getASyncMethods(): Map<String, (HashMap<String, Any>, IXYHorizonBridgeCallback) -> Unit> {
        return mapOf(
            "SnsMapLiteSendMapImg" to ::poiSaveImage,
            "openDotsImagePreviewer" to ::openImagePreviewer
        )
    }

    private fun findActiveActivity(): Activity? {
        // Tries the current app context first, then the bridge's own context. It returns the first
        // Activity that is neither finishing nor destroyed.
        val current = XYUtilsCenter.getCurrentContext() as? Activity
        val head = getContext() as? Activity
        return listOfNotNull(current, head).firstOrNull { !it.isFinishing && !it.isDestroyed }
    }

    private fun openImagePreviewer(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        val activity = findActiveActivity() ?: run {
            callback.onValue(XYHorizonBridgeResult.fail(-1, "activity is unavailable"))
            return
        }

        // Every parsing or lookup error inside this block, including the missing service, becomes
        // a failure callback carrying the exception message.
        runCatching {
            val imageInfoRaw = map["image_info"] ?: throw IllegalArgumentException("image_info is null")
            val gson = Gson()
            val imageInfoType = object : TypeToken<List<ImageBrowserInfo>>() {}.type
            // The raw value is turned back into JSON and parsed as a typed list, so plain maps
            // from the bridge become ImageBrowserInfo objects.
            val imageInfoElement = gson.fromJson<List<ImageBrowserInfo>>(gson.toJson(imageInfoRaw), imageInfoType)
            val imageInfoList: List<ImageBrowserInfo> = imageInfoElement
            if (imageInfoList.isEmpty()) {
                throw IllegalArgumentException("image_info is empty")
            }
            // A missing or non-numeric selected_index defaults to 0. A value like 1.7 truncates to
            // 1 through toInt.
            val selectedIndex = (map["selected_index"] as? Number)?.toInt() ?: 0
            if (selectedIndex !in imageInfoList.indices) {
                throw IllegalArgumentException("selected_index is out of bounds")
            }
            // A missing or non-map extra_info leaves every tracking field as an empty string.
            val envMap = map["extra_info"] as? Map<String, Any?> ?: emptyMap()
            val searchTrackParam = SearchImageTrackParams(
                searchId = envMap["search_id"] as? String ?: "",
                searchKeyword = envMap["search_word"] as? String ?: "",
                searchAiChatId = envMap["search_ai_chat_id"] as? String ?: "",
                answerId = envMap["answer_id"] as? String ?: "",
                actionSource = envMap["action_source"] as? String ?: "",
                pageSource = envMap["page_source"] as? String ?: ""
            )
            // answer_id serves as the message id for the recorder lookups. roundId is empty when
            // no round is found.
            val messageId = searchTrackParam.answerId
            val roundId = consumerContext.getMessageRecorder().findRoundId(messageId) ?: ""
            val answerMessageOrder =
                consumerContext.getMessageRecorder().findAnswerMessageOrder(messageId)
            val imageFileMap = HashMap<String, String>().apply {
                // Keyed by image URL, so duplicate URLs keep the last fileId.
                imageInfoList.forEach { put(it.getUrl(), it.fileId) }
            }
            val coverFrameText = imageInfoList.map {
                Triple(it.sourceAvatar, it.sourceNickname, it.link)
            }
            val imagePreviewService =
                ServiceLoader.create(IDotsImagePreviewService::class.java).service
                    ?: error("image preview service is unavailable")
            val imagePreviewParam = ImagePreviewParam(
                photoList = imageInfoList.map { it.getUrl() },
                initialIndex = selectedIndex,
                dotsSessionId = env.sessionId,
                pageStatus = consumerContext.getTrackHelper().pageStatus.value,
                sourceContent = consumerContext.getTrackHelper().traceId ?: "",
                searchResultSource = consumerContext.getTrackHelper().requestId,
                linkType = "note",
                messageId = roundId,
                answerMessageId = messageId,
                answerMessageOrder = answerMessageOrder,
                imageIdMap = imageFileMap,
                extList = coverFrameText,
            )
            // The selected item's link travels with the payload for the link-jump branch in
            // showImagePreview.
            Triple(imagePreviewService, imagePreviewParam, imageInfoList[selectedIndex].link)
        }.onSuccess { (imagePreviewService, imagePreviewParam, itemLink) ->
            XYUtilsCenter.runOnUiThread {
                // The preview is opened on the UI thread, where the activity is checked again
                // before use.
                showImagePreview(activity, callback, Triple(imagePreviewService, imagePreviewParam, itemLink), this)
            }
        }.onFailure {
            callback.onValue(XYHorizonBridgeResult.fail(-1, it.message ?: "unknown error"))
        }
    }

    private fun poiSaveImage(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        val messageId = map["id"] as? String ?: run {
            callback.onValue(XYHorizonBridgeResult.fail(-1, "id is null"))
            return
        }
        val localPath = map["local_path"] as? String ?: run {
            callback.onValue(XYHorizonBridgeResult.fail(-1, "local_path is null"))
            return
        }
        // Updates every matching RN element in every message. Success is reported even when no
        // element matches the id.
        consumerContext.messageManager.getMessages().forEach { msg ->
            if (msg is DotsMessage) {
                msg.elements.forEach { ele ->
                    if (ele is DotsRNElement) {
                        if (ele.id == messageId) {
                            // The element's moduleName is kept alongside the local path.
                            ele.imageForShareElement = DotsRNImageForShareElement(ele.moduleName, localPath)
                        }
                    }
                }
            }
        }
        callback.onValue(XYHorizonBridgeResult.success(mapOf("success" to true)))
    }

    override fun getSyncMethods(): Map<String, (HashMap<String, Any>) -> XYHorizonBridgeResult> {
        return mapOf(
        )
    }

    companion object {
        private fun showImagePreview(
            activity: Activity,
            callback: IXYHorizonBridgeCallback,
            previewPayload: Triple<IDotsImagePreviewService, ImagePreviewParam, String>,
            bridge: NordaDorPageBridge,
        ) {
            // The activity may have finished between parsing and this UI-thread call.
            if (activity.isFinishing || activity.isDestroyed) {
                callback.onValue(XYHorizonBridgeResult.fail(-1, "activity is unavailable"))
                return
            }
            val (imagePreviewService, imagePreviewParam, zoomInLink) = previewPayload

            runCatching {
                // 实验开启且链接跳转成功时，不再打开图片预览
                if (RebekaDotsConfigCenter.isIndependentMediaComponentExperienceEnabled()) {
                    // When the experiment is on and the jump succeeds, the preview is skipped but
                    // success is still reported.
                    if (DotsNoteRouteResolver.jumpToPanelItemLink(activity, zoomInLink)) {
                        return@runCatching
                    }
                }
                imagePreviewService.showImagePreview(activity, imagePreviewParam)
            }.onSuccess {
                callback.onValue(XYHorizonBridgeResult.success(mapOf("success" to true)))
            }.onFailure { throwable ->
                callback.onValue(XYHorizonBridgeResult.fail(-1, throwable.message ?: "open image preview failed"))
            }
        }
    }

}
