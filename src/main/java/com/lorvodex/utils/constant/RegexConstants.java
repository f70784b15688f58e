/*
 * Empty class with no members, so it only names a type.
 */
package com.lorvodex.utils.constant;

public class RegexConstants {
}
