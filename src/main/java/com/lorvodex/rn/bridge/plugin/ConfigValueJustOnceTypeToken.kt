/*
 * Gson TypeToken subclass capturing Any, which maps to java.lang.Object.
 */
package com.lorvodex.rn.bridge.plugin

import com.google.gson.reflect.TypeToken

class ConfigValueJustOnceTypeToken :TypeToken<Any>()
