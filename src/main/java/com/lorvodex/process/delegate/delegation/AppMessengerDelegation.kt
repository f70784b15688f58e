/*
 * Base class for work run in one process on request from another. callServer tags a bundle with an
 * action, sends it to the server through AppMessageChannel, and passes the reply to an optional
 * callback. Subclasses implement execute. AppMessengerDelegationUtils sets params and observerId
 * before execute runs, and sendResult and replyDefault route a reply back under that observerId.
 * CallClientCallback wraps a callback with the same logging and exception handling.
 */
package com.lorvodex.process.delegate.delegation

import android.os.Bundle
import android.text.TextUtils
import com.lorvodex.process.messaging.channel.AppMessageChannel
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

abstract class AppMessengerDelegation : IDelegation {

    companion object {
        internal const val TAG = "AppMessengerDelegation"

        fun callServer(
                action: String,
                params: Bundle?,
                delegation: Class<out AppMessengerDelegation>,
                callback: ((Bundle?) -> Unit)?
        ) {
			if (PatchProxy.proxyVoid4Para(action, params, delegation, callback, this, AppMessengerDelegation.Companion::class.java, 29239)) {
				return
			}
			// A null params gets a fresh Bundle. Otherwise the caller's own bundle is modified in
			// place and gains the KEY_ACTION entry.
			val msgBundle = params ?: Bundle()
			msgBundle.putString(AppMessengerDelegationUtils.KEY_ACTION, action)

            AppMessageChannel.sendMessageToServer(msgBundle, delegation) {
                XHSLog.debugAppLog(TAG, "params = ${msgBundle}, data = ${it}")
                // Exceptions thrown by the caller's callback are logged and swallowed, so they
                // never reach AppMessageChannel.
                try {
                    callback?.invoke(it)
                } catch (e: Exception) {
                    XHSLog.errorAppLogWithThrowable(TAG, "callServer, params = ${msgBundle}, data = ${callback}", e)
                }
            }
        }
    }

    /**
     * replyDefault sends this bundle. It starts empty, so the default reply carries no data unless
     * a subclass fills it.
     */
    internal var defaultParams: Bundle = Bundle()
    internal var params: Bundle = Bundle()
    var observerId: String? = null

    open fun replyDefault() {
		if (PatchProxy.proxyVoid0Para(this, AppMessengerDelegation::class.java, 29269)) {
			return
		}
		sendResult(defaultParams)
    }

    open fun sendResult(bundle: Bundle?) {
        if (PatchProxy.proxyVoid1Para(bundle, this, AppMessengerDelegation::class.java, 29272)) {
			return
		}
		// With no observerId, nobody is waiting and the reply is dropped. The reply's action is
		// the request's action plus "-back", so "load" becomes "load-back". A null bundle is
		// forwarded without any action.
		if (!TextUtils.isEmpty(observerId)) {
            bundle?.putString(AppMessengerDelegationUtils.KEY_ACTION, params.getString(AppMessengerDelegationUtils.KEY_ACTION) + "-back")
            AppMessengerDelegationUtils.sendResult(observerId, bundle)
        }
    }

    abstract fun execute(params: Bundle)

}

/**
 * Function object whose params and callback are set after construction. invoke logs both; with a
 * null callback it does nothing beyond the log.
 */
class CallClientCallback : (Bundle?) -> Unit {

    var params: Bundle? = null

    var callback: ((Bundle?) -> Unit)? = null

    override fun invoke(data: Bundle?) {
		if (PatchProxy.proxyVoid1Para(data, this, CallClientCallback::class.java, 29177)) {
			return
		}
		XHSLog.debugAppLog(AppMessengerDelegation.TAG, "params = $params, data = $data")
        try {
            callback?.invoke(data)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(AppMessengerDelegation.TAG, "callClient, params = $params, data = $callback", e)
        }

    }

}
