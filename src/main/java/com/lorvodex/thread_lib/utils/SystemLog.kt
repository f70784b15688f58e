/*
 * Declares an empty singleton object with no members.
 */
package com.lorvodex.thread_lib.utils

object SystemLog
