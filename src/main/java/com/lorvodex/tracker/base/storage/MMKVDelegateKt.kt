/*
 * Provides the shared XhsKV storage used by MMKVDelegate and a factory that wraps a key and a
 * default value into that delegate.
 */
@file:JvmName("MMKVDelegateKt")

package com.lorvodex.tracker.base.storage

import android.annotation.SuppressLint
import com.lorvodex.xhs.xhsstorage.XhsKV
import kotlin.properties.ReadWriteProperty

@SuppressLint("StaticFieldLeak")
val storage: XhsKV = XhsKV.getKV("")

fun <T> mmkvProperty(key: String, defaultValue: T): ReadWriteProperty<Void?, T?> {
    return MMKVDelegate(key, defaultValue)
}
