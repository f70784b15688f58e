/*
 * Base for an activity flag that starts true and is changed by subclasses when their own lazily
 * created Alarmer fires.
 */
package com.lorvodex.xynetcore.client.common

abstract class AbstractActiveLogic {
    val defaultInterval = 10 * 60 * 1000 // 10min
    var interval = 10 * 60 * 1000 // 10min
    private var active = true
    val alarm by lazy { Alarmer() }

    fun isActive() = active

    fun setActive(active: Boolean) {
        this.active = active
    }

    /**
     * Passing this object to Alarmer.startAlarm routes the alarm to the subclass's onAlarm.
     */
    val alarmCallback: AlarmCallback = object : AlarmCallback {
        override fun onAlarm() {
            this@AbstractActiveLogic.onAlarm()
        }

    }

    abstract fun onAlarm()
}
