package com.qualenex.diandian

import android.app.Application
import android.content.ComponentName
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The screens, services and receivers that the app's code or a host (WeChat, the vendor push SDKs) reaches by name
 * resolve through the package manager as the manifest declares them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ManifestEntriesTest {

    @Test
    fun componentsStartedByNameResolve() {
        val app = RuntimeEnvironment.getApplication()
        val pm = app.packageManager
        listOf("com.lorvodex.petal.pluginmanager.dev.DebugDepActivity", "com.lorvodex.petal.pluginmanager.dev.DebugDiffApiActivity",
            "com.lorvodex.dev.luke.DslTemplateActivity", "com.lorvodex.dev.luke.DslTemplateDetailActivity",
            "com.lorvodex.dev.luke.DslJsonEditActivity", "com.lorvodex.xhs.pay.lib.method.union.impl.UnionPayActivity",
            "com.lorvodex.batman.huawei.HWPushEmptyActivity", "com.lorvodex.batman.honor.HonorPushEmptyActivity",
            "com.lorvodex.batman.oppo.OPPOPushEmptyActivity", "com.lorvodex.batman.vivo.VivoPushEmptyActivity",
            "com.lorvodex.batman.common.PushDeepLinkActivity").forEach { pm.getActivityInfo(ComponentName(app, it), 0) }
        // WeChat answers a payment at the app's pay entry, the pay lib's callback screen
        assertEquals("com.lorvodex.xhs.pay.lib.method.wx.WXPayCallbackActivity",
            pm.getActivityInfo(ComponentName(app, "com.qualenex.diandian.wxapi.WXPayEntryActivity"), 0).targetActivity)
        listOf("com.lorvodex.batman.huawei.HWHmsMessageService", "com.lorvodex.batman.honor.HonorMsgService",
            "com.lorvodex.batman.oppo.OppoPushMessageService", "com.lorvodex.batman.oppo.OppoCompatibleDataMessageCallbackService")
            .forEach { pm.getServiceInfo(ComponentName(app, it), 0) }
        listOf("com.lorvodex.batman.vivo.VivoPushReceiver", "com.lorvodex.batman.xiaomi.MIPushReceiver")
            .forEach { pm.getReceiverInfo(ComponentName(app, it), 0) }
    }
}
