/*
 * Declares an empty class with no fields, methods or constants.
 */
package com.lorvodex.cronet_transport_for_okhttp;

public class ExtHeaderConstants {
}
