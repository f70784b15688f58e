/*
 * Declares an empty singleton object that holds no state or members.
 */
package com.lorvodex.dots.component.redutils

object Json
