/*
 * Contract of the fluent navigation builder: setters record the target, extras and start options
 * and return what selfFactory gives, build turns them into a RouterRequest, and navigate or
 * subscribe runs that request; NavigatorImpl implements it.
 */
package com.lorvodex.component.impl

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorvodex.component.support.Consumer
import com.lorvodex.component.support.NavigationDisposable

/**
 * Builds and starts a navigation; every builder method returns the object [selfFactory] gives, so a wrapper
 * (Navigator) stays in the chain.
 */
interface INavigator<T> {
    /**
     * Must be assigned before any builder method runs; NavigatorImpl holds it as lateinit, so an
     * early setter call throws.
     */
    var selfFactory: () -> T

    val context: Context?

    val fragment: Fragment?

    val params: Bundle

    /**
     * In NavigatorImpl, build throws when forResult(true) is set and this is still null.
     */
    val requestCode: Int?

    fun isDeferred(): Boolean

    fun whenStarted(action: (() -> Unit)?): T

    fun whenResumed(action: (() -> Unit)?): T

    fun whenCreated(action: (() -> Unit)?): T

    fun whenDestroyed(action: (() -> Unit)?): T

    fun whenBuilt(action: (() -> Unit)?): T

    fun whenFinished(action: (() -> Unit)?): T

    fun build(): RouterRequest

    fun toUri(): Uri

    fun withContext(context: Context?): T

    fun <F : Fragment?> withFragment(fragment: F?): T

    fun withHost(host: String?): T

    fun configureIntent(intentConsumer: Consumer<Intent?>?): T

    fun forResult(isForResult: Boolean): T

    fun forTargetIntent(isForTargetIntent: Boolean): T

    fun withOptions(options: Bundle?): T

    fun addCategories(vararg categories: String?): T

    fun path(path: String?): T

    fun addFlags(vararg flags: Int): T

    fun addExtras(bundle: Bundle): T

    fun putAllExtras(bundle: Bundle): T

    fun appendQuery(queryName: String, queryValue: String): T

    /**
     * In NavigatorImpl the outcome goes only to Component's RouterListener; subscribe also reports
     * it to the callback and returns a handle that can cancel it.
     */
    fun navigate()

    fun subscribe(callback: BiCallback<Context, RouterResult>): NavigationDisposable

    fun withRequestCode(requestCode: Int?): T

    fun withScheme(scheme: String): T

    fun fromUrl(url: String): T

    fun withUserInfo(userInfo: String?): T
}
