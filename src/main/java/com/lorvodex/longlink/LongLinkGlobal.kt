/*
 * Acts as the one entry point of the long-link client. It sets up logging, Mars and the long link
 * once, on a background executor. After that it sends each request to the in-process LongLink or,
 * while subProcessActive is set, through LongLinkProxy to the service in the "longlinkNew"
 * process. Public calls go through runWhenInitialized, which holds up to 100 runnables until init
 * finishes and flushes them. Sends are registered with SendMessageManager before dispatch, so
 * success, failure, timeout or a process switch completes them in one place, and the last
 * foreground state is replayed to whichever backend becomes active.
 */
package com.lorvodex.longlink

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.os.TransactionTooLargeException
import android.text.TextUtils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.tencent.mars.Mars
import com.tencent.mars.app.AppLogic
import com.tencent.mars.xlog.Xlog
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.callback.ConnectionStatusListener
import com.lorvodex.longlink.callback.LoginStatusListener
import com.lorvodex.longlink.callback.NetworkDetectListener
import com.lorvodex.longlink.message.BaseSendMessage
import com.lorvodex.longlink.message.JoinOrLeaveMessage
import com.lorvodex.longlink.message.LoginMessage
import com.lorvodex.longlink.message.LogoutMessage
import com.lorvodex.longlink.message.RecvMessageProfile
import com.lorvodex.longlink.message.Result
import com.lorvodex.longlink.message.SendMessageProfile
import com.lorvodex.longlink.message.TagMessage
import com.lorvodex.longlink.message.UpMessage
import com.lorvodex.longlink.remote.LongLinkClientManager
import com.lorvodex.longlink.remote.LongLinkProxy
import com.lorvodex.longlink.remote.SendMessageManager
import com.lorvodex.longlink.remote.TunnelStatusManager
import com.lorvodex.longlink.utils.AppStatusListener
import com.lorvodex.longlink.utils.CallbackUtil
import com.lorvodex.longlink.utils.ExecutorUtil
import com.lorvodex.longlink.utils.LogUtil
import com.lorvodex.longlink.utils.LongLinkDNS
import com.lorvodex.longlink.utils.LongLinkMonitor
import com.lorvodex.longlink.utils.Monitor
import com.lorvodex.longlink.utils.NetworkUtil
import com.lorvodex.longlink.utils.ProcessUtil
import com.lorvodex.redlinker.RedLinkerHelper
import com.lorvodex.utils.annotation.TryCatchReviewed

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

object LongLinkGlobal {
  /**
   * Set by startInit before init has even started, so on its own it only means init was requested;
   * isInitialized also needs initFinished.
   */
  val initialized = AtomicBoolean(false)
  /**
   * Set as the last step of init; together with initialized it decides whether runWhenInitialized
   * queues a task or submits it.
   */
  private val initFinished = AtomicBoolean(false)
  /**
   * Holds tasks accepted before init finishes. It is guarded by synchronizing on the list itself,
   * capped at 100 by runWhenInitialized and emptied by flushCachedTasks.
   */
  private val cacheTaskList = ArrayList<Runnable>()
  /**
   * The last state passed to updateAppStatus, replayed to the new backend when the sub process
   * becomes ready or breaks.
   */
  private var foreground = AtomicBoolean(false)

  // 子进程状态
  val subProcessActive = AtomicBoolean(false)

  private const val TAG = "LongLinkGlobal"

  fun startInit(
    context: Context,
    info: InitInfo,
  ) {
    // compareAndSet lets only the first caller start init; later calls just log, even while the
    // first init is still running.
    val init = initialized.compareAndSet(false, true)
    if (init) {
      // init runs on the executor, so startInit returns before Mars and the long link are ready;
      // runWhenInitialized covers calls made in that window.
      ExecutorUtil.submitTask {
        init(context, info)
      }
    } else {
      LogUtil.log(TAG, "already initialized")
    }
  }

  private fun init(
    context: Context,
    info: InitInfo,
  ) {
    LogUtil.log(TAG, "LongLinkGlobal init.")

    // GlobalContext is filled first because every later step reads isLongLinkProcess,
    // longLinkConfig or initInfo from it.
    GlobalContext.appContext = context

    GlobalContext.isLongLinkProcess = isLongLinkProcess(context)

    GlobalContext.updateInitInfo(info)

    val isMainProcess = ProcessUtil.isMainProcess(context)
    GlobalContext.isMainProcess = isMainProcess

    // The order depends on dnsOpt. With it, LongLinkDNS starts after Mars and LongLink in every
    // process. Without it, DNS starts first and only in the main process with dnsSwitch on.
    if (GlobalContext.longLinkConfig.dnsOpt) {
      initMars(context)
      LongLink.init()
      LongLinkDNS.init()
    } else {
      if (isMainProcess && GlobalContext.dnsSwitch) {
        LongLinkDNS.init()
      }
      initMars(context)
      LongLink.init()
    }

    // 如果是主进程主动使用长链子进程
    if (ProcessUtil.isProcessWithSuffix(context, "longlinkNew")
      && !GlobalContext.isLongLinkProcess
    ) {
      // Reached when a "longlinkNew" process already exists and this process is not it: the flag
      // is set and the proxy initialised, so requests use the sub process from here on.
      LogUtil.log(TAG, "LongLink process is alive, use sub process.")
      subProcessActive.set(true)
      LongLinkProxy.init(context)
    }

    // Connectivity changes reach the in-process LongLink unless this is a client process that
    // currently delegates to the sub process.
    NetworkUtil.listenNetworkState(context, object : NetworkUtil.NetworkConnectivityChangedCallback {
      override fun onNetworkChanged(isConnected: Boolean) {
        // 如果是长链进程，直接对长链通知网络变化
        // 如果是主进程，子进程不存在时，需要通知网络变化
        if (GlobalContext.isLongLinkProcess) {
          LongLink.networkStatusChange(isConnected)
        } else if (!subProcessActive.get()) {
          LongLink.networkStatusChange(isConnected)
        }
      }
    })

    if (isMainProcess) {
      // Posted to the main looper because init runs on an executor thread and
      // ProcessLifecycleOwner observers are added on the main thread.
      Handler(Looper.getMainLooper()).post {
        registerLifecycleObserver()
      }
    }
    if (!GlobalContext.isLongLinkProcess) {
      // TunnelStatusManager keeps the connection, login and network listeners added through the
      // register methods, so it is registered with LongLink in client processes.
      LongLink.registerListener(TunnelStatusManager)
      // A delay of zero or less skips this start; otherwise startLongLinkService initialises
      // LongLinkProxy once the delay has passed.
      if (GlobalContext.longLinkConfig.startSubProcessDelayTime > 0) {
        ExecutorUtil.schedule({
          startLongLinkService(context)
        }, GlobalContext.longLinkConfig.startSubProcessDelayTime)
      }
    }
    // Set only after every step above. The flush is submitted afterwards, so tasks cached before
    // this point are run and later calls are submitted directly.
    initFinished.set(true)
    LogUtil.log(TAG, "init finished")
    scheduleFlushCachedTasks()
  }

  /**
   * Reached from the lifecycle observer through dispatchAppStatus. foreground is stored before
   * routing, so a concurrent sub-process switch replays the new value.
   */
  fun updateAppStatus(isForeground: Boolean) {
    LogUtil.log(TAG, "app status ${if (isForeground) "foreground" else "background"}")
    foreground.set(isForeground)
    AppStatusListener.notifyForegroundChanged(isForeground)
    onAppStatusChange(isForeground)
    GlobalContext.appStatus = isForeground
  }

  private fun isLongLinkProcess(context: Context): Boolean {
    val processName = ProcessUtil.getProcessName(context)
    // A null process name, or one without the "longlinkNew" suffix, counts as not the long-link
    // process.
    return processName?.endsWith("longlinkNew") ?: false
  }

  /**
   * An empty bizId is dropped silently with no callback; the listener methods below do the same.
   */
  fun makeSureConnected(bizId: String) {
    if (bizId.isNotEmpty()) {
      runWhenInitialized {
        connectTask(bizId)
      }
    }
  }

  fun manualPingPong(bizId: String) {
    if (bizId.isNotEmpty()) {
      runWhenInitialized {
        manualPingPongTask(bizId)
      }
    }
  }

  fun registerConnectionListener(bizId: String, listener: ConnectionStatusListener) {
    if (bizId.isNotEmpty()) {
      runWhenInitialized {
        addConnectionListenerTask(bizId, listener)
      }
    }
  }

  fun registerLoginListener(bizId: String, listener: LoginStatusListener) {
    if (bizId.isNotEmpty()) {
      runWhenInitialized {
        addLoginListenerTask(bizId, listener)
      }
    }
  }

  fun unregisterConnectionListener(bizId: String, listener: ConnectionStatusListener) {
    if (bizId.isNotEmpty()) {
      runWhenInitialized {
        removeConnectionListenerTask(bizId, listener)
      }
    }
  }

  fun unregisterLoginListener(bizId: String, listener: LoginStatusListener) {
    if (bizId.isNotEmpty()) {
      runWhenInitialized {
        removeLoginListenerTask(bizId, listener)
      }
    }
  }

  fun addNetworkDetectListener(listener: NetworkDetectListener) {
    runWhenInitialized {
      addNetworkDetectTask(listener)
    }
  }

  /**
   * bizId and loginInfo are checked inside the queued task, so validation failures reach the
   * callback asynchronously through CallbackUtil.
   */
  fun login(loginMessage: LoginMessage, callback: Callback) {
    runWhenInitialized {
      prepareLogin(loginMessage, callback)
    }
  }

  private fun prepareLogin(loginMessage: LoginMessage, callback: Callback) {
    if (loginMessage.bizId.isNullOrEmpty()) {
      CallbackUtil.execute {
        failBizIsEmpty(callback)
      }
      return
    }
    if (loginMessage.loginInfo == null) {
      CallbackUtil.execute {
        failLoginInfoError(callback)
      }
      return
    }
    // A missing domain or authType is written into the caller's loginInfo from the global defaults
    // before sending.
    if (loginMessage.loginInfo?.domain.isNullOrEmpty()) {
      loginMessage.loginInfo?.domain = GlobalContext.globalDomain
    }
    if (loginMessage.loginInfo?.authType.isNullOrEmpty()) {
      loginMessage.loginInfo?.authType = GlobalContext.globalAuthType
    }
    // CallbackUtil is passed as the executor, so the login callback is delivered through it.
    sendMessage(loginMessage, callback, CallbackUtil)
  }

  private fun connectTask(bizId: String) {
    // With no active sub process the local LongLink is used. Otherwise the work is queued on
    // LongLinkProxy and runs against its service, and is skipped if the service is null at that
    // time.
    if (!subProcessActive.get()) {
      LongLink.makeSureConnected(bizId)
    } else {
      LongLinkProxy.enqueueTask(object : LongLinkProxy.Task("connect") {
        override fun execute() {
          val service = LongLinkProxy.service
          service?.bindUser(bizId)
        }
      })
    }
  }

  private fun manualPingPongTask(bizId: String) {
    if (!subProcessActive.get()) {
      LongLink.manualPingPong(bizId)
    } else {
      LongLinkProxy.enqueueTask(object : LongLinkProxy.Task("ping") {
        override fun execute() {
          val service = LongLinkProxy.service
          service?.removeUser(bizId)
        }
      })
    }
  }

  /**
   * Listener tasks always go to TunnelStatusManager in this process, whether or not the sub
   * process is active.
   */
  private fun addConnectionListenerTask(bizId: String, listener: ConnectionStatusListener) {
    TunnelStatusManager.addConnectionStatusListener(bizId, listener)
  }

  private fun addLoginListenerTask(bizId: String, listener: LoginStatusListener) {
    TunnelStatusManager.addLoginStatusListener(bizId, listener)
  }

  private fun removeConnectionListenerTask(bizId: String, listener: ConnectionStatusListener) {
    TunnelStatusManager.removeConnectionStatusListener(bizId, listener)
  }

  private fun removeLoginListenerTask(bizId: String, listener: LoginStatusListener) {
    TunnelStatusManager.removeLoginStatusListener(bizId, listener)
  }

  private fun addNetworkDetectTask(listener: NetworkDetectListener) {
    TunnelStatusManager.addNetworkDetectListener(listener)
  }

  fun onSubProcessReadyAsync() {
    ExecutorUtil.submitTask {
      onSubProcessReady()
    }
  }

  private fun onSubProcessReady() {
    // Only the first ready signal after a fallback shuts down the local LongLink and fails every
    // pending send with E_PROCESS_CHANCE; repeat signals only resend the app status.
    val onChance = subProcessActive.compareAndSet(false, true)
    if (onChance) {
      LogUtil.log(TAG, "subprocess ready, change to subprocess")
      LongLink.shutdown()
      SendMessageManager.failAll(Constant.E_PROCESS_CHANCE)
    }
    // Runs even when the flag was already set, so the sub process always receives the current
    // foreground state.
    onAppStatusChange(foreground.get())
  }

  /**
   * The long-link sub process service is bound and initialised: requests go to it from now on.
   */
  fun notifyServiceConnected() {
    // Unlike onSubProcessReady, this only sets the flag: the local LongLink keeps running and
    // pending sends are not failed.
    subProcessActive.set(true)
  }

  fun scheduleSubProcessBroken() {
    ExecutorUtil.submitTask {
      onSubProcessBroken()
    }
  }

  private fun onSubProcessBroken() {
    // Only a true-to-false transition acts: the local LongLink receives the current foreground
    // state and LongLinkClientManager is told. Repeated broken signals are ignored.
    val onChance = subProcessActive.compareAndSet(true, false)
    if (onChance) {
      LogUtil.log(TAG, "subprocess broken, change to main process")
      onAppStatusChange(foreground.get())
      LongLinkClientManager.subprocessBroken()
    }
  }

  fun scheduleFlushCachedTasks() {
    ExecutorUtil.submitTask {
      flushCachedTasks()
    }
  }

  private fun flushCachedTasks() {
    // Tasks are copied and the list cleared under the lock, then run outside it, so callers of
    // runWhenInitialized are never blocked while tasks execute.
    val copy = ArrayList<Runnable>()
    synchronized(cacheTaskList) {
      if (cacheTaskList.size > 0) {
        copy.addAll(cacheTaskList)
        cacheTaskList.clear()
      }
    }
    for (task in copy) {
      // Tasks run one after another on this executor thread, in the order they were queued.
      task.run()
    }
  }

  private fun sendInternal(
    message: BaseSendMessage,
    executor: Executor,
    callback: Callback,
  ) {
    // An empty bizId fails through the caller's executor before registration, so
    // SendMessageManager never tracks that message.
    if (message.bizId.isNullOrEmpty()) {
      executor.execute {
        failBizIsEmptyAsync(callback)
      }
      return
    }
    // The profile takes biz and mid so that reportMonitor can tag failures that have no receive
    // profile.
    message.profile.biz = message.bizId?: ""
    message.profile.mid = message.messageId

    // Registering before dispatch lets failAll on a process switch, and completeMessage or
    // failMessage, find the message's executor and callback by messageId.
    SendMessageManager.registerMessage(message, executor, callback)
    val cmd = message.cmd
    if (!subProcessActive.get()) {
      message.profile.isSubProcess = false
      val innerCallback = object : Callback {
        override fun onSuccess(result: Result) {
          // With fixCallbackDoubleInvoke, completion goes through SendMessageManager. Otherwise
          // the entry is removed and the callback runs on whatever thread LongLink calls back on,
          // not through the given executor.
          if (GlobalContext.longLinkConfig.fixCallbackDoubleInvoke) {
            SendMessageManager.completeMessage(message.messageId, result)
          } else {
            SendMessageManager.removeMessage(message.messageId)
            callback.onSuccess(result)
          }
          // endTime is stamped after the callback and the result is reported with code 0, along
          // with the reply's receive profile.
          message.profile.endTime = SystemClock.elapsedRealtime()
          reportMonitor(cmd, 0, message.profile, result.getProfile())
        }

        override fun onFailed(errCode: Int, errMsg: String) {
          SendMessageManager.failMessage(message.messageId, errCode, errMsg)
        }
      }
      LongLink.send(message, innerCallback)
    } else {
      message.profile.isSubProcess = true
      // In sub-process mode the send is queued on LongLinkProxy under its cmd. execute does the
      // Binder call and onTimeout handles the proxy's timeout path.
      LongLinkProxy.enqueueTask(object : LongLinkProxy.Task(cmd) {
        @TryCatchReviewed
        override fun execute() {
          // This AIDL stub receives the result back from the sub process and handles it the same
          // way as innerCallback.
          val proxyCallback = object : ICallback.Stub() {
            override fun onSuccess(result: Result) {
              if (GlobalContext.longLinkConfig.fixCallbackDoubleInvoke) {
                SendMessageManager.completeMessage(message.messageId, result)
              } else {
                SendMessageManager.removeMessage(message.messageId)
                callback.onSuccess(result)
              }
              message.profile.endTime = SystemClock.elapsedRealtime()
              reportMonitor(cmd, 0, message.profile, result.getProfile())
            }

            override fun onFailed(errCode: Int, errMsg: String) {
              SendMessageManager.failMessage(message.messageId, errCode, errMsg)
            }
          }

          try {
            // Each concrete message type maps to its own service method.
            when (val msg = message) {
              is UpMessage -> LongLinkProxy.service?.upload(msg, proxyCallback)
              is JoinOrLeaveMessage -> LongLinkProxy.service?.joinOrLeave(msg, proxyCallback)
              is LoginMessage -> LongLinkProxy.service?.login(msg, proxyCallback)
              is LogoutMessage -> LongLinkProxy.service?.logout(msg, proxyCallback)
              is TagMessage -> LongLinkProxy.service?.updateTags(msg, proxyCallback)
            }
          } catch (e: Exception) {
            // Binder throws TransactionTooLargeException when the parcel is too big. The message
            // is failed with E_SIZE_LIMIT through proxyCallback and a size-limit event is
            // reported; for example, startTime 1000 and now 1250 give cost 250.
            if (e is TransactionTooLargeException) {
              val error = Constant.E_SIZE_LIMIT
              proxyCallback.onFailed(error.code, error.msg)
              val cost = SystemClock.elapsedRealtime() - message.profile.startTime
              val tags = HashMap<String, String>()
              // bizId cannot be null here, because sendInternal already returned for a null or
              // empty bizId.
              tags["biz"] = message.bizId!!
              tags["ack_mode"] = message.ackMode.value.toString()
              LongLinkMonitor.report(message.cmdName, error.code, cost.toInt(), 0, tags)
            } else {
              // Any other exception fails the message with E_AIDL_SEND_ERROR plus the exception
              // message, and is reported with no receive profile.
              message.profile.endTime = SystemClock.elapsedRealtime()
              val msg = message
              val error = Constant.E_AIDL_SEND_ERROR
              SendMessageManager.failMessage(msg.messageId, error.code, error.msg + " " + e.message)
              reportMonitor(cmd, error.code, msg.profile, null)
              LogUtil.log(TAG, "aidl send error", e)
            }
          }
        }

        // The message is failed with E_SERVICE_IS_NULL and its failure reported with the current
        // time as endTime.
        override fun onTimeout() {
          LogUtil.log(TAG, "aidl send error, mid: ${message.messageId}")
          val msg = message
          val error = Constant.E_SERVICE_IS_NULL
          SendMessageManager.failMessage(msg.messageId, error.code, error.msg)
          message.profile.endTime = SystemClock.elapsedRealtime()
          reportMonitor(cmd, error.code, msg.profile, null)
        }
      })
    }
  }

  /**
   * Goes to whichever backend subProcessActive selects right now; if the proxy service is null,
   * the state is not delivered.
   */
  private fun onAppStatusChange(isForeground: Boolean) {
    if (!subProcessActive.get()) {
      LongLink.appStatusChange(isForeground)
    } else {
      LongLinkProxy.service?.setForeground(isForeground)
    }
  }

  fun isInitialized(): Boolean {
    // Both flags are needed because initialized turns true before init has run.
    return initialized.get() && initFinished.get()
  }

  private fun startLongLinkService(context: Context) {
    LongLinkProxy.init(context)
  }

  private fun initMars(context: Context) {
    LogUtil.log(TAG, "init Mars.")
    initXlog(context)
    // Mars reads its file path, account, client version and device description through these
    // callbacks.
    AppLogic.setCallBack(object : AppLogic.ICallBack {
      override fun getAppFilePath(): String {
        // The "xynetcore" directory under filesDir is created on first request; its path is
        // returned whether or not mkdirs succeeds.
        val file = File(context.filesDir, "xynetcore")
        if (file.exists()) {
          return file.absolutePath
        } else {
          file.mkdirs()
          return file.absolutePath
        }
      }

      override fun getAccountInfo(): AppLogic.AccountInfo {
        val accountInfo = AppLogic.AccountInfo()
        // The user name is read from initInfo's login info each time Mars asks, not cached here.
        accountInfo.userName = GlobalContext.initInfo.getLoginInfo().uid
        return accountInfo
      }

      override fun getClientVersion(): Int {
        return 1
      }

      override fun getDeviceType(): AppLogic.DeviceInfo {
        // Builds strings such as "Maker-Model" and "android-33" from the Build fields.
        return AppLogic.DeviceInfo(Build.MANUFACTURER + "-" + Build.MODEL, "android-" + Build.VERSION.SDK_INT)
      }
    })

    // Mars is initialised with a main-looper handler only after the callback is set, and the
    // native long-link library is loaded after it.
    Mars.init(context, Handler(Looper.getMainLooper()))
    RedLinkerHelper.loadLibrary("xhslonglink")
  }

  @TryCatchReviewed
  private fun initXlog(context: Context) {
    // If marsxlog fails to load, the Xlog setup is skipped and init carries on without it.
    try {
      RedLinkerHelper.loadLibrary("marsxlog")
    } catch (e: UnsatisfiedLinkError) {
      LogUtil.log(TAG, "load marsxlog error", e)
      return
    }
    var processName = ProcessUtil.getProcessName(context)
    // With no process name, package plus pid is used, e.g. "app_1234". Otherwise ':' becomes '_',
    // so "app:longlinkNew" yields "app_longlinkNew".
    if (TextUtils.isEmpty(processName)) {
      processName = context.packageName + "_" + Process.myPid()
    } else {
      processName = processName?.replace(':', '_')
    }

    val cacheRootPath = File(context.filesDir, "longlink_log")

    // Each process gets its own directories under filesDir/longlink_log, e.g.
    // "app_longlinkNew_longlink_log_cache" and "app_longlinkNew_longlink_log".
    val cacheDir = File(cacheRootPath, "${processName}_longlink_log_cache").absolutePath
    val logDir = File(cacheRootPath, "${processName}_longlink_log").absolutePath

    Xlog.setMaxAliveTime(GlobalContext.longLinkConfig.xLogMaxAliveTime)
    Xlog.setMaxFileSize(GlobalContext.longLinkConfig.xLogMaxFileSize)

    // Echoing to logcat goes with the sync appender mode; otherwise the async mode is used.
    Xlog.appenderOpen(
      GlobalContext.longLinkConfig.xLogLevel,
      if (GlobalContext.longLinkConfig.xLogShowToLogcat) {
        Xlog.AppednerModeSync
      } else {
        Xlog.AppednerModeAsync
      },
      cacheDir,
      logDir,
      processName,
      GlobalContext.longLinkConfig.xLogCacheDays,
      "1f321d052112b9abde943dc17550fc5643ff3fa94edc8dd87c2c2ceaf65db818c5d7fcae17a392911e5375dd3348d1c1fbb44fa4ceffbb111036d55f3abebe93"
    )
    Xlog.setConsoleLogOpen(GlobalContext.longLinkConfig.xLogShowToLogcat)
  }

  private fun failBizIsEmpty(callback: Callback) {
    val error = Constant.E_BIZ_IS_EMPTY
    callback.onFailed(error.code, error.msg)
  }

  private fun failLoginInfoError(callback: Callback) {
    val error = Constant.E_LOGIN_INFO_ERROR
    callback.onFailed(error.code, error.msg)
  }

  private fun failBizIsEmptyAsync(callback: Callback) {
    val error = Constant.E_BIZ_IS_EMPTY
    callback.onFailed(error.code, error.msg)
  }

  /**
   * A double check: the fast path submits at once. Otherwise the state is read again under the
   * lock flushCachedTasks uses, so each task is either copied by the flush or submitted directly.
   */
  fun runWhenInitialized(task: Runnable) {
    if (!isInitialized()) {
      synchronized(cacheTaskList) {
        if (!isInitialized()) {
          val taskSize = cacheTaskList.size
          // Once 100 tasks are waiting, further tasks are dropped without any callback.
          if (taskSize < 100) {
            LogUtil.log(TAG, "checkInit: put cacheTaskList size: $taskSize")
            cacheTaskList.add(task)
          }
        } else {
          ExecutorUtil.submitTask(task)
        }
      }
    } else {
      ExecutorUtil.submitTask(task)
    }
  }

  private fun registerLifecycleObserver() {
    val lifecycleOwner = ProcessLifecycleOwner.get()
    // ON_START and ON_STOP of the whole process map to foreground true and false. They go through
    // runWhenInitialized so that early events wait for init.
    lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
      @OnLifecycleEvent(Lifecycle.Event.ON_START)
      fun onForeground() {
        runWhenInitialized {
          dispatchAppStatus(true)
        }
      }

      @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
      fun onBackground() {
        runWhenInitialized {
          dispatchAppStatus(false)
        }
      }
    })
  }

  private fun dispatchAppStatus(isForeground: Boolean) {
    updateAppStatus(isForeground)
  }

  fun addMonitor(monitor: Monitor) {
    runWhenInitialized {
      addMonitorTask(monitor)
    }
  }

  private fun addMonitorTask(monitor: Monitor) {
    LongLinkMonitor.monitor = monitor
  }

  private fun reportMonitor(cmd: String, code: Int, sendProfile: SendMessageProfile, recvProfile: RecvMessageProfile?) {
    // With monitorOpt on, successes are recorded as profiles. Failures, and every result when
    // monitorOpt is off, are reported as a flat event.
    if (GlobalContext.monitorOpt && code == Constant.SUCCESS.code) {
      LongLinkMonitor.recordProfiles(sendProfile, recvProfile)
    } else {
      // Cost is endTime minus startTime, e.g. 1250 - 1000 = 250 ms.
      val cost = sendProfile.endTime - sendProfile.startTime
      // cost time
      val params = LinkedHashMap<String, String>()
      params["start_time"] = sendProfile.startTime.toString()
      params["end_time"] = sendProfile.endTime.toString()
      params["is_sub_process"] = sendProfile.isSubProcess.toString()

      var size = 0
      // Without a receive profile, tags come from the send profile. With one, its extraInfo is
      // copied and "size" is parsed as the reported size, e.g. "512" gives 512.
      if (recvProfile == null) {
        params["biz"] = sendProfile.biz
        params["mid"] = sendProfile.mid
        params["ack_mode"] = sendProfile.ackMode.value.toString()
      } else {
        recvProfile.extraInfo?.let {
          it["size"]?.let { sizeStr ->
            size = Integer.parseInt(sizeStr)
          }
          params.putAll(it)
        }
        params["aidl_service_send_time"] = recvProfile.aidlServiceSendTime.toString()
        params["aidl_service_recv_time"] = recvProfile.aidlServiceRecvTime.toString()
      }
      LongLinkMonitor.report(cmd, code, cost.toInt(), size, params)
    }
  }

  @TryCatchReviewed
  fun sendMessage(message: BaseSendMessage, callback: Callback, executor: Executor) {
    // Times are taken before queueing, so the reported cost includes any wait for init and for the
    // proxy queue.
    val startTime = SystemClock.elapsedRealtime()
    message.profile.startTime = startTime
    message.profile.ackMode = message.ackMode
    message.startTime = startTime
    runWhenInitialized {
      sendInternal(message, executor, callback)
    }
  }

  /**
   * Supplied by the host: app and login info must be given, while config defaults to a new
   * LongLinkConfig and getAddress to an empty list.
   */
  abstract class InitInfo {
    abstract fun getAppInfo(): AppInfo

    abstract fun getLoginInfo(): LoginInfo

    open fun getConfig(): LongLinkConfig {
      return LongLinkConfig()
    }

    open fun getAddress(host: String): ArrayList<String> {
      return ArrayList()
    }
  }
}
