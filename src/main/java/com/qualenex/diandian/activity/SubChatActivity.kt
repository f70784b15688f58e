/*
 * Passes its launch extras, which may be null, to the main page activity and then finishes at
 * once.
 */
package com.qualenex.diandian.activity

import android.os.Bundle
import com.qualenex.diandian.MainService
import com.lorvodex.xhs.log.XHSLog

/**
 * 已废弃的占位页：启动后把 extras 转发到正式主页并立即关闭自身。
 */
@Deprecated("仅兜底，重定向到正式主页")
class SubChatActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        XHSLog.infoAppLog("dian-SubChatActivity", "SubChatActivity.onCreate: redirect to formal main page")
        // 把本 Activity 收到的 intent.extras 转发到主页
        val extras = intent?.extras
        MainService.startNordaDorPageActivity(this, extras)
        finish()
        // Called after finish so that this closing plays no transition animation.
        overridePendingTransition(0, 0)
    }
}
