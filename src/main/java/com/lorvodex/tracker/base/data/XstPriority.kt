/*
 * Declares an empty singleton object with no members.
 */
package com.lorvodex.tracker.base.data

object XstPriority
