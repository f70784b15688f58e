/*
 * Named Gson type token for `Any`, because TypeToken is only created through subclasses.
 */
package com.lorvodex.dots.util

import com.google.gson.reflect.TypeToken

class JsonFromJsonTypeToken : TypeToken<Any>()
