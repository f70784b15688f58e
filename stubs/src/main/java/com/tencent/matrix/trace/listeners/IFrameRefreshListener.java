// Stand-in for the frame listener of the app's Matrix build (no registry serves Matrix): FrameMonitor gets each
// traced frame through a(FrameItem) and each window's FrameMetrics through b(FrameMetrics).
package com.tencent.matrix.trace.listeners;

import android.view.FrameMetrics;

import com.tencent.matrix.trace.items.FrameItem;

public interface IFrameRefreshListener {
  void a(FrameItem frameItem);

  void b(FrameMetrics frameMetrics);
}
