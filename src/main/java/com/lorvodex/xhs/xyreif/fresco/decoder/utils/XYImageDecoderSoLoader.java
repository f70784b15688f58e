/*
 * Holds one shared static lock object for callers to synchronize on.
 */
package com.lorvodex.xhs.xyreif.fresco.decoder.utils;

public class XYImageDecoderSoLoader {
    public static final Object lock = new Object();
}
