/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.lorvodex.xhs.xysalvage.internal.net

object Code {
}
