/*
 * Routes engine notify messages to optional handlers supplied by the host and sends replies back
 * through messageEmitter. getMessageTypes lists the notify types this consumer takes. onMessage
 * passes each message by type to a private handler, which calls the matching capacity when one is
 * set. The capacities are plain mutable fields that the setters can change at any time. Frame
 * requests and client-status requests produce replies: each is a Message builder passed to
 * messageEmitter.emit. For frames, the reply goes out whenever the capacity invokes the callback.
 */
package com.lorvodex.capa.camerakit.render.bridge

import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.capa.camerakit.render.MessageConsume
import com.lorvodex.capa.camerakit.render.MessageEmitter
import com.zeus.zeusengine.ZeusMessage
import kotlin.math.max

class RenderInteractiveBridge(private val messageEmitter: MessageEmitter) : MessageConsume {
    /**
     * Each capacity stays null until its setter is called, and the handlers use safe calls. A
     * message whose capacity is missing is dropped without error; the client-status replies still
     * go out.
     */
    private var uiStateCapacity: UIStateCapacity? = null
    private var mediaRecordCapacity: MediaRecordCapacity? = null
    private var aiCloudCapacity: AICloudCapacity? = null
    private var toastMessageCapacity: ToastMessageCapacity? = null
    private var userInfoCapacity: UserInfoCapacity? = null

    /**
     * Returns the protobuf enum numbers of the wanted notify types; onMessage branches on exactly
     * these six.
     */
    override fun getMessageTypes(): List<Int> {
        return listOf(
            ZeusMessage.NotifyMsg.Type.UI_STATUS.number,
            ZeusMessage.NotifyMsg.Type.CAPTURE_STATUS.number,
            ZeusMessage.NotifyMsg.Type.FRAME_TO_CLOUD.number,
            ZeusMessage.NotifyMsg.Type.TOAST.number,
            ZeusMessage.NotifyMsg.Type.REQUIRE_CLIENT_STATUS.number,
            ZeusMessage.NotifyMsg.Type.LOAD_RESOURCE.number
        )
    }

    /**
     * Branches on message.type and reads the payload field that belongs to that type; any other
     * type falls to the empty else and is ignored.
     */
    override fun onMessage(message: ZeusMessage.NotifyMsg) {
        when (message.type) {
            ZeusMessage.NotifyMsg.Type.UI_STATUS -> handleUiStatusMessage(message.uiStatusMessage)
            ZeusMessage.NotifyMsg.Type.CAPTURE_STATUS -> handleCaptureMessage(message.captureMessage)
            ZeusMessage.NotifyMsg.Type.FRAME_TO_CLOUD -> handleFrameToCloud(message.frameToCloudMessage)
            ZeusMessage.NotifyMsg.Type.TOAST -> handleToastMessage(message.toastMessage)
            ZeusMessage.NotifyMsg.Type.REQUIRE_CLIENT_STATUS -> handleClientStatusRequest(message.requireClientStatusMessage)
            ZeusMessage.NotifyMsg.Type.LOAD_RESOURCE -> {
            }
            else -> {
            }
        }
    }

    private fun handleUiStatusMessage(message: ZeusMessage.UIStatusMessage) {
        Logger.logDebug(
            "RenderInteractiveBridge",
            "handler ui state : $message"
        )
        // The status picks which UIStateCapacity method receives message.item. Any other status is
        // ignored, though the message is still logged above.
        when (message.status) {
            ZeusMessage.UIStatusMessage.UIStatus.ENABLE -> uiStateCapacity?.enableItem(message.item)
            ZeusMessage.UIStatusMessage.UIStatus.SHOW -> uiStateCapacity?.showItem(message.item)
            ZeusMessage.UIStatusMessage.UIStatus.DISABLE -> uiStateCapacity?.disableItem(message.item)
            ZeusMessage.UIStatusMessage.UIStatus.HIDDEN -> uiStateCapacity?.hideItem(message.item)
            else -> {
            }
        }
    }

    private fun handleCaptureMessage(message: ZeusMessage.CaptureMessage) {
        Logger.logDebug(
            "RenderInteractiveBridge",
            "handler record control : $message"
        )
        // Each capture status maps to one MediaRecordCapacity call; other statuses are only
        // logged.
        when (message.status) {
            ZeusMessage.CaptureMessage.CaptureStatus.PREVIEW -> mediaRecordCapacity?.startPreview()
            ZeusMessage.CaptureMessage.CaptureStatus.CAPTURING -> mediaRecordCapacity?.startCapturing()
            ZeusMessage.CaptureMessage.CaptureStatus.CANCEL -> mediaRecordCapacity?.cancelCapture()
            ZeusMessage.CaptureMessage.CaptureStatus.FINISH -> mediaRecordCapacity?.finishCapture()
            else -> {
            }
        }
    }

    /**
     * No reply is emitted when aiCloudCapacity is null. Otherwise each callback invocation emits
     * one CLOUD_RESULT message that echoes the request's slot id and template id with the returned
     * path.
     */
    private fun handleFrameToCloud(message: ZeusMessage.FrameToCloudMessage) {
        aiCloudCapacity?.processFrameToCloud(message) {
            messageEmitter.emit(
                ZeusMessage.Message.newBuilder()
                    .setType(ZeusMessage.Message.Type.CLOUD_RESULT)
                    .setCloudResultMessage(
                        ZeusMessage.CloudResultMessage.newBuilder()
                            .setCloudSlotId(message.cloudTemplateSlotId)
                            .setCloudTemplateId(message.cloudTemplateId)
                            .setResultPath(it)
                    )
            )
        }
    }

    private fun handleToastMessage(message: ZeusMessage.ToastMessage) {
        toastMessageCapacity?.showToast(message.msg)
    }

    private fun handleClientStatusRequest(message: ZeusMessage.RequireClientStatusMessage) {
        when (message.status) {
            ZeusMessage.RequireClientStatusMessage.Status.USER_NAME_AVATAR -> {
                // Always replies, falling back to the literal placeholders user_name and
                // user_avatar when no UserInfoCapacity is set.
                messageEmitter.emit(
                    ZeusMessage.Message.newBuilder().setType(ZeusMessage.Message.Type.USER_INFO).setMainUserInfoMessage(
                        ZeusMessage.UserInfoMessage.newBuilder()
                            .setName(userInfoCapacity?.getUserName()?: "user_name")
                            .setAvatarPath(userInfoCapacity?.getAvatarPath() ?: "user_avatar")
                    )
                )
            }
            ZeusMessage.RequireClientStatusMessage.Status.FRIEND_AVATAR -> {
                // Requests at least ten friends: a friendCount of 0 or below gives 10, 4 gives
                // max(10, 4) = 10, and 25 gives 25.
                var needCount = 10
                if (message.friendCount > 0) {
                    needCount = max(10, message.friendCount)
                }
                // An empty list is sent when no UserInfoCapacity is set, so a FRIENDS_AVATAR reply
                // goes out either way.
                messageEmitter.emit(
                    ZeusMessage.Message.newBuilder().setType(ZeusMessage.Message.Type.FRIENDS_AVATAR).addAllFriendsAvatarMessage(
                        userInfoCapacity?.getFriendAvatars(needCount) ?: ArrayList<String>()
                    )
                )
            }
            ZeusMessage.RequireClientStatusMessage.Status.FRIEND_NAME -> {
                // Same count rule as FRIEND_AVATAR, so at least ten names are requested.
                var needCount = 10
                if (message.friendCount > 0) {
                    needCount = max(10, message.friendCount)
                }
                messageEmitter.emit(
                    ZeusMessage.Message.newBuilder().setType(ZeusMessage.Message.Type.FRIENDS_NAME).addAllFriendsNameMessage(
                        userInfoCapacity?.getFriendNames(needCount) ?: ArrayList<String>()
                    )
                )
            }
            else -> {
            }
        }
    }

    /**
     * Each setter replaces the current capacity, and passing null turns off that kind of handling
     * from the next message on.
     */
    fun setUiStateCapacity(uiStateCapacity: UIStateCapacity?) {
        this.uiStateCapacity = uiStateCapacity
    }

    fun setMediaRecordCapacity(mediaRecordCapacity: MediaRecordCapacity?) {
        this.mediaRecordCapacity = mediaRecordCapacity
    }

    fun setAICloudCapacity(aiCloudCapacity: AICloudCapacity?) {
        this.aiCloudCapacity = aiCloudCapacity
    }

    fun setToastMessageCapacity(toastMessageCapacity: ToastMessageCapacity?) {
        this.toastMessageCapacity = toastMessageCapacity
    }

    fun setUserInfoCapacity(userInfoCapacity: UserInfoCapacity?) {
        this.userInfoCapacity = userInfoCapacity
    }

}
