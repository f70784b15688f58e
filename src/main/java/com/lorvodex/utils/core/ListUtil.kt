/*
 * Declares a deprecated empty singleton object with no members.
 */
package com.lorvodex.utils.core

@Deprecated("不建议使用")
object ListUtil
