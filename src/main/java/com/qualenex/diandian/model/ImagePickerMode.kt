/*
 * Chooses whether the image picker takes one image or several.
 */
package com.qualenex.diandian.model

enum class ImagePickerMode {
    SINGLE,     // 单选
    MULTIPLE    // 多选
}
