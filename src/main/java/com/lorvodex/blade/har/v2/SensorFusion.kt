/*
 * Pairs accelerometer and gyroscope samples whose timestamps lie within a threshold of each other.
 * Each pair becomes a fused frame stamped with the midpoint time, and these frames feed a
 * sliding-window inference trigger. Under one lock, each sensor callback validates its sample,
 * stores it in a short per-sensor timestamp index, searches the other sensor's index for the
 * nearest partner that is not used up, pushes a frame into a circular buffer and checks whether a
 * window is due. A due window is z-score normalized into one flat array and handed to the listener
 * on notificationScope, while a volatile flag holds back the next window until that run ends.
 */
package com.lorvodex.blade.har.v2

import com.lorvodex.blade.har.data.NormalizationStats
import com.lorvodex.blade.logging.InternalLogging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.TreeMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.abs
import kotlin.math.min

/**
 * 传感器数据融合器
 * 
 * 基于时间戳匹配机制融合加速度计和陀螺仪数据
 * 
 * 核心流程：
 * 1. 分别接收加速度计和陀螺仪数据，按时间戳插入对应的有序索引
 * 2. 每次新增样本时，在对端索引的 [t-δ, t+δ] 范围内查找最近邻
 * 3. 成功匹配后，计算合成时间戳 t_c = (t_a + t_g) / 2，推入环形缓冲区
 * 4. 当缓冲区累积到 windowSize 个帧后触发推理
 * 5. 构建推理输入后滑动窗口
 * 
 * @param normStats 归一化统计量
 * @param windowSize 窗口大小（默认 128）
 * @param slideSize 滑动步长（默认 64，约 50% 窗口重叠）
 * @param historySize 每个索引保留的最大数据点数（默认 5）
 * @param matchingThresholdMs 匹配阈值（毫秒，默认 20ms）
 * @param notificationScope 通知回调的协程作用域
 */
class SensorFusion(
    private val normStats: NormalizationStats,
    private val windowSize: Int = WINDOW_LENGTH,
    private val slideSize: Int = 64,
    private val historySize: Int = 5,
    private val matchingThresholdMs: Long = 20L,
    private val notificationScope: CoroutineScope
) {
    /**
     * Guards the indexes, frame buffer and counters. It must be reentrant because reset calls
     * resetState while already holding it.
     */
    private val lock = ReentrantLock()
    
    // 按时间戳排序的索引，支持 O(log n) 的最近邻查找
    private val accelIndex = TreeMap<Long, SensorDataPoint>()
    /**
     * Keyed by timestamp, so a second sample with the same timestamp replaces the earlier one in
     * the map.
     */
    private val gyroIndex = TreeMap<Long, SensorDataPoint>()
    
    // 存储已匹配的帧
    private val frameBuffer = CircularBuffer<SensorFrame>(windowSize * 2)
    
    /**
     * Counts every finite sample that reaches matchPoint, matched or not. Non-finite samples are
     * rejected before this point and are not counted.
     */
    private var sampleCount = 0L
    private var matchedCount = 0L
    private var closeMatchCount = 0L // 时间差不超过匹配阈值的匹配数
    
    // 推理就绪监听器
    private var inferenceListener: InferenceReadyListener? = null
    
    // 是否正在推理
    @Volatile
    private var inferenceRunning = false
    
    // 上次触发推理时的缓冲区大小（用于控制滑动步长）
    private var lastTriggerCount = 0
    
    /**
     * A point can take part in up to three pairings. After that, matchPoint ignores it and
     * insertPoint evicts it first.
     */
    data class SensorDataPoint(
        val timestamp: Long,
        val values: FloatArray, // [x, y, z]
        var matchCount: Int = 0 // 已匹配次数
    ) {
        /**
         * Compares array contents rather than references, and includes the mutable matchCount.
         * insertPoint relies on this equality when it removes a point through the map's values.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SensorDataPoint) return false
            if (timestamp != other.timestamp) return false
            if (!values.contentEquals(other.values)) return false
            return matchCount == other.matchCount
        }

        /**
         * Agrees with equals, so the hash changes each time matchCount is incremented.
         */
        override fun hashCode(): Int {
            var result = timestamp.hashCode()
            result = 31 * result + values.contentHashCode()
            result = 31 * result + matchCount
            return result
        }
    }
    
    /**
     * 融合后的传感器帧（用于模型输入）
     * @param timestamp 合成时间戳
     * @param acc 加速度计数据 [x, y, z]
     * @param gyro 陀螺仪数据 [x, y, z]
     */
    data class SensorFrame(
        val timestamp: Long,
        val acc: FloatArray,
        val gyro: FloatArray
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as SensorFrame
            if (timestamp != other.timestamp) return false
            if (!acc.contentEquals(other.acc)) return false
            if (!gyro.contentEquals(other.gyro)) return false
            return true
        }

        override fun hashCode(): Int {
            var result = timestamp.hashCode()
            result = 31 * result + acc.contentHashCode()
            result = 31 * result + gyro.contentHashCode()
            return result
        }
    }
    
    /**
     * 处理加速度计数据
     * @param timestamp 时间戳（纳秒）
     * @param x X轴加速度
     * @param y Y轴加速度
     * @param z Z轴加速度
     * @return 是否成功匹配到陀螺仪数据
     */
    fun onAccelerometer(timestamp: Long, x: Float, y: Float, z: Float): Boolean {
        lock.withLock {
            if (!allFinite(x, y, z)) {
                InternalLogging.debug("SensorFusion", "Invalid accelerometer data: [$x, $y, $z]")
                return false
            }
            
            // The point is inserted before matching so that it stays available to later gyroscope
            // samples even when no partner exists yet.
            val dataPoint = newDataPoint(timestamp, x, y, z)
            insertPoint(accelIndex, dataPoint)
            
            val matched = matchPoint(dataPoint, isAccelerometer = true)
            // 匹配后尝试触发推理
            if (matched) {
                tryTriggerInference()
            }
            // True only means a frame was buffered; it does not mean an inference was started.
            return matched
        }
    }
    
    /**
     * 处理陀螺仪数据
     * @param timestamp 时间戳（纳秒）
     * @param x X轴角速度
     * @param y Y轴角速度
     * @param z Z轴角速度
     * @return 是否成功匹配到加速度计数据
     */
    fun onGyroscope(timestamp: Long, x: Float, y: Float, z: Float): Boolean {
        lock.withLock {
            if (!allFinite(x, y, z)) {
                InternalLogging.debug("SensorFusion", "Invalid gyroscope data: [$x, $y, $z]")
                return false
            }
            
            val dataPoint = newDataPoint(timestamp, x, y, z)
            insertPoint(gyroIndex, dataPoint)
            
            val matched = matchPoint(dataPoint, isAccelerometer = false)
            // 匹配后尝试触发推理
            if (matched) {
                tryTriggerInference()
            }
            return matched
        }
    }
    
    /**
     * 设置推理就绪监听器
     */
    fun setInferenceReadyListener(listener: InferenceReadyListener?) {
        // The coroutine reads this field when it runs, so the listener present at that moment
        // receives the window.
        this.inferenceListener = listener
    }
    
    /**
     * 重置状态并清除监听器
     */
    fun reset() {
        lock.withLock {
            // The listener is cleared before the state reset, so a window still being launched
            // finds no listener.
            inferenceListener = null
            resetState()
        }
    }
    
    /**
     * 重置内部状态（不清除监听器）
     */
    fun resetState() {
        lock.withLock {
            accelIndex.clear()
            gyroIndex.clear()
            frameBuffer.clear()
            sampleCount = 0
            matchedCount = 0
            closeMatchCount = 0
            lastTriggerCount = 0
            // Clearing the flag lets the next full window trigger without waiting on a launched
            // run.
            inferenceRunning = false
        }
    }
    
    /**
     * 获取匹配率
     */
    fun getMatchRatio(): Float {
        lock.withLock {
            // Both sensors' samples count in the denominator. For example, 200 samples with 150
            // frames produced gives 0.75.
            return if (sampleCount == 0L) 0f else matchedCount.toFloat() / sampleCount
        }
    }
    
    /**
     * 检查所有浮点值是否有限（非 Inf/NaN）
     */
    private fun allFinite(vararg values: Float): Boolean {
        // Rejects NaN as well as positive and negative infinity.
        return values.all { !it.isInfinite() && !it.isNaN() }
    }
    
    /**
     * 创建数据点
     */
    private fun newDataPoint(timestamp: Long, x: Float, y: Float, z: Float): SensorDataPoint {
        return SensorDataPoint(timestamp, floatArrayOf(x, y, z))
    }
    
    /**
     * 插入数据点到索引中
     */
    private fun insertPoint(timeIndex: TreeMap<Long, SensorDataPoint>, dataPoint: SensorDataPoint) {
        // 清理过期索引（保留最多 historySize 个点）
        if (timeIndex.size >= historySize) {
            // 优先清理已以最大次数匹配的数据
            val oldest = timeIndex.values.firstOrNull { it.matchCount >= 3 }
            // When the index is full, the earliest point already paired three times is evicted
            // first. Otherwise the entry with the lowest timestamp is dropped. With historySize 5
            // and five entries present, the index holds five again after the insert.
            if (oldest != null) {
                timeIndex.values.remove(oldest)
            } else {
                // 清理最早的数据
                val firstKey = timeIndex.firstKey()
                timeIndex.remove(firstKey)
            }
        }
        
        // Eviction runs before this put. A duplicate timestamp therefore overwrites an existing
        // entry after one has already been removed.
        timeIndex[dataPoint.timestamp] = dataPoint
    }
    
    /**
     * 匹配数据点
     * @param newData 新数据点
     * @param isAccelerometer 是否为加速度计数据
     * @return 是否成功匹配
     */
    private fun matchPoint(newData: SensorDataPoint, isAccelerometer: Boolean): Boolean {
        // Counted before the early returns, so unmatched samples lower the match ratio.
        sampleCount++
        
        val targetIndex = if (isAccelerometer) gyroIndex else accelIndex
        if (targetIndex.isEmpty()) {
            return false
        }
        
        // 查找最近的匹配点
        val thresholdNs = matchingThresholdMs * 1_000_000 // 转纳秒
        // Timestamps are in nanoseconds, so the default 20 ms becomes 20,000,000 ns. A sample at
        // 100,000,000 ns searches the inclusive range from 80,000,000 to 120,000,000.
        val searchStart = newData.timestamp - thresholdNs
        val searchEnd = newData.timestamp + thresholdNs
        
        // 在 [searchStart, searchEnd] 范围内筛选候选点
        val candidates = targetIndex.subMap(searchStart, true, searchEnd, true)
            .values
            .filter { it.matchCount < 3 } // 排除已充分匹配的点
        
        // Otherwise the candidate nearest in time is taken; on a tie, the earlier timestamp wins
        // because values iterate in ascending order. The frame time is the truncated midpoint: acc
        // at 1,000,000 and gyro at 1,006,001 give 1,003,000. The arrays are cloned so the frame
        // shares no storage with the indexed points.
        if (candidates.isEmpty()) {
            return false
        }
        
        // 找到时间差最小的匹配点
        val matchedPoint = candidates.minByOrNull { abs(it.timestamp - newData.timestamp) }
            ?: return false
        
        // 成功匹配，创建融合帧
        val fusedFrame = if (isAccelerometer) {
            // 新数据是加速度计，匹配点是陀螺仪
            SensorFrame(
                timestamp = (newData.timestamp + matchedPoint.timestamp) / 2,
                acc = newData.values.clone(),
                gyro = matchedPoint.values.clone()
            )
        } else {
            // 新数据是陀螺仪，匹配点是加速度计
            SensorFrame(
                timestamp = (matchedPoint.timestamp + newData.timestamp) / 2,
                acc = matchedPoint.values.clone(),
                gyro = newData.values.clone()
            )
        }
        
        // 将融合后的帧加入缓冲区
        frameBuffer.push(fusedFrame)
        
        // 增加匹配次数
        newData.matchCount++
        matchedPoint.matchCount++
        matchedCount++
        
        if (abs(newData.timestamp - matchedPoint.timestamp) <= thresholdNs) {
            closeMatchCount++
        }
        
        // Both points' counts rise. A sample pairs at most once on arrival, but later samples from
        // the other sensor can pair with it again.
        return true
    }
    
    /**
     * 尝试触发推理
     * 当缓冲区中有足够的帧且距离上次触发有足够新数据时触发推理
     */
    private fun tryTriggerInference() {
        // 检查是否有足够的帧
        if (frameBuffer.size < windowSize) {
            // Needs a full window of matched frames before anything else is checked.
            return
        }
        
        // 检查是否正在推理
        if (inferenceRunning) {
            // While the listener runs, frames keep accumulating. The buffer holds 2 × windowSize
            // frames and overwrites the oldest beyond that.
            return
        }
        
        // 检查是否有足够的新数据（滑动步长控制）
        val newFramesCount = frameBuffer.size - lastTriggerCount
        // Frames added since the last trigger. With windowSize 128 and slideSize 64, the first
        // trigger fires at size 128 and the slide leaves 64. lastTriggerCount becomes 64, so the
        // next trigger fires again at 128 and consecutive windows share 64 frames.
        if (newFramesCount < slideSize) {
            return
        }
        
        // 构建模型输入数据
        val inputData = buildInferenceData()
        if (inputData != null) {
            inferenceRunning = true
            // Recorded after buildInferenceData has already removed the slid-out frames, so it
            // holds the post-slide size.
            lastTriggerCount = frameBuffer.size
            
            // 异步调用监听器
            notificationScope.launch {
                // Runs outside the lock. If no listener is set, the window is dropped but the flag
                // is still cleared.
                try {
                    inferenceListener?.runInference(inputData)
                } catch (e: Exception) {
                    InternalLogging.error("SensorFusion", "Error in inference ready listener", e)
                } finally {
                    // Always clears the flag, even after a failure, so later samples can trigger
                    // the next window.
                    inferenceRunning = false
                }
            }
        }
    }
    
    /**
     * 构建推理输入数据
     * @return 长度为 windowSize * NUM_FEATURES 的浮点数组，如果数据不足则返回 null
     * 格式: [acc_x, acc_y, acc_z, gyro_x, gyro_y, gyro_z] x windowSize
     */
    private fun buildInferenceData(): FloatArray? {
        // Returns null only when the buffer holds fewer than windowSize frames.
        if (frameBuffer.size < windowSize) {
            return null
        }
        
        // 获取最新的 windowSize 帧
        val frames = frameBuffer.takeLatest(windowSize)
        
        // 构建归一化后的输入张量
        val inputData = FloatArray(windowSize * NUM_FEATURES)
        // The layout is frame-major with six values per frame: acc x, y, z, then gyro x, y, z.
        // Frame k starts at index 6k, giving 768 floats for 128 frames.
        var idx = 0
        
        for (frame in frames) {
            // 加速度计数据归一化 (Z-Score)
            for (i in 0 until 3) {
                // The same acc mean and std apply to all three axes; the gyroscope values below
                // likewise share one pair.
                inputData[idx++] = normalize(frame.acc[i], normStats.acc.mean, normStats.acc.std)
            }
            
            // 陀螺仪数据归一化 (Z-Score)
            for (i in 0 until 3) {
                inputData[idx++] = normalize(frame.gyro[i], normStats.gyro.mean, normStats.gyro.std)
            }
        }
        
        // 滑动窗口：移除最旧的 slide_size 帧
        if (slideSize > 0 && frameBuffer.size >= windowSize) {
            // While the buffer holds at least windowSize frames, the second argument is never
            // below slideSize, so exactly slideSize frames are removed. Building the input
            // therefore also slides the window.
            val removeCount = min(slideSize, frameBuffer.size - windowSize + slideSize)
            frameBuffer.removeOldest(removeCount)
        }
        
        return inputData
    }
    
    /**
     * Z-Score 归一化
     */
    private fun normalize(value: Float, mean: Float, std: Float): Float {
        // Below 1e-6, only the mean is subtracted, which is the same as dividing by 1. For
        // example, value 10 with mean 9.8 gives about 0.2.
        return if (std < 1e-6f) {
            InternalLogging.debug("SensorFusion", "Normalization std too small ($std), using 1.0")
            value - mean
        } else {
            (value - mean) / std
        }
    }
    
    /**
     * 环形缓冲区（非线程安全，调用方需加锁）
     */
    private class CircularBuffer<T>(private val capacity: Int) {
        @Suppress("UNCHECKED_CAST")
        private val items: Array<T?> = arrayOfNulls<Any?>(capacity) as Array<T?>
        /**
         * Slot for the next push. The oldest element sits at (writeIndex - size + capacity) %
         * capacity.
         */
        private var writeIndex = 0
        var size = 0
        
        /**
         * 添加元素，返回被覆盖的元素（如果缓冲区已满）
         */
        fun push(item: T): T? {
            // When the buffer is full, the slot about to be written holds the oldest element,
            // which is returned as it is overwritten.
            val removed = if (size == capacity) items[writeIndex] else null
            items[writeIndex] = item
            writeIndex = (writeIndex + 1) % capacity
            if (size < capacity) {
                size++
            }
            return removed
        }
        
        fun clear() {
            // Nulls every slot so that dropped frames are no longer referenced.
            items.indices.forEach { items[it] = null }
            size = 0
            writeIndex = 0
        }
        
        /**
         * 获取最新的 count 个元素（从旧到新）
         */
        fun takeLatest(count: Int): List<T> {
            val actualCount = min(count, size)
            val result = mutableListOf<T>()
            
            // Steps back actualCount slots from the write position. With capacity 256, writeIndex
            // 10 and count 128, reading starts at 138 and wraps through 255 to 9.
            var idx = (writeIndex - actualCount + capacity) % capacity
            repeat(actualCount) {
                items[idx]?.let { result.add(it) }
                idx = (idx + 1) % capacity
            }
            
            return result
        }
        
        /**
         * 移除最旧的 count 个元素
         */
        fun removeOldest(count: Int) {
            val actualCount = min(count, size)
            repeat(actualCount) {
                // The oldest position is recomputed after each decrement while writeIndex stays
                // put. With writeIndex 10 and size 128, slots 138 and then 139 are cleared.
                val idx = (writeIndex - size + capacity) % capacity
                items[idx] = null
                size--
            }
        }
    }
    
    companion object {
        private const val WINDOW_LENGTH = 128
        /**
         * Three accelerometer plus three gyroscope values per frame.
         */
        private const val NUM_FEATURES = 6
    }
}
