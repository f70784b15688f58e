/*
 * Keeps one shared Gson instance, which getGson returns to every caller instead of constructing
 * new ones.
 */
package com.lorvodex.abtest.extensions

import android.os.Handler
import android.os.Looper

import com.google.gson.Gson

private val mainHandler = Handler(Looper.getMainLooper())

private val gson = Gson()

fun getGson():Gson{
    return gson
}
