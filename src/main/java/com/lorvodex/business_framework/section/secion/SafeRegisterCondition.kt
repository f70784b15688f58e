/*
 * A Function0<Boolean> whose type fits SafeRegisterActionConsumer's condition.
 */
package com.lorvodex.business_framework.section.secion

import kotlin.jvm.functions.Function0

/**
 * 返回 [section] 的数据状态是否处于激活状态。
 */
class SafeRegisterCondition : Function0<Boolean> {
    override fun invoke(): Boolean {
        return section.isDataStateActive
    }

    /**
     * Must be assigned before invoke, or access throws.
     */
    lateinit var section: Section
}
