/*
 * Rebuilds a component's timer each time the action runs: the old TimerManager is stopped and
 * dropped, the timer fields are read with fallbacks, and a new TimerManager gets a weak reference
 * to the component plus the packed TimerParams.
 */
package com.lorvodex.android.xycanvas.event.action

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.event.timer.TimerManager
import com.lorvodex.android.xycanvas.render.Component
import com.midenor.android.dsl.jsengine.log.Logger
import java.lang.ref.WeakReference

class TickActionHandler: ActionHandler {
    override fun handle(component: Component<out View>, action: Action) {
        val data = action.data
        Logger.logError("TimerManager"){"init TimerManager"}
        // The previous manager is stopped before its reference is dropped; otherwise it would be
        // replaced without stopTimer ever being called.
        component.timerManager?.stopTimer()
        component.timerManager = null
        // The weak reference keeps the timer from holding the component strongly.
        val compRef = WeakReference(component)
        // Fields of the wrong type fall back to false, an empty string or 0L.
        val autoPlay=data[AUTO_PLAY] as? Boolean?:false
        val format=data[FORMAT] as? String?:""
        val type=data[TIMER_TYPE] as? String?:""
        // The interval accepts any Number. Below, as? Long only matches Long values; an Int or
        // Double in data falls back to 0L there.
        val interval=(data[INTERVAL] as? Number)?.toLong()?: 0L
        val initTime=data[INIT_TIME] as? Long?:0L
        val delayTime=data[DELAY_TIME] as? Long?:0L
        val params=TimerParams(autoPlay,format,type,interval,initTime,delayTime)
        component.timerManager=TimerManager(compRef,params)
    }

    companion object{
        //是否自动播放
        const val AUTO_PLAY= "auto_play"
        //时间间隔
        const val INTERVAL= "interval"
        //起始时间戳
        const val INIT_TIME= "init_time"
        //延迟时间
        const val DELAY_TIME= "delay_time"
        //计时器类型（递增、递减）
        const val TIMER_TYPE= "type"
        //计时器时间格式化
        const val FORMAT= "format"

        const val TYPE_COUNTDOWN = "countdown"
        const val TYPE_INCREASE = "increase"
    }
}
