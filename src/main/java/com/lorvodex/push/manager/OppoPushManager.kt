/*
 * Declares an empty singleton object that has no members and no state.
 */
package com.lorvodex.push.manager

object OppoPushManager
