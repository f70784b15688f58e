package com.lorvodex.component.impl

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorvodex.component.support.Consumer

/**
 * One navigation as a Navigator built it: where it starts from ([context] or [fragment]), the target [uri],
 * the extras ([bundle]) and how the target is started. Interceptors may hand on another request.
 */
class RouterRequest(
    val context: Context?,
    val fragment: Fragment?,
    val uri: Uri,
    val bundle: Bundle,
    val options: Bundle?,
    val requestCode: Int?,
    val isForResult: Boolean,
    val isForTargetIntent: Boolean,
    val flags: List<Int>,
    val categories: List<String>,
    val intentConsumer: Consumer<Intent?>?,
    internal val actions: NavigatorImpl.LifecycleActions
) {
    /**
     * The context to start from: the fragment's when one was given, else [context].
     */
    val rawContext: Context?
        get() = fragment?.context ?: context

    override fun toString(): String {
        return "RouterRequest(uri=$uri, requestCode=$requestCode, isForResult=$isForResult)"
    }
}
