/*
 * Gson type token that captures Boolean, for reading a value as a boolean.
 */
package com.lorvodex.rn.bridge.plugin

import com.google.gson.reflect.TypeToken

class SetAppSessionItemBooleanToken : TypeToken<Boolean>() {
}
