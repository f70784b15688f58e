package com.qualenex.common.openapp

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.lorvodex.xhs.log.XHSLog
import java.util.Locale

/**
 * Instances are built only through from(), which supplies the manufacturer-to-resolver table;
 * originalUrl is parsed only when launch() runs.
 */
class AppStoreLauncher private constructor(
    private val context: Context,
    private val resolveFactory: Map<String, IntentResolver>,
    private val originalUrl: String,
) {

    companion object {
        const val TAG = "dian-AppStoreLauncher"

        /**
         * Query parameter on the deeplink URL carrying the target app package name.
         */
        private const val QUERY_APP_ID = "id"

        fun from(context: Context, url: String): AppStoreLauncher {
            return AppStoreLauncher(
                context,
                mapOf(
                    "huawei" to HuaweiIntentResolver(),
                    "honor" to HonorIntentResolver(),
                    "xiaomi" to XiaomiIntentResolver(),
                    "vivo" to VivoIntentResolver(),
                    "oppo" to OppoIntentResolver(),
                    "oneplus" to OppoIntentResolver(),
                    "realme" to OppoIntentResolver()
                ),
                url
            )
        }
    }

    interface IntentResolver {
        fun resolve(context: Context, uri: Uri, packageName: String): Intent?
    }

    private val defaultIntentResolver = object : IntentResolver {
        override fun resolve(context: Context, uri: Uri, packageName: String): Intent {
            val uri = Uri.parse(String.format("market://details?id=%s", packageName))
            return Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
    }

    private fun openAppStore(uri: Uri) {
        val packageName = uri.getQueryParameter(QUERY_APP_ID)
        if (!packageName.isNullOrEmpty()) {
            try {
                // Keys are matched after locale-neutral lowercasing, so the lookup does not depend
                // on the device language.
                val intent: Intent? =
                    (resolveFactory[Build.MANUFACTURER.lowercase(Locale.ROOT)] ?: NoOpIntentResolver).resolve(
                        context, uri, packageName
                    )
                val finalIntent =
                    intent ?: defaultIntentResolver.resolve(context, uri, packageName)
                // If no activity handles the intent, startActivity throws and the catch below logs
                // a failure instead of crashing.
                context.startActivity(finalIntent)
                notifyOpenSuccess(uri.toString(), packageName)
            } catch (e: Exception) {
                XHSLog.debugAppLogWithThrowable(TAG, "open app store failed: $uri", e)
                notifyOpenFailed("open app store failed:${e.message ?: ""}", uri.toString(), packageName)
            }
        } else {
            notifyOpenFailed("can't parse app_id", uri.toString(), "")
        }
    }

    fun launch() {
        XHSLog.infoAppLog(
            TAG, "launch appstore " + mapOf(
                "manufacturer" to Build.MANUFACTURER, "url" to originalUrl
            ).toString()
        )
        val uri = Uri.parse(originalUrl)
        if (uri == null) {
            notifyOpenFailed("invalid url: $originalUrl", originalUrl, "")
        } else {
            openAppStore(uri)

        }
    }


    private fun notifyOpenSuccess(url: String, packageName: String) {
        XHSLog.debugAppLog(TAG, "launch success!$url")
    }

    private fun notifyOpenFailed(reason: String, url: String, packageName: String) {
        XHSLog.debugAppLog(TAG, "launch failed $reason, $url")
    }

}
