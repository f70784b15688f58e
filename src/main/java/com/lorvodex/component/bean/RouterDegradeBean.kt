package com.lorvodex.component.bean

import com.lorvodex.component.impl.RouterDegrade

/**
 * One degrade strategy a host registers: the strategy class (made once by RouterDegradeCache) and its priority;
 * a higher priority is tried first.
 */
class RouterDegradeBean(
    val degradeClass: Class<out RouterDegrade>? = null,
    val priority: Int = 0
)
