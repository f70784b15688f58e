package com.qualenex.diandian.godcamera.model

/**
 * 胶囊类型枚举。
 */
enum class GodCameraCapsuleType {
    /**
     * Enum constants hash by identity, so capsule hashCode varies between process runs.
     */
    MAKE_NOTE,           // 做笔记
    REGENERATE,          // 重新生成
    ANY_DOOR_RETRY       // 任意门重试
}
