/*
 * Wraps a LongLink SDK client as a transport channel. connect() marks the channel CONNECTING,
 * tears down any earlier client and listeners, and then builds and starts a new client whose
 * connection-status callbacks drive the channel state. send() wraps outgoing bytes in an UpMessage
 * tagged with the request id, and incoming message bodies are decoded by the codec into events.
 * State changes, decoded events and send failures all reach the delegate by being posted to
 * callbackHandler, so delegate methods run on that handler's thread.
 */
package com.lorvodex.fortuna.transport.longlink

import android.os.Handler
import com.lorvodex.fortuna.FortunaAgentic
import com.lorvodex.fortuna.LongLinkConfig
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.transport.codec.SmartCodec
import com.lorvodex.fortuna.transport.core.ITransportChannel
import com.lorvodex.fortuna.transport.core.ITransportDelegate
import com.lorvodex.fortuna.transport.core.TransportError
import com.lorvodex.fortuna.transport.core.TransportState

/**
 * 基于 LongLink SDK 的长连传输通道
 */
class LongLinkTransport(
    private val config: LongLinkConfig,
    private val codec: SmartCodec,
    private val callbackHandler: Handler,
) : ITransportChannel {

    private var delegate: ITransportDelegate? = null
    /**
     * Volatile so that a state written by updateState from a listener callback is visible to
     * getState on any other thread.
     */
    @Volatile private var state: TransportState = TransportState.DISCONNECTED
    // 客户端连接对象
    @Volatile private var client: com.lorvodex.longlink.LongLinkClient? = null
    // 解码时传入的 streamKey
    private var streamKey: String = ""

    override fun setDelegate(delegate: ITransportDelegate?) {
        this.delegate = delegate
    }

    override fun send(bytes: ByteArray, requestId: String): Result<String> {
        // The client is checked first and the state second, and either check failing gives
        // NotConnected.
        val activeClient = client ?: return Result.failure(TransportError.NotConnected())
        return if (getState() == TransportState.CONNECTED) {
            val up = com.lorvodex.longlink.message.UpMessage()
            up.body = bytes
            up.serviceId = config.serviceId
            up.extraInfo = hashMapOf("requestId" to requestId)
            activeClient.sendMessage(up, object : com.lorvodex.longlink.callback.Callback {
                override fun onFailed(code: Int, info: String) {
                    FortunaLogger.trace("LongLinkTransport", "send failed, requestId=$requestId, code=$code, info=$info")
                    callbackHandler.post {
                        delegate?.onError(this@LongLinkTransport, TransportError.SendFailed(RuntimeException("code=$code, $info")))
                    }
                }
                override fun onSuccess(result: com.lorvodex.longlink.message.Result) {
                    FortunaLogger.debug("LongLinkTransport", "send success, requestId=$requestId")
                }
            })
            // The caller's requestId is returned as soon as the message is handed to the SDK. A
            // later delivery failure reaches the delegate only through onFailed as an onError
            // call.
            Result.success(requestId)
        } else Result.failure(TransportError.NotConnected())
    }

    /** 建立连接 */
    override fun connect() {
        // Repeated connect calls do nothing while a connection is up or in progress. From
        // DISCONNECTED, any old client is cleared before a new one starts.
        if (getState() == TransportState.CONNECTED || getState() == TransportState.CONNECTING) return
        updateState(TransportState.CONNECTING)
        // Stopping first unregisters the listeners and drops the old client, so the same listener
        // is not registered twice for this bizId.
        stopClient()
        startClient()
    }

    /** 断开连接 */
    override fun disconnect() {
        stopClient()
        // The client is stopped first. updateState then notifies the delegate only if the state
        // was not already DISCONNECTED.
        updateState(TransportState.DISCONNECTED)
    }

    /** 从 SDK 读取到的原始数据，转发给 SmartCodec 解码并投递事件 */
    private fun dispatchIncoming(bytes: ByteArray) {
        // Decoding runs on whichever thread delivered the message. Only the delivery of each event
        // is posted, one post per event in decode order.
        val events = codec.decode(bytes, streamKey)
        events.forEach { evt ->
            callbackHandler.post { delegate?.onEvent(this, evt) }
        }
    }

    fun getState(): TransportState = state

    private fun updateState(newState: TransportState) {
        // Equal states are skipped, so a CONNECTING status from the SDK, arriving after connect()
        // already set CONNECTING, produces only one notification.
        if (getState() == newState) return
        state = newState
        callbackHandler.post { delegate?.onStateChanged(this, newState) }
    }

    // 长连状态监听
    private val connectionStatusListener = object : com.lorvodex.longlink.callback.ConnectionStatusListener {
        override fun onConnectionStatusChange(status: com.lorvodex.longlink.callback.ConnectionStatusListener.Status) {
            FortunaLogger.debug("LongLinkTransport", "TCP status: $status, bizId=${config.bizId}")
            // The SDK statuses map onto three channel states. Failed, idle and disconnected all
            // become DISCONNECTED, which lets a later connect() run again.
            when (status) {
                com.lorvodex.longlink.callback.ConnectionStatusListener.Status.CONNECTED -> updateState(TransportState.CONNECTED)
                com.lorvodex.longlink.callback.ConnectionStatusListener.Status.CONNECTING -> updateState(TransportState.CONNECTING)
                com.lorvodex.longlink.callback.ConnectionStatusListener.Status.CONNECT_FAILED,
                com.lorvodex.longlink.callback.ConnectionStatusListener.Status.CONNECT_IDLE,
                com.lorvodex.longlink.callback.ConnectionStatusListener.Status.DISCONNECTED -> updateState(TransportState.DISCONNECTED)
            }
        }
    }

    // 登录状态监听（仅调试日志）
    private val loginStatusListener = object : com.lorvodex.longlink.callback.LoginStatusListener {
        override fun onLoginStatusChange(status: com.lorvodex.longlink.callback.LoginStatusListener.Status) {
            FortunaLogger.debug("LongLinkTransport", "Login status: $status, bizId=${config.bizId}")
        }
    }

    /** 启动长连客户端 */
    private fun startClient() {
        // 注册监听
        with(com.lorvodex.longlink.LongLinkGlobal) {
            registerConnectionListener(config.bizId, connectionStatusListener)
            // The login listener is registered only when FortunaAgentic.isDebug is true, but
            // stopClient unregisters it either way.
            if (FortunaAgentic.isDebug) {
                registerLoginListener(config.bizId, loginStatusListener)
            }
        }

        // 设置登录协议（如果提供）
        val loginInfo = FortunaAgentic.longLinkDelegate.getLoginInfo()

        val builder = com.lorvodex.longlink.ClientConfig.newBuilder()
            .setBizId(config.bizId)
            .setSerializeType("json")
        // Without login info from the delegate, the builder gets no LoginInfoProvider and no auth
        // callback is set below.
        loginInfo?.let { li ->
            builder.setLoginInfoProvider(object : com.lorvodex.longlink.callback.LoginInfoProvider {
                override fun getLoginInfo(): com.lorvodex.longlink.LoginInfo = li
            })
        }
        val clientConfig = builder.build()

        val newClient = com.lorvodex.longlink.LongLinkClient(clientConfig)
        newClient.setMessageReceiver(object : com.lorvodex.longlink.callback.MessageReceiver {
            override fun onMessage(downMessages: List<com.lorvodex.longlink.message.DownMessage>) {
                downMessages.forEach { msg ->
                    msg.body?.let { bytes -> dispatchIncoming(bytes) }
                }
            }
        })
        if (loginInfo != null) {
            newClient.setCallback(object : com.lorvodex.longlink.callback.Callback {
                override fun onSuccess(result: com.lorvodex.longlink.message.Result) {
                    FortunaLogger.debug("LongLinkTransport", "auth success, bizId=${config.bizId}")
                }
                override fun onFailed(code: Int, info: String) {
                    FortunaLogger.trace("LongLinkTransport", "auth failed, bizId=${config.bizId}, code=$code, info=$info")
                }
            })
        }

        // The client is stored before start(), so send() finds it as soon as a CONNECTED status
        // arrives.
        client = newClient
        newClient.start()
        FortunaLogger.debug("LongLinkTransport", "LongLinkClient started, bizId=${config.bizId}")
    }

    /** 停止长连客户端 */
    private fun stopClient() {
        with(com.lorvodex.longlink.LongLinkGlobal) {
            unregisterConnectionListener(config.bizId, connectionStatusListener)
            unregisterLoginListener(config.bizId, loginStatusListener)
        }
        // Clearing the reference makes send() fail with NotConnected after a stop, whatever the
        // state field still holds.
        client?.stop()
        client = null
        FortunaLogger.debug("LongLinkTransport", "LongLinkClient stopped, bizId=${config.bizId}")
    }

    companion object
}
