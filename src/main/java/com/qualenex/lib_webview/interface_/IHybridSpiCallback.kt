/*
 * Receiver for a hybrid call's result, delivered as an Android Bundle.
 */
package com.qualenex.lib_webview.interface_

import android.os.Bundle

interface IHybridSpiCallback {
    fun onHybridResult(data: Bundle)
}
