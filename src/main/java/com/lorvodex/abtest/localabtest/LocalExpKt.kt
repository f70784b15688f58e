/*
 * Reified shortcut that builds the Gson TypeToken type for the caller.
 */
package com.lorvodex.abtest.localabtest

import com.google.gson.reflect.TypeToken

inline fun <reified T : Any> LocalExp.getValue(flag: String, defaultValue: T) : T  {
    return this.getValue(flag, object : TypeToken<T>(){}.type, defaultValue)
}
