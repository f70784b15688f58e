/*
 * Sets up the XYRobustSM safe-mode hot-patch client and drives its patch cycle. init runs at most
 * once successfully per process, guarded by the inited flag, and stores the logger and ABI that
 * the other entry points reuse. loadLastLoadedPatch does nothing until init has succeeded.
 * loadRobustSync calls init itself, then requests patch info, downloads each listed patch and
 * loads those whose status equals 5. When it finishes it shuts the XYRobustSM executor down.
 */
package com.qualenex.common.robust

import android.content.Context
import android.os.Build
import android.os.Process

import com.qualenex.build_config.BuildConfigUtils
import com.qualenex.safemode.SafeModeManager
import com.lorvodex.robust.bean.Patch
import com.lorvodex.robust.bean.PatchData
import com.lorvodex.robust.bean.PatchRequest
import com.lorvodex.robust.safemode.XYRobustSM
import com.lorvodex.robust.safemode.external.IDownloadPatchListener
import com.lorvodex.robust.safemode.external.ILoadPatchListener
import com.lorvodex.robust.safemode.external.IRequestPatchInfoListener
import com.lorvodex.robust.safemode.utils.ILog
import com.lorvodex.xhs.log.XHSLog

import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

object XYRobustManagerSM {

    private const val TAG = "dian-RobustHotfixSM"
    
    /**
     * Set only after XYRobustSM.init returns without throwing, so a failed init leaves it false
     * and the next init call tries again.
     */
    private val inited = AtomicBoolean(false)
    
    /**
     * Cached by init for the request in loadRobustSync; while it is null, the ABI is computed
     * again there.
     */
    private var abi: String? = null
    
    /**
     * Created in init before XYRobustSM.init is called, so an init failure can still be logged
     * through it; while it is null, every log?. call drops its message.
     */
    internal var log: ILog? = null

    private fun getAbi(context: Context): String {
        val savedAbi = SafeModeManager.getRuntimeAbi(context)
        // An ABI saved by SafeModeManager takes precedence; only when it is null is the current
        // process checked, giving "X64" or "X32".
        return savedAbi ?: if (is64Runtime(context)) "X64" else "X32"
    }

    private fun is64Runtime(context: Context): Boolean {
        return try {
            Process.is64Bit()
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "is64Runtime fail", e)
            false
        }
    }

    fun init(ctx: Context, enable: Boolean) {
        if (!enable) {
            return
        }
        try {
            if (!inited.get()) {
                log = object : ILog {
                    override fun logD(tag: String, msg: String) {
                        SafeModeManager.logInfo(tag, msg)
                    }

                    override fun logE(tag: String, msg: String, error: Throwable) {
                        SafeModeManager.logError(tag, msg, error)
                    }
                }
                XYRobustSM.init(
                    ctx,
                    BuildConfigUtils.versionCode,
                    getAbi(ctx),
                    XYRobustManager.baseType,
                    "com.lorvodex.robust.hotfix.patch.base.pkg.PatchesInfoImpl",
                    null,
                    log
                )
                abi = getAbi(ctx)
                inited.set(true)
            }
        } catch (t: Throwable) {
            log?.logE(TAG, "init fail", t)
        }
    }

    /**
     * 尝试加载上一次结果
     */
    fun loadLastLoadedPatch() {
        if (!inited.get()) {
            return
        }
        XYRobustSM.loadLastLoadedPatch(object : ILoadPatchListener {
            override fun onLoadPatchFailed(msg: String, error: Throwable) {
                log?.logE(TAG, "loadLastLoadedPatch fail", error)
            }

            override fun onLoadPatchSuccess(patch: Patch) {
                log?.logD(TAG, "loadLastLoadedPatch success")
            }

        })
    }

    /**
     * 同步阻塞方法，建议在async thread中拉起
     *
     *
     * try to request patchinfo from server，download patch, and load them.
     * 1. request patch info from server, if has new patch；
     * 2. download patch from patchinfo.
     * 3. load patch, if patch is ready
     *
     */
    fun loadRobustSync(
        context: Context,
        deviceId: String,
        enable: Boolean
    ): Boolean {
        try {
            XHSLog.errorAppLog(TAG, "loadRobustSync start")
            if (!enable) {
                return false
            }
            // Returns at once when already initialized; on failure it only logs, and the request
            // below still runs with the ABI computed on the spot.
            init(context, true)

            val url = URL(uriString)
            // Query string sent with the patch info request, for example
            // platform=Android&build=<versionCode>&versionName=<versionName>&deviceId=<deviceId>.
            val requestParam =
                "platform=" + "Android" + "&" + "build=" + BuildConfigUtils.versionCode + "&" + "versionName=" + BuildConfigUtils.versionName + "&" + "deviceId=" + deviceId
            // Filled only from the success callback below; patchList likewise collects only
            // patches reported through a download success callback.
            var patchInfoDataTemp: PatchData? = null
            val patchList = ArrayList<Patch>()

            val patchRequest = PatchRequest(
                abi ?: getAbi(context),
                "",
                "",
                deviceId,
                XYRobustManager.baseType,
                XYRobustManager.isTest,
                XYRobustSM.getLastLoadPatchVersions(context),
                "Rebeka",
                0,
                Build.VERSION.SDK_INT.toString()
            )

            // request patchinfo from server
            XYRobustSM.requestPatchInfo(
                url,
                patchRequest,
                requestParam,
                10000,
                object : IRequestPatchInfoListener {
                    override fun onRequestPatchInfoSuccess(patchData: PatchData) {
                        log?.logD(TAG, "loadRobustSync request success: $patchData")
                        patchInfoDataTemp = patchData
                    }

                    override fun onRequestPatchInfoFailed(throwable: Throwable) {
                        log?.logE(TAG, "loadRobustSync request fail", throwable)
                    }
                }
            )?.get()

            // request success，download patch
            val patchData = patchInfoDataTemp
            // When no patch info has been stored by the time this line runs, nothing is
            // downloaded. Each listed patch first receives the response's appVersionCode and is
            // then downloaded one after another, with get() called whenever the download call
            // returns a non-null result.
            patchData?.items?.forEach { patch ->
                patch.appVersionCode = patchData.appVersionCode
                XYRobustSM.downloadPatch(
                    patch,
                    20000,
                    object : IDownloadPatchListener {
                        override fun onDownloadPatchSuccess(patch: Patch) {
                            patchList.add(patch)
                            log?.logD(TAG, "loadRobustSync download success")
                        }

                        override fun onDownloadPatchFailed(throwable: Throwable) {
                            log?.logE(TAG, "loadRobustSync download fail", throwable)
                        }
                    }
                )?.get()
            }

            // load the downloaded patches whose status is 5
            for (patch in patchList) {
                if (patch.status == 5) {
                    XYRobustSM.loadPatch(
                        patch,
                        object : ILoadPatchListener {
                            override fun onLoadPatchFailed(msg: String, error: Throwable) {
                                log?.logE(TAG, "loadRobustSync load fail", error)
                            }

                            override fun onLoadPatchSuccess(patch: Patch) {
                                log?.logD(TAG, "loadRobustSync load success")
                            }
                        },
                    )
                }
            }
        } catch (t: Throwable) {
            // Any throwable from these steps yields false, while request, download or load
            // failures reported through listeners are only logged, so the method can return true
            // with nothing loaded.
            log?.logE(TAG, "loadRobustSync error", t)
            return false
        } finally {
            // Runs on every exit, including the early return when enable is false, so the
            // XYRobustSM executor is shut down after each call.
            XYRobustSM.closeRobustExecutor()
        }
        return true
    }

    private val uriString: String
        get() {
            return "https://updates.example/api/nike/v4/update/check/diandian/andrshipinfo/safe"
        }

}
