package com.lorvodex.devicekit.local;

import java.util.HashMap;
import java.util.Map;

/**
 * The chipset tables LocalDeviceScore looks up (keys lowercase): IPC score by SoC model and by CPU
 * name, and the real top frequency (MHz) by SoC model. The tables' rows are not in this tree, so
 * every lookup misses: the IPC score then comes from the frequency bands and the reported top
 * frequency is kept (halved above 5000).
 */
public class ChipsetTable {
    public static final Map<String, Double> chipsetIpcScores = new HashMap<>();
    public static final Map<String, Double> cpuNameIpcScores = new HashMap<>();
    public static final Map<String, Integer> maxFreqBySoc = new HashMap<>();
}
