package com.lorvodex.business_framework.android.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle

/**
 * On Android Q, points the saved state bundles at this activity's class loader.
 */
fun Activity.fixSavedStateClassLoaders(bundle: Bundle?) {
    if (bundle == null) {
        return
    }

    // Only API 29 gets the loader set; every other version returns with the bundle untouched.
    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) {
        return
    }

    val thisClassLoader = javaClass.classLoader
    bundle.classLoader = thisClassLoader

    // Nested Bundle entries get the same loader; non-Bundle values are skipped.
    bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")?.let {
        it.keySet()?.forEach { key ->
            (it.get(key) as? Bundle)?.classLoader = thisClassLoader
        }
    }
}
