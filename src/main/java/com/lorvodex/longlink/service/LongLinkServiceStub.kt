/*
 * Implements the service side of the IService binder interface. Client processes call in with
 * their pid, and most calls are deferred through LongLinkGlobal.runWhenInitialized before being
 * forwarded to the LongLink engine. The message calls share one send path, which stamps a receive
 * time and wraps the client callback in SendCallbackWrapper. Two pid-keyed maps hold per-client
 * state: the bizIds each process started and its tunnel-status listener, each guarded by
 * synchronizing on the map itself. A death recipient linked in init stops a dead client's bizIds
 * and drops its listener, while engine status events are fanned out to every registered listener.
 */
package com.lorvodex.longlink.service

import android.content.Context
import android.os.IBinder
import android.os.RemoteException
import android.os.SystemClock
import com.lorvodex.longlink.GlobalContext
import com.lorvodex.longlink.ICallback
import com.lorvodex.longlink.IInitInfo
import com.lorvodex.longlink.IMessageReceiver
import com.lorvodex.longlink.IMonitor
import com.lorvodex.longlink.IRoomStatusListener
import com.lorvodex.longlink.IService
import com.lorvodex.longlink.ITunnelStatusListener
import com.lorvodex.longlink.LongLink
import com.lorvodex.longlink.LongLinkGlobal
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.callback.MessageReceiver
import com.lorvodex.longlink.callback.RoomStatusListener
import com.lorvodex.longlink.client.ClientInfo
import com.lorvodex.longlink.client.ClientInfoProvider
import com.lorvodex.longlink.client.IClientInfoProvider
import com.lorvodex.longlink.message.BaseSendMessage
import com.lorvodex.longlink.message.DownMessage
import com.lorvodex.longlink.message.JoinOrLeaveMessage
import com.lorvodex.longlink.message.LoginMessage
import com.lorvodex.longlink.message.LogoutMessage
import com.lorvodex.longlink.message.Result
import com.lorvodex.longlink.message.RoomStatusMessage
import com.lorvodex.longlink.message.TagMessage
import com.lorvodex.longlink.message.UpMessage
import com.lorvodex.longlink.utils.LogUtil
import com.lorvodex.longlink.utils.LongLinkMonitor
import com.lorvodex.longlink.utils.Monitor
import com.lorvodex.utils.annotation.TryCatchReviewed

class LongLinkServiceStub(context: Context) : IService.Stub() {

    /**
     * Log tag shared with InitInfoWrapper, MonitorWrapper and SendCallbackWrapper, which read it
     * through their stub reference.
     */
    internal val tag = LongLinkServiceStub::class.java.simpleName

    /**
     * Used only by init, which passes it to LongLinkGlobal.startInit when the engine is not yet
     * initialized.
     */
    private val appContext: Context = context

    // bizIds started by each client process, keyed by pid
    private val clientBizIds = HashMap<Int, ArrayList<String>>()

    // tunnel status listeners of each client process, keyed by pid
    private val listenerMap = HashMap<Int, ITunnelStatusListener>()

    /**
     * Registered on the engine when the stub is constructed. Each event holds listenerMap's lock
     * while iterating, so a concurrent registration or death cleanup cannot change the map
     * mid-loop. A RemoteException from one listener is logged and the remaining listeners are
     * still called.
     */
    init {
        LongLink.registerListener(object : LongLink.LongLinkStatusListener {
            @TryCatchReviewed
            override fun onServerTimeChange(tunnelName: String, gap: Long) {
                // The binder calls run inside the lock, so registerClientListener and binderDied
                // wait until every listener has been called for this event.
                synchronized(listenerMap) {
                    listenerMap.values.forEach {
                        try {
                            it.onServerTimeChange(tunnelName, gap)
                        } catch (e: RemoteException) {
                            LogUtil.log(tag, "onServerTimeChange", e)
                        }
                    }
                }
            }

            @TryCatchReviewed
            override fun onNetworkDetectResult(isOK: Boolean) {
                synchronized(listenerMap) {
                    listenerMap.values.forEach {
                        try {
                            it.onNetworkDetectResult(isOK)
                        } catch (e: RemoteException) {
                            LogUtil.log(tag, "onNetworkDetectResult", e)
                        }
                    }
                }
            }

            @TryCatchReviewed
            override fun onKickOut(tunnelName: String) {
                synchronized(listenerMap) {
                    listenerMap.values.forEach {
                        try {
                            it.onKickOut(tunnelName)
                        } catch (e: RemoteException) {
                            LogUtil.log(tag, "onKickOut", e)
                        }
                    }
                }
            }

            @TryCatchReviewed
            override fun onLoginStatusChange(tunnelName: String, status: Int) {
                synchronized(listenerMap) {
                    listenerMap.values.forEach {
                        try {
                            it.onLoginStatusChange(tunnelName, status)
                        } catch (e: RemoteException) {
                            LogUtil.log(tag, "onLoginStatusChange", e)
                        }
                    }
                }
            }

            @TryCatchReviewed
            override fun onConnectionStatusChange(tunnelName: String, status: Int) {
                synchronized(listenerMap) {
                    listenerMap.values.forEach {
                        try {
                            it.onConnectionStatusChange(tunnelName, status)
                        } catch (e: RemoteException) {
                            LogUtil.log(tag, "onConnectionStatusChange", e)
                        }
                    }
                }
            }

        })
    }

    /**
     * Each call assigns LongLinkMonitor.monitor once initialization has run, replacing any monitor
     * installed by an earlier call.
     */
    override fun setMonitor(monitor: IMonitor) {
        LongLinkGlobal.runWhenInitialized {
            doSetMonitor(monitor, this)
        }
    }

    /**
     * The listener and death link are registered even when initInfo reports itself disabled, so a
     * disabled client still gets tunnel events and is cleaned up on death. Everything after the
     * isEnabled check is skipped for such a client.
     */
    override fun init(
        pid: Int,
        initInfo: IInitInfo,
        listener: ITunnelStatusListener,
        monitor: IMonitor?,
        clientDeathListner: IBinder
    ) {
        LongLinkGlobal.runWhenInitialized {
            registerClientListener(this, clientDeathListner, pid, listener)
        }

        if (!initInfo.isEnabled) {
            return
        }

        val wrapper = InitInfoWrapper(initInfo, this)
        // If the engine is already up, this client's init info replaces the global one and the
        // engine is restarted and logged in again via initLongLink. Otherwise this client's
        // wrapper is the one handed to startInit.
        if (LongLinkGlobal.isInitialized()) {
            LogUtil.log(tag, "longlink process live")
            LongLinkGlobal.runWhenInitialized {
                initLongLink(wrapper, this)
            }
        } else {
            // 初始化
            LongLinkGlobal.startInit(appContext, wrapper)
        }

        // Unlike setMonitor, this adds the monitor through LongLinkGlobal.addMonitor wrapped in
        // MonitorWrapper, without replacing LongLinkMonitor.monitor. It runs immediately rather
        // than through runWhenInitialized.
        if (initInfo.isEnabled && monitor != null) {
            LongLinkGlobal.addMonitor(MonitorWrapper(monitor, this))
        }
    }

    /**
     * Logs in the fixed bizId "default" using the login info currently held in GlobalContext. The
     * outcome is only logged and is not reported to any client.
     */
    private fun innerLogin() {
        val loginMessage = LoginMessage()
        loginMessage.bizId = "default"
        loginMessage.loginInfo = GlobalContext.initInfo.getLoginInfo()
        LongLinkGlobal.login(loginMessage, object : Callback {
            override fun onFailed(code: Int, info: String) {
                LogUtil.log(tag, "inner failed, code: $code, info: $info")
            }

            override fun onSuccess(result: Result) {
                LogUtil.log(tag, "inner login success")
            }
        })
    }

    /**
     * Like joinOrLeave, upload, updateTags and logout, this waits for initialization and then goes
     * through sendMessage.
     */
    override fun login(message: LoginMessage, callback: ICallback) {
        LongLinkGlobal.runWhenInitialized {
            doLogin(
                this, message, callback
            )
        }
    }

    override fun joinOrLeave(message: JoinOrLeaveMessage, callback: ICallback) {
        LongLinkGlobal.runWhenInitialized {
            doJoinOrLeave(
                this, message, callback
            )
        }
    }

    override fun upload(message: UpMessage, callback: ICallback) {
        LongLinkGlobal.runWhenInitialized { doUpMessage(this, message, callback) }
    }

    override fun updateTags(message: TagMessage, callback: ICallback) {
        LongLinkGlobal.runWhenInitialized {
            doTagMessage(
                this, message, callback
            )
        }
    }

    override fun logout(message: LogoutMessage, callback: ICallback) {
        LongLinkGlobal.runWhenInitialized {
            doLogout(
                this, message, callback
            )
        }
    }

    /**
     * Records bizId under the caller's pid and starts it on the engine. The optional remote
     * callbacks are adapted to local interfaces first.
     */
    override fun connect(
        bizId: String,
        receiver: IMessageReceiver?,
        listener: IRoomStatusListener?,
        provider: IClientInfoProvider?,
        authCallback: ICallback?,
        pid: Int
    ) {
        LongLinkGlobal.runWhenInitialized {
            doStart(
                this,
                bizId,
                pid,
                receiver,
                listener,
                provider,
                authCallback
            )
        }
    }

    /**
     * Runs doStop, which removes bizId from this pid's list and stops it on the engine.
     */
    override fun subscribe(bizId: String, pid: Int) {
        LongLinkGlobal.runWhenInitialized {
            doStop(
                this, pid, bizId
            )
        }
    }

    /**
     * Forwards to LongLink.changeServerAddress, with serviceTag passed as its last argument.
     */
    override fun sendToUsers(
        mode: Int,
        tunnelName: String,
        host: String,
        port: Int,
        ips: List<String>,
        serviceTag: String
    ) {
        LongLinkGlobal.runWhenInitialized {
            doChangeServerAddress(
                mode, tunnelName, host, port, ips, serviceTag
            )
        }
    }

    /**
     * Forwards bizId to LongLink.makeSureConnected after initialization.
     */
    override fun bindUser(bizId: String) {
        LongLinkGlobal.runWhenInitialized {
            doMakeSureConnected(
                bizId
            )
        }
    }

    /**
     * Forwards bizId to LongLink.manualPingPong after initialization.
     */
    override fun removeUser(bizId: String) {
        LongLinkGlobal.runWhenInitialized { doManualPingPong(bizId) }
    }

    /**
     * Passes the foreground flag to LongLink.appStatusChange once initialized.
     */
    override fun setForeground(isForeground: Boolean) {
        LongLinkGlobal.runWhenInitialized {
            notifyAppStatusChange(isForeground)
        }
    }

    /**
     * The receive time must be stamped before LongLink.send. On success, SendCallbackWrapper
     * copies it from this message's profile onto the result's profile. Both stamps use the
     * monotonic elapsedRealtime clock, so they are comparable within this process.
     */
    private fun sendMessage(message: BaseSendMessage, callback: ICallback) {
        message.profile.aidlServerRecvTime = SystemClock.elapsedRealtime()
        val wrapper = SendCallbackWrapper(message, callback, this)
        LongLink.send(message, wrapper)
    }

    /**
     * The helpers are static and take the stub explicitly when they need its maps, tag or
     * sendMessage.
     */
    companion object {
        private fun doStop(serviceStub: LongLinkServiceStub, pid: Int, bizId: String) {
            // Once bizId is removed from this pid's list, this pid's death cleanup will not stop
            // it again. LongLink.stop runs whether or not the pid had recorded it.
            synchronized(serviceStub.clientBizIds) { serviceStub.clientBizIds[pid]?.remove(bizId) }
            LongLink.stop(bizId)
        }

        private fun doChangeServerAddress(
            mode: Int,
            tunnelName: String,
            host: String,
            port: Int,
            address: List<String>,
            seq: String
        ) {
            // toShort keeps only the low 16 bits. Port 8080 stays 8080, but 40000 becomes -25536.
            LongLink.changeServerAddress(mode, tunnelName, host, port.toShort(), ArrayList(address), seq)
        }

        private fun doMakeSureConnected(bizId: String) {
            LongLink.makeSureConnected(bizId)
        }

        private fun notifyAppStatusChange(wasForeground: Boolean) {
            LongLink.appStatusChange(wasForeground)
        }

        private fun doManualPingPong(bizId: String) {
            LongLink.manualPingPong(bizId)
        }

        /**
         * doJoinOrLeave, doLogin, doLogout, doUpMessage and doTagMessage differ only in their
         * parameter type, and all hand the message to sendMessage.
         */
        private fun doJoinOrLeave(
            serviceStub: LongLinkServiceStub,
            message: JoinOrLeaveMessage,
            callback: ICallback
        ) {
            serviceStub.sendMessage(message, callback)
        }

        private fun doLogin(
            serviceStub: LongLinkServiceStub,
            message: LoginMessage,
            callback: ICallback
        ) {
            serviceStub.sendMessage(message, callback)
        }

        private fun doLogout(
            serviceStub: LongLinkServiceStub,
            message: LogoutMessage,
            callback: ICallback
        ) {
            serviceStub.sendMessage(message, callback)
        }

        private fun doUpMessage(
            serviceStub: LongLinkServiceStub,
            message: UpMessage,
            callback: ICallback
        ) {
            serviceStub.sendMessage(message, callback)
        }

        private fun doTagMessage(
            serviceStub: LongLinkServiceStub,
            message: TagMessage,
            callback: ICallback
        ) {
            serviceStub.sendMessage(message, callback)
        }

        private fun doStart(
            serviceStub: LongLinkServiceStub,
            bizId: String,
            pid: Int,
            receiver: IMessageReceiver?,
            listener: IRoomStatusListener?,
            provider: IClientInfoProvider?,
            authCallback: ICallback?
        ) {
            LogUtil.log(serviceStub.tag, "client " + bizId + " start.")
            // Get-or-create the pid's list, then add bizId at most once. For example, pid 1234
            // connecting "a", then "a" again, then "b" leaves ["a", "b"].
            synchronized(serviceStub.clientBizIds) {
                var bizIds = serviceStub.clientBizIds[pid]
                if (bizIds == null) {
                    bizIds = ArrayList()
                    serviceStub.clientBizIds[pid] = bizIds
                }
                if (!bizIds.contains(bizId)) {
                    bizIds.add(bizId)
                }
            }

            // A null receiver or listener stays null and is passed to LongLink.start as null.
            var messageReceiver: MessageReceiver? = null
            if (receiver != null) {
                messageReceiver = object : MessageReceiver {
                    @TryCatchReviewed
                    override fun onMessage(messages: List<DownMessage>) {
                        try {
                            receiver.onMessage(messages)
                        } catch (e: RemoteException) {
                            LogUtil.log(serviceStub.tag, "onMessage", e)
                        }
                    }

                }
            }

            var statusListener: RoomStatusListener? = null
            if (listener != null) {
                statusListener = object : RoomStatusListener {
                    @TryCatchReviewed
                    override fun onRoomStatusChange(message: RoomStatusMessage) {
                        try {
                            listener.onRoomStatusChange(message)
                        } catch (e: RemoteException) {
                            LogUtil.log(serviceStub.tag, "onRoomStatusChange", e)
                        }
                    }
                }
            }

            var infoProvider: ClientInfoProvider? = null
            var authCallbackWrapper: Callback? = null

            // custom auth: forward client info and auth results to the remote client
            if (GlobalContext.longLinkConfig.enableCustomAuth) {
                // When enableCustomAuth is off, provider and authCallback are ignored, and null is
                // passed for both even if the client supplied them.
                if (provider != null) {
                    infoProvider = object : ClientInfoProvider {
                        override fun getClientInfo(): ClientInfo {
                            // On RemoteException, an empty ClientInfo is returned in place of the
                            // client's.
                            try {
                                return provider.clientInfo
                            } catch (e: RemoteException) {
                                LogUtil.log(serviceStub.tag, "getClientInfo", e)
                            }

                            return ClientInfo()
                        }

                    }
                }

                if (authCallback != null) {
                    authCallbackWrapper = object : Callback {
                        override fun onSuccess(result: Result) {
                            try {
                                authCallback.onSuccess(result)
                            } catch (e: RemoteException) {
                                LogUtil.log(serviceStub.tag, "authCallbackWrapper onSuccess", e)
                            }
                        }

                        override fun onFailed(code: Int, info: String) {
                            try {
                                authCallback.onFailed(code, info)
                            } catch (e: RemoteException) {
                                LogUtil.log(serviceStub.tag, "authCallbackWrapper onFailed", e)
                            }
                        }
                    }
                }
            }

            // Runs after the bizId is recorded, so a death arriving during or after start already
            // sees it in clientBizIds.
            LongLink.start(
                bizId,
                messageReceiver,
                statusListener,
                infoProvider,
                authCallbackWrapper
            )
        }

        /**
         * A second init from the same pid overwrites that pid's listener, and each call links a
         * further death recipient to the binder it receives.
         */
        private fun registerClientListener(
            serviceStub: LongLinkServiceStub,
            processDeathListener: IBinder,
            pid: Int,
            listener: ITunnelStatusListener
        ) {
            synchronized(serviceStub.listenerMap) {
                serviceStub.listenerMap[pid] = listener
            }

            // stop the client's bizIds and drop its listener when its process dies
            processDeathListener.linkToDeath(object : IBinder.DeathRecipient {
                override fun binderDied() {
                    LogUtil.log(serviceStub.tag, "pid $pid death")
                    // The list is copied under the lock so LongLink.stop runs without holding it.
                    // The pid's clientBizIds entry is read here but not removed.
                    val bizIds = synchronized(serviceStub.clientBizIds) { serviceStub.clientBizIds[pid]?.toList() }
                    if (bizIds != null) {
                        for (bizId in bizIds) {
                            LogUtil.log(serviceStub.tag, "bizId: $bizId stop")
                            // Empty bizIds are logged but not passed to LongLink.stop.
                            if  (bizId.isNotEmpty()) {
                                LongLink.stop(bizId)
                            }
                        }
                    }

                    synchronized(serviceStub.listenerMap) {
                        serviceStub.listenerMap.remove(pid)
                    }

                    // Unlinks this recipient after cleanup so it is not kept registered on the
                    // dead binder.
                    processDeathListener.unlinkToDeath(this, 0)
                }
            }, 0)
        }

        /**
         * GlobalContext is updated first, because innerLogin reads its login info from
         * GlobalContext.initInfo. This way, the restart is followed by a login using the newly
         * supplied client's info.
         */
        private fun initLongLink(wrapper: InitInfoWrapper, serviceStub: LongLinkServiceStub) {
            GlobalContext.updateInitInfo(wrapper)
            LongLink.updateNativeConfig()
            LongLink.restart()
            serviceStub.innerLogin()
        }

        /**
         * Installs an inline adapter that behaves like MonitorWrapper: it forwards each report to
         * the remote monitor and logs a RemoteException instead of throwing it.
         */
        private fun doSetMonitor(monitor: IMonitor, serviceStub: LongLinkServiceStub) {
            LongLinkMonitor.monitor = (object : Monitor {
                @TryCatchReviewed
                override fun report(
                    type: String,
                    code: Int,
                    elapsedMs: Int,
                    dataSize: Int,
                    info: Map<String, String>
                ) {
                    try {
                        monitor.report(type, code, elapsedMs, dataSize, info)
                    } catch (e: RemoteException) {
                        LogUtil.log(serviceStub.tag, "monitor report", e)
                    }
                }
            })
        }
    }
}
