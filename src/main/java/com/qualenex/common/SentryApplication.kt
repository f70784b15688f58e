/*
 * Starts crash and performance reporting with fixed options and tags every report with the device
 * id and patch details. The beforeSend hook runs for each event. It tells safe mode about crashes
 * and attaches the current user id, the device id and a crash log URL. It then lets the patch
 * reporter adjust the event before it is sent.
 */
package com.qualenex.common

import android.app.Application
import com.qualenex.common.account.AccountManager
import com.qualenex.common.robust.SentryPatchTagReporter
import com.qualenex.common.salvage.XYSalvageHelper
import com.qualenex.common.utils.AppUtils
import com.qualenex.common.utils.DeviceUtils
import com.qualenex.safemode.SafeModeManager
import com.lorvodex.utils.XYUtilsCenter
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroid
import io.sentry.android.fragment.FragmentLifecycleIntegration
import io.sentry.protocol.User

object SentryApplication {

    private fun setBuildTag(options: SentryOptions, key: String, value: String) {
    }

    fun initSentry(application: Application) {
        SentryAndroid.init(application) { options ->
            options.dsn = "https://SENTRY_PUBLIC_KEY@sentry-relay.example/SENTRY_PROJECT_ID"
            options.isDebug = false
            // isDebug was set to false on the line above, so this always yields "Production".
            options.environment = if (options.isDebug) "Development" else "Production"
            options.sampleRate = 1.0
            // Every error event is kept, while about 20% of transactions are traced.
            options.tracesSampleRate = 0.2
            options.release =
                "${application.packageName}@${AppUtils.getAppVersionName()}+${AppUtils.getAppVersionCode()}"
            options.dist = AppUtils.getAppVersionCode().toString()
            options.isSendDefaultPii = true
            options.isAttachStacktrace = true
            options.isEnableAutoSessionTracking = true
            options.isAttachScreenshot = true
            // 10000 ms, i.e. 10 seconds.
            options.sessionTrackingIntervalMillis = 10000

            options.setTag("device_id", DeviceUtils.getDeviceId())
            setBuildTag(options, "build_user", "")
            setBuildTag(options, "git_branch", "")
            setBuildTag(options, "git_commit", "")
            SentryPatchTagReporter.applyToOptions(options)
            // Returns each breadcrumb unchanged, so none are dropped or altered.
            options.beforeBreadcrumb = SentryOptions.BeforeBreadcrumbCallback { breadcrumb, _ ->
                breadcrumb
            }

            val app = XYUtilsCenter.getApp()
            options.addIntegration(FragmentLifecycleIntegration(app, true, true))


            options.beforeSend = SentryOptions.BeforeSendCallback { event, _ ->
                if (event.isCrashed) {
                    SafeModeManager.onAppCrashed()
                }
                val user = User()
                val platformUserId = AccountManager.userId
                // An empty user id is reported as "0".
                user.id = platformUserId.ifEmpty { "0" }
                event.user = user
                event.setExtra(
                    "device_id",
                    DeviceUtils.getDeviceId(application.applicationContext)
                )
                // salvageOnCrash runs for every event sent, crashed or not.
                event.setExtra("Crash Log URL", XYSalvageHelper.salvageOnCrash())
                SentryPatchTagReporter.applyToEvent(event)
                event
            }
        }
    }

}
