/*
 * Measures CPU speed by timing a naive 3D convolution of a random 32x128x128 tensor with a 3x3x3
 * filter 51 times and returning the summed milliseconds, so a larger result means a slower device.
 * runBenchmark drives the loop, measureConvolutionTime times one full pass, convolveAt computes
 * one output cell and randomTensor fills the arrays. The input and filter are generated on the
 * first pass and kept in cachedInput and cachedFilter, so later passes reuse the same data and
 * skip generation.
 */
package com.lorvodex.devicekit.benchmark

import com.lorvodex.devicekit.util.DLog
import java.util.Random

/**
 * <p>
 *     cpu 性能测试工具类
 * </>
 */
class CpuBench {

    companion object {
        private const val TAG = "CpuBench"

        private const val ITERATIONS = 51
    }

    fun runBenchmark(): Float {
        var totalTime: Long = 0
        for (i in 0 until ITERATIONS) {
            val time = measureConvolutionTime()
            // Each term is already truncated to whole milliseconds, so a pass under 1 ms adds 0.
            totalTime += time
        }
        DLog.logError(TAG, "cpu bench time is :$totalTime")
        // 使用总耗时作为 benchmark 结果
        return totalTime.toFloat()
    }

    // 执行卷积操作并测量耗时
    fun measureConvolutionTime(): Long {
        // 输入一个 32x128x128 的张量
        val inputChannels = 32
        val inputHeight = 128
        val inputWidth = 128
        // 使用3x3x3的滤波器
        val filterSize = 3

        // 首次调用时初始化输入和滤波器（生成可复用的随机矩阵）
        val input: Array<Array<DoubleArray>> =
            cachedInput ?: randomTensor(inputChannels, inputHeight, inputWidth).also {
                cachedInput = it
            }

        val filter: Array<Array<DoubleArray>> =
            cachedFilter ?: randomTensor(filterSize, filterSize, filterSize).also {
                cachedFilter = it
            }

        // This is a valid-convolution output: each dimension shrinks by filterSize - 1 = 2, giving
        // 30x126x126 cells. The 2 here and in the loops must match the filter size, or convolveAt
        // reads past the input.
        val output = Array(inputChannels - 2) { Array(inputHeight - 2) { DoubleArray(inputWidth - 2) } }

        // The clock starts after tensor creation and output allocation, so only the convolution
        // arithmetic is timed.
        val startTime = System.nanoTime()
        for (i in 0 until inputChannels - 2) {
            for (j in 0 until inputHeight - 2) {
                for (k in 0 until inputWidth - 2) {
                    output[i][j][k] =
                        convolveAt(input, filter, i, j, k)
                }
            }
        }
        val endTime = System.nanoTime()

        // Integer division truncates, so 2,999,999 ns becomes 2 ms.
        return (endTime - startTime) / 1000000 // 转换为毫秒
    }

    /**
     * Setting this back to null makes the next measureConvolutionTime call build a fresh random
     * input.
     */
    @JvmField
    var cachedInput: Array<Array<DoubleArray>>? = null

    @JvmField
    var cachedFilter: Array<Array<DoubleArray>>? = null

    // 计算单个输出点的卷积值
    fun convolveAt(
        input: Array<Array<DoubleArray>>,
        filter: Array<Array<DoubleArray>>,
        i: Int,
        j: Int,
        k: Int
    ): Double {
        var sum = 0.0
        // There are 27 multiply-adds per cell, reading input[i..i+2][j..j+2][k..k+2], or
        // 30*126*126*27 = 12,859,560 per pass.
        for (fi in filter.indices) {
            for (fj in filter[0].indices) {
                for (fk in filter[0][0].indices) {
                    sum += input[i + fi][j + fj][k + fk] * filter[fi][fj][fk]
                }
            }
        }
        return sum
    }

    fun randomTensor(depth: Int, height: Int, width: Int): Array<Array<DoubleArray>> {
        val result = Array(depth) { Array(height) { DoubleArray(width) } }
        for (d in 0 until depth) {
            for (h in 0 until height) {
                for (w in 0 until width) {
                    // Each element comes from a newly created Random and lies in [0, 1).
                    result[d][h][w] = Random().nextDouble()
                }
            }
        }
        return result
    }
}
