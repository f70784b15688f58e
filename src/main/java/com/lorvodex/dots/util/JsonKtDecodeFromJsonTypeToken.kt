/*
 * Named Gson type token for `Any`; it declares no members of its own.
 */
package com.lorvodex.dots.util

import com.google.gson.reflect.TypeToken

class JsonKtDecodeFromJsonTypeToken : TypeToken<Any>()
