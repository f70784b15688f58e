/*
 * Device size classes from SMALL to XLARGE, plus UNKNOWN.
 */
package com.lorvodex.smarttracking.util;

public enum DeviceForm {
    UNKNOWN,
    SMALL,
    NORMAL,
    LARGE,
    XLARGE
}
