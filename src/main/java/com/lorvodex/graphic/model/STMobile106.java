package com.lorvodex.graphic.model;

/**
 * The 106-point human face information that the native stream engine answers from getStHumanInfo().
 */
public class STMobile106 {
}
