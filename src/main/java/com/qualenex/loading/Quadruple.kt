package com.qualenex.loading

/**
 * 四元组辅助类
 * 用于存储四个不同类型的值
 */
data class Quadruple<out A, out B, out C, out D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D
)
