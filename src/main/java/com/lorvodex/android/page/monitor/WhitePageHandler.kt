/*
 * Decides whether a page rendered blank from two signals handled on one looper. A node-check event
 * walks the page's view tree each interval, recording counts in the shared NodeCheckStatus, and
 * re-posts itself until that status is stopped. A recheck event triggers a screenshot; its delayed
 * delivery scores the node counts, optionally runs the pixel parsers, stops the node loop and
 * reports the result.
 */
package com.lorvodex.android.page.monitor

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep
import androidx.core.view.children

import com.lorvodex.android.page.monitor.model.CaptureConfig
import com.lorvodex.android.page.monitor.parser.GridWhitePageParser
import com.lorvodex.android.page.monitor.parser.SolidWhitePageParser
import com.lorvodex.android.page.monitor.parser.WhitePageParserFactory
import com.lorvodex.android.page.monitor.parser.WhiteScreenResult
import com.lorvodex.android.page.monitor.util.CaptureUtil
import com.lorvodex.utils.core.UIHandler
import com.lorvodex.xhs.log.XHSLog

import java.util.Deque
import java.util.LinkedList

/**
 * A scan over minimumNodeLimit views counts as one occurrence; isPassedCheck needs more than
 * minimumOccursLimit of them.
 */
class WhitePageHandler(private val monitorContext: IWhitePageMonitorContext, looper: Looper,
                       val minimumOccursLimit: Int, private val minimumNodeLimit: Int) : AbsEventHandler<EventRecheck, EventNodeCheck>(looper){

    val nodeCheckStatus = NodeCheckStatus()

    private fun scanNodeTree(root: ViewGroup) {
        // LinkedList add appends and pop takes the head, so this visits views breadth-first, root
        // included.
        val stack: Deque<View> = LinkedList()
        stack.add(root)

        var count = 0
        while (!stack.isEmpty()) {
            val current = stack.pop()
            if (current is ViewGroup && current.childCount > 0) {
                stack.addAll(current.children)
            }
            // With a limit of 50, a 200-view page records 51 and bumps occursCount; a 30-view page
            // records 30.
            if (++count > minimumNodeLimit) {
                nodeCheckStatus.occursCount++
                break
            }
        }
        nodeCheckStatus.nodeList.add(count)
    }

    @Keep
    inner class NodeCheckStatus {
        var occursCount = 0
        var nodeList: ArrayList<Int> = arrayListOf()
        var isChecked: Boolean = false
            set(value) {
                field = value
            }

        /**
         * Unlike stopCheck, reset leaves isChecked false so the node-check loop can run again.
         */
        fun reset(){
            XHSLog.debugAppLog(TAG, "reset - occursCount: $occursCount")
            isChecked = false
            occursCount = 0
            nodeList.clear()
        }

        fun stopCheck() {
            XHSLog.debugAppLog(TAG, "stopCheck - occursCount: $occursCount")
            isChecked = true
            occursCount = 0
            nodeList.clear()
        }

        /**
         * Strictly greater: with a limit of 2, three over-limit scans pass and two do not.
         */
        fun isPassedCheck(): Boolean {
            return occursCount > minimumOccursLimit
        }
    }

    override fun onPrimaryEvent(event: EventRecheck?) {
        val captureConfig = event?.captureConfig ?: CaptureConfig()
        // pageCreateDuration and type fall back to 5000 and 1 when the event or its config is
        // absent.
        val action = {
            CaptureUtil.captureScreenshot(
                monitorContext.getScreenshotContext(),
                this,
                monitorContext,
                event?.pageCreateDuration ?: 5000L,
                event?.captureConfig?.type ?: 1
            )
        }
        if (captureConfig.uiThread) {
            UIHandler.post(action)
        } else {
            action()
        }
    }

    override fun onSecondaryEvent(event: EventNodeCheck?) {
        // After stopCheck, returning here without re-posting ends the loop.
        if (nodeCheckStatus.isChecked) {
            return
        }
        if (event == null) {
            return
        }
        val interval = event.interval

        val screenshotCtx = monitorContext.getScreenshotContext()
        val view = screenshotCtx?.view?.get()
        val activity = screenshotCtx?.activity?.get()

        // The view wins over the activity, whose content is scanned only while it is alive and
        // focused; with neither, nothing is counted but the check is still re-posted.
        if (view != null) {
            (view as? ViewGroup)?.let(this::scanNodeTree)
        } else if (activity != null) {
            if (!activity.isDestroyed && !activity.isFinishing && activity.hasWindowFocus()) {
                (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.let(this::scanNodeTree)
            }
        }

        // Re-posting the same event after interval milliseconds is what makes the check repeat.
        sendMessageDelayed(Message.obtain(this, event.type, event), interval.toLong())
    }

    /**
     * Trims half of each margin: a 1080x1920 capture with margins 40, 100, 40, 0 (left, top,
     * right, bottom) gives Rect(20, 50, 1060, 1920).
     */
    private fun getCaptureRect(capture: Bitmap?, marginData: MarginData?): Rect? {
        capture ?: return null

        val capRect = Rect(0, 0, capture.width, capture.height)
        if (marginData != null) {
            capRect.left = marginData.left / 2
            capRect.top = marginData.top / 2
            capRect.right = capture.width - marginData.right / 2
            capRect.bottom = capture.height - marginData.bottom / 2
        }

        return capRect
    }

    override fun onDelayedEvent(event: EventRecheck?) {

        val carabineerEnabled = monitorContext.isEnabled()

        // When enabled, only the node counts decide the result; no pixels are parsed.
        if (carabineerEnabled) {
            var result = WhiteScreenResult(-1, 100, 100, 100)
            result.firstTime = event?.captureCostTime
            result.duration = event?.pageCreateDuration
            // xor(true) negates, so score is 1 when over-limit scans did not exceed
            // minimumOccursLimit and 0 otherwise; extra lists each scan's count, such as [12, 51].
            val nodeCheckRes = nodeCheckStatus.isPassedCheck().xor(true)
            val countString = nodeCheckStatus.nodeList.joinToString(prefix = "[", postfix = "]")
            result.score = if (nodeCheckRes) 1 else 0
            result.extra = countString
            // Must follow reading the counts, since it clears them.
            nodeCheckStatus.stopCheck()

            val capture = event?.capture
            val checkRect = getCaptureRect(capture, event?.marginData)

            // A bitmap needs a positive size; use a 1x1 placeholder when there is no capture
            val bitmap = capture ?: Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565)
            val rect = checkRect ?: Rect(0, 0, 0, 0)

            monitorContext.reportResult(result, bitmap, rect, event?.extData)
            return
        } else {
            val startTime = SystemClock.elapsedRealtime()
            // This and the later early returns report nothing and leave the node loop running.
            if (event == null) return
            val parserFactory = WhitePageParserFactory
            val gridParser = parserFactory.create("grid_parser") as GridWhitePageParser
            val solidParser = parserFactory.create("solid_parser") as SolidWhitePageParser
            // Both parsers get 0 plus every value from getIgnoredNodeIds, minus -1.
            val bgColorSet = mutableSetOf(0)

            monitorContext.getIgnoredNodeIds()?.let(bgColorSet::addAll)
            bgColorSet.remove(-1)

            gridParser.setBackgroundColorSet(bgColorSet)
            solidParser.setBackgroundColorSet(bgColorSet)

            val capture = event.capture ?: return
            val marginData = event.marginData
            val checkRect = getCaptureRect(capture, marginData) ?: return
            val computeCheckRect = monitorContext.computeCheckRect(capture, checkRect)

            // The grid parser runs only if the solid one returns null and the event does not ask
            // for a full-white check alone.
            var result = solidParser.parse(capture, computeCheckRect)

            if (result == null && !event.justCheckFullWhite) {
                result = gridParser.parse(capture, computeCheckRect)
            }

            if (result == null) {
                result = WhiteScreenResult(-1, 100, 0, 100)
            }


            val endTime = SystemClock.elapsedRealtime()
            val costTime = endTime - startTime

            result.firstTime = event.captureCostTime
            result.lastTime = costTime
            result.duration = event.pageCreateDuration

            val nodeCheckRes = nodeCheckStatus.isPassedCheck().xor(true)
            val countString = nodeCheckStatus.nodeList.joinToString(prefix = "[", postfix = "]")
            result.score = if (nodeCheckRes) 1 else 0
            result.extra = countString
            nodeCheckStatus.stopCheck()

            monitorContext.reportResult(result, capture, computeCheckRect, event.extData)
            XHSLog.debugAppLog(TAG, "parse white page result: $result")
        }
    }

    companion object {
        const val TAG = "WhitePageHandler"
    }
}
