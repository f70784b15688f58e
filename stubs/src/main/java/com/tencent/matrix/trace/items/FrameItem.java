// Stand-in for the traced-frame record of the app's Matrix build (no registry serves Matrix), with the fields
// FrameMonitor reads: a (the frame is a vsync frame), c (frame end, ns) and d (frame start, ns).
package com.tencent.matrix.trace.items;

public class FrameItem {
  public boolean a;
  public long c;
  public long d;
}
