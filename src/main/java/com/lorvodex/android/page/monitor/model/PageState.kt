/*
 * Declares an empty singleton object with no members.
 */
package com.lorvodex.android.page.monitor.model

object PageState
