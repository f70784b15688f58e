/*
 * Wires the render sub-controllers around one capture session and routes engine notifications to
 * them. Construction registers the effect, interactive, bridge and face-detect controllers with a
 * MessageDeliver, followed by the caller's consumers. It then installs a CaptureMessageListener
 * whose stream feeds deliverMessage. Each CaptureMessage is parsed into a ZeusMessage.NotifyMsg
 * and passed to the deliverer, which dispatches it on the main thread by type. One MessageEmitter
 * carries outgoing messages from several sub-controllers to the capture.
 */
package com.lorvodex.capa.camerakit.render

import android.content.Context
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.capa.camerakit.listener.CaptureMessage
import com.lorvodex.capa.camerakit.listener.CaptureMessageListener
import com.lorvodex.capa.camerakit.render.beauty.BeautyControllerImp
import com.lorvodex.capa.camerakit.render.bridge.RenderInteractiveBridge
import com.lorvodex.capa.camerakit.render.effect.EffectControllerImp
import com.lorvodex.capa.camerakit.render.facedetect.FaceDetectControllerImpl
import com.lorvodex.capa.camerakit.render.interactive.RenderInteractive
import com.lorvodex.capa.camerakit.render.interactive.RenderInteractiveImp
import com.lorvodex.capa.camerakit.render.lookup.LookupControllerImp
import com.lorvodex.capa.camerakit.render.resource.ResourceControllerImp
import com.lorvodex.library.videoedit.RECapture
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xhs.log.XHSLog
import com.zeus.zeusengine.ZeusMessage
import io.reactivex.disposables.Disposable

class RenderControllerImp(private val context: Context,
                          private val capture: RECapture,
                          consumeList: List<MessageConsume>
) : RenderController {

    private var listener: RenderListener? = null // 如果有需要处理 面部信息 的监听
    /**
     * Nullable so that release can drop it; every use goes through a safe call, so after release
     * incoming messages are discarded.
     */
    private var deliver: MessageDeliver? = MessageDeliver()
    private val emitter: MessageEmitter = MessageEmitter(capture)
    /**
     * Internal so that the path and model handlers in this package can reach it.
     */
    internal val resourceController: ResourceControllerImp = ResourceControllerImp(capture)
    private val beautyController: BeautyControllerImp = BeautyControllerImp(capture, emitter)
    private val lookupController: LookupControllerImp = LookupControllerImp(capture)
    private val effectController = EffectControllerImp(emitter)
    private val interactive = RenderInteractiveImp(context, emitter)
    private val interactiveBridge = RenderInteractiveBridge(emitter)
    private val faceDetectController = FaceDetectControllerImpl(listener)

    private var resourceDisposable: Disposable? = null
    private var effectDisposable: Disposable? = null
    private var messageSubscription: Disposable? = null
    /**
     * Set by BeautyPathHandler after the first applied path; nothing here resets it, not even
     * release.
     */
    internal var beautyPathSet = false
    internal val tag = "RenderControllerImpl"

    init {
        // 装载消息消费者
        deliver?.addConsumer(effectController)
        deliver?.addConsumer(interactive)
        interactiveBridge.also { deliver?.addConsumer(it) }
        deliver?.addConsumer(faceDetectController)

        // Caller consumers come after the built-in ones, so they receive each message later within
        // the same post. Passing an instance that is already registered makes addConsumer throw.
        consumeList.forEach { deliver?.addConsumer(it) }

        messageSubscription?.dispose()
        CaptureMessageListener().also { messageListener ->
            messageSubscription = messageListener.observeMessages().subscribe(::deliverMessage, ::error)
            capture.messageManager.setMessageListener(messageListener)
        }
    }

    private fun deliverMessage(message: CaptureMessage) {
        if (PatchProxy.proxyVoid1Para(message, this, RenderControllerImp::class.java, 4459)) {
            return
        }
        // A malformed payload makes parseFrom throw. The exception is logged and only that message
        // is skipped, so the error never leaves onNext and the subscription keeps running.
        try {
            val bytes = message.bytes
            val type = message.code
            val msg = ZeusMessage.NotifyMsg.parseFrom(bytes)
            deliver?.deliver(type, msg)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(tag,"deliverMessage failed",e)
        }
    }

    /**
     * Stream errors are logged here; in RxJava, a subscription ends after onError, so later
     * messages are no longer delivered.
     */
    private fun error(e: Throwable) {
        if (PatchProxy.proxyVoid1Para(e, this, RenderControllerImp::class.java, 4466)) {
            return
        }
        Logger.logCameraTag(tag, e)
    }

    /**
     * The message subscription is disposed before the deliverer is cleared, and clear also drops
     * posts already queued, so no message reaches a consumer after teardown.
     */
    override fun release() {
        if (PatchProxy.proxyVoid0Para(this, RenderControllerImp::class.java, 4551)) {
            return
        }
        resourceDisposable?.dispose()
        resourceDisposable = null
        effectDisposable?.dispose()
        effectDisposable = null
        listener = null
        messageSubscription?.dispose()
        messageSubscription = null

        interactiveBridge.setUiStateCapacity(null)
        faceDetectController.setListener(null)

        deliver?.clear()
        deliver = null

        interactive.refreshProviders()
    }

    /**
     * Returns the PatchProxy result when it reports the call as supported; otherwise returns the
     * RenderInteractiveImp that is also registered as a message consumer.
     */
    override val renderInteractive: RenderInteractive
        get() {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, RenderControllerImp::class.java, 4543)
            if (result.isSupported) {
                return result.result as RenderInteractive
            }
            return interactive
        }

}
