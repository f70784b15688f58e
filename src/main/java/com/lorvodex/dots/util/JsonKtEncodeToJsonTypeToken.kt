/*
 * Named Gson type token for `Any`, built as a subclass of TypeToken.
 */
package com.lorvodex.dots.util

import com.google.gson.reflect.TypeToken

class JsonKtEncodeToJsonTypeToken : TypeToken<Any>()
