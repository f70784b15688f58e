/*
 * Small helpers for the section package: generic-interface reflection, view-tree walking and
 * removal, timed and gated logging, resource-name lookup and error reporting. Log output needs
 * both the debug and the log switch of the package context on, and reportThrowable rethrows only
 * in debug mode.
 */
package com.lorvodex.business_framework.section

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.lorvodex.xhs.log.XHSLog
import java.lang.reflect.ParameterizedType

/**
 * 收集在[parentInterface]上的泛型类型参数
 */
internal fun Class<*>.findParentInterfaceTemplateClassType(parentInterface: Class<*>): List<Class<*>> {
    // Looks only at interfaces declared directly on this class; throws when none parameterizes
    // parentInterface or when a type argument is not a Class.
    return genericInterfaces.asSequence()
        .filterIsInstance<ParameterizedType>()
        .first { t ->
            t.rawType == parentInterface
        }.actualTypeArguments.map { cl -> cl as Class<*> }
}

internal fun View.flattenViewTree(): List<View> {
    val result = mutableListOf<View>()
    val viewsToDispatch = mutableListOf<View>()
    viewsToDispatch.add(this)
    // Breadth-first order: a root with children A and B, where A holds C, yields root, A, B, C.
    while (viewsToDispatch.isNotEmpty()) {
        viewsToDispatch.removeAt(0).let {
            result.add(it)
            if (it is ViewGroup) {
                viewsToDispatch.addAll(it.children)
            }
        }
    }
    return result
}

inline fun logTimeCost(tag: String, extraInfo: () -> String, block: () -> Unit) {
    val start = System.nanoTime()
    block()
    // block always runs, but extraInfo runs only when logging; nanoseconds become ms, e.g.
    // 2,500,000 ns logs 2.5.
    val diff = System.nanoTime() - start
    if (context.isDebug() && context.isLogEnabled()) {
        XHSLog.debugAppLog("section", "$tag:time cost: ${diff / 1.0E6} ms;${extraInfo()}")
    }
}

fun ViewGroup.removeViewRecursively(view: View): Boolean {
    // Depth-first; removes just the first match, from its own parent.
    for (childView in children) {
        when {
            childView == view -> {
                removeView(childView)
                return true
            }
            childView is ViewGroup -> when {
                childView.removeViewRecursively(view) -> return true
            }
        }
    }
    return false
}

internal fun getResourceNameOrEmpty(id: Int, logError: Boolean = true): String {
    // Failures, such as an unknown id, yield an empty string.
    return runCatching {
        context.appContext.resources.getResourceName(id)
    }.onFailure {
        if (logError) {
            XHSLog.errorAppLogThrowable("section", it)
        }
    }.getOrDefault("")
}

internal fun reportThrowable(throwable: Throwable) {
    if (context.isDebug()) {
        XHSLog.errorAppLogThrowable("section", throwable)
        throw Exception(throwable)
    } else {
        XHSLog.errorAppLogThrowable("section", throwable)
    }
}

fun logInfo(info: String) {
    if (context.isDebug() && context.isLogEnabled()) {
        XHSLog.debugAppLog("section", info.toString())
    }
}

fun <T> MutableList<T>.removeFirstOrNull(): T? {
    return if (isNotEmpty()) removeAt(0) else null
}
