/*
 * Declares an empty singleton object with no members.
 */
package com.lorvodex.push

object XHSNotificationUtils
