/*
 * Connects the XYRobust hotfix SDK to app startup, gated by a remote config switch. start() runs
 * the sequence: initialize the SDK with a logging adapter and a callback that forwards events to
 * PatchTrackUtils, notify home ready, request patch info in the background, then subscribe to a
 * long-link push topic. Pushed patch data is checked for version and rules before it reaches the
 * SDK. The shared state is the context, the patchInitialized flag, the push client and an atomic
 * once-flag. Push handling and abi depend on init having run first.
 */
package com.qualenex.common.robust

import android.annotation.SuppressLint
import android.app.Application
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qualenex.build_config.BuildConfigUtils
import com.qualenex.common.utils.AppUtils
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.longlink.ClientConfig
import com.lorvodex.longlink.LongLinkClient
import com.lorvodex.longlink.callback.MessageReceiver
import com.lorvodex.longlink.message.DownMessage
import com.lorvodex.robust.XYRobust
import com.lorvodex.robust.bean.Patch
import com.lorvodex.robust.bean.PatchData
import com.lorvodex.robust.external.RobustCallBack
import com.lorvodex.robust.utils.DefaultLogger
import com.lorvodex.robust.utils.Logger
import com.lorvodex.robust.utils.XyRobustConstants
import com.lorvodex.thread_lib.thread_pool.XYExecutors
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV
import java.util.concurrent.atomic.AtomicBoolean

object XYRobustManager {

    const val LOG_TAG = "dian-RobustHotfix"
    private const val KEY_HOTFIX_FLAG = "diandian_xyrobust_switch"
    private const val ENABLE_LOAD_MULTI_PATCH = "enable_load_multi_patch"
    /**
     * Passed as the fallback when reading KEY_HOTFIX_FLAG, so with no remote value the switch
     * counts as open; any other value closes it.
     */
    private const val CONFIG_OPEN_HOTFIX = 1
    private const val DOTS_BASE_TYPE = 1
    private const val HOTFIX_KV_NAME = "dots_hotfix_kv"
    private const val PUSH_TOPIC = "dots_ship_push"

    const val KEY_LOAD_PATCH_RECORD = "load_patch_record"
    const val PATCHES_INFO_IMPL_CLASS_FULL_NAME = "com.lorvodex.robust.hotfix.patch.base.pkg.PatchesInfoImpl"
    const val PATCH_APPLICATION = "Rebeka"
    const val PATCH_APP_ID = ""
    const val PATCH_PLATFORM = "Android"

    /**
     * Assigned only in init(); abi dereferences it with !!, so reading abi before start() throws a
     * NullPointerException.
     */
    @SuppressLint("StaticFieldLeak")
    internal var context: Application? = null
        private set

    private var logger: Logger = DefaultLogger
    /**
     * Volatile because it is written on the thread calling start() and read on the push client's
     * executor thread. It becomes true only after XYRobust.init returns.
     */
    @Volatile
    private var patchInitialized = false
    /**
     * Non-null only after a successful client.start(); subscribePatchPush uses it to make repeat
     * calls no-ops.
     */
    private var patchPushClient: LongLinkClient? = null
    private val homeReadyNotified = AtomicBoolean(false)
    private val hotfixStarted = AtomicBoolean(false)

    /**
     * Reads the remote switch on every call rather than caching it, so a switch closed mid-flow
     * stops later steps such as queued background tasks.
     */
    internal fun canContinueHotfix(entry: String): Boolean {
        if (!isHotfixEnabled()) {
            XHSLog.errorAppLog(LOG_TAG, "$entry skip, hotfix switch closed")
            return false
        }
        return true
    }

    /**
     * Adds the init check on top of the switch check; pass requireInit = false for entries that
     * may run before initPatch.
     */
    private fun canInvokeHotfix(entry: String, requireInit: Boolean = true): Boolean {
        if (!canContinueHotfix(entry)) {
            return false
        }
        if (requireInit && !patchInitialized) {
            XHSLog.errorAppLog(LOG_TAG, "$entry skip, hotfix not initialized")
            return false
        }
        return true
    }

    /**
     * Called once per pushed message on the push client's thread. The body must be non-empty and
     * parse as PatchData. Its version code must equal the local one and its rules must match
     * before the SDK sees it. Only afterwards are the items scanned, off this thread.
     */
    private fun handlePushMessage(message: DownMessage) {
        if (!canInvokeHotfix("handlePushMessage")) {
            return
        }
        val body = message.body
        if (body == null || body.isEmpty()) {
            XHSLog.errorAppLog(LOG_TAG, "handlePushMessage skip, empty body")
            return
        }
        // Kotlin's String(ByteArray) decodes as UTF-8.
        val bodyString = String(body)
        XHSLog.errorAppLog(LOG_TAG, "handlePushMessage received topic=$PUSH_TOPIC, payload=$bodyString")
        try {
            // 解析下行补丁数据
            val patchData = Gson().fromJson(bodyString, PatchData::class.java)
            if (patchData == null) {
                XHSLog.errorAppLog(LOG_TAG, "handlePushMessage skip, parse PatchData null")
                return
            }
            // Exact equality: a patch for version code 120 is dropped on a build with version code
            // 121.
            if (patchData.appVersionCode != BuildConfigUtils.versionCode) {
                XHSLog.errorAppLog(
                    LOG_TAG,
                    "handlePushMessage skip, version mismatch, push=${patchData.appVersionCode}, local=${BuildConfigUtils.versionCode}"
                )
                return
            }
            if (!RulesHelper.isMatch(patchData.ruleInfo)) {
                XHSLog.errorAppLog(
                    LOG_TAG,
                    "handlePushMessage skip, rules not match, rule=${patchData.ruleInfo}"
                )
                return
            }
            XHSLog.errorAppLog(LOG_TAG, "handlePushMessage call onPatchFetchedByPush, patchData=$patchData")
            // The switch is read again right before handing data to the SDK, since the rule check
            // may have taken time.
            if (!canContinueHotfix("handlePushMessage onPatchFetchedByPush")) {
                return
            }
            XYRobust.onPatchFetchedByPush(patchData)
            val items = patchData.items
            if (items == null) {
                XHSLog.errorAppLog(LOG_TAG, "handlePushMessage no items")
                return
            }
            // Runs on a short-IO executor so the push thread is not held. The loop stops at the
            // first item whose baseType and abi both match, so at most one item is tracked per
            // message. For example, on an arm64 APK (abi "X64", baseType 1) an item with abi "X32"
            // is skipped.
            LightExecutor.submitNamedFunctionShortIo(taskName = "parse_push") {
                if (!canContinueHotfix("parse_push")) {
                    return@submitNamedFunctionShortIo
                }
                for (pushItem in items) {
                    if (pushItem.baseType != baseType || pushItem.abi != abi) {
                        continue
                    }
                    XHSLog.errorAppLog(LOG_TAG, "handlePushMessage matched push patch=$pushItem")
                    PatchTrackUtils.patchPushInfoTracker(pushItem)
                    break
                }
            }
        } catch (throwable: Exception) {
            XHSLog.errorAppLogWithThrowable(
                LOG_TAG,
                "handlePushMessage parse $PUSH_TOPIC payload exception",
                throwable
            )
        }
    }

    /**
     * Assigned in initPatch; reading it before start() has run init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var robustCallBack: RobustCallBack

    /**
     * Order matters: init sets context and patchInitialized, which abi and push handling rely on.
     * Non-main processes and a closed switch skip everything. init is not wrapped in try, so an
     * exception from XYRobust.init leaves the later steps unrun.
     */
    fun start(app : Application, isMainProcess: Boolean) {
        if (!isMainProcess) {
            XHSLog.errorAppLog(LOG_TAG, "start skip, not main process")
            return
        }
        if (!isHotfixEnabled()) {
            XHSLog.errorAppLog(LOG_TAG, "start skip, hotfix switch closed")
            return
        }
        XHSLog.errorAppLog(LOG_TAG, "start begin")
        init(app)
        onHomeReady()
        requestDataAndLoad()
        subscribePatchPush()
        XHSLog.errorAppLog(LOG_TAG, "start end")
    }

    internal val baseType: Int
        get() = DOTS_BASE_TYPE

    /**
     * Recomputed on every read. "arm64-v8a" maps to "X64"; every other APK ABI string maps to
     * "X32".
     */
    internal val abi: String
        get() {
            val apkCpuAbi = AppUtils.apkCpuAbi(context!!)
            val result = if (apkCpuAbi == "arm64-v8a") "X64" else "X32"
            XHSLog.debugAppLog(LOG_TAG, "getAbi apkCpuAbi=$apkCpuAbi, abi=$result")
            return result
        }

    /**
     * 2 for debug builds, 1 otherwise.
     */
    internal val isTest: Int
        get() = if (BuildConfigUtils.isDebug) 2 else 1

    /**
     * initPatch replaces the logger during start(), so a logger set earlier is overwritten.
     */
    fun setLogger(log: Logger) {
        logger = log
    }

    fun getLogger(): Logger {
        return logger
    }

    /**
     * Opens the KV store by name on each call rather than holding an instance.
     */
    internal fun hotfixKV(): XhsKV {
        return XhsKV.openKV(HOTFIX_KV_NAME, null)
    }


    fun reportHotfixExceptionMsg(key: String, msg: String, e: Throwable?) {
        XHSLog.errorAppLogWithThrowable(LOG_TAG, "trace_hotfix_msg $key:$msg", e)
    }

    /**
     * context must be set before initPatch, because initPatch reads abi, which dereferences it.
     */
    private fun init(mainApp: Application) {
        XHSLog.errorAppLog(
            LOG_TAG,
            "init start, versionCode=${BuildConfigUtils.versionCode}, versionName=${BuildConfigUtils.versionName}, patchFrom=${BuildConfigUtils.patchFrom}"
        )
        context = mainApp
        initPatch(mainApp)
    }

    private fun initPatch(application: Application) {
        XHSLog.errorAppLog(LOG_TAG, "initPatch start")
        // Routes every SDK log level, including debug, to errorAppLog under LOG_TAG, keeping the
        // SDK's own tag and level in the message.
        setLogger(object : Logger {
            override fun d(tag: String, msg: String) {
                XHSLog.errorAppLog(LOG_TAG, "sdk d[$tag] $msg")
            }

            override fun e(tag: String, msg: String) {
                XHSLog.errorAppLog(LOG_TAG, "sdk e[$tag] $msg")
            }

            override fun d(tag: String, msg: String, t: Throwable) {
                XHSLog.errorAppLogWithThrowable(LOG_TAG, "sdk d[$tag] $msg", t)
            }

            override fun e(tag: String, msg: String, t: Throwable) {
                XHSLog.errorAppLogWithThrowable(LOG_TAG, "sdk e[$tag] $msg", t)
            }

            override fun report(key: String, msg: String, e: Throwable?) {
                reportHotfixExceptionMsg(key, msg, e)
            }

        })

        // Each callback logs the event; most also forward it to a PatchTrackUtils tracker, while
        // onSoApplied and onPatchApplied only log.
        robustCallBack = object : RobustCallBack {
            override fun onDownloadFinish(
                patch: Patch,
                result: Boolean,
                cost: Int,
                size: Int,
                error: Throwable?
            ) {
                XHSLog.debugAppLog(
                    LOG_TAG,
                    "callback onDownloadFinish patchV=${patch.shipVersion}, result=$result, cost=$cost, size=$size, error=$error, patch=$patch"
                )
                PatchTrackUtils.patchDownloadTracker(patch, cost, result, size, error?.message)
            }

            override fun onInitFinish(sdk: String?, cost: Int, error: Throwable?) {
                XHSLog.debugAppLog(
                    LOG_TAG,
                    "callback onInitFinish sdk=$sdk, cost=$cost, error=$error"
                )
                // A null SDK name is tracked as an empty string.
                PatchTrackUtils.patchInitTracker(sdk ?: "", cost, error?.message)
            }

            override fun onLoadFinish(
                patch: Patch,
                step: Int,
                result: Boolean,
                cost: Int,
                error: Throwable?
            ) {
                XHSLog.debugAppLog(
                    LOG_TAG,
                    "callback onLoadFinish patchV=${patch.shipVersion}, step=$step, result=$result, cost=$cost, error=$error, patch=$patch"
                )
                PatchTrackUtils.patchStatusTracker(patch, step, cost, result, error?.message)
                // Only a successful load at the INSTALL_PATCH_LOAD step syncs the Sentry scope and
                // uploads the load result; failures and other steps are just tracked above.
                if (result && step == XyRobustConstants.INSTALL_PATCH_LOAD) {
                    SentryPatchTagReporter.syncScope()
                    XHSLog.debugAppLog(
                        LOG_TAG,
                        "callback onLoadFinish upload load result, patchV=${patch.shipVersion}"
                    )
                    PatchTrackUtils.uploadLoadResult(patch, context)
                } else {
                    XHSLog.debugAppLog(
                        LOG_TAG,
                        "callback onLoadFinish skip upload, result=$result, step=$step"
                    )
                }
            }

            override fun onRequestFinish(result: Boolean, cost: Int) {
                XHSLog.debugAppLog(
                    LOG_TAG,
                    "callback onRequestFinish result=$result, cost=$cost"
                )
                PatchTrackUtils.patchRequestTracker(cost, result)
            }

            override fun onRequestPatchInfoSucc(patch: Patch) {
                XHSLog.debugAppLog(LOG_TAG, "callback onRequestPatchInfoSucc patch=$patch")
                PatchTrackUtils.patchRequestSuccTracker(patch)
            }

            override fun onSoApplied(
                patchV: String?,
                step: Int,
                result: Boolean,
                cost: Int,
                error: Throwable?
            ) {
                XHSLog.debugAppLog(
                    LOG_TAG,
                    "callback onSoApplied patchV=$patchV, step=$step, result=$result, cost=$cost, error=$error"
                )
            }

            override fun onPatchApplied(result: Boolean, patch: Patch) {
                XHSLog.debugAppLog(LOG_TAG, "callback onPatchApplied result=$result, patch=$patch")
            }
        }

        XHSLog.errorAppLog(
            LOG_TAG,
            "XYRobust.init call, abi=$abi, baseType=$baseType, patchesInfo=$PATCHES_INFO_IMPL_CLASS_FULL_NAME"
        )
        XYRobust.init(
            application,
            logger,
            BuildConfigUtils.versionCode,
            BuildConfigUtils.isDebug,
            robustCallBack,
            PATCHES_INFO_IMPL_CLASS_FULL_NAME,
            PatchManipulateImpl,
            abi,
            baseType
        )
        // Set only after init returns without throwing; until then canInvokeHotfix rejects push
        // messages.
        patchInitialized = true
        XHSLog.errorAppLog(LOG_TAG, "XYRobust.init returned")
    }

    @TryCatchReviewed
    private fun onHomeReady() {
        // The flag flips before the SDK call, so a call that throws is logged and never retried.
        if (!homeReadyNotified.compareAndSet(false, true)) {
            XHSLog.errorAppLog(LOG_TAG, "onHomeReady skip, already notified")
            return
        }
        try {
            XHSLog.errorAppLog(LOG_TAG, "onHomeReady call")
            XYRobust.onHomeReady()
            XHSLog.errorAppLog(LOG_TAG, "onHomeReady returned")
        } catch (throwable: Throwable) {
            XHSLog.errorAppLogWithThrowable(LOG_TAG, "onHomeReady fail", throwable)
        }
    }

    /**
     * Only enqueues the request; the switch is checked again when the task actually runs on the
     * background executor.
     */
    private fun requestDataAndLoad() {
        XHSLog.errorAppLog(LOG_TAG, "requestDataAndLoad called, patchFrom=${BuildConfigUtils.patchFrom}")
        XHSLog.errorAppLog(LOG_TAG, "requestDataAndLoad enqueue request_patch")
        LightExecutor.submitBg(object : XYRunnable("request_patch") {
            override fun execute() {
                if (!canContinueHotfix("requestPatchInfo execute")) {
                    return
                }
                XHSLog.errorAppLog(LOG_TAG, "requestPatchInfo execute start")
                XYRobust.requestPatchInfo()
                XHSLog.errorAppLog(LOG_TAG, "requestPatchInfo execute returned")
            }
        })
    }

    /**
     * Synchronized together with the null check, so concurrent or repeat calls create at most one
     * client. The client is stored only after start() succeeds. On failure the field stays null,
     * so a later call can try again.
     */
    @Synchronized
    @TryCatchReviewed
    private fun subscribePatchPush() {
        if (patchPushClient != null) {
            XHSLog.infoAppLog(LOG_TAG, "subscribePatchPush skip, $PUSH_TOPIC already subscribed")
            return
        }
        XHSLog.infoAppLog(LOG_TAG, "subscribePatchPush start, topic=$PUSH_TOPIC")
        try {
            val clientConfig = ClientConfig.newBuilder()
                .setBizId(PUSH_TOPIC)
                .setExecutor(XYExecutors.newSinglePool("hotfix_push"))
                .build()
            val client = LongLinkClient(clientConfig)
            client.setMessageReceiver(object : MessageReceiver {
                // Messages in a batch are handled one after another, in list order.
                override fun onMessage(messages: MutableList<DownMessage>) {
                    for (message in messages) {
                        handlePushMessage(message)
                    }
                }
            })
            client.start()
            patchPushClient = client
            XHSLog.infoAppLog(LOG_TAG, "subscribePatchPush success, topic=$PUSH_TOPIC")
        } catch (throwable: Exception) {
            patchPushClient = null
            XHSLog.errorAppLogWithThrowable(LOG_TAG, "subscribePatchPush fail", throwable)
        }
    }

    /**
     * Returns false without reading the multi-patch key when the switch is closed. Otherwise true
     * is the fallback value when the key is absent.
     */
    fun enableLoadMultiPatch(): Boolean {
        if (!isHotfixEnabled()) {
            XHSLog.errorAppLog(LOG_TAG, "enableLoadMultiPatch=false, hotfix switch closed")
            return false
        }
        val value = defaultCenter.getValueJustOnceNotNull(
            ENABLE_LOAD_MULTI_PATCH,
            object : TypeToken<Boolean>() {}.type,
            true
        ) as Boolean
        XHSLog.errorAppLog(LOG_TAG, "enableLoadMultiPatch=$value")
        return value
    }

    /**
     * Any value other than CONFIG_OPEN_HOTFIX disables hotfix; for example, 0 returns false.
     */
    fun isHotfixEnabled(): Boolean {
        return (defaultCenter.getValueJustOnceNotNull(
            KEY_HOTFIX_FLAG,
            object : TypeToken<Int>() {}.type,
            CONFIG_OPEN_HOTFIX
        ) as Int) == CONFIG_OPEN_HOTFIX
    }
}
