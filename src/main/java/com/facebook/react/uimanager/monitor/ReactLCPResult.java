package com.facebook.react.uimanager.monitor;

/** LCP计算结果: the chosen LCP entry, the last updated (FMP) entry, the total visible area and the LCP node. */
public class ReactLCPResult {
  public LCPPerformanceEntry lcpEntry;
  public LCPPerformanceEntry fmpEntry;
  public int totalArea;
  public LCPNode lcpNode;

  public ReactLCPResult(
      LCPPerformanceEntry lcpEntry, LCPPerformanceEntry fmpEntry, int totalArea, LCPNode lcpNode) {
    this.lcpEntry = lcpEntry;
    this.fmpEntry = fmpEntry;
    this.totalArea = totalArea;
    this.lcpNode = lcpNode;
  }

  @Override
  public String toString() {
    return "ReactLCPResult{lcp=" + lcpEntry + ", fmp=" + fmpEntry + ", totalArea=" + totalArea + '}';
  }
}
