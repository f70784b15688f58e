/*
 * Holds a mutable first-screen flag alongside an integer priority value.
 */
package com.lorvodex.petal.pluginmanager.detector

data class PriorityData(

    var before_first_screen: Boolean     // 是否属于首屏依赖

    , var priority: Int                     // 优先级

)
