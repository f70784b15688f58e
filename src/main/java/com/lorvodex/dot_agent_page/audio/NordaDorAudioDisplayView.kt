/*
 * Hosts an audio page layout. It shifts each incoming touch up by touchOffset before children
 * receive it, and reports taps, drags and releases to an OnAudioViewClickAreaListener. After
 * setShouldInterceptTouchEvent(true), move events are taken from the children. The release is then
 * checked against the input hot zone to report either a click or a long press, and that release
 * turns interception off. onVisibilityChanged separately tracks pageVisible and tells
 * OnPageVisibleChangeListener when an ancestor switches between VISIBLE and INVISIBLE.
 */
package com.lorvodex.dot_agent_page.audio

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.qualenex.diandian.databinding.NordaDorPageAudioDisplayLayoutBinding
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.robust.PatchProxy

open class NordaDorAudioDisplayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Bound in onFinishInflate. onTouchEvent reads its touch zones through it, so touches need
     * inflation to have finished.
     */
    private lateinit var binding: NordaDorPageAudioDisplayLayoutBinding

    // 拦截标志位
    private var shouldIntercept = false
    private var audioViewClickListener: OnAudioViewClickAreaListener? = null
    private var pageVisibleChangeListener: OnPageVisibleChangeListener? = null

    //当前语音页面显示状态
    private var pageVisible = true

    /**
     * onClick is for a release inside inputHotZone, onGestureOperation receives a gesture string
     * value, and onMove gets every move event this view handles.
     */
    interface OnAudioViewClickAreaListener {
        fun onClick()
        fun onGestureOperation(gesture: String)
        fun onMove(motionEvent: MotionEvent)
    }

    interface OnPageVisibleChangeListener {
        fun onPageVisible();
        fun onPageGone();
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val patch = PatchProxy.proxy1Para(ev, this, NordaDorAudioDisplayView::class.java, 82681)
        if (patch.isSupported) {
            return patch.result as Boolean
        }
        if (ev == null) {
            return super.dispatchTouchEvent(ev)
        }
        var processedEvent: MotionEvent? = null
        return try {
            // A copy is shifted so the caller's event stays unchanged; the finally block recycles
            // the copy.
            processedEvent = MotionEvent.obtain(ev)
            // A negative offset moves the point up. With touchOffset at 90 px, a touch at y=200
            // reaches children at y=110.
            processedEvent.offsetLocation(0f, -touchOffset)
            super.dispatchTouchEvent(processedEvent)
        } catch (e: IllegalArgumentException) {
            log.warn("NordaDorAudioDisplayView", "Invalid pointer index in dispatchTouchEvent: ${e.message}")
            true
        } catch (e: Exception) {
            log.error("NordaDorAudioDisplayView", "Unexpected error in dispatchTouchEvent: ${e.message}", e)
            true
        } finally {
            processedEvent?.recycle()
        }
    }

    override fun onFinishInflate() {
        if (PatchProxy.proxyVoid0Para(this, NordaDorAudioDisplayView::class.java, 82679)) {
            return
        }
        super.onFinishInflate()
        binding = NordaDorPageAudioDisplayLayoutBinding.bind(this)
    }

    /**
     * 触摸事件拦截方法
     *
     * 当shouldIntercept为true时，拦截所有ACTION_MOVE事件，
     * ACTION_UP事件则直接交给onTouchEvent处理并拦截。
     *
     * @param ev 事件MotionEvent
     * @return 如果事件需要被拦截则返回true，否则返回false
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        val patch = PatchProxy.proxy1Para(ev, this, NordaDorAudioDisplayView::class.java, 82683)
        if (patch.isSupported) {
            return patch.result as Boolean
        }
        if (ev == null) return false
        // Only MOVE and UP are taken while the flag is set; DOWN and other actions follow the
        // default path.
        if (shouldIntercept) {
            when (ev.action) {
                MotionEvent.ACTION_MOVE -> return true
                MotionEvent.ACTION_UP -> {
                    // 直接调用onTouchEvent处理UP事件
                    onTouchEvent(ev)
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * 触摸事件处理方法
     *
     * 处理以下场景：
     * 1. 多指触摸时非主手指在touchOutsideZone内抬起，回调CLICK手势
     * 2. 手指移动时回调onMove
     * 3. 手指抬起时，位于inputHotZone内回调onClick，否则回调LONG_PRESS手势
     *
     * @param event 触摸事件MotionEvent
     * @return 是否已处理该事件
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val patch = PatchProxy.proxy1Para(event, this, NordaDorAudioDisplayView::class.java, 82684)
        if (patch.isSupported) {
            return patch.result as Boolean
        }
        if (event == null) return false

        // For a lifting secondary finger, rawX minus x gives the view's screen offset, and the
        // pointer's local X is added to it. For example, rawX 500, x 100 and pointer x 300 give
        // 700. A hit inside touchOutsideZone reports CLICK and skips the move and up handling.
        if (event.actionMasked == MotionEvent.ACTION_POINTER_UP) {
            if (isTouchInsideView(
                    binding.touchOutsideZone,
                    event.rawX - event.x + event.getX(event.actionIndex),
                    event.rawY - event.y + event.getY(event.actionIndex)
                )
            ) {
                audioViewClickListener?.onGestureOperation(VoiceSearchPageGestureOperationBehavior.CLICK.strValue)
                return true
            }
        }
        log.d("NordaDorAudioDisplayView", "onTouchEvent: action=${event.action}, shouldIntercept=$shouldIntercept")
        when (event.action) {
            MotionEvent.ACTION_MOVE -> audioViewClickListener?.onMove(event)
            MotionEvent.ACTION_UP -> {
                log.d("NordaDorAudioDisplayView", "MotionEvent.ACTION_UP,x=${event.rawX},y=${event.rawY}")
                if (isTouchInsideView(binding.inputHotZone, event.rawX, event.rawY)) {
                    audioViewClickListener?.onClick()
                } else {
                    audioViewClickListener?.onGestureOperation(VoiceSearchPageGestureOperationBehavior.LONG_PRESS.strValue)
                }
                // Interception ends at every release, so the caller must set it again for the next
                // gesture.
                shouldIntercept = false
            }
        }
        // Every non-null event is claimed, so this view keeps receiving the rest of the gesture.
        return true
    }

    /**
     * 设置是否需要拦截触摸事件
     *
     * @param shouldIntercept true表示需要拦截所有ACTION_MOVE事件
     */
    fun setShouldInterceptTouchEvent(shouldIntercept: Boolean) {
        if (PatchProxy.proxyVoid1Para(shouldIntercept, this, NordaDorAudioDisplayView::class.java, 82682)) {
            return
        }
        this.shouldIntercept = shouldIntercept
        log.d("NordaDorAudioDisplayView", "setShouldInterceptTouchEvent: $shouldIntercept")
    }

    fun setOnAudioViewClickListener(listener: OnAudioViewClickAreaListener) {
        if (PatchProxy.proxyVoid1Para(listener, this, NordaDorAudioDisplayView::class.java, 82686)) {
            return
        }
        this.audioViewClickListener = listener
    }

    fun setOnPageVisibleChangeListener(listener: OnPageVisibleChangeListener) {
        if (PatchProxy.proxyVoid1Para(listener, this, NordaDorAudioDisplayView::class.java, 82687)) {
            return
        }
        this.pageVisibleChangeListener = listener
    }

    /**
     * 判断指定的触摸点是否在目标View的范围内。
     *
     * 该方法通过View的位置和尺寸信息，结合上方偏移量的安全阈值，
     * 来判断用户的触摸点是否落在目标View的可交互区域内。
     *
     * @param targetView 需要进行触摸范围检测的目标View
     * @param rawX 触摸点在屏幕上的X坐标
     * @param rawY 触摸点在屏幕上的Y坐标
     * @return Boolean 如果触摸点在View的范围内（包括偏移量阈值），返回true；否则返回false
     */
    private fun isTouchInsideView(targetView: View, rawX: Float, rawY: Float): Boolean {
        val patch = PatchProxy.proxy3Para(targetView, rawX, rawY, this, NordaDorAudioDisplayView::class.java, 82685)
        if (patch.isSupported) {
            return patch.result as Boolean
        }
        val location = IntArray(2)
        targetView.getLocationOnScreen(location)

        val safeZone = touchOffset
        // Horizontally the bound is the view's width. Vertically the top is raised by touchOffset,
        // while the bottom works out to the view's own bottom edge. For example, top 1000, height
        // 200 and touchOffset 90 accept y from 910 to 1200.
        val isInside = rawX >= location[0] &&
                rawX <= location[0] + targetView.width &&
                rawY >= location[1].toFloat() - safeZone &&
                rawY <= targetView.height + (location[1] - safeZone) + safeZone

        return isInside
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (PatchProxy.proxyVoid2Para(changedView, visibility, this, NordaDorAudioDisplayView::class.java, 82680)) {
            return
        }
        super.onVisibilityChanged(changedView, visibility)

        log.d(
            "NordaDorAudioDisplayView",
            "--Avtivity的View:$visibility" + ",NordaDorAudioDisplayView:" + getVisibility() + ",isPageVisible=$pageVisible--"
        )
        // pageVisible starts true, so onPageVisible fires only when VISIBLE arrives after a
        // recorded hide and this view itself is VISIBLE.
        if (visibility == VISIBLE && !pageVisible && getVisibility() == VISIBLE) {
            this.pageVisibleChangeListener?.onPageVisible()
            log.d("NordaDorAudioDisplayView", "--onPageVisible--")
            pageVisible = true
        }
        // Only INVISIBLE counts as hidden; a change to GONE does not call onPageGone.
        if (pageVisible && visibility == INVISIBLE && getVisibility() == VISIBLE) {
            this.pageVisibleChangeListener?.onPageGone()
            log.d("NordaDorAudioDisplayView", "--onPageGone--")
            pageVisible = false
        }
    }

    /**
     * 30dp converted with the system display metrics once, when the class loads (90 px at density
     * 3). The same value shifts dispatched touches and extends each hit zone upward.
     */
    companion object {
        // 触摸事件纵向偏移量（30dp），同时作为触摸区域上方的扩展范围
        val touchOffset: Float = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics
        )
    }
}
