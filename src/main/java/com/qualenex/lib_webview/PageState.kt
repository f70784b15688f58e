/*
 * Declares PageState as a singleton object with no members.
 */
package com.qualenex.lib_webview

object PageState
