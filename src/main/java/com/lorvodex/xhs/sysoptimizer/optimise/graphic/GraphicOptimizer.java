/*
 * Declares one native call that sets an extra graphic buffer count.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.graphic;

public class GraphicOptimizer {

  private static native boolean nativeSetExtraGraphicBuffer(int extraBufferCount);
}
