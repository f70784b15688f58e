/*
 * Names three separate Cronet engine slots: default, image and upload.
 */
package com.lorvodex.skynet.utils

/**
 * Cronet 引擎名称
 */
enum class CronetEngineName {

    DEFAULT_ENGINE,

    IMAGE_ENGINE,

    UPLOAD_ENGINE
}
