/*
 * An empty singleton object that declares no members and holds no state.
 */
package com.qualenex.lib_webview.utils

object BridgeConstants
