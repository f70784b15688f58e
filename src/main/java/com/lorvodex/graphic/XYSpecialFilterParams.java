package com.lorvodex.graphic;

/**
 * Parameters of one special filter, passed in arrays to the native graphic engine beside the filter data.
 */
public class XYSpecialFilterParams {
}
