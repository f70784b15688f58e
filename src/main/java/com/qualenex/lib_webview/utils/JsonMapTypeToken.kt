/*
 * Subclassing TypeToken keeps the generic type Map<String, Any> available to Gson at runtime.
 */
package com.qualenex.lib_webview.utils

import com.google.gson.reflect.TypeToken

class JsonMapTypeToken : TypeToken<Map<String, Any>>() {
}
