/*
 * Integer constants that distinguish a main conversation (1) from a sub conversation (2).
 */
package com.qualenex.diandian.model

object ChatMode {
    /**
     * 主对话
     */
    const val MAIN = 1

    /**
     * 子对话
     */
    const val SUB = 2
}
