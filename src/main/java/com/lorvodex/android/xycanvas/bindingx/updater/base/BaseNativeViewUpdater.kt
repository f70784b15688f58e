/*
 * Lets native view updaters run work on the main thread through one Handler on the main looper,
 * created lazily in the companion and shared by all instances. runOnUIThread posts to that handler
 * and clearCallback empties it. Both log any Throwable instead of rethrowing it. Each method, like
 * the handler getters, first asks PatchProxy and returns its result early when it reports support.
 */
package com.lorvodex.android.xycanvas.bindingx.updater.base

import android.os.Handler
import android.os.Looper
import com.alibaba.android.bindingx.core.WeakRunnable
import com.lorvodex.robust.PatchProxy
import io.sentry.android.core.SentryLogcatAdapter

abstract class BaseNativeViewUpdater : INativeViewUpdater {
	companion object {
	   private const val TAG = "BaseNativeViewUpdater"
	   private val mainHandlerDelegate: Lazy<Handler> = lazy(object : () -> Handler {
		   override fun invoke(): Handler {
			   val result = PatchProxy.proxy0Para(this, javaClass, 41079)
			   if (result.isSupported) {
				   return result.result as Handler
			   }
			   return Handler(Looper.getMainLooper())
		   }
	   })

	   private val mainHandler: Handler
		   get() {
			   val result = PatchProxy.proxy0Para(this, Companion::class.java, 41084)
			   if (result.isSupported) {
				   return result.result as Handler
			   }
			   return mainHandlerDelegate.value
		   }
   }

	fun runOnUIThread(runnable: Runnable) {
		if (PatchProxy.proxyVoid1Para(runnable, this, BaseNativeViewUpdater::class.java, 41097)) {
			return
		}
		try {
			mainHandler.post(WeakRunnable(runnable))
		} catch (throwable: Throwable) {
			SentryLogcatAdapter.e("BaseNativeViewUpdater", throwable.toString())
		}
	}

	fun clearCallback() {
		if (PatchProxy.proxyVoid0Para(this, BaseNativeViewUpdater::class.java, 41099)) {
			return
		}
		try {
			// A null token removes every pending callback and message on the shared handler, so
			// one updater clearing it also drops work posted by every other updater.
			mainHandler.removeCallbacksAndMessages(null)
		} catch (throwable: Throwable) {
			SentryLogcatAdapter.e("BaseNativeViewUpdater", throwable.toString())
		}
	}
}
