/*
 * Declares an empty class with no fields or methods.
 */
package com.lorvodex.component;

public class ComponentConstants {
}
