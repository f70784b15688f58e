/*
 * Gson type token capturing a nullable Int, which is java.lang.Integer at runtime.
 */
package com.lorvodex.xhsreactnative.container

import com.google.gson.reflect.TypeToken

class FirstScreenMonitorTypeToken : TypeToken<Int?>()
