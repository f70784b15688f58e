/*
 * Declares an empty public class in the utils package, with no members.
 */
package com.lorvodex.xhs.sliver.utils;

public class Utils {
}
