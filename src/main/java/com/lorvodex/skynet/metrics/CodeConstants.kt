/*
 * Declares an empty singleton object named CodeConstants with no members.
 */
package com.lorvodex.skynet.metrics

object CodeConstants
