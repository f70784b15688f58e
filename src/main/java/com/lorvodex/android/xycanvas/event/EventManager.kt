/*
 * Creates the event object for each event type on a component's view and serves as the listener
 * those events call when they fire. On a trigger it finds the action's handler from component,
 * context, then global handlers, records tracking and runs the handler. Failures are rethrown in
 * debug builds and otherwise reported and swallowed.
 */
package com.lorvodex.android.xycanvas.event

import android.view.View
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.event.action.ActionHandlerRegister
import com.lorvodex.android.xycanvas.event.action.LoggingActionHandler
import com.lorvodex.android.xycanvas.event.timer.TimerEvent
import com.lorvodex.android.xycanvas.event.timer.TimerNewEvent
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.track.EventTrackManager
import com.lorvodex.android.xycanvas.track.Track
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.LogFilterMode
import com.midenor.android.dsl.jsengine.log.Logger
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

/**
 * 能力：为组件注册事件及事件处理器
 * */
internal open class EventManager(
    private val component: Component<View>,
    private val actionHandlers: Map<String, ActionHandler>,
    private val track: Track,
    private val eventTrackManager: EventTrackManager
) : Event.EventTriggerListener2, ActionHandlerRegister {
    /**
     * Filled through registerActionHandler and checked first, so an entry here overrides a context
     * or global handler of the same name.
     */
    internal val componentActionHandlers: ConcurrentHashMap<String, ActionHandler> = ConcurrentHashMap()
    private val eventData = mutableMapOf<EventType, Action>()
    /**
     * Optional hook given each action just before its handler runs.
     */
    internal var actionIntercept: ((Action) -> Unit)? = null

    /**
     * The when has no else, so every EventType value needs a branch here. LONG_PRESS and LONGPRESS
     * both map to LongPressEvent.
     */
    internal fun makeEvent(eventType: EventType, action: List<Action>): Event {
        val androidView = component.androidView
        return when (eventType) {
            EventType.CLICK -> ClickEvent(androidView, action)
            EventType.LONG_PRESS, EventType.LONGPRESS -> LongPressEvent(androidView, action)
            EventType.SLIDE -> SlideEvent(androidView, action)
            EventType.TIMER -> TimerEvent(androidView, action)
            EventType.EXPOSE -> ExposeEvent(androidView, action)
            EventType.TIMER_NEW -> TimerNewEvent(androidView, action)
            EventType.ON_PAGE_EXPOSE -> OnExposeEvent(androidView, action)
            EventType.ON_CELL_EXPOSE -> OnCellExposeEvent(androidView, action)
            EventType.EXPOSE_END -> ExposeEndEvent(androidView, action)
            EventType.CUSTOM_EVENT -> CustomEvent(androidView, action)
        }
    }

    @TryCatchReviewed
    override fun onEventTrigger(view: View, action: Action, eventType: EventType, extra: Any?,reportTrack:Boolean) {
        try {
            val actionName = action.actionName
            // If no source has a handler, the miss is logged and LoggingActionHandler is used, so
            // the trigger still completes.
            val actionHandler = componentActionHandlers[actionName]  //first: componentActionHandlers
                ?: component.context.getActionHandler(actionName)   //second: context action handler
            ?: actionHandlers[actionName] ?: run {  //third: actionHandlers
                val template = component.context.template
                val msg = "handler not found: action=$actionName, template=${template.name}_${template.version}, eventType=${eventType.type}"
                Logger.logError("EventManager", filterMode = LogFilterMode.SAMPLE) { msg }
                LoggingActionHandler
            }
            // track records every action of a trigger, while eventTrackManager gets only the one
            // flagged by reportTrack, which Event sets just for the first action.
            trackEvent(eventType)
            if (reportTrack){
                eventTrackManager.onEventTrigger(view,action, eventType)
            }
            val action = eventData[eventType] ?: action
            actionIntercept?.invoke(action)
            // A non-null extra selects the three-argument handle overload.
            if (extra != null) {
                actionHandler.handle(component, action, extra)
            } else {
                actionHandler.handle(component, action)
            }
        } catch (e: Throwable) {
            // Debug builds rethrow to surface the fault; otherwise the error goes to
            // DslRenderErrorMonitor with code -1024 and the template name and version, and the
            // click or expose path continues without crashing.
            if (XYCanvas.get().isDebug){
                throw e
            }else{
                val template = component.context.template
                DslRenderErrorMonitor.track(template.name,template.version,-1024,
                    "onEventTrigger异常：${template.name}_${template.version},error_msg:${e.message}",e
                )
            }
        }
    }

    fun registerEvent(eventType: EventType, action: Action) {
        // Wraps the single action in a one-element list.
        registerEvent(eventType, LinkedList<Action>().apply { add(action) })
    }

    fun registerEvent(eventType: EventType, actions: List<Action>) {
        // The event binds its view listeners in its constructor; assigning this listener
        // afterwards runs listenerSetReady. The event is not stored here.
        makeEvent(eventType, actions).eventTriggerListener = this
    }

    private fun trackEvent(eventType: EventType) {
        track.trackEvent(component, eventType)
    }

    /**
     * Returns the concurrent map typed as a read-only Map.
     */
    fun getComponentActionHandlers(): Map<String, ActionHandler> = componentActionHandlers

    override fun registerActionHandler(actionName: String, handler: ActionHandler) {
        componentActionHandlers[actionName] = handler
    }
}
