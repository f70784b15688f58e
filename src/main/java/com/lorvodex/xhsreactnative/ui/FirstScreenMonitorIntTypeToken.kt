/*
 * Declares a file-private Gson TypeToken subclass capturing the Int type at runtime.
 */
package com.lorvodex.xhsreactnative.ui

import com.google.gson.reflect.TypeToken

private class FirstScreenMonitorIntTypeToken : TypeToken<Int>()
