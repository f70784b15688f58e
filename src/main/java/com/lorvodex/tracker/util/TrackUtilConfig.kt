/*
 * Declares TrackUtilConfig as an empty singleton with no members.
 */
package com.lorvodex.tracker.util

object TrackUtilConfig
