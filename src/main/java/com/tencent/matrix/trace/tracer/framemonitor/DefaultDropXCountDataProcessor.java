/*
 * Turns a window's frame costs in milliseconds into fluency fields as strings: an fps estimate,
 * time spent in slow and frozen frames, and how many frames fall in each dropped-frame level and
 * band. a measures each cost in whole frame intervals through countDropped and droppedFrameCount,
 * tallies the levels into a JSON object and passes it to fillDropLevels, which groups the levels
 * into five bands. Any exception makes a return null, so nothing from it is merged.
 */
package com.tencent.matrix.trace.tracer.framemonitor;

import com.tencent.matrix.trace.tracer.framemonitor.frameinterface.IFrameProcessor;
import com.tencent.matrix.util.MatrixLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DefaultDropXCountDataProcessor implements IFrameProcessor {
    public boolean debug;

    @Override
    public Map<String, String> a(FrameInfo info) {
        if (info.getFrameCosts().isEmpty()) {
            return null;
        }
        try {
            float defaultFrameInterval = RefreshRateUtils.getFrameIntervalMs();
            int refreshRate = RefreshRateUtils.getRefreshRate();
            int dropMaxLevel = refreshRate - 1;
            // One slot per level from 0 to refreshRate - 1, e.g. 60 slots at 60 Hz. Before
            // RefreshRateUtils is initialized the rate is 0, the array is empty, the first update
            // throws and the catch returns null.
            int[] dropLevelCount = new int[dropMaxLevel - 0 + 1];
            int totalDuration = 0;
            int sumDroppedCount = 0;

            // 计算
            int blockCount = 0, blockDuration = 0, hightFrameDuration = 0, middleFrameDuration = 0;
            for (Float cost : info.getFrameCosts()) {

                // Whole intervals the frame spans, e.g. 40 ms at 60 Hz is 40 / 16.67 = 2.4, so 2;
                // a cost under one interval gives 0.
                int droppedCount = countDropped(cost, defaultFrameInterval);
                if (debug) {
                    MatrixLog.a("DefaultDropXCountDataProcessor", "frameCost: " + cost + " droppedCount: " + droppedCount);
                }
                if (droppedCount > 0) {
                    sumDroppedCount += droppedCount;
                }

                // Bands use the fixed 60 Hz interval, not the device rate: over 700 ms is frozen,
                // 116.67 ms (7 intervals) up to 700 is high, and 50 ms (3 intervals) up to 116.67
                // is middle.
                if (cost > 700.0f) {
                    blockCount += 1;
                    // The compound add narrows back to int each time, so fractional milliseconds
                    // are dropped per frame.
                    blockDuration += cost;
                } else if (cost >= 7 * RefreshRateUtils.getDefaultFrameInterval() && cost < 700.0f) {
                    hightFrameDuration += cost;
                } else if (cost >= 3 * RefreshRateUtils.getDefaultFrameInterval() && cost < 7 * RefreshRateUtils.getDefaultFrameInterval()) {
                    middleFrameDuration += cost;
                }

                // Clamped into the array, e.g. 75 dropped at 60 Hz lands in level 59.
                dropLevelCount[Math.max(Math.min(droppedCount, dropMaxLevel), 0)] += 1;
                totalDuration += cost;
            }


            // Scaling by 100 before integer division keeps two decimals, e.g. 100 frames with 20
            // summed drops at 60 Hz gives 100*100*60/120 = 5000, then 50.0.
            double currentFps = (info.getFrameCosts().size() * 100 * refreshRate / (info.getFrameCosts().size() + sumDroppedCount) / 100.0d);
            if (debug) {
                MatrixLog.a("DefaultDropXCountDataProcessor", "current fps: " + currentFps + " frameCount: " + info.getFrameCosts().size() + " refreshRate: " + refreshRate + " sumDroppedCount: " + sumDroppedCount + " totalDuration: " + totalDuration + " stats_duration: " + info.getDurationMs());
            }
            JSONObject currentDropInfo = new JSONObject();
            // Only non-empty levels become keys, written as decimal strings that fillDropLevels
            // parses back.
            for (int i = 0; i <= dropMaxLevel; i++) {
                if (dropLevelCount[i] > 0) {
                    currentDropInfo.put(String.valueOf(i), dropLevelCount[i]);
                }
            }


            // Anything above 60 is reported as "60"; otherwise the value is rounded to two
            // decimals, e.g. 45.678 becomes 45.68.
            String reportFps = currentFps > 60 ? "60" : String.valueOf((int) Math.round(currentFps * 100) / 100.0f);

            // report fields
            HashMap<String, String> fluencyMap = new HashMap<>();
            fluencyMap.put("fps", String.valueOf(currentFps));
            fluencyMap.put("report_fps", reportFps);
            fluencyMap.put("drop_count_time", String.valueOf(blockDuration + hightFrameDuration + middleFrameDuration));
            fluencyMap.put("scene", info.getScene());
            fluencyMap.put("frozen_frame_count", String.valueOf(blockCount));
            fluencyMap.put("refresh_rate", String.valueOf(RefreshRateUtils.getRefreshRate()));
            // Negative durations are reported as 0.
            fluencyMap.put("stats_duration", String.valueOf(Math.max(info.getDurationMs(), 0)));

            fluencyMap.put("frozen_frame_cost", String.valueOf(blockDuration));
            fluencyMap.put("high_frame_cost", String.valueOf(hightFrameDuration));
            fluencyMap.put("middle_frame_cost", String.valueOf(middleFrameDuration));

            fillDropLevels(currentDropInfo, fluencyMap);
            if (debug) {
                MatrixLog.a("DefaultDropXCountDataProcessor", "scene: " + info.getScene() + " fps: " + fluencyMap.get("fps") + " drop_count: " + fluencyMap.get("drop_count") + " refreshRate: " + fluencyMap.get("refresh_rate") + " fluencyMap: " + fluencyMap);
            }
            return fluencyMap;
        } catch (Throwable e) {
            MatrixLog.b("DefaultDropXCountDataProcessor", "process throwable: " + e);
            return null;
        }

    }

    public final int countDropped(float frameCost, float defaultInterval) {
        Integer integer = droppedFrameCount(frameCost, defaultInterval);
        return integer == null
                ? 0
                : integer;
    }

    /**
     * 丢帧信息处理
     */
    public final void fillDropLevels(JSONObject dropInfo, HashMap<String, String> fluencyMap) {
        if (dropInfo == null) {
            return;
        }
        int level1Count = 0, level2Count = 0, level3Count = 0, level4Count = 0, level5Count = 0;
        int maxDropLevel = 0;
        int blockDuration = 0;

        int level1Duration = 0, level2Duration = 0, level3Duration = 0, level4Duration = 0, level5Duration = 0;

        Iterator<String> iterator = dropInfo.keys();
        float defaultFrameInterval = RefreshRateUtils.getFrameIntervalMs();
        int totalCount = 0;

        while (iterator.hasNext()) {
            String dropLevel = iterator.next();
            int level = Integer.parseInt(dropLevel);
            int dropCount = dropInfo.optInt(dropLevel);
            if (dropCount <= 0) {
                continue;
            }
            if (maxDropLevel < level) {
                maxDropLevel = level;
            }

            if (level >= 3) { // 丢帧级别不小于3， 当成卡顿
                // Estimated from levels rather than raw costs, e.g. 4 frames at level 5 at 60 Hz
                // add 4*5*16.67, narrowed to 333; this can differ from frozen_frame_cost.
                blockDuration += dropCount * level * defaultFrameInterval;
            }
            totalCount += dropCount;
            // Bands by level: 0 to 2, 3 to 6, 7 to 13, 14 to 42, then 43 and up.
            if (level < 3) {
                level1Count += dropCount;
                level1Duration += dropCount * level * defaultFrameInterval;
            } else if (level < 7) {
                level2Count += dropCount;
                level2Duration += dropCount * level * defaultFrameInterval;
            } else if (level < 14) {
                level3Count += dropCount;
                level3Duration += dropCount * level * defaultFrameInterval;
            } else if (level < 43) {
                level4Count += dropCount;
                level4Duration += dropCount * level * defaultFrameInterval;
            } else {
                level5Count += dropCount;
                level5Duration += dropCount * level * defaultFrameInterval;
            }
        }
        fluencyMap.put("total_frame_count", String.valueOf(totalCount));

        fluencyMap.put("block_duration", String.valueOf(blockDuration));

        fluencyMap.put("drop_max_count", String.valueOf(maxDropLevel));
        // Band 1 is weighted 0, so only frames spanning 3 or more intervals count; the float gives
        // a string such as "5.0".
        fluencyMap.put("drop_count", String.valueOf((float) (level1Count * 0 + level2Count + level3Count + level4Count + level5Count)));
        fluencyMap.put("drop_level_1", String.valueOf(level1Count));
        fluencyMap.put("drop_level_2", String.valueOf(level2Count));
        fluencyMap.put("drop_level_3", String.valueOf(level3Count));
        fluencyMap.put("drop_level_4", String.valueOf(level4Count));
        fluencyMap.put("drop_level_5", String.valueOf(level5Count));
        fluencyMap.put("drop_level_1_duration", String.valueOf(level1Duration));
        fluencyMap.put("drop_level_2_duration", String.valueOf(level2Duration));
        fluencyMap.put("drop_level_3_duration", String.valueOf(level3Duration));
        fluencyMap.put("drop_level_4_duration", String.valueOf(level4Duration));
        fluencyMap.put("drop_level_5_duration", String.valueOf(level5Duration));
    }

    /**
     * 计数丢帧统计
     */
    public final Integer droppedFrameCount(float frameCost, float normalFrameCost) {
        // RefreshRateUtils holds a zero interval before init; that case returns null, which
        // countDropped maps to 0.
        if (normalFrameCost == 0) {
            return null;
        }
        final float droppedFrame = frameCost / normalFrameCost;
        if (droppedFrame < 1) {
            return 0;
        } else {
            // Truncates, e.g. 2.9 intervals counts as 2.
            return (int) droppedFrame;
        }
    }
}
