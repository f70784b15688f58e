/*
 * Extension functions that attach one ActionDispatcher to an ITagHolder (an Activity or Fragment)
 * by storing it in the holder's tag, and look that dispatcher up from a Context or Fragment.
 * getActionDispatcher creates it lazily the first time; the Context lookup first unwraps
 * ContextWrapper chains down to an Activity. The find variants log an error and return null when
 * the holder does not implement ITagHolder, and the require variants turn that null into a
 * NullPointerException.
 */
package com.lorvodex.business_framework.action_dispatcher

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.Fragment
import com.lorvodex.business_framework.android.activity.ITagHolder
import com.lorvodex.rebeka.dots.R
import com.lorvodex.xhs.log.XHSLog

/**
 * 从ITagHolder的tag中取出ActionDispatcher，不存在时创建并保存到tag中
 */
fun ITagHolder.getActionDispatcher(): ActionDispatcher {
    // Locking on the holder stops two first-time callers from each creating a dispatcher and
    // storing different instances in the tag.
    synchronized(this) {
        var dispatcher = optTag<ActionDispatcher>(R.id.tag_action_dispatcher)
        if (dispatcher == null) {
            // A Fragment gives its current context, which can be null when it is not attached; an
            // Activity is its own context; any other holder gets null.
            val context: Context? = when (this) {
                is Fragment -> {
                    this.context
                }
                is Activity -> {
                    this
                }
                else -> null
            }
            val tag = javaClass.simpleName
            // The fragment argument is set only when the holder is a Fragment, and the holder's
            // simple class name becomes the dispatcher's tag.
            dispatcher = ActionDispatcher(tag, context, this as? Fragment)
            addTag(R.id.tag_action_dispatcher, dispatcher)
        }
        return dispatcher!!
    }
}

/**
 * Recurses through baseContext until it reaches an Activity or a context that is not a wrapper.
 */
fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

fun Context.findActionDispatcher(): ActionDispatcher? {
    val activity = findActivity()
    if (activity is ITagHolder) {
        return activity.getActionDispatcher()
    }
    XHSLog.errorAppLogThrowable(
        "ActionDispatcher",
        Exception(
            "fail to find action dispatcher from activity $this" +
                    ",activity must implement ITagHolder"
        )
    )
    return null
}

// find action dispatcher of fragment
fun Fragment.findFragmentActionDispatcher(): ActionDispatcher? {
    if (this is ITagHolder) {
        return (this as ITagHolder).getActionDispatcher()
    }
    XHSLog.errorAppLogThrowable(
        "ActionDispatcher",
        Exception(
            "fail to find action dispatcher from fragment $this" +
                    ",fragment must implement ITagHolder"
        )
    )
    return null
}

fun Context.requireActionDispatcher(): ActionDispatcher {
    // Throws NullPointerException when no dispatcher is found, after findActionDispatcher has
    // logged the error.
    return findActionDispatcher()!!
}


fun Fragment.requireFragmentActionDispatcher(): ActionDispatcher {
    return findFragmentActionDispatcher()!!
}
