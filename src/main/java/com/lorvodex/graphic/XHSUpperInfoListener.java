/*
 * Callback through which the caller is asked for a string by numeric type, 1 to 5, with a
 * requested length.
 */
package com.lorvodex.graphic;

public interface XHSUpperInfoListener {
    public static final int UserLoation = 1;
    public static final int UserName = 2;
    public static final int UserColor = 3;
    public static final int UserTime = 4;
    public static final int Extern = 5;
    public  String getUpperInfo(int type, int length);
}
