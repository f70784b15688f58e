/*
 * Extension helpers for the spark layer: building action handlers from factory classes, filling a
 * template's missing URL from the config center, and running a callback once on a lifecycle event
 * of a context's owner. They also parse ints leniently and keep string view ids in a view tag so a
 * view tree can be searched by them. doOnDestroy goes through doOnContextLifecycle, which finds
 * the LifecycleOwner and registers a self-removing observer.
 */
package com.lorvodex.xyspark.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.xyspark.R
import com.lorvodex.xyspark.core.XYSparkActionHandler
import com.lorvodex.xyspark.data.XYSparkTemplateInfo
import kotlin.reflect.KClass

@Throws(InstantiationException::class, IllegalAccessException::class)
fun KClass<out XYSparkActionHandler.Factory>.createActionHandler(): XYSparkActionHandler? {
    // java.newInstance needs an accessible no-argument constructor and throws the declared
    // exceptions otherwise.
    return java.newInstance()?.create()
}

fun XYSparkTemplateInfo.fillTemplateInfo(biz: String): XYSparkTemplateInfo {
    return this.apply {
        when {
            // Fills fields only when url is null or empty. runCatching swallows any failure, and
            // the receiver is returned either way.
            TextUtils.isEmpty(url) -> runCatching {
                val configMap = XYSparkConfigCenter.getTemplateConfigMap()
                if (configMap.isNotEmpty()) {
                    // The config is nested as biz, then template name, then fields. A missing biz
                    // or name leaves the info unchanged.
                    val itemInfo = configMap[biz] as? Map<String, Any?>
                    val templateInfo = itemInfo?.get(name) as? Map<String, Any?>
                    if (templateInfo != null) {
                        // Once the entry exists, a missing or non-string key is written as "" and
                        // overwrites the current value.
                        val latestVersion = templateInfo["version"] as? String ?: ""  //最新版本
                        val templateUrl = templateInfo["url"] as? String ?: ""  //最新配置
                        val templateMd5 = templateInfo["md5"] as? String ?: ""        //最新md5
                        version = latestVersion
                        url = templateUrl
                        md5 = templateMd5
                    }
                }
            }
        }
    }
}

fun Context.doOnContextLifecycle(event: Lifecycle.Event, action: () -> Unit) {
    var context: Context? = this
    // Unwraps ContextWrapper layers until a LifecycleOwner is found. If a context is neither, the
    // loop ends with null and no action is registered.
    while (true) {
        when (context) {
            null -> break

            is LifecycleOwner -> break

            is ContextWrapper -> context = context.baseContext

            else -> context = null
        }
    }
    (context as? LifecycleOwner)?.lifecycle?.doOnLifecycleOnlyOnce(event, action)
}

fun Context.doOnDestroy(action: () -> Unit) {
    doOnContextLifecycle(Lifecycle.Event.ON_DESTROY, action)
}

fun Lifecycle.doOnLifecycleOnlyOnce(event: Lifecycle.Event, action: () -> Unit) {
    // addObserver replays events up to the current state. So an ON_CREATE request added while
    // resumed runs at once, and nothing runs if the lifecycle is already destroyed.
    this.addObserver(object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            if (event != Lifecycle.Event.ON_CREATE) return
            runOnce()
        }

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
            if (event != Lifecycle.Event.ON_START) return
            runOnce()
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            if (event != Lifecycle.Event.ON_RESUME) return
            runOnce()
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            if (event != Lifecycle.Event.ON_PAUSE) return
            runOnce()
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            if (event != Lifecycle.Event.ON_STOP) return
            runOnce()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            if (event != Lifecycle.Event.ON_DESTROY) return
            runOnce()
        }

        // The observer removes itself after the first matching event, so the action runs once.
        fun runOnce() {
            action()
            this@doOnLifecycleOnlyOnce.removeObserver(this)
        }
    })
}

fun Any.safeToInt(default: Int): Int {
    return try {
        when (this) {
            is Int -> this
            is Long -> this.toInt()
            else -> {
                val valueStr = this.toString()
                // A non-numeric string such as "3.5" throws here; it is logged and the default is
                // returned.
                if (valueStr.isNullOrEmpty()) default else valueStr.toInt()
            }
        }

    } catch (e: Exception) {
        defaultLog.logMessageWithThrowable(e, "safeToInt解析异常｜返回default：$default")
        default
    }
}

fun getSwitchValue(key: String, default: Boolean): Boolean {
    return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull(key, default)
}

fun View.getViewId(): String {
    // Returns "" when no tag is set or the tag is not a String.
    return getTag(R.id.spark_view_id) as? String ?: ""
}

fun View.setViewId(viewId: String) {
    setTag(R.id.spark_view_id, viewId)
}

/**
 * 在 View 树中根据给定的id查找View
 */
fun View.findViewByTag(targetId: String): View? {
    // Searches depth-first, checking a view before its children. An empty targetId never matches,
    // so it always returns null.
    if (targetId.isNotEmpty() && TextUtils.equals(getViewId(), targetId)) {
        return this
    }
    if (this is ViewGroup) {
        for (i in 0 until this.childCount) {
            val child = this.getChildAt(i)
            val view = child.findViewByTag(targetId)
            if (view != null) {
                return view
            }
        }
    }
    return null
}

/**
 * 在 activity 中根据给定的id查找View
 */
fun Activity.findViewInActivity(viewId: String): View? {
    return window?.decorView?.findViewByTag(viewId)
}

fun createIndexRegex(): Regex {
    // Matches any index: "list[3]" gives groups "list" and "3", and "list[12]" gives "list" and
    // "12".
    return Regex("(.*)\\[(\\d+)\\]")
}

/**
 * Compiled once, on first use.
 */
val indexPattern by lazy {
    createIndexRegex()
}
