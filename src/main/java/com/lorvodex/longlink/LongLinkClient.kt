/*
 * Wraps the long-link connection for a single bizId. start and stop flip an atomic started flag
 * and then, once LongLinkGlobal is initialized, register or unregister the client with
 * LongLinkClientManager. After that they either call LongLink directly in this process or queue a
 * task that reaches a remote service through binder stubs. sendMessage checks the flag and the
 * message's serviceId before handing the message to LongLinkGlobal. The receiver, room-status
 * listener and callback are instance fields read when doStart runs, so they must be set before
 * start() to be included, and the nested wrappers move result callbacks onto the client's
 * executor.
 */
package com.lorvodex.longlink

import android.os.Process
import android.os.RemoteException
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.callback.MessageReceiver
import com.lorvodex.longlink.callback.RoomStatusListener
import com.lorvodex.longlink.client.ClientInfo
import com.lorvodex.longlink.client.ClientInfoProvider
import com.lorvodex.longlink.client.IClientInfoProvider
import com.lorvodex.longlink.message.DownMessage
import com.lorvodex.longlink.message.JoinOrLeaveMessage
import com.lorvodex.longlink.message.Result
import com.lorvodex.longlink.message.RoomStatusMessage
import com.lorvodex.longlink.message.UpMessage
import com.lorvodex.longlink.remote.LongLinkClientManager
import com.lorvodex.longlink.remote.LongLinkProxy
import com.lorvodex.longlink.utils.CallbackUtil
import com.lorvodex.longlink.utils.LogUtil
import com.lorvodex.robust.PatchProxy
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Client for one bizId. start() and stop() route the subscription through LongLinkGlobal, and
 * every user callback is posted to config.executor, or CallbackUtil when that is
 * null. In each method, when the PatchProxy call reports the call as supported, its result
 * replaces the body.
 */
class LongLinkClient(config: ClientConfig) {
    private val tag = "LongLinkClient"
    /**
     * Passed as-is to LongLink.start on the in-process path. On the remote path the stub re-reads
     * this field for each batch, so a later replacement is seen there only if some receiver was
     * already set when the client started.
     */
    private var messageReceiver: MessageReceiver? = null
    /**
     * When null at start time, doStart builds no room-status stub and LongLink.start receives
     * null.
     */
    private var roomStatusListener: RoomStatusListener? = null

    /**
     * Only forwarded when enableCustomAuth is on; doStart captures the value current at that
     * moment into its stub.
     */
    private var callback: Callback? = null
    /**
     * Set as soon as start() is called, before the deferred doStart runs, so sendMessage accepts
     * messages while initialization is still pending; compareAndSet turns repeated start or stop
     * calls into no-ops.
     */
    private val started = AtomicBoolean(false)
    private var config = config

    /**
     * In-process provider handed to LongLink.start. Each call builds a fresh ClientInfo carrying
     * config's serializeType, and only when a loginInfoProvider exists does it add the login info
     * and set customAuth; otherwise customAuth keeps ClientInfo's default.
     */
    private var clientInfoProvider: ClientInfoProvider? = object : ClientInfoProvider{
        override fun getClientInfo(): ClientInfo {
            val result = PatchProxy.proxy0Para(this, javaClass, 42276)
            if (result.isSupported) return result.result as ClientInfo
            return ClientInfo().apply {
                serializeType = config.serializeType
                config.loginInfoProvider?.let {
                    loginInfo = it.getLoginInfo()
                    customAuth = true
                }
            }
        }
    }

    /**
     * Replays the in-process LongLink.start with the current fields and returns true when the
     * client is marked started; otherwise it does nothing and returns false. Unlike doStart it
     * neither registers with LongLinkClientManager nor contacts the remote service, and it passes
     * the provider and callback only when enableCustomAuth is on.
     */
    fun resumeIfStarted(): Boolean {
        val result = PatchProxy.proxy0Para(this, LongLinkClient::class.java, 42478)
        if (result.isSupported) return result.result as Boolean
        if (started.get()) {
            if (GlobalContext.longLinkConfig.enableCustomAuth) {
                LongLink.start(config.bizId, messageReceiver, roomStatusListener, clientInfoProvider,callback)
            } else {
                LongLink.start(config.bizId, messageReceiver, roomStatusListener, null,null)
            }
            return true
        }
        return false
    }

    fun sendMessage(message: UpMessage, callback: Callback) {
        if (PatchProxy.proxyVoid2Para(message,callback,this,LongLinkClient::class.java,42475)) {return}
        // Every outcome reaches the caller through this executor and never synchronously on the
        // calling thread, including the two early failures below.
        val executor = config.executor ?: CallbackUtil
        if (started.get()) {
            // A null or empty serviceId fails with E_NO_SERVICE_ID before the message is touched,
            // and nothing is sent.
            if (message.serviceId.isNullOrEmpty()) {
                executor.execute { notifyNoServiceId(callback) }
            } else {
                // Overwrites whatever bizId the caller set, so the message always goes out under
                // this client's bizId.
                message.bizId = config.bizId
                // The wrapper posts the eventual result onto the same executor that LongLinkGlobal
                // also receives.
                val callbackWrapper =
                    SendMessageCallbackWrapper(
                            executor,
                            callback
                    )
                LongLinkGlobal.sendMessage(message, callbackWrapper,executor)
                LogUtil.log(tag, message.bizId + " send message mid: " + message.messageId)
            }
        } else {
            // A client that was never started, or has been stopped, fails with E_NOT_START.
            executor.execute { notifyNotStarted(callback) }
        }
    }

    /**
     * 订阅路由
     */
    fun start() {
        if (PatchProxy.proxyVoid0Para(this,LongLinkClient::class.java,42466)) return
        // Only the false-to-true transition schedules doStart, and the flag is already true while
        // the Runnable waits for initialization.
        if (started.compareAndSet(false, true)) {
            val client = this
            LongLinkGlobal.runWhenInitialized(Runnable { doStart(client) })
        }
    }

    /**
     * 取消订阅路由
     */
    fun stop() {
        if (PatchProxy.proxyVoid0Para(this,LongLinkClient::class.java,42468)) return
        // Clears the flag immediately, so sendMessage rejects new messages even before doStop has
        // run; inside the lambda, this still refers to the client.
        if (started.compareAndSet(true, false)) {
            LongLinkGlobal.runWhenInitialized(Runnable { doStop(this) })
        }
    }

    /**
     * Not pushed to an already started client; doStart and resumeIfStarted read this field only
     * when they run.
     */
    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun setMessageReceiver(messageReceiver: MessageReceiver) {
        if (PatchProxy.proxyVoid1Para(messageReceiver,this,LongLinkClient::class.java,42463)) return
        this.messageReceiver = messageReceiver
    }

    companion object {
        private fun doStart(client: LongLinkClient) {
            if (PatchProxy.proxyVoid1Para(client,null,LongLinkClient::class.java,42479)) {return}
            // Same fallback as sendMessage, fixed for the lifetime of the stubs built below.
            val executor = if (client.config.executor == null) CallbackUtil else client.config.executor!!

            // Created only when a receiver exists at this moment. Each batch is posted to the
            // executor and delivered to whatever receiver the client holds then, or skipped if
            // that receiver has become null.
            var messageStub: IMessageReceiver.Stub?= null
            if (client.messageReceiver != null) {
                messageStub = object : IMessageReceiver.Stub() {
                    override fun onMessage(messages: MutableList<DownMessage>) {
                       if (PatchProxy.proxyVoid1Para(messages,this,javaClass,42366)) return
                        executor.execute {
                            if (PatchProxy.proxyVoid2Para(client,messages,null,javaClass,42368)) return@execute
                            client.messageReceiver?.onMessage(messages)
                        }
                    }
                }
            }
            var roomStatusStub: IRoomStatusListener.Stub? = null
            if (client.roomStatusListener != null) {
                roomStatusStub = object : IRoomStatusListener.Stub() {
                    override fun onRoomStatusChange(message: RoomStatusMessage) {
                        if (PatchProxy.proxyVoid1Para(message,this,javaClass,42379)) return
                        executor.execute {
                            if (PatchProxy.proxyVoid2Para(client,message,null,javaClass,42381)) return@execute
                            client.roomStatusListener?.onRoomStatusChange(message)
                        }
                    }
                }
            }
            // Both stubs stay null unless enableCustomAuth is on, and the callback stub also
            // requires a callback set before start.
            var callbackStub: ICallback.Stub? = null
            var clientInfoStub: IClientInfoProvider.Stub? =null
            // Captured once, so the callback stub keeps calling this instance even if setCallback
            // is called later.
            val callback = client.callback
            if (GlobalContext.longLinkConfig.enableCustomAuth) {
                clientInfoStub = object : IClientInfoProvider.Stub() {
                    // Same content as the in-process provider: serializeType always, with login
                    // info and customAuth only when a loginInfoProvider is configured.
                    override fun getClientInfo(): ClientInfo? {
                        val result = PatchProxy.proxy0Para(this, javaClass, 42385)
                        if (result.isSupported) return result.result as ClientInfo?
                        return ClientInfo().apply {
                            client.config.loginInfoProvider?.let {
                                loginInfo = it.getLoginInfo()
                                customAuth = true
                            }
                            this.serializeType = client.config.serializeType
                        }
                    }
                }
                if (callback != null) {
                    callbackStub = object : ICallback.Stub() {
                        override fun onSuccess(result: Result) {
                            if (PatchProxy.proxyVoid1Para(result,this,javaClass,42398)) return
                            // Both onSuccess and onFailed hop onto the executor before calling the
                            // captured callback, so binder threads never run user code.
                            executor.execute {
                                if (PatchProxy.proxyVoid2Para(callback,result,null,javaClass,42404)) return@execute
                                callback.onSuccess(result)
                            }
                        }
                        override fun onFailed(code: Int, info: String) {
                            if (PatchProxy.proxyVoid2Para(code,info,this,javaClass,42401)) return
                            executor.execute {
                                if (PatchProxy.proxyVoid3Para(callback,code,info,null,javaClass,42406)) return@execute
                                callback.onFailed(code, info)
                            }
                        }
                    }
                }
            }
            // Registration happens on both paths, with stubs that may be null, and doStop undoes
            // it through unregisterClient.
            LongLinkClientManager
                    .registerClient(client, client.config.bizId, messageStub, roomStatusStub, clientInfoStub, callbackStub)
            // Without an active subprocess, the raw listener objects go to LongLink in this
            // process, and the stubs built above are then held only by the manager.
            if (!LongLinkGlobal.subProcessActive.get()) {
                if (GlobalContext.longLinkConfig.enableCustomAuth) {
                    LongLink.start(client.config.bizId, client.messageReceiver, client.roomStatusListener, client.clientInfoProvider,client.callback)
                } else {
                    LongLink.start(client.config.bizId, client.messageReceiver, client.roomStatusListener, null,null)
                }
            } else {
                LogUtil.log(client.tag, "client " + client.config.bizId + " start")
                // Read-only copies handed to the queued task.
                val finalMessageStub = messageStub
                val finalRoomStatusStub = roomStatusStub
                val finalClientInfoStub = clientInfoStub
                val finalCallbackStub = callbackStub
                // connect runs later from LongLinkProxy's queue; if service is null at that
                // moment, the call is skipped and no error reaches the client.
                LongLinkProxy.enqueueTask(object : LongLinkProxy.Task("start") {
                    @Throws(RemoteException::class)
                    override fun execute() {
                        if (PatchProxy.proxyVoid0Para(this,javaClass,42433)) return
                        val service = LongLinkProxy.service
                        service?.connect(client.config.bizId, finalMessageStub, finalRoomStatusStub, finalClientInfoStub,finalCallbackStub, Process.myPid())
                    }
                })
            }
        }

        private fun doStop(client: LongLinkClient) {
            if (PatchProxy.proxyVoid1Para(client,null,LongLinkClient::class.java,42480)) {return}
            // Unregisters first on both paths, so the manager drops this bizId even if the queued
            // remote task never runs.
            LongLinkClientManager.unregisterClient(client.config.bizId)
            if (!LongLinkGlobal.subProcessActive.get()) {
                LongLink.stop(client.config.bizId)
            } else {
                LogUtil.log(client.tag, "client " + client.config.bizId + " stop")
                // Queued like the start task: it passes bizId and this process's pid to the
                // service's subscribe method and does nothing if service is null.
                LongLinkProxy.enqueueTask(object : LongLinkProxy.Task("stop") {
                    @Throws(RemoteException::class)
                    override fun execute() {
                        if (PatchProxy.proxyVoid0Para(this,javaClass,42442)) return
                        val service = LongLinkProxy.service
                        service?.subscribe(client.config.bizId, Process.myPid())
                    }
                })
            }
        }

        /**
         * Runs on the executor from sendMessage and reports the E_NO_SERVICE_ID code and message
         * through onFailed.
         */
        private fun notifyNoServiceId(callback: Callback) {
            if (PatchProxy.proxyVoid1Para(callback,null,LongLinkClient::class.java,42487)) return
            callback.onFailed(Constant.E_NO_SERVICE_ID.code, Constant.E_NO_SERVICE_ID.msg)
        }

        /**
         * Runs on the executor from sendMessage and reports the E_NOT_START code and message
         * through onFailed.
         */
        private fun notifyNotStarted(callback: Callback) {
            if (PatchProxy.proxyVoid1Para(callback,null,LongLinkClient::class.java,42488)) return
            callback.onFailed(Constant.E_NOT_START.code, Constant.E_NOT_START.msg)
        }
    }

    /**
     * Result relay for sendMessage: both outcomes are reposted to the executor, so the caller's
     * callback runs there whichever thread LongLinkGlobal reports on.
     */
    class SendMessageCallbackWrapper constructor(private val executor: Executor, private val callback: Callback) : Callback {
        override fun onSuccess(result: Result) {
            if (PatchProxy.proxyVoid1Para(result,this,SendMessageCallbackWrapper::class.java,42351)) return
            executor.execute{notifySuccess(callback,result)}
        }

        override fun onFailed(code: Int, info: String) {
            if (PatchProxy.proxyVoid2Para(code,info,this,SendMessageCallbackWrapper::class.java,42352)) return
            executor.execute{notifyFailure(callback,code,info)}
        }

        private fun notifySuccess(callback: Callback, result: Result) {
            if (PatchProxy.proxyVoid2Para(callback,result,null,SendMessageCallbackWrapper::class.java,42354)) return
            callback.onSuccess(result)
        }
        private fun notifyFailure(callback: Callback, code: Int,msg:String) {
            if (PatchProxy.proxyVoid3Para(callback,code,msg,null,SendMessageCallbackWrapper::class.java,42355)) return
            callback.onFailed(code,msg)
        }
    }

    /**
     * Same relay pattern as SendMessageCallbackWrapper, with no state beyond the executor and
     * callback.
     */
    class AddTagsCallbackWrapper(private val executor: Executor, private val callback: Callback) : Callback {
        override fun onSuccess(result: Result) {
            if (PatchProxy.proxyVoid1Para(result,this,AddTagsCallbackWrapper::class.java,42285)) return
            executor.execute{notifySuccess(callback,result)}
        }

        override fun onFailed(code: Int, info: String) {
            if (PatchProxy.proxyVoid2Para(code,info,this,AddTagsCallbackWrapper::class.java,42289)) return
            executor.execute{notifyFailure(callback,code,info)}
        }
        private fun notifySuccess(callback: Callback, result: Result) {
            if (PatchProxy.proxyVoid2Para(callback,result,null,AddTagsCallbackWrapper::class.java,42291)) return
            callback.onSuccess(result)
        }
        private fun notifyFailure(callback: Callback, code: Int,msg:String) {
            if (PatchProxy.proxyVoid3Para(callback,code,msg,null,AddTagsCallbackWrapper::class.java,42293)) return
            callback.onFailed(code,msg)
        }
    }

    /**
     * On success it records the room under the client's bizId on the reporting thread before
     * posting onSuccess, so the room is already stored when the user callback runs; a failure
     * records nothing.
     */
    class JoinRoomCallbackWrapper constructor(private val message: JoinOrLeaveMessage, private val client: LongLinkClient, private val executor: Executor, private val callback: Callback) : Callback {
        override fun onSuccess(result: Result) {
            if (PatchProxy.proxyVoid1Para(result,this,JoinRoomCallbackWrapper::class.java,42309)) return
            // Built from the join request itself, so roomId and roomType come from the message
            // rather than from the result.
            val roomInfo = LongLinkClientManager.RoomInfo(message.roomId, message.roomType)
            LongLinkClientManager.putRoomInfo(client.config.bizId, roomInfo)
            executor.execute{this.notifySuccess(callback, result)}
        }

        override fun onFailed(code: Int, info: String) {
            if (PatchProxy.proxyVoid2Para(code,info,this,JoinRoomCallbackWrapper::class.java,42310)) return
            executor.execute{this.notifyFailure(callback, code,info)}
        }

        private fun notifySuccess(callback: Callback, result: Result) {
            if (PatchProxy.proxyVoid2Para(callback,result,null,JoinRoomCallbackWrapper::class.java,42311)) return
            callback.onSuccess(result)
        }
        private fun notifyFailure(callback: Callback, code: Int,msg:String) {
            if (PatchProxy.proxyVoid3Para(callback,code,msg,null,JoinRoomCallbackWrapper::class.java,42312)) return
            callback.onFailed(code,msg)
        }
    }
    /**
     * A pure relay: unlike JoinRoomCallbackWrapper it changes no room state in
     * LongLinkClientManager.
     */
    class LeaveRoomCallbackWrapper constructor(private val executor: Executor, private val callback: Callback) : Callback {
        override fun onSuccess(result: Result) {
            if (PatchProxy.proxyVoid1Para(result,this,LeaveRoomCallbackWrapper::class.java,42324)) return
            executor.execute{notifySuccess(callback,result)}
        }

        override fun onFailed(code: Int, info: String) {
            if (PatchProxy.proxyVoid2Para(code,info,this,LeaveRoomCallbackWrapper::class.java,42326)) return
            executor.execute{notifyFailure(callback,code,info)}
        }

        private fun notifySuccess(callback: Callback, result: Result) {
            if (PatchProxy.proxyVoid2Para(callback,result,null,LeaveRoomCallbackWrapper::class.java,42328)) return
            callback.onSuccess(result)
        }
        private fun notifyFailure(callback: Callback, code: Int,msg:String) {
            if (PatchProxy.proxyVoid3Para(callback,code,msg,null,LeaveRoomCallbackWrapper::class.java,42329)) return
            callback.onFailed(code,msg)
        }
    }

    /**
     * Same relay pattern, holding only the executor and the wrapped callback.
     */
    class RemoveTagsCallbackWrapper constructor(private val executor: Executor, private val callback: Callback) : Callback {
        override fun onSuccess(result: Result) {
            if (PatchProxy.proxyVoid1Para(result,this,RemoveTagsCallbackWrapper::class.java,42342)) return
            executor.execute{notifySuccess(callback,result)}
        }

        override fun onFailed(code: Int, info: String) {
            if (PatchProxy.proxyVoid2Para(code,info,this,RemoveTagsCallbackWrapper::class.java,42343)) return
            executor.execute{notifyFailure(callback,code,info)}
        }

        private fun notifySuccess(callback: Callback, result: Result) {
            if (PatchProxy.proxyVoid2Para(callback,result,null,RemoveTagsCallbackWrapper::class.java,42344)) return
            callback.onSuccess(result)
        }
        private fun notifyFailure(callback: Callback, code: Int,msg:String) {
            if (PatchProxy.proxyVoid3Para(callback,code,msg,null,RemoveTagsCallbackWrapper::class.java,42345)) return
            callback.onFailed(code,msg)
        }
    }
}
