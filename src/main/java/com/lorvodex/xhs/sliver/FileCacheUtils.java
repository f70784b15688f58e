/*
 * Empty utility class with no fields or methods.
 */
package com.lorvodex.xhs.sliver;

public class FileCacheUtils {

}
