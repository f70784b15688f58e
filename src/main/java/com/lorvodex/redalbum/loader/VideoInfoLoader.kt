/*
 * Declares a singleton object with no members.
 */
package com.lorvodex.redalbum.loader

object VideoInfoLoader {
}
