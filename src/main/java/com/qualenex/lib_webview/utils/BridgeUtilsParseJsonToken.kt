/*
 * Gives Gson a TypeToken that carries the full Map<String, Any> generic type.
 */
package com.qualenex.lib_webview.utils

import com.google.gson.reflect.TypeToken

private class BridgeUtilsParseJsonToken : TypeToken<Map<String, Any>>()
