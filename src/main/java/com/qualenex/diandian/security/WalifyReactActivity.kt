/*
 * Hosts the Walify captcha in a React Native container activity. Each lifecycle and container
 * event is forwarded to a WalifyPagePresenter bound to this activity.
 */
package com.qualenex.diandian.security

import android.os.Bundle
import com.qualenex.diandian.guard.RnInitGuard
import com.lorvodex.xhsreactnative.ui.XhsReactActivity

// Walify 验证码在 RN 容器里的承载 Activity，具体逻辑交给 WalifyPagePresenter。
class WalifyReactActivity : XhsReactActivity(), IWalifyPage {

    private val presenter: WalifyPagePresenter = WalifyPagePresenter(this)

    override fun onReactViewAttached() {
        super.onReactViewAttached()
        presenter.reportViewAppear()
    }

    override fun finish() {
        // The presenter is marked first, so every finish path reaches the parser, including the
        // finish the presenter itself posts.
        presenter.markFinished()
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The guard runs before super.onCreate, and the presenter reads the captcha intent only
        // once the activity has been created.
        RnInitGuard.ensureInitialized(this)
        super.onCreate(savedInstanceState)
        presenter.initCaptcha(savedInstanceState)
    }

    override fun onDestroy() {
        presenter.dismissLayout()
        super.onDestroy()
    }

    override fun loadingRnViewFail(
        bundleType: String?,
        path: String?,
        canRetry: Boolean,
        errMsg: String
    ) {
        super.loadingRnViewFail(bundleType, path, canRetry, errMsg)
        presenter.reportError(bundleType, path, canRetry, errMsg)
    }

    override fun onWalifyResult(data: String?) {
        presenter.onWalifyResult(data)
    }
}
