/*
 * Fetches the device OAID through MdidSdkHelper and passes it to a caller's callback, using an
 * empty string whenever no ID can be obtained. getOAID uses a one-time experiment flag to choose
 * between running requestOaid on the caller's thread and running it in a Default-dispatcher
 * coroutine. requestOaid first has initCert load the native library and register the PEM asset
 * read by readAssetText, then starts the SDK. The ID arrives through onOaidSupplied.
 */
package com.qualenex.diandian

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IdSupplier
import com.qualenex.common.tracker.UBATrackerUtils
import com.lorvodex.abtest.getValueJustOnce
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.xhs.log.XHSLog
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdvertiseApplication {

    /**
     * Read only on first access, so the experiment value stays fixed for the process; it defaults
     * to false.
     */
    private val enableLazyInit by lazy {
        getXyExperiment().getValueJustOnce(
            "android_oaid_lazy_init",
            false
        )
    }

    @Volatile
    private var certInitialized: Boolean = false

    @JvmStatic
    private fun onOaidSupplied(callback: (String) -> Unit, idSupplier: IdSupplier?) {
        // A null supplier answers the callback with an empty string.
        if (idSupplier == null) {
            callback.invoke("")
            return
        }
        var oaid = idSupplier.oaid
        callback.invoke(oaid)
    }

    fun getOAID(context: Context, callback: (String) -> Unit) {
        if (this.isLazyInitEnabled()) {
            CoroutineScope(Dispatchers.Default).launch {
                requestOaid(context.applicationContext, callback)
            }
        } else {
            requestOaid(context, callback)
        }
    }

    fun isLazyInitEnabled(): Boolean {
        return enableLazyInit
    }

    private fun requestOaid(context: Context, callback: (String) -> Unit) {
        // Unlocked fast check; initCert repeats it under its lock.
        if (!certInitialized) {
            initCert(context.applicationContext)
        }
        try {
            // The lambda passes the supplier to onOaidSupplied, so for the two success codes the
            // ID reaches the callback from there, not from the when below.
            val initSdk = MdidSdkHelper.InitSdk(context, false, true, false, false) {
                onOaidSupplied(callback, it)
            }
            var msg = ""
            // MSA SDK init result codes
            when (initSdk) {
                1008612 -> {
                    msg = "不支持的设备"
                    callback.invoke("")
                }
                1008613 -> {
                    msg = "加载配置文件失败"
                    callback.invoke("")
                }
                1008611 -> {
                    msg = "不支持的设备厂商"
                    callback.invoke("")
                }
                1008614 -> {
                    msg = "调用成功，获取接口是异步的"
                }
                1008615 -> {
                    msg = "SDK调用出错"
                    callback.invoke("")
                }
                1008610 -> {
                    msg = "调用成功，获取接口是同步的"
                }
                1008616 -> {
                    msg = "证书未初始化或证书无效"
                    callback.invoke("")
                }
                else -> {
                    callback.invoke("")
                }
            }

            // Only the two codes whose branches leave the callback unanswered go unreported. For
            // example, 1008612 sends its code and message to the tracker, while an unlisted code
            // is reported with an empty message.
            if(initSdk != 1008610 && initSdk != 1008614){
                UBATrackerUtils.getOAIDErrorReport(initSdk,msg)
            }

            XHSLog.infoAppLog("dian-AdvertiseApplication","AdApplication getOAID code: $initSdk  msg: $msg")
        } catch (error: Throwable) {
            // Any throw still answers the caller with an empty string.
            callback.invoke("")
            error.printStackTrace()
        }
    }

    @Synchronized
    fun initCert(context: Context) {
        if (certInitialized) {
            return
        }
        System.loadLibrary("msaoaidsec")
        // The InitCert result becomes the flag, so a false return lets a later call try again;
        // only Error, such as a failed native link, is caught here.
        certInitialized = try {
            MdidSdkHelper.InitCert(
                context.applicationContext,
                readAssetText(context.applicationContext, "com.qualenex.diandian.cert.pem")
            )
        } catch (error: Error) {
            false.also {
                error.printStackTrace()
            }
        }
        XHSLog.infoAppLog("dian-AdvertiseApplication","AdApplication init cert init ${if (certInitialized) "success" else "fail"}" )
    }

    /**
     * Rebuilds the asset text line by line, ending every line, including the last, with '\n'; a
     * missing or unreadable asset yields an empty string.
     */
    private fun readAssetText(context: Context, assetName: String): String {
        try {
            return BufferedReader(InputStreamReader(context.assets.open(assetName))).use { reader ->
                buildString {
                    while (true) {
                        val nextLine = reader.readLine() ?: break
                        append(nextLine)
                        append('\n')
                    }
                }
            }
        } catch (error: IOException) {
            return ""
        }
    }

}
