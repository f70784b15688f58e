/*
 * Declares an empty singleton object with no members.
 */
package com.lorvodex.utils.async

object SysAnalyze
