/*
 * Declares an empty singleton object with no constants or members.
 */
package com.lorvodex.xynetcore.client.error

object ErrorConstants
