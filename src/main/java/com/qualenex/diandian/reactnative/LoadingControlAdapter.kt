/*
 * Forwards show and dismiss to the wrapped loadingControl, which must be assigned before either
 * call.
 */
package com.qualenex.diandian.reactnative

import com.lorvodex.rn.spi.ILoadingControl

private class LoadingControlAdapter : ILoadingControl {
    lateinit var loadingControl: com.lorvodex.rn.spi.ILoadingControl

    override fun show() {
        loadingControl.show()
    }

    override fun dismiss() {
        loadingControl.dismiss()
    }
}
