/*
 * Adds running statistics to MaxSizeList for numeric samples, in two modes chosen by maxSize. When
 * maxSize is Integer.MAX_VALUE, add stores nothing and only updates counters, and size() and
 * countAboveThreshold() report those counters. Otherwise add evicts through pollFirst when full,
 * subtracts the evicted value from mSum, updates the counters and stores the element, so mSum and
 * the rescanned threshold count describe the retained elements while mTotalCount, mMaxValue and
 * mGreaterThanThresholdCount cover every element ever added. Every method other than toString
 * defers to PatchProxy when it reports a supported result.
 */
package com.lorvodex.thread_lib.data_structure;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.thread_lib.utils.XYThreadUtils;
import com.lorvodex.thread_lib.utils.XhsThreadLog;
import com.lorvodex.utils.annotation.TryCatchReviewed;

/**
 * 扩展了MaxSizeList的类，添加了统计能力
 *
 * <p>此类为最近项目集合增加了统计功能，如总和、平均值、
 * 阈值分析以及计数器。</p>
 *
 * <p>额外特性包括：</p>
 * <ul>
 *   <li>跟踪所有项目的运行总和</li>
 *   <li>计算阈值以上项目的数量</li>
 *   <li>跟踪历史最大值</li>
 *   <li>计算当前集合的平均值</li>
 *   <li>确定高于阈值值的比例</li>
 * </ul>
 *
 * @param <T> 列表中元素的类型
 */
public class StatMaxSizeList<T extends Number> extends MaxSizeList<T> {

    // 统计数据
    public volatile long mSum = 0;
    /**
     * Inclusive bound: add and countAboveThreshold both count values equal to it.
     */
    public int mThreshold = 0;
    /**
     * Raised on every add at or above mThreshold and never lowered; countAboveThreshold reads it
     * back only in unbounded mode.
     */
    public volatile int mGreaterThanThresholdCount = 0;
    /**
     * Starts at 0 and only rises, so it stays 0 if every value added is negative.
     */
    public volatile int mMaxValue = 0;
    /**
     * Counts every add, evicted or not; in unbounded mode it is also what size() returns.
     */
    public volatile int mTotalCount = 0;

    /**
     * 构造一个新的StatMaxSizeList，并指定容量
     *
     * @param maxSize 列表可以增长到的最大元素数量
     * @param threshold 用于计数的阈值
     */
    public StatMaxSizeList(int maxSize, int threshold) {
        // maxSize goes to MaxSizeList and also selects the mode that add uses.
        super(maxSize);
        mThreshold = threshold;
    }

    /**
     * 向列表添加元素并更新统计数据
     *
     * <p>对于大小为Integer.MAX_VALUE的列表，只更新统计数据而不保存元素。
     * 否则在达到最大大小时先移除最旧的元素，再更新统计数据并添加元素。</p>
     *
     * @param t 要添加的元素
     * @return 如果元素已添加到列表则为true
     */
    @TryCatchReviewed
    @Override
    public synchronized boolean add(T t) {
        PatchProxyResult result = PatchProxy.proxy1Para(t, this, StatMaxSizeList.class, 42294);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The statistics use intValue, so fractional parts are dropped; e.g. 2.9 counts as 2.
        int value = t.intValue();
        // Unbounded mode stores no element; e.g. adding 5, 12 and 20 with threshold 10 leaves sum
        // 37, max 20, total 3 and above-threshold count 2.
        if (maxSize == Integer.MAX_VALUE) {
            mTotalCount++;
            mSum += value;
            if (value > mMaxValue) {
                mMaxValue = value;
            }
            if (value >= mThreshold) {
                mGreaterThanThresholdCount++;
            }
            return true;
        } else {
            // 如果达到最大大小，先移除最旧的元素
            if (size() >= maxSize) {
                // 获取将被移除的元素以更新统计数据
                Number removedElement = pollFirst();
                // The evicted value comes off mSum so the sum keeps matching the retained
                // elements, while mMaxValue and the counters stay as they are.
                if (removedElement != null) {
                    mSum -= removedElement.longValue();
                }
            }
            // 更新统计数据
            mTotalCount++;
            mSum += value;
            if (value > mMaxValue) {
                mMaxValue = value;
            }
            if (value >= mThreshold) {
                mGreaterThanThresholdCount++;
            }
            return super.add(t);
        }
    }

    /**
     * 计算集合中值的平均值
     *
     * @return 平均值作为整数，如果为空则为0
     */
    public int average() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, StatMaxSizeList.class, 42297);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Takes no lock, so mSum and size() are read separately; the long sum is divided with
        // truncation, e.g. 37 over 3 gives 12, and in bounded mode only retained elements are
        // averaged.
        final int size = size();
        if (size == 0) {
            return 0;
        }
        return (int)(mSum / size);
    }

    /**
     * 找出高于阈值的集合比例
     *
     * @return 作为Float的比例，如果为空则为0
     */
    public Float aboveThresholdRatio() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, StatMaxSizeList.class, 42298);
        if (result.isSupported) {
            return (Float) result.result;
        }
        // E.g. 2 of 3 values at or above the threshold gives 0.666..., which is passed to
        // roundToTwoDecimals.
        final int count = countAboveThreshold();
        final int size = size();
        // Either zero returns 0 before any division or rounding takes place.
        if (count == 0 || size == 0) {
            return 0.0f;
        }
        return XYThreadUtils.roundToTwoDecimals(count * 1.0f / size);
    }

    /**
     * 计算超过阈值的元素数量
     *
     * <p>对于无界集合，返回运行计数器。
     * 对于有界集合，迭代所有元素进行检查。</p>
     *
     * @return 超过阈值的元素数量
     */
    @TryCatchReviewed
    public synchronized int countAboveThreshold() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, StatMaxSizeList.class, 42302);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // 对于大小为Integer.MAX_VALUE的列表，我们在添加元素时维护计数
        if (maxSize == Integer.MAX_VALUE) {
            // The running counter is the only source here, because unbounded mode keeps no
            // elements to scan.
            return mGreaterThanThresholdCount;
        }

        try {
            // Bounded mode rescans the retained elements on each call, so evicted elements no
            // longer count.
            int count = 0;
            for (T element : this) {
                if (element.longValue() >= mThreshold) {
                    count++;
                }
            }
            return count;
        } catch (Exception e) {
            // Any Exception during the scan is logged and reported as 0.
            XhsThreadLog.logErrorWithCause("Failed to count above threshold",  e);
            return 0;
        }
    }

    @Override
    public synchronized int size() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, StatMaxSizeList.class, 42296);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // add stores nothing in unbounded mode, so the element count has to come from mTotalCount.
        if (maxSize == Integer.MAX_VALUE) {
            return mTotalCount;
        }
        return super.size();
    }

    /**
     * 获取观察到的最大值
     *
     * @return 集合中的最大值
     */
    public int getMaxValue() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, StatMaxSizeList.class, 42299);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return mMaxValue;
    }

    /**
     * 获取所有元素的总和
     *
     * @return 所有元素的总和
     */
    public Long getSum() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, StatMaxSizeList.class, 42301);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return mSum;
    }

    /**
     * 获取总计数器的值
     *
     * @return 总元素数量
     */
    public int getTotalCount() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, StatMaxSizeList.class, 42300);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return mTotalCount;
    }

    @Override
    public String toString() {
        return "StatMaxSizeList{" +
                "mSum=" + mSum +
                ", mThreshold=" + mThreshold +
                ", mGreaterThanThresholdCount=" + mGreaterThanThresholdCount +
                ", mMaxValue=" + mMaxValue +
                ", mTotalCount=" + mTotalCount +
                ", mMaxSize=" + maxSize +
                '}';
    }
}
