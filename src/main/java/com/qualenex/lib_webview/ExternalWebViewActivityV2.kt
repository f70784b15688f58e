/*
 * A WebViewActivityV2 variant that names its bridge "extweb" and opens links through loadUrl.
 */
package com.qualenex.lib_webview

class ExternalWebViewActivityV2 : WebViewActivityV2() {
    override fun getBridgeName(): String {
        return "extweb"
    }

    override fun openLink() {
        loadUrl()
    }
}
