/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.lorvodex.lbs;

public class LBSOptions {
}
