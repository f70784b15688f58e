/*
 * Declares XstTracker as a singleton object that has no members.
 */
package com.lorvodex.smarttracking.xst

object XstTracker
