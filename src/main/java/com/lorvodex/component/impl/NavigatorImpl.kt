/*
 * Setters write private fields and return what selfFactory gives; build checks those fields and
 * copies them into a RouterRequest. navigate and subscribe both call start, which registers a
 * Disposable in Router.disposables() and either runs it at once on the main thread or posts it
 * there. The Disposable passes the request through a Chain over the global interceptors, then
 * RouterCenter makes the intent and startTarget starts it. Whichever of success, failure or cancel
 * comes first ends the Disposable: it leaves the registry, and its callback and whenFinished run
 * on the main thread.
 */
package com.lorvodex.component.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.lorvodex.component.Component
import com.lorvodex.component.error.BuildRequestFailException
import com.lorvodex.component.error.ignore.TargetActivityNotFoundException
import com.lorvodex.component.impl.data.RouterCancelResult
import com.lorvodex.component.impl.data.RouterErrorCode
import com.lorvodex.component.impl.data.RouterErrorResult
import com.lorvodex.component.impl.data.RouterSuccResult
import com.lorvodex.component.impl.interceptor.InterceptorCenter
import com.lorvodex.component.support.Consumer
import com.lorvodex.component.support.NavigationDisposable
import com.lorvodex.component.support.Utils

/**
 * The navigator that does the work: collects the target (url or scheme, host, path and query), the extras and
 * start options, then on [navigate]/[subscribe] runs the global interceptors, finds the target activity in
 * RouterCenter and starts it (or only hands its intent back, [forTargetIntent]). Results go to the callback and
 * to the RouterListener of Component, always on the main thread.
 */
class NavigatorImpl<T>(
    context: Context? = null,
    fragment: Fragment? = null
) : INavigator<T> {

    /**
     * lateinit: any setter called before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var selfFactory: () -> T

    /**
     * build needs this or fragment to be non-null.
     */
    override var context: Context? = context
        private set

    override var fragment: Fragment? = fragment
        private set

    /**
     * addExtras and putAllExtras both merge into this, and a later key overwrites an earlier one;
     * build hands the request a new Bundle made from it.
     */
    override val params: Bundle = Bundle()

    /**
     * Must be non-null when isForResult is set, or build throws.
     */
    override var requestCode: Int? = null
        private set

    /**
     * These parts override the matching parts of url in toUri; null keeps what url gives.
     */
    private var url: String? = null
    private var scheme: String? = null
    private var host: String? = null
    private var path: String? = null
    private var userInfo: String? = null
    /**
     * Insertion order is kept, so parameters are appended in the order they were added; appending
     * the same name twice keeps the later value in the first position.
     */
    private val queries: MutableMap<String, String> = LinkedHashMap()
    private var options: Bundle? = null
    private var isForResult = false
    private var isForTargetIntent = false
    /**
     * flags and categories only grow; build copies them into new lists, so a request keeps the
     * state it had when built.
     */
    private val flags: MutableList<Int> = ArrayList(2)
    private val categories: MutableList<String> = ArrayList(2)
    private var intentConsumer: Consumer<Intent?>? = null
    /**
     * One instance, passed by reference into every request this navigator builds, so a later when*
     * call also changes the requests already built.
     */
    private val actions = LifecycleActions()

    /**
     * True only while a start posted from a background thread waits to run; volatile because it is
     * written and read on different threads.
     */
    @Volatile
    private var deferred = false

    /**
     * Actions run at the stages of one navigation: built (request made), started (just before the target is
     * started), created/resumed/destroyed (the started activity's own lifecycle), finished (the navigation ended,
     * whatever its result).
     */
    class LifecycleActions {
        /**
         * Each stage holds at most one action; setting it again replaces the old one, and null
         * clears it.
         */
        var whenBuilt: (() -> Unit)? = null
        var whenStarted: (() -> Unit)? = null
        var whenCreated: (() -> Unit)? = null
        var whenResumed: (() -> Unit)? = null
        var whenDestroyed: (() -> Unit)? = null
        var whenFinished: (() -> Unit)? = null
    }

    override fun isDeferred(): Boolean = deferred

    override fun whenStarted(action: (() -> Unit)?): T = self { actions.whenStarted = action }

    override fun whenResumed(action: (() -> Unit)?): T = self { actions.whenResumed = action }

    override fun whenCreated(action: (() -> Unit)?): T = self { actions.whenCreated = action }

    override fun whenDestroyed(action: (() -> Unit)?): T = self { actions.whenDestroyed = action }

    override fun whenBuilt(action: (() -> Unit)?): T = self { actions.whenBuilt = action }

    override fun whenFinished(action: (() -> Unit)?): T = self { actions.whenFinished = action }

    override fun withContext(context: Context?): T = self { this.context = context }

    override fun <F : Fragment?> withFragment(fragment: F?): T = self { this.fragment = fragment }

    override fun withHost(host: String?): T = self { this.host = host }

    override fun configureIntent(intentConsumer: Consumer<Intent?>?): T = self { this.intentConsumer = intentConsumer }

    override fun forResult(isForResult: Boolean): T = self { this.isForResult = isForResult }

    override fun forTargetIntent(isForTargetIntent: Boolean): T = self { this.isForTargetIntent = isForTargetIntent }

    override fun withOptions(options: Bundle?): T = self { this.options = options }

    /**
     * Nulls are dropped: addCategories("a", null, "b") adds "a" and "b".
     */
    override fun addCategories(vararg categories: String?): T = self { categories.filterNotNullTo(this.categories) }

    override fun path(path: String?): T = self { this.path = path }

    /**
     * createIntent applies each entry with Intent.addFlags, so the flags end up ORed together and
     * repeats do no harm.
     */
    override fun addFlags(vararg flags: Int): T = self { this.flags.addAll(flags.toList()) }

    override fun addExtras(bundle: Bundle): T = self { params.putAll(bundle) }

    override fun putAllExtras(bundle: Bundle): T = self { params.putAll(bundle) }

    override fun appendQuery(queryName: String, queryValue: String): T = self { queries[queryName] = queryValue }

    override fun withRequestCode(requestCode: Int?): T = self { this.requestCode = requestCode }

    override fun withScheme(scheme: String): T = self { this.scheme = scheme }

    override fun fromUrl(url: String): T = self { this.url = url }

    override fun withUserInfo(userInfo: String?): T = self { this.userInfo = userInfo }

    /**
     * Inline: runs the change, then returns what selfFactory gives, so a wrapping builder stays in
     * the chain.
     */
    private inline fun self(block: () -> Unit): T {
        block()
        return selfFactory()
    }

    /**
     * The target uri: the url given to [fromUrl] with scheme, host, path and user info replacing its parts
     * where they were set, then the queries appended. Throws BuildRequestFailException without a scheme or host.
     */
    override fun toUri(): Uri {
        val builder = url?.let { Uri.parse(it).buildUpon() } ?: Uri.Builder()
        scheme?.let { builder.scheme(it) }
        // The authority is rebuilt only when host or user info is set; the rebuilt one holds just
        // user info and host, so a port given in url does not carry over.
        if (host != null || userInfo != null) {
            val base = url?.let { Uri.parse(it) }
            // With neither host nor a host in url, this is "" and the check below throws.
            val finalHost = host ?: base?.host ?: ""
            val finalUserInfo = userInfo ?: base?.userInfo
            // The values go in encoded form as they stand: userInfo "u" and host "h" give "u@h".
            builder.encodedAuthority(if (finalUserInfo.isNullOrEmpty()) finalHost else "$finalUserInfo@$finalHost")
        }
        // A missing leading slash is added: "list" becomes "/list".
        path?.let { builder.path(if (it.startsWith("/")) it else "/$it") }
        queries.forEach { (name, value) -> builder.appendQueryParameter(name, value) }
        val uri = builder.build()
        if (uri.scheme.isNullOrEmpty() || uri.host.isNullOrEmpty()) {
            throw BuildRequestFailException("the uri of the request needs a scheme and a host: $uri")
        }
        return uri
    }

    /**
     * Checks run before toUri, so a request with no context fails with that message before any uri
     * error is reported.
     */
    override fun build(): RouterRequest {
        if (context == null && fragment == null) {
            throw BuildRequestFailException("a request needs a context or a fragment")
        }
        if (isForResult && requestCode == null) {
            throw BuildRequestFailException("a request for a result needs a request code")
        }
        // params, flags and categories are copied; options, intentConsumer and actions are shared
        // by reference.
        val request = RouterRequest(
            context, fragment, toUri(), Bundle(params), options, requestCode, isForResult, isForTargetIntent,
            ArrayList(flags), ArrayList(categories), intentConsumer, actions
        )
        // Runs on the calling thread, only after the uri was built and the checks passed.
        actions.whenBuilt?.invoke()
        return request
    }

    override fun navigate() {
        start(null)
    }

    override fun subscribe(callback: BiCallback<Context, RouterResult>): NavigationDisposable {
        return start(callback)
    }

    private fun start(callback: BiCallback<Context, RouterResult>?): NavigationDisposable {
        // A build failure is not thrown to the caller: it is reported with a null request,
        // whenFinished runs, and the request never enters the registry or reaches onRequestStart.
        val request = try {
            build()
        } catch (e: Exception) {
            val errorResult = RouterErrorResult(null, e, RouterErrorCode.ROUTE_ERROR)
            runOnMain { RouterUtil.notifyError(callback, null, errorResult) }
            // Both calls go through runOnMain, so on a background thread they are posted in order
            // and the error is still reported before whenFinished runs.
            actions.whenFinished?.let { runOnMain(it) }
            return Router.getEmptyDisposable()
        }
        val disposable = Disposable(request, callback)
        // Registered before starting; end removes it again.
        Router.disposables().add(disposable)
        // On the main thread, the interceptors and the start of the target run before navigate
        // returns.
        if (Utils.isMainThread()) {
            disposable.start()
        } else {
            deferred = true
            mainHandler.post {
                deferred = false
                disposable.start()
            }
        }
        return disposable
    }

    /**
     * One running navigation; ends exactly once, with success, error or cancellation.
     */
    private inner class Disposable(
        private val request: RouterRequest,
        private val callback: BiCallback<Context, RouterResult>?
    ) : NavigationDisposable {

        /**
         * canceled and ended together keep the Disposable from ending twice; volatile because
         * cancel, interceptors and the posted start may run on different threads.
         */
        @Volatile
        private var canceled = false

        @Volatile
        private var ended = false

        override fun getRequest(): RouterRequest = request

        override fun isCanceled(): Boolean = canceled

        override fun cancel() {
            cancel(null)
        }

        /**
         * Repeating the call, or calling it after the end, does nothing. A cancel before a posted
         * start runs means the interceptors never run.
         */
        override fun cancel(cancellationCause: String?) {
            if (canceled || ended) {
                return
            }
            canceled = true
            end {
                RouterUtil.notifyCancel(callback, null, RouterCancelResult(request, cancellationCause ?: "canceled"))
            }
        }

        /**
         * onRequestStart is reported only for a navigation that was not canceled before it began.
         */
        fun start() {
            if (canceled) {
                return
            }
            Component.getRouterListener()?.onRequestStart(request)
            val interceptors = InterceptorCenter.globalInterceptors()
            Chain(interceptors, 0, request, this).proceed(request)
        }

        /**
         * Guards against a second end, for example when an interceptor both proceeds and reports
         * to its callback.
         */
        fun onIntercepted(finalRequest: RouterRequest) {
            if (canceled || ended) {
                return
            }
            try {
                // A null intent (no matching route, or no context) becomes a failure here.
                val intent = RouterCenter.createIntent(finalRequest)
                    ?: throw TargetActivityNotFoundException("no activity is registered for ${finalRequest.uri}")
                // For a target intent nothing is started and whenStarted is skipped; the intent
                // only comes back in the result.
                if (!finalRequest.isForTargetIntent) {
                    // Runs on whatever thread the last interceptor continued on.
                    finalRequest.actions.whenStarted?.invoke()
                    startTarget(finalRequest, intent)
                }
                val result = RouterResult(request, finalRequest, intent)
                end {
                    RouterUtil.notifySuccess(callback, finalRequest.rawContext, result,
                        RouterSuccResult(request, finalRequest, intent))
                }
            } catch (e: Exception) {
                // Catches errors from createIntent (the intent consumer included), whenStarted and
                // startTarget.
                onFail(e)
            }
        }

        fun onFail(error: Throwable) {
            if (canceled || ended) {
                return
            }
            end { RouterUtil.notifyError(callback, null, RouterErrorResult(request, error, RouterErrorCode.ROUTE_ERROR)) }
        }

        /**
         * ended and the removal happen on the caller's thread; the notification and then
         * whenFinished run on the main thread.
         */
        private fun end(notify: () -> Unit) {
            ended = true
            Router.disposables().remove(this)
            runOnMain {
                notify()
                request.actions.whenFinished?.invoke()
            }
        }
    }

    /**
     * Each Chain holds the index of the next interceptor. With two interceptors: chain 0 calls
     * interceptor 0 with chain 1, chain 1 calls interceptor 1 with chain 2, and chain 2 hands the
     * request to onIntercepted.
     */
    private inner class Chain(
        private val interceptors: List<RouterInterceptor>,
        private val index: Int,
        private val request: RouterRequest,
        private val disposable: Disposable
    ) : RouterInterceptor.Chain, RouterInterceptor.Callback {

        override fun request(): RouterRequest = request

        /**
         * The request passed here replaces the previous one, so an interceptor can hand on a
         * changed request.
         */
        override fun proceed(request: RouterRequest) {
            if (index >= interceptors.size) {
                disposable.onIntercepted(request)
                return
            }
            // Only exceptions thrown before an interceptor returns land here; asynchronous
            // failures have to come through onError.
            try {
                interceptors[index].intercept(Chain(interceptors, index + 1, request, disposable))
            } catch (e: Exception) {
                disposable.onFail(e)
            }
        }

        override fun getCallback(): RouterInterceptor.Callback = this

        override fun getNavigator(): NavigatorImpl<*> = this@NavigatorImpl

        /**
         * Skips the remaining interceptors and goes straight to starting finalRequest.
         */
        override fun onSuccess(result: RouterSuccResult) {
            disposable.onIntercepted(result.finalRequest)
        }

        override fun onError(error: Throwable) {
            disposable.onFail(error)
        }

        override fun isCancelled(): Boolean = disposable.isCanceled()
    }

    /**
     * watchTarget registers before the start, so the target's onActivityCreated is not missed.
     */
    private fun startTarget(request: RouterRequest, intent: Intent) {
        val startContext = request.rawContext ?: throw BuildRequestFailException("the request has no context")
        watchTarget(startContext, intent, request.actions)
        val fragment = request.fragment
        val requestCode = request.requestCode
        // A for-result request with no code, which an interceptor's request could carry, is
        // started like a plain one.
        if (request.isForResult && requestCode != null) {
            if (fragment != null) {
                @Suppress("DEPRECATION")
                fragment.startActivityForResult(intent, requestCode, request.options)
            } else {
                // Without a fragment, a result can only be delivered to an Activity found behind
                // the context.
                val activity = Utils.findActivity(startContext)
                    ?: throw BuildRequestFailException("a request for a result needs an activity")
                activity.startActivityForResult(intent, requestCode, request.options)
            }
        } else if (fragment != null) {
            fragment.startActivity(intent, request.options)
        } else {
            // Android needs FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that
            // is not an Activity.
            if (Utils.findActivity(startContext) == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startContext.startActivity(intent, request.options)
        }
    }

    /**
     * Runs the created/resumed/destroyed actions for the first activity of the target class that is created
     * after the start.
     */
    private fun watchTarget(context: Context, intent: Intent, actions: LifecycleActions) {
        // With no lifecycle action set, nothing is registered.
        if (actions.whenCreated == null && actions.whenResumed == null && actions.whenDestroyed == null) {
            return
        }
        // Watching is skipped when the application context is not an Application or the intent
        // names no component class.
        val application = context.applicationContext as? Application ?: return
        val targetClassName = intent.component?.className ?: return
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            private var target: Activity? = null

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Matches by class name and locks onto the first matching instance created after
                // registration.
                if (target == null && activity.javaClass.name == targetClassName) {
                    target = activity
                    actions.whenCreated?.invoke()
                }
            }

            override fun onActivityResumed(activity: Activity) {
                if (activity === target) {
                    actions.whenResumed?.invoke()
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (activity === target) {
                    // The callback unregisters itself when its target is destroyed, before
                    // whenDestroyed runs.
                    target = null
                    application.unregisterActivityLifecycleCallbacks(this)
                    actions.whenDestroyed?.invoke()
                }
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /**
     * On the main thread the action runs before this returns; otherwise it is posted to the main
     * looper in call order.
     */
    private fun runOnMain(action: () -> Unit) {
        if (Utils.isMainThread()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }

    /**
     * One handler on the main looper, shared by every navigator.
     */
    private companion object {
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
