/*
 * Declares native calls that set up a region space, shrink it and read its size.
 */
package com.lorvodex.scalpel.memory.shrinker;

public class VssShrinker {

    public static boolean initialized;

    public native int init(boolean enableRegionSpace, boolean enableDebug);

    public native boolean shrinkRegionSpace(int targetSize);

    public native long getCurrentRegionSpaceSize();

}
