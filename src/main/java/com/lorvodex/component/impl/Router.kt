/*
 * Holds the router's shared state: a list of pending navigation disposables and a list of group
 * names. Before an activity or fragment goes away, the cancel methods scan that list from the end,
 * cancel the matching entries and drop them. initGroup registers the host routers and interceptors
 * for a group on the caller's thread, times the work, logs it and notifies the router listener.
 * Failures are passed to RouterUtil.notifyError and rethrown only in debug mode. buildHostUrl and
 * normalizeUri cut a URI down to its scheme, host and path.
 */
package com.lorvodex.component.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.annotation.AnyThread
import androidx.annotation.UiThread
import androidx.fragment.app.Fragment
import com.lorvodex.component.Component
import com.lorvodex.component.common.ComponentLog
import com.lorvodex.component.common.ComponentLogTag
import com.lorvodex.component.impl.data.RouterErrorCode
import com.lorvodex.component.impl.data.RouterErrorResult
import com.lorvodex.component.impl.interceptor.InterceptorCenter
import com.lorvodex.component.support.NavigationDisposable
import com.lorvodex.component.support.Utils
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.util.concurrent.CopyOnWriteArrayList

object Router {
    private var enabled = false

    private val registeredGroups = CopyOnWriteArrayList<String>()

    /**
     * A placeholder with no request whose cancel calls do nothing and which always reports itself
     * as canceled; getEmptyDisposable returns this one instance.
     */
    private val emptyDisposable: NavigationDisposable = object : NavigationDisposable {
        override fun cancel() {

        }

        override fun cancel(cancellationCause: String?) {

        }

        override fun getRequest(): RouterRequest? {
            return null
        }

        override fun isCanceled(): Boolean {
            return true
        }
    }

    /**
     * disposables() returns this same list, so callers change the list the cancel methods scan
     * under its lock.
     */
    private var pendingDisposables: MutableList<NavigationDisposable> = CopyOnWriteArrayList()

    @UiThread
    @TryCatchReviewed
    @JvmStatic
    fun cancelForActivity(act: Activity) {
        try {
            Utils.checkMainThread()
            // Cancel and drop the pending navigations started from this activity
            synchronized(pendingDisposables) {
                // Walking from the last index means removeAt(i) only shifts entries already
                // checked; with size 3, removing index 2 leaves 0 and 1 where they were.
                var i = pendingDisposables.size - 1
                while (i >= 0) {
                    val disposable = pendingDisposables[i]
                    // Entries match by identity on the activity found from the request's context;
                    // a disposable with no request throws here and ends up in the catch block.
                    if (act === Utils.findActivity(disposable.getRequest()!!.context)) {
                        disposable.cancel(" onActivityDestroyed ")
                        pendingDisposables.removeAt(i)
                    }
                    i--
                }
            }
        } catch (e: Exception) {
            // Any exception, including a failed main-thread check, is reported as UNKNOWN_ERROR
            // with no request; outside debug mode it is not rethrown.
            RouterUtil.notifyError(null, null, RouterErrorResult(null, e, RouterErrorCode.UNKNOWN_ERROR))
            if (Component.isDebugMode()) {
                throw e
            }
        }
    }

    @UiThread
    @TryCatchReviewed
    @JvmStatic
    fun cancelForFragment(fragment: Fragment) {
        try {
            Utils.checkMainThread()
            // Cancel and drop the pending navigations started from this fragment
            synchronized(pendingDisposables) {
                var i = pendingDisposables.size - 1
                while (i >= 0) {
                    val disposable = pendingDisposables[i]
                    // Entries match by identity only, so a request with no fragment never matches.
                    if (fragment === disposable.getRequest()!!.fragment) {
                        disposable.cancel(" onFragmentDestroyed ")
                        pendingDisposables.removeAt(i)
                    }
                    i--
                }
            }
        } catch (e: Exception) {
            RouterUtil.notifyError(null, null, RouterErrorResult(null, e, RouterErrorCode.UNKNOWN_ERROR))
            if (Component.isDebugMode()) {
                throw e
            }
        }
    }

    /**
     * Registers the host routers and interceptors for [group]
     */
    private fun initHost(application: Application, group: String) {
        try {
            val start = System.currentTimeMillis()
            // The router name joins formatName("host") and formatName(group), but interceptors
            // below are registered under plain "host" for every group.
            RouterCenter.registerRouters(
                application,
                com.lorvodex.component.common.Utils.formatName("host")
                        + com.lorvodex.component.common.Utils.formatName(group)
            )
            InterceptorCenter.registerInterceptors(application, "host")
            // The cost is in milliseconds and covers both registrations; it is cast to Int for the
            // listener.
            val cost = System.currentTimeMillis() - start
            ComponentLog.log {
                level = ComponentLogTag.LogLevel.INFO
                tag = "ROUTER"
                message = "register routers and interceptors in host $group, register cost: $cost"
            }
            Component.getRouterListener()?.onPluginLoaded("host", cost.toInt())
        } catch (e: Exception) {
            // If a registration throws, the cost log and the listener call are skipped, because
            // they come after it.
            RouterUtil.notifyError(null, null, RouterErrorResult(null, e, RouterErrorCode.REGISTER_ERROR))
            if (Component.isDebugMode()) {
                throw e
            }
        }
    }

    @AnyThread
    @JvmStatic
    fun newNavigator(context: Context?): Navigator {
        return Navigator(context)
    }

    fun registeredGroups(): CopyOnWriteArrayList<String> {
        return registeredGroups
    }

    fun disposables(): MutableList<NavigationDisposable> {
        return pendingDisposables
    }

    fun getEmptyDisposable(): NavigationDisposable {
        return emptyDisposable
    }

    val isEnabled: Boolean
        get() = enabled

    fun buildHostUrl(uri: Uri): String {
        val path = uri.path
        return if (path.isNullOrEmpty()) {
            uri.scheme + "://" + uri.host
        } else {
            val finalPath = if (path[0] == '/') {
                path
            } else {
                "/$path"
            }
            uri.scheme + "://" + uri.host + finalPath
        }
    }

    /**
     * @param application  the [Application] instance
     * @param group the group whose host routers are registered
     */
    @TryCatchReviewed
    fun initGroup(application: Application, group: String) {
        // run() calls initHost at once on the caller's thread, so registration is done when
        // initGroup returns.
        Runnable { initHost(application, group) }.run()
    }

    /**
     * Reduces [uri] to its scheme, host and path
     */
    fun normalizeUri(uri: String): String {
        return buildHostUrl(Uri.parse(uri))
    }
}
