/*
 * Turns Android MotionEvents into GESTURE messages while keeping a list of tracked pointers
 * between calls. Each handle call updates that list according to the masked action and normalizes
 * coordinates with convertPoint. It then builds the message from every tracked pointer and drops
 * the ones marked UP. Because state carries over between calls, one handler must see a gesture's
 * events in order: ACTION_DOWN resets the list, and later actions patch entries found by pointer
 * id.
 */
package com.lorvodex.capa.camerakit.render.interactive.touch

import android.graphics.PointF
import android.util.Size
import android.view.MotionEvent
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.capa.camerakit.render.interactive.InteractiveHandler
import com.zeus.zeusengine.ZeusMessage

private const val TAG = "TouchInteractiveHandler"

class TouchInteractiveHandler : InteractiveHandler<TouchInput, ZeusMessage.Message> {
    /**
     * Matched by touch_index, which is the MotionEvent pointer id and not its position in the
     * event; an entry stays until a message has been built with it marked UP.
     */
    val touchInfos: MutableList<TouchInfo> = arrayListOf()

    override fun handle(input: TouchInput): ZeusMessage.Message {
        val event = input.event
        val pointerCount = event.pointerCount
        // Masking strips the pointer-index bits packed into action, so POINTER_DOWN and POINTER_UP
        // match whichever finger changed.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // Drops entries left from an earlier gesture, for example after a missed UP,
                // before adding every pointer in this event.
                clearTouches()
                for (pointerIndex in 0 until pointerCount) {
                    val info = TouchInfo(
                        event.getPointerId(pointerIndex),
                        TouchEventType.DOWN,
                        event.getPressure(pointerIndex),
                        convertPoint(
                            input.previewSize, input.sizeSize,
                            PointF(event.getX(pointerIndex), event.getY(pointerIndex))
                        )
                    )
                    touchInfos.add(info)
                }
                Logger.logInfo(TAG, "action down $touchInfos")
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // actionIndex is the changed finger's position in this event; its id is what
                // matches stored entries.
                val actionIndex = event.actionIndex
                val touchIndex = event.getPointerId(actionIndex)
                var info: TouchInfo? = null
                // Reuses a still-tracked entry with this id instead of adding a duplicate.
                for (i in touchInfos) {
                    if (i.touch_index == touchIndex) {
                        info = i
                    }
                }
                if (info != null) {
                    info.event = TouchEventType.DOWN
                    info.pressure = event.getPressure(actionIndex)
                    info.points = convertPoint(
                        input.previewSize, input.sizeSize,
                        PointF(event.getX(actionIndex), event.getY(actionIndex))
                    )
                } else {
                    info = TouchInfo(
                        event.getPointerId(actionIndex),
                        TouchEventType.DOWN,
                        event.getPressure(actionIndex),
                        convertPoint(
                            input.previewSize, input.sizeSize,
                            PointF(event.getX(actionIndex), event.getY(actionIndex))
                        )
                    )
                    touchInfos.add(info)
                }
                Logger.logInfo(TAG, "pointer down $touchInfos")
            }

            MotionEvent.ACTION_MOVE -> {
                for (info in touchInfos) {
                    // Pointer positions can shift between events, so each entry is looked up again
                    // by id; -1 means the pointer is absent, and the entry keeps its previous
                    // values and phase.
                    val pointerIndex = event.findPointerIndex(info.touch_index)
                    if (pointerIndex != -1 && pointerIndex < pointerCount) {
                        info.pressure = event.getPressure(pointerIndex)
                        info.event = TouchEventType.MOVE
                        info.points = convertPoint(
                            input.previewSize, input.sizeSize,
                            PointF(event.getX(pointerIndex), event.getY(pointerIndex))
                        )
                    }
                }
                Logger.logInfo(TAG, "action move $touchInfos")
            }

            MotionEvent.ACTION_UP -> {
                // Every tracked pointer still in the event is marked UP, so all of them are sent
                // once more and then removed.
                for (info in touchInfos) {
                    val pointerIndex = event.findPointerIndex(info.touch_index)
                    if (pointerIndex != -1 && pointerIndex < pointerCount) {
                        info.pressure = event.getPressure(pointerIndex)
                        info.event = TouchEventType.UP
                        info.points = convertPoint(
                            input.previewSize, input.sizeSize,
                            PointF(event.getX(pointerIndex), event.getY(pointerIndex))
                        )
                    }
                }
                Logger.logInfo(TAG, "action up $touchInfos")
            }

            MotionEvent.ACTION_POINTER_UP -> {
                val actionIndex = event.actionIndex
                val touchIndex = event.getPointerId(actionIndex)
                var info: TouchInfo? = null
                for (i in touchInfos) {
                    if (i.touch_index == touchIndex) {
                        info = i
                    }
                }
                // Only the lifted finger is marked UP; the others keep their last phase, such as
                // MOVE, and are reported again unchanged. An unknown id adds nothing.
                if (info != null) {
                    info.event = TouchEventType.UP
                    info.pressure = event.getPressure(actionIndex)
                    info.points = convertPoint(
                        input.previewSize, input.sizeSize,
                        PointF(event.getX(actionIndex), event.getY(actionIndex))
                    )
                }
                Logger.logInfo(TAG, "pointer up $touchInfos")
            }

            MotionEvent.ACTION_CANCEL -> {
                // Cancel is reported as UP for each pointer still present, so the engine sees
                // those touches end and they leave the list.
                for (info in touchInfos) {
                    val pointerIndex = event.findPointerIndex(info.touch_index)
                    if (pointerIndex != -1 && pointerIndex < pointerCount) {
                        info.pressure = event.getPressure(pointerIndex)
                        info.event = TouchEventType.UP
                        info.points = convertPoint(
                            input.previewSize, input.sizeSize,
                            PointF(event.getX(pointerIndex), event.getY(pointerIndex))
                        )
                    }
                }
                Logger.logInfo(TAG, "action up $touchInfos")
            }

            else -> {
            }
        }

        // The message must be built before released entries are removed; in the other order, UP
        // would never be sent.
        val message = buildMessage(touchInfos)
        removeReleasedTouches()
        return message
    }

    // Normalizes a view point to 0..1, taking the vertical crop of the preview aspect ratio into account
    fun convertPoint(previewSize: Size, sizeSize: Size, point: PointF): PointF {
        val previewRatio = previewSize.width.toFloat() / previewSize.height.toFloat()
        val sizeWidth = sizeSize.width
        // Example: previewSize 1080x1920 gives a ratio of 0.5625. With sizeSize 1080x1600, the
        // full-ratio height is 1920 and the offset is 160. Point (540, 800) becomes (540/1080,
        // 960/1920) = (0.5, 0.5).
        val sizeHeight = sizeSize.width / previewRatio
        // All of this math is Float, so a zero dimension yields Infinity or NaN coordinates rather
        // than an exception.
        val sizeOffsetY = (sizeHeight - sizeSize.height) / 2
        return PointF(point.x / sizeWidth, (point.y + sizeOffsetY) / sizeHeight)
    }

    fun removeReleasedTouches() {
        // Entries are collected first and removed afterwards, because removing from touchInfos
        // while iterating it throws ConcurrentModificationException.
        val info = ArrayList<TouchInfo>()
        for (touchInfo in touchInfos) {
            if (touchInfo.event == TouchEventType.UP) {
                info.add(touchInfo)
            }
        }
        if (info.isNotEmpty()) {
            touchInfos.removeAll(info)
        }
    }

    /**
     * Each pointer becomes one GestureItem whose points hold x then y; an empty list still yields
     * a GESTURE message with no items.
     */
    fun buildMessage(touchInfos: MutableList<TouchInfo>): ZeusMessage.Message {
        val gesture = ZeusMessage.GestureMessage.newBuilder()
        for (touchInfo in touchInfos) {
            gesture.addItems(
                ZeusMessage.GestureItem.newBuilder()
                    .setEvent(toGestureEvent(touchInfo.event))
                    .setPressure(touchInfo.pressure)
                    .setIndex(touchInfo.touch_index)
                    .addPoints(touchInfo.points.x)
                    .addPoints(touchInfo.points.y)
            )
        }
        return ZeusMessage.Message
            .newBuilder()
            .setType(ZeusMessage.Message.Type.GESTURE)
            .setGestureMessage(gesture)
            .build()
    }

    /**
     * The exhaustive when forces any new TouchEventType constant to be mapped here before the code
     * compiles.
     */
    fun toGestureEvent(type: TouchEventType): ZeusMessage.GestureItem.GestureEvent {
        return when (type) {
            TouchEventType.DOWN -> ZeusMessage.GestureItem.GestureEvent.DOWN
            TouchEventType.MOVE -> ZeusMessage.GestureItem.GestureEvent.MOVE
            TouchEventType.UP -> ZeusMessage.GestureItem.GestureEvent.UP
        }
    }

    fun clearTouches() {
        touchInfos.clear()
    }
}
