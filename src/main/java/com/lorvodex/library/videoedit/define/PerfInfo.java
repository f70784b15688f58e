package com.lorvodex.library.videoedit.define;

/**
 * 性能统计原始信息
 * 包括系统占用和播放累计指标
 */
public class PerfInfo {
    /**
     * 当前CPU占用
     */
    public float cpuUsage = 0f;

    /**
     * 当前内存使用量 (M)
     */
    public long memUsageMB = 0;

    /**
     * 播放帧率
     */
    public float playFps = 0f;

    /**
     * 播放器平均CPU占用
     */
    public float playCpuAvg;

    /**
     * 播放器最大内存占用
     */
    public long playMemMax;

    /**
     * 播放器总卡顿次数
     */
    public long playJankCount;

    /**
     * 播放启动时长 (ms)
     */
    public long playStartMs;

    /**
     * 纹理数目
     */
    public long textureCount;

    /**
     * 当前纹理总大小
     */
    public long textureSize;

}
