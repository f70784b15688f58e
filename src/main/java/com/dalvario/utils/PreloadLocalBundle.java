/*
 * Declares an empty public class with no fields or methods.
 */
package com.dalvario.utils;

public class PreloadLocalBundle {
}
