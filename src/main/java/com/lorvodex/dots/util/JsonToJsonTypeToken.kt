/*
 * Named Gson type token for `Any`; its body adds nothing.
 */
package com.lorvodex.dots.util

import com.google.gson.reflect.TypeToken

class JsonToJsonTypeToken : TypeToken<Any>()
