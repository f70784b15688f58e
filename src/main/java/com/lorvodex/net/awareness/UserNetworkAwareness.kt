/*
 * Receives OkHttp call start, end and failure events. For each one it runs the base observer's
 * handling first, then forwards the same arguments to a RealUserNetworkAwareness delegate.
 */
package com.lorvodex.net.awareness

import com.lorvodex.skynet.base.XYOkHttpEventObserver
import okhttp3.Call
import java.io.IOException

class UserNetworkAwareness : XYOkHttpEventObserver() {

    /**
     * While this is null, all three callbacks do only the base observer's work.
     */
    private var realAwareness: RealUserNetworkAwareness? = null

    override fun callStart(call: Call) {
        super.callStart(call)
        realAwareness?.callStart(call)
    }

    override fun callEnd(call: Call) {
        super.callEnd(call)
        realAwareness?.callEnd(call)
    }

    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        realAwareness?.callFailed(call, ioe)
    }

    class Builder(){
        private val realBuilder: RealUserNetworkAwareness.Builder = RealUserNetworkAwareness.Builder()
    }
}
