/*
 * Gson TypeToken subclass whose captured type is Any, meaning java.lang.Object.
 */
package com.lorvodex.rn.bridge.plugin

import com.google.gson.reflect.TypeToken

class ConfigValueTypeToken :TypeToken<Any>()
