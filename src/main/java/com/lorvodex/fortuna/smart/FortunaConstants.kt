package com.lorvodex.fortuna.smart

/**
 * Fortuna 协议层常量定义
 */
object FortunaConstants {

    /** 协议版本号 */
    const val SMART_VERSION = "1.0"

    /** 传输通道类型 */
    object Transport {
    }

    /** Envelope 顶层字段名 */
    object Envelope {
    }

    /** Payload 内字段名 */
    object Field {
    }

    /** render 类型 */
    object SurfaceType {
    }

    /** status 值 */
    object SmartStatus {
    }

    /** user_intent 值 */
    object UserIntent {
    }

    /** Extra intent 字典中的 key */
    object ExtraKey {
    }

    /** 容器布局 */
    object ContainerLayout {
    }

    /** 卡片字段槽位类型。 */
    object SlotType {
    }

    /** render action 类型 */
    object RenderAction {
    }

    /** tool_status 值 */
    object ToolStatus {
    }
}
