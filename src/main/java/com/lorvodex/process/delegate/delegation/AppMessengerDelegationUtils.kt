/*
 * Runs delegations in the receiving process and routes their results back. dispatchDelegation
 * builds a delegation from its class name by reflection and stores the params and observer id on
 * it. It then runs execute on an IO thread through LightExecutor, after
 * MemFileUtils.transformAfterIpc. If the class cannot be built, it replies at once with no data.
 * sendResult wraps a result under the observer id and applies transformBeforeIpc. It sends a
 * result from the main process and progress from any other process.
 */
package com.lorvodex.process.delegate.delegation

import android.os.Bundle
import android.text.TextUtils
import com.lorvodex.process.messaging.channel.AppChannelMsgProcessor
import com.lorvodex.process.util.MemFileUtils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.ProcessManager
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.xhs.log.XHSLog
import java.lang.reflect.Modifier

object AppMessengerDelegationUtils {

	internal const val KEY_OBSERVER_ID = "key_observer_id"

	internal const val KEY_RESULT_DATA = "key_result_data"

    /**
     * IPC 调用的时候的 Action KEY，必须传
     */
	const val KEY_ACTION = "_ACTION_"

    /**
     * Returns null for an empty name, for a class that is not a concrete AppMessengerDelegation
     * subclass, or when loading or construction throws. The class needs a no-argument constructor;
     * it may be private, because it is made accessible.
     */
    fun createDelegation(delegateName: String?): AppMessengerDelegation? {
		val result = PatchProxy.proxy1Para(delegateName, this, AppMessengerDelegationUtils::class.java, 29357)
		if (result.isSupported) {
			return result.result as AppMessengerDelegation?
		}
		if (TextUtils.isEmpty(delegateName)) {
            XHSLog.debugAppLog(TAG, "create delegation with null delegate name")
            return null
        }

        return try {
            val method = "$delegateName"
            val clazz = Class.forName(method)
            val modifiers = clazz.modifiers
            if (!AppMessengerDelegation::class.java.isAssignableFrom(clazz) || clazz.isInterface || Modifier.isAbstract(modifiers)) {
                return null
            }
            // getDeclaredConstructor throws NoSuchMethodException when no no-argument constructor
            // exists, so that case ends in the catch and returns null.
            val declaredConstructor = clazz.getDeclaredConstructor()
            declaredConstructor?.let {
                it.isAccessible = true
                return it.newInstance() as? AppMessengerDelegation
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "create delegation", e)
            null
        }
    }

    fun dispatchDelegation(delegationName: String?, observerId: String?, params: Bundle?) {
		if (PatchProxy.proxyVoid3Para(delegationName, observerId, params, this, AppMessengerDelegationUtils::class.java, 29355)) {
			return
		}
		val delegation = createDelegation(delegationName)

        // An unknown or unbuildable delegation still answers the observer, with an empty result,
        // so a waiting caller is not left without a reply.
        if (delegation == null) {
            sendResult(observerId, null)
            return
        }

        // A null params becomes an empty Bundle, so execute always gets a non-null argument.
        delegation.params = params ?: Bundle()
        delegation.observerId = observerId
        LightExecutor.executeOnIo(object : XYRunnable("wvDegt") {
            override fun execute() {
				if (PatchProxy.proxyVoid0Para(this, javaClass, 29312)) {
					return
				}
				// The transform runs on the IO thread, not the caller's thread. If execute throws,
				// the error is only logged and no reply is sent from here.
				val paramsCopy = MemFileUtils.transformAfterIpc(delegation.params)
                try {
                    delegation.execute(paramsCopy ?: Bundle())
                } catch (e: Exception) {
                    XHSLog.errorAppLogWithThrowable(TAG, "call messenger delegation", e)
                }
            }
        })
    }

    fun sendResult(observerId: String?, resultData: Bundle?) {
		if (PatchProxy.proxyVoid2Para(observerId, resultData, this, AppMessengerDelegationUtils::class.java, 29356)) {
			return
		}
		// An empty observer id means no one waits for a reply, so nothing is built or sent.
		if (TextUtils.isEmpty(observerId)) return

        val result = Bundle()
        result.putString(KEY_OBSERVER_ID, observerId)
        // With null resultData, only KEY_OBSERVER_ID is sent, as when dispatchDelegation fails to
        // build a delegation.
        if (resultData != null) {
            result.putBundle(KEY_RESULT_DATA, MemFileUtils.transformBeforeIpc(resultData))
        }

        if (ProcessManager.getInstance().isMainProcess) {
            AppChannelMsgProcessor.sendResult(result)
        } else {
            AppChannelMsgProcessor.sendProgress(result)
        }
    }
}

private const val TAG = "AppMessengerDelegationUtils"
