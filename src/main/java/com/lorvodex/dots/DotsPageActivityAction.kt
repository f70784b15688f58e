/*
 * Declares the action and service types passed through the Dots page's dispatcher. They cover
 * lifecycle, the input bar and keyboard, the plus panel, photo and note picking, scrolling,
 * conversation changes, content layout, collect, share and selection, and table events. The sealed
 * interface only groups these classes: each nested class extends XhsAction or DispatcherService
 * and does not implement DotsPageActivityAction, so a `when` over that interface never matches
 * them. Most payloads are immutable constructor values, but a few are lateinit vars that the
 * sender must assign before dispatch. Some actions pass Boolean flags to the XhsAction
 * constructor, and the rest take its defaults.
 */
package com.lorvodex.dots

import android.view.View

import com.lorvodex.business_framework.action_dispatcher.DispatcherService
import com.lorvodex.business_framework.action_dispatcher.XhsAction
import com.lorvodex.dots.element.input.DotsInputParams
import com.lorvodex.dots.entities.offline.DotsTableSelectModel
import com.lorvodex.dots.floating.DotsFloatingMode
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.share.DotsSelectionOperation
import com.lorvodex.dots.track.DotsEditSource

/**
 * 页面级Action定义
 */
sealed interface DotsPageActivityAction {

    // ========== 生命周期 Action ==========

    /**
     * Activity 生命周期 onResume
     */
    class OnResumeAction : XhsAction()

    /**
     * Activity 生命周期 onPause
     */
    class OnPauseAction : XhsAction()

    /**
     * 数据状态切换
     */
    class DataStatusChangeAction : XhsAction() {
        /**
         * lateinit, so the sender must assign status after constructing the action and before
         * dispatching it; a receiver reading it unset gets UninitializedPropertyAccessException.
         */
        lateinit var status: String
    }

    /**
     * 数据加载成功
     */
    class OnConversationChangedAction : XhsAction()

    /**
     * 浮动模式变更
     */
    class OnFloatingModeChangedAction : XhsAction() {
        /**
         * Same rule as status above: mode has to be set before dispatch, or reading it throws.
         */
        lateinit var mode: DotsFloatingMode
    }

    /**
     * 第一次真实消息帧渲染完成（not empty msg）
     */
    class FirstRenderFinishAction : XhsAction()

    // ========== 插卡精简布局（按 anchorId 锚定） ==========

    /**
     * FULL 模式下的键盘显示状态
     */
    class ImeAppearedAction : XhsAction()

    /**
     * 是否需要临时固定“回答起点”
     */
    class SetAnchorPinGuardAction(
        val enabled: Boolean,
        val anchorId: String?,
    ) : XhsAction()

    /**
     * 每个企业电子的点击事件
     */
    class NCEEClickAction(val model: DotsTableSelectModel) : XhsAction()

    /**
     * 投屏需求放大全屏
     */
    class ExpandToFullScreenAction : XhsAction()


    /**
     * 展示数字人 播放页
     */
    class EnterAudioDisplayPage : XhsAction()

    /**
     * 调起相册
     */
    class LaunchAlbumPickerAction : XhsAction()

    /**
     * 拉起笔记选择面板
     */
    class RequestLaunchNoteSelectAction : XhsAction()

    /**
     * 调起相机
     */
    class LaunchCameraAction : XhsAction()

    /**
     * 监听输入栏容器可见性变化
     */
    class InputBarAttachmentStateChangedAction(
        val attached: Boolean,
        val ready: Boolean
    ) : XhsAction()

    // The input area's element, its bar and its plus panel take this and the two panel actions below: more than one consumer.
    /**
     * 主动拉起键盘
     */
    class ShowKeyboardAction : XhsAction(false, false, false, true)

    /**
     * 显示并填充键盘内容
     */
    class ShowKeyboardWithTextAction(
        val text: String
    ) : XhsAction()

    /**
     * 隐藏键盘
     */
    class HideKeyboardAction(
        val keepFocus: Boolean = true,
        val immediate: Boolean = false
    ) : XhsAction()

    /**
     * 滚动到底部
     */
    class ScrollToBottomAction(
        val animated: Boolean
    ) : XhsAction(false, true)

    class ScrollToTopAction : XhsAction()

    /**
     * Nothing here bounds distance, so zero or negative values reach the receiver unchanged.
     */
    class ScrollByAction(
        val distance: Int,
        val smooth: Boolean
    ) : XhsAction()

    /**
     * Unlike the answer-layout actions below, the id has no default, so every sender must name the
     * input message.
     */
    class ScrollToInputMessageAction(
        val inputMessageId: String,
        val highlight: Boolean
    ) : XhsAction()

    /**
     * 推荐问题点击事件
     */
    class RecommendQuestionClickedAction(
        val word: String,
        val position: Int
    ) : XhsAction()

    /**
     * 展示建议问题
     */
    class ShowSuggestedQuestionsAction : XhsAction(false, false, false, true)

    /**
     * 建议词蒙层显示/隐藏
     */
    class ToggleSuggestWordMaskAction(
        val show: Boolean
    ) : XhsAction()

    /**
     * 更新输入栏提示语
     */
    class UpdateInputBarHintAction(
        val hint: String,
        val animated: Boolean
    ) : XhsAction(false, false, false, true)

    /**
     * 输入栏气泡词点击
     */
    class InputBarBubbleWordClickedAction(
        val word: String
    ) : XhsAction()

    /**
     * 展示输入栏气泡词
     */
    class ShowInputBarBubbleWordsAction(
        val inputId: String,
        val words: List<String>
    ) : XhsAction()

    /**
     * 清空输入栏气泡词
     */
    class ClearInputBarBubbleWordsAction : XhsAction()

    /**
     * Carries no target state, so the receiver flips whatever panel state it currently holds.
     */
    class ToggleInputPlusPanelAction : XhsAction()

    class InputPlusPanelStateChangedAction(
        private val shown: Boolean
    ) : XhsAction(false, false, false, true) {
        // shown is private, so receivers can read it only through this getter and cannot reach it
        // as a property.
        fun getPanelShown(): Boolean {
            return shown
        }
    }

    /**
     * Carries the whole URI list, while RemoveSelectedPhotoAction names a single localUri and
     * ClearSelectedPhotosAction carries nothing.
     */
    class SyncSelectedImageUrisAction(
        val uriList: List<String>
    ) : XhsAction()

    class RemoveSelectedPhotoAction(
        val localUri: String
    ) : XhsAction()

    class ClearSelectedPhotosAction : XhsAction()

    /**
     * 本次 agent 对话输入内容
     */
    class FillInputAction(
        val previousMessage: DotsInputMessage,
        val editSource: DotsEditSource
    ) : XhsAction() {

        /**
         * A computed getter: each read maps previousMessage.inputElements again into a new list of
         * their params in element order, giving an empty list when the message has no input
         * elements.
         */
        val editedParams: List<DotsInputParams>
            get() = previousMessage.inputElements.map { it.params }
    }

    /**
     * 拍照/相册操作
     */
    class CameraImageCapturedAction(
        val path: String
    ) : XhsAction()

    /**
     * The album path delivers a list of URIs, whereas CameraImageCapturedAction carries one file
     * path.
     */
    class AlbumImagesSelectedAction(
        val uriList: List<String>
    ) : XhsAction()

    /**
     * Passes the same four constructor flags as ShowKeyboardAction and
     * InputPlusPanelStateChangedAction.
     */
    class DismissPlusPanelAction : XhsAction(false, false, false, true)

    /**
     * 调起笔记选择行为
     */
    class LaunchNoteSelectAction : XhsAction()

    /**
     * 选择笔记后置 Action
     */
    class NoteCardSelectedAction(
        val responseJson: String,
        val selectNotesInfos: String,
        val extraInfo: String?
    ) : XhsAction()

    /**
     * 会话创建
     */
    class OnConversationUpdateAction(
        val updateType: Int = 0
    ) : XhsAction()

    /**
     * 删除会话
     */
    class OnConversationDeleteAction : XhsAction()

    /**
     * 所有会话删完
     */
    class OnAllConversationDeleteAction : XhsAction()

    /**
     * New会话
     */
    class OnNewConversationFromData(val fromData: Boolean) : XhsAction(false, false, false, true)

    /**
     * rootModel::update
     */
    class RootModelUpdateAction : XhsAction()

    /**
     * error状态下重新加载会话数据
     */
    class OnErrorStatusReloadConversationData(val scene: NordaDorHostScene) : XhsAction()

    // ========== 开发者模式 Action ==========

    /**
     * 调起调试面板
     */
    class InvokeDebugPanelAction : XhsAction()

    /**
     * answerId defaults to an empty string here and in the next two actions, so a receiver cannot
     * tell an omitted id from an empty one.
     */
    class AnswerRevealTerminalAction(
        val answerId: String = "",
    ) : XhsAction()

    class ContentLayoutStabilizingStartAction(
        val answerId: String = "",
    ) : XhsAction()

    class ContentLayoutSettledAction(
        val answerId: String = "",
    ) : XhsAction()

    /**
     * From here on the answerId has no default, so session and follow-up actions must always name
     * the answer; prepared carries the outcome for that id.
     */
    class ContentLayoutSessionPreparedAction(
        val answerId: String,
        val prepared: Boolean,
    ) : XhsAction()

    class ContentLayoutSessionDetachedAction(
        val answerId: String,
    ) : XhsAction()

    class FollowupCardLayoutReadyAction(
        val answerId: String,
    ) : XhsAction()

    /**
     * view defaults to null and time to 0L. ContentBlockHeightAdvanceAction carries the same data
     * but requires both, with time placed before view, so positional arguments do not line up
     * between the two.
     */
    class ContentHeightAdvanceAction(
        val height: Int,
        val view: View? = null,
        val time: Long = 0L
    ) : XhsAction()

    class ContentBlockHeightAdvanceAction(
        val height: Int,
        val time: Long,
        val view: View?
    ) : XhsAction()

    /**
     * Carries both ids because cancelling needs the collectId. UncollectSucceededAction reports
     * back with only the messageId.
     */
    class CancelCollectMessageAction(
        val messageId: String,
        val collectId: String
    ) : XhsAction()

    // Every answer's engage bar takes these (and keeps those of its own message): more than one consumer.
    class UncollectSucceededAction(val messageId: String) : XhsAction(false, false, false, true)

    /**
     * Unlike the uncollect result, this keeps the collectId, so a later CancelCollectMessageAction
     * for the message can be built from it.
     */
    class CollectSucceededAction(val messageId: String, val collectId: String) : XhsAction(false, false, false, true)

    /**
     * If hostScene is omitted, it defaults to NordaDorHostScene.NONE. The same default applies to
     * the other share and selection actions below, except DeleteSingleMessageAction,
     * ShareSingleMessageAction and CollectMessageAction, which require the scene.
     */
    class EnterShareModeAction(
        val triggerMessageId: String = "",
        val hostScene: NordaDorHostScene = NordaDorHostScene.NONE
    ) : XhsAction()

    /**
     * operation defaults to SHARE, so a selection mode entered without naming one is the share
     * operation.
     */
    class EnterSelectionModeAction(
        val triggerMessageId: String = "",
        val hostScene: NordaDorHostScene = NordaDorHostScene.NONE,
        val operation: DotsSelectionOperation = DotsSelectionOperation.SHARE
    ) : XhsAction()

    class ExitShareModeAction(
        val hostScene: NordaDorHostScene = NordaDorHostScene.NONE
    ) : XhsAction()

    class ExitSelectionModeAction(
        val hostScene: NordaDorHostScene = NordaDorHostScene.NONE
    ) : XhsAction()

    /**
     * Takes no hostScene, unlike the exit actions around it.
     */
    class ExitBubbleEditAction : XhsAction()

    class OpenSharePanelAction(
        val hostScene: NordaDorHostScene = NordaDorHostScene.NONE
    ) : XhsAction()

    class OpenDeleteConfirmAction(
        val hostScene: NordaDorHostScene = NordaDorHostScene.NONE
    ) : XhsAction()

    /**
     * hostScene has no default, so every delete names its scene explicitly.
     */
    class DeleteSingleMessageAction(
        val messageId: String,
        val hostScene: NordaDorHostScene
    ) : XhsAction()

    /**
     * 删除后重新填充主对话
     */
    class RefillMainChatAfterDeleteAction : XhsAction()

    class ShareSingleMessageAction(
        val messageId: String,
        val hostScene: NordaDorHostScene
    ) : XhsAction()

    /**
     * Both flags are nullable, so a sender may set only one side; what null means is left to the
     * receiver.
     */
    class SyncHasMoreFlagsAction(
        val hasMoreTop: Boolean?,
        val hasMoreBottom: Boolean?
    ) : XhsAction(false, false, false, true)

    class CollectMessageAction(
        val messageId: String,
        val hostScene: NordaDorHostScene
    ) : XhsAction()

    /**
     * 中断流式请求
     */
    class InterruptStreamRequestAction : XhsAction()

    /**
     * 中断离线请求
     */
    class InterruptOfflineRequestAction : XhsAction()

    /**
     * Passes the same two constructor flags as ScrollToBottomAction.
     */
    class AnchorElementAction(
        val cardId: String,
        val elementId: String,
    ) : XhsAction(false, true)

    /**
     * These three table actions carry no payload, so their receivers must take the selection and
     * table data from state they already hold.
     */
    class NCEESelectItemAction : XhsAction()
    class NCEEShowOrCloseAction : XhsAction()
    class UpdateTableDataAction : XhsAction()

    /**
     * 保存图片 Action
     *
     * @param imageUrls 图片 URL 列表
     */
    class SaveImagesAction(
        val imageUrls: List<String>
    ) : XhsAction()

    /**
     * 协调修改 card msgId 相关的数据
     */
    class UpdateCardMsgIdAction : XhsAction() {
        // Both ids are lateinit and must be assigned before dispatch; reading either one unset
        // throws.
        lateinit var sourceMsgId: String
        lateinit var targetMsgId: String
    }

    /**
     * DispatcherService ：状态管理器服务
     */
    class QueryStatusManagerService : DispatcherService()

    /**
     * DispatcherService ：消息列表 RecyclerView 服务
     */
    class QueryMsgListRecyclerViewService : DispatcherService()

    /**
     * 关闭浮窗
     */
    class CloseFloatingAction : XhsAction()

    /**
     * 内容布局稳定服务
     */
    class QueryContentLayoutStabilizingService : DispatcherService()

    /**
     * 锚点管理器服务
     */
    class QueryAnchorManagerService : DispatcherService()

    /**
     * ClickHost服务，传递全局响应的点击事件
     */
    class QueryClickHostService : DispatcherService()

    /**
     * 清空输入框选中的全部卡片引用（一次性）
     */
    class ClearAllLongPressSelection : XhsAction()
}
