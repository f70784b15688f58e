/*
 * Mutable task descriptor passed to XavThumbnailService's preload, remove and get calls. It
 * carries the same request fields as ThumbnailConfig plus an id, a priority, an effect switch and
 * timeline references. Priority maps each level to an int, where a lower number means a higher
 * priority.
 */
package com.lorvodex.library.videoedit.thumbnail;

import com.lorvodex.library.videoedit.XavEditTimeline;

import java.util.ArrayList;

public class ThumbnailTask {

    public enum Priority {
        HIGH(1, "高优先级"),
        NORMAL(2, "普通优先级"),
        LOW(3, "低优先级");

        private final int value;
        private final String description;

        Priority(int value, String description) {
            this.value = value;
            this.description = description;
        }

        /**
         * Scans all three constants; any other value, such as 0 or 7, falls back to NORMAL instead
         * of throwing.
         */
        public static Priority fromValue(int value) {
            for (Priority p : values()) {
                if (p.getValue() == value) {
                    return p;
                }
            }
            return NORMAL; // 默认优先级
        }

        public String getDescription() {
            return description;
        }

        public int getValue() {
            return value;
        }
    }

    public long uuid = 0;                                    // 任务的唯一标识符
    public Priority priority = Priority.NORMAL;              // 任务的优先级
    /**
     * Defaults to an empty string, unlike ThumbnailConfig, whose path starts as null.
     */
    public String filePath = "";                              // 文件路径
    public int timeAccurateType = 0;                         // 时间精度类型
    public int toleranceMs = 0;                              // 偏差值，单位为毫秒
    public int sideType = 0;                                 // 侧类型
    public int scaleSize = 0;                                // 缩放大小
    public ArrayList<Long> timestamps;                       // 时间戳列表
    public boolean withEffect = false;                       // 是否带有效果
    public long timelineHandle = -1L;                        // 时间轴句柄
    public int width = -1;                                   // 宽度
    public int height = -1;                                  // 高度
    /**
     * Starts with the single bit 1 << 4 set, which is 16.
     */
    public int engineFlag = 1 << 4;                    // 引擎标志
    public XavEditTimeline timeline;                         // 时间轴

    public ThumbnailTask() {
    }
}
