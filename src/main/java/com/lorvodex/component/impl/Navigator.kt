/*
 * Wraps an INavigator<Navigator> and forwards every property and method to it, but first offers
 * each call to PatchProxy under its own numeric id. When PatchProxy's result reports isSupported,
 * that result is cast to the member's return type and returned, and the delegate is never called.
 * For the setter and for navigate, a true return from the proxyVoid call skips the delegate. The
 * builder-style methods return whatever Navigator the delegate yields, and init gives the delegate
 * a factory that produces this wrapper, so the delegate can hand the outer object back from
 * chained calls.
 */
package com.lorvodex.component.impl

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.AnyThread
import androidx.annotation.CheckResult
import androidx.annotation.UiThread
import androidx.fragment.app.Fragment
import com.lorvodex.component.support.Consumer
import com.lorvodex.component.support.NavigationDisposable
import com.lorvodex.robust.PatchProxy

/**
 * context and fragment are used only to build the default NavigatorImpl; when a navigator is
 * passed in, both are ignored here and the wrapper reads them back from the delegate instead.
 */
class Navigator(
        context: Context? = null,
        fragment: Fragment? = null,
        navigator: INavigator<Navigator> = NavigatorImpl(context, fragment)
) : INavigator<Navigator> {

    /**
     * Target of every forwarded call; it is assigned before the init block below runs, because
     * Kotlin runs property initializers and init blocks in declaration order.
     */
    val delegate: INavigator<Navigator> = navigator

    init {
        // Gives the delegate a factory returning this Navigator, so Navigator values the delegate
        // returns from builder calls can be this wrapper rather than an object of its own; a later
        // assignment to selfFactory replaces it.
        delegate.selfFactory = SelfFactory()
    }

    /**
     * Not stored here: reads and writes pass through to the delegate's selfFactory, so assigning a
     * new factory changes what the delegate itself uses.
     */
    override var selfFactory: () -> Navigator
        get() {
            // A supported result short-circuits the delegate; the cast to the member's return type
            // throws ClassCastException if PatchProxy returns a value of another type.
            val result = PatchProxy.proxy0Para(this, Navigator::class.java, 27048)
            if (result.isSupported) {
                return result.result as () -> Navigator
            }
            return delegate.selfFactory
        }
        set(value) {
            // A true return means the call was handled, and the delegate keeps its current
            // factory.
            if (PatchProxy.proxyVoid1Para(value, this, Navigator::class.java, 27050)) {
                return
            }
            delegate.selfFactory = value
        }

    /**
     * Nullable because the constructor defaults both context and fragment to null, and withContext
     * and withFragment both accept null.
     */
    override val context: Context?
        get() {
            val result = PatchProxy.proxy0Para(this, Navigator::class.java, 27047)
            if (result.isSupported) {
                return result.result as Context?
            }
            return delegate.context
        }

    override val fragment: Fragment?
        get() {
            val result = PatchProxy.proxy0Para(this, Navigator::class.java, 27051)
            if (result.isSupported) {
                return result.result as Fragment?
            }
            return delegate.fragment
        }
    override val params: Bundle
        get() {
            val result = PatchProxy.proxy0Para(this, Navigator::class.java, 27045)
            if (result.isSupported) {
                return result.result as Bundle
            }
            return delegate.params
        }

    override fun isDeferred(): Boolean {
        val result = PatchProxy.proxy0Para(this, Navigator::class.java, 27060)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return delegate.isDeferred()
    }

    override val requestCode: Int?
        get() {
            val result = PatchProxy.proxy0Para(this, Navigator::class.java, 27059)
            if (result.isSupported) {
                return result.result as Int?
            }
            return delegate.requestCode
        }

    override fun whenStarted(@UiThread action: (() -> Unit)?): Navigator {
        val result = PatchProxy.proxy1Para(action, this, Navigator::class.java, 27063)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.whenStarted(action)
    }

    override fun whenResumed(@UiThread action: (() -> Unit)?): Navigator {
        val result = PatchProxy.proxy1Para(action, this, Navigator::class.java, 27065)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.whenResumed(action)
    }

    override fun whenCreated(@UiThread action: (() -> Unit)?): Navigator {
        val result = PatchProxy.proxy1Para(action, this, Navigator::class.java, 27067)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.whenCreated(action)
    }

    override fun whenDestroyed(@UiThread action: (() -> Unit)?): Navigator {
        val result = PatchProxy.proxy1Para(action, this, Navigator::class.java, 27069)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.whenDestroyed(action)
    }

    override fun whenBuilt(@UiThread action: (() -> Unit)?): Navigator {
        val result = PatchProxy.proxy1Para(action, this, Navigator::class.java, 27072)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.whenBuilt(action)
    }

    override fun whenFinished(@UiThread action: (() -> Unit)?): Navigator {
        val result = PatchProxy.proxy1Para(action, this, Navigator::class.java, 27074)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.whenFinished(action)
    }

    /**
     * Unlike the builder calls, build and toUri return a RouterRequest or a Uri rather than a
     * Navigator, so they end a chain.
     */
    override fun build(): RouterRequest {
        val result = PatchProxy.proxy0Para(this, Navigator::class.java, 27076)
        if (result.isSupported) {
            return result.result as RouterRequest
        }
        return delegate.build()
    }

    override fun toUri(): Uri {
        val result = PatchProxy.proxy0Para(this, Navigator::class.java, 27077)
        if (result.isSupported) {
            return result.result as Uri
        }
        return delegate.toUri()
    }

    override fun withContext(context: Context?): Navigator {
        val result = PatchProxy.proxy1Para(context, this, Navigator::class.java, 27079)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.withContext(context)
    }

    /**
     * The type parameter only constrains the argument; PatchProxy and the delegate receive the
     * fragment exactly as given.
     */
    override fun <T : Fragment?> withFragment(fragment: T?): Navigator {
        val result = PatchProxy.proxy1Para(fragment, this, Navigator::class.java, 27089)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.withFragment(fragment)
    }

    override fun withHost(host: String?): Navigator {
        val result = PatchProxy.proxy1Para(host, this, Navigator::class.java, 27090)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.withHost(host)
    }

    override fun configureIntent(@UiThread intentConsumer: Consumer<Intent?>?): Navigator {
        val result = PatchProxy.proxy1Para(intentConsumer, this, Navigator::class.java, 27092)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.configureIntent(intentConsumer)
    }

    override fun forResult(isForResult: Boolean): Navigator {
        val result = PatchProxy.proxy1Para(isForResult, this, Navigator::class.java, 27096)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.forResult(isForResult)
    }

    override fun forTargetIntent(isForTargetIntent: Boolean): Navigator {
        val result = PatchProxy.proxy1Para(isForTargetIntent, this, Navigator::class.java, 27097)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.forTargetIntent(isForTargetIntent)
    }

    override fun withOptions(options: Bundle?): Navigator {
        val result = PatchProxy.proxy1Para(options, this, Navigator::class.java, 27106)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.withOptions(options)
    }


    /**
     * PatchProxy receives the vararg as one array argument, while the delegate gets it spread back
     * into separate arguments with *; a call with no categories passes an empty array.
     */
    override fun addCategories(vararg categories: String?): Navigator {
        val result = PatchProxy.proxy1Para(categories, this, Navigator::class.java, 27061)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.addCategories(*categories)
    }

    override fun path(path: String?): Navigator {
        val result = PatchProxy.proxy1Para(path, this, Navigator::class.java, 27107)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.path(path)
    }

    /**
     * As in addCategories, flags arrives as an IntArray that is passed whole to PatchProxy and
     * spread for the delegate.
     */
    override fun addFlags(vararg flags: Int): Navigator {
        val result = PatchProxy.proxy1Para(flags, this, Navigator::class.java, 27062)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.addFlags(*flags)
    }

    override fun addExtras(bundle: Bundle): Navigator {
        val result = PatchProxy.proxy1Para(bundle, this, Navigator::class.java, 27108)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.addExtras(bundle)
    }

    override fun putAllExtras(bundle: Bundle): Navigator {
        val result = PatchProxy.proxy1Para(bundle, this, Navigator::class.java, 27110)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.putAllExtras(bundle)
    }

    override fun appendQuery(queryName: String, queryValue: String): Navigator {
        // The two-argument form proxy2Para takes both values in order, followed by this.
        val result = PatchProxy.proxy2Para(queryName, queryValue, this, Navigator::class.java, 27150)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.appendQuery(queryName, queryValue)
    }

    /**
     * Installed into the delegate by init; invoke returns the enclosing Navigator through
     * this@Navigator, unless PatchProxy supplies a result under its own id.
     */
    inner class SelfFactory : (() -> Navigator) {
        override fun invoke(): Navigator {
            // Here this is the SelfFactory instance, and the class passed is SelfFactory, not
            // Navigator.
            val result = PatchProxy.proxy0Para(this, SelfFactory::class.java, 27034)
            if (result.isSupported) {
                return result.result as Navigator
            }
            return this@Navigator
        }
    }

    @AnyThread
    override fun navigate() {
        if (PatchProxy.proxyVoid0Para(this, Navigator::class.java, 27081)) {
            return
        }
        delegate.navigate()
    }

    @AnyThread
    @CheckResult
    override fun subscribe(callback: BiCallback<Context, RouterResult>): NavigationDisposable {
        // @CheckResult marks the returned NavigationDisposable as a value the caller should keep
        // rather than drop.
        val result = PatchProxy.proxy1Para(callback, this, Navigator::class.java, 27102)
        if (result.isSupported) {
            return result.result as NavigationDisposable
        }
        return delegate.subscribe(callback)
    }

    /**
     * requestCode may be null here, matching the nullable requestCode property that is read back
     * from the delegate.
     */
    override fun withRequestCode(requestCode: Int?): Navigator {
        val result = PatchProxy.proxy1Para(requestCode, this, Navigator::class.java, 27151)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.withRequestCode(requestCode)
    }

    override fun withScheme(scheme: String): Navigator {
        val result = PatchProxy.proxy1Para(scheme, this, Navigator::class.java, 27153)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.withScheme(scheme)
    }

    override fun fromUrl(url: String): Navigator {
        val result = PatchProxy.proxy1Para(url, this, Navigator::class.java, 27154)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.fromUrl(url)
    }

    override fun withUserInfo(userInfo: String?): Navigator {
        val result = PatchProxy.proxy1Para(userInfo, this, Navigator::class.java, 27157)
        if (result.isSupported) {
            return result.result as Navigator
        }
        return delegate.withUserInfo(userInfo)
    }
}
