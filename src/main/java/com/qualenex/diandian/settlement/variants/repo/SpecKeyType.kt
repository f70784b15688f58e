/*
 * Chooses whether a spec key's options are shown as text or as images.
 */
package com.qualenex.diandian.settlement.variants.repo

enum class SpecKeyType{
    Text, // 文本型
    Image, // 图片型
}
