/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorvodex.robuster.common;

public class RequestMethod {
}
