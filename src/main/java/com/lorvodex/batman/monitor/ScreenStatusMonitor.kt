/*
 * Throttles screen and power events to at most one server request per interval, then turns the
 * response into a local notification. postScreenStatus reads the last post time from memory or
 * persistent storage and records a new time before requesting. A notification is shown on the main
 * thread only when the response has a title.
 */
package com.lorvodex.batman.monitor

import com.google.gson.Gson
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.batman.BatmanLog
import com.lorvodex.batman.PushConfig
import com.lorvodex.batman.PushTracker
import com.lorvodex.batman.bean.PushType
import com.lorvodex.batman.notification.XHSNotificationBean
import com.lorvodex.batman.notification.XHSNotificationHolder
import com.lorvodex.net.gen.model.JarvisGROWTHJpush
import com.lorvodex.net.gen.service.InfraService
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.xhsstorage.XhsKV
import io.reactivex.android.schedulers.AndroidSchedulers

object ScreenStatusMonitor {

    private var lastPostTime: Long = 0

    private val infraService = InfraService()

    fun postScreenStatus(reason: String) {
        if(PatchProxy.proxyVoid1Para(reason, this, ScreenStatusMonitor::class.java, 42493))
            return
        // When isAutoRegister is true, nothing is posted or recorded.
        if (PushConfig.isAutoRegister()) {
            return
        }
        // 两次上报的最小间隔(分钟), 配置小于0时取30分钟
        var autoRegisterInterval = PushConfig.lastError
        if (autoRegisterInterval < 0) {
            autoRegisterInterval = 30
        }
        // 内存中无上次上报时间时从本地存储读取
        var lastTime = lastPostTime
        if (lastTime <= 0) {
            // After a process restart lastPostTime is 0, so reading the stored value keeps the
            // throttle across restarts. A stored 0 means no earlier post.
            lastTime = XhsKV.getDefaultKV().getLong("screen_l_s_t", 0)
        }
        // Example: an interval of 30 gives 1,800,000 ms. A post 10 minutes ago (600,000 ms)
        // returns early; one 31 minutes ago proceeds.
        if (lastTime > 0 && System.currentTimeMillis() - lastTime < autoRegisterInterval * 60 * 1000) {
            return
        }
        // The time is saved before the request, so a failed request still blocks retries until the
        // interval passes.
        lastPostTime = System.currentTimeMillis()
        XhsKV.getDefaultKV().putLong("screen_l_s_t", lastPostTime)
        try {
            infraService.requestScreenNotice(reason)
                .observe()
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                .subscribe({ result: JarvisGROWTHJpush ->
                    if (result.title.isNullOrEmpty()) {
                        // A missing or empty title drops the whole response, so nothing is tracked
                        // or shown.
                        return@subscribe
                    }
                    // Missing extras fall back to empty strings, false and a badge of 0; the badge
                    // is converted with toInt.
                    val bean = XHSNotificationBean(
                            title = result.title ?: "提示",
                            message = result.message ?: "快打开看看吧~",
                            imageUrl = result.extras?.image ?: "",
                            payload = result.extras?.trackKey ?: "",
                            link = result.extras?.link ?: "",
                            needFolded = result.extras?.needFolded ?: false,
                            badgeNumber = result.extras?.badge?.toInt() ?: 0,
                            label = result.extras?.label ?: "",
                            category = result.extras?.cid ?: "",
                            prop = result.extras?.propId ?: "",
                            pushType = PushType.UNKNOW)
                    PushTracker.reportArrived(result.extras?.trackKey ?: "", Gson().toJson(result), PushType.XIAOMI)
                    XHSNotificationHolder.showNotification(XYUtilsCenter.getApp(), bean)
                }) { throwable -> BatmanLog.logThrowable(throwable) }
        } catch (e:Exception) {
            // Catches exceptions thrown while building or subscribing the request. Errors emitted
            // later by the stream go to the error callback above instead.
            BatmanLog.logThrowable(e)
        }

    }


}
