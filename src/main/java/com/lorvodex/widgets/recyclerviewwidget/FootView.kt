/*
 * Renders the footer row of a load-more list in one of the FootViewType modes: a looping Lottie
 * loading animation, an end-of-list text, an empty-state view stretched to the leftover screen
 * height, or nothing. The constructor only builds the child for the starting mode; changeFootType
 * clears the children and attaches the matching one. Each child is created once, on first need,
 * and reused across mode switches. Each method first consults PatchProxy and returns early when it
 * reports support.
 */
package com.lorvodex.widgets.recyclerviewwidget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.daimajia.androidanimations.library.YoYo
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.core.ResourceUtils
import com.lorvodex.widgets.R
import com.lorvodex.widgets.WidgetsLog
import com.lorvodex.xhstheme.utils.TypefaceUtils

@SuppressLint("ViewConstructor")
internal class FootView(context: Context, private var mFootType: String) : FrameLayout(context) {

    private var loadingView: LottieAnimationView? = null
    private var endTextView: TextView? = null
    /**
     * Public; stays null until the empty mode is first built, and after that the same instance is
     * reused.
     */
    var emptyView: FootEmptyView? = null
    /**
     * Assigned from outside; this class only stops it when the footer leaves the window.
     */
    var animator: YoYo.YoYoString? = null

    private val logTag = "FootView"
    private val animationPath = "anim/gray_loading.json"
    /**
     * Read only when the empty view is first created, so it stays fixed for that view's lifetime.
     */
    private var emptyViewConfig: FootEmptyViewConfig = FootEmptyViewConfig("空空的,刷新一下试试吧", R.drawable.widgets_xyvg_placeholer_no_comment)

    /**
     * Read when the end view is created and again inside the posted add, so a value set before
     * that post runs is the one shown.
     */
    var endText = "- THE END -"

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        updateViewForType()
    }

    /**
     * Decides whether the empty view fits. It needs a LoadMoreRecycleView parent and at least
     * 115dp of remaining height, and in that case it sets this footer's height to the remainder.
     * Example: at density 3, 115dp is 345px, so 300px remaining clears the children and returns
     * false, while 900px sets the height to 900 and returns true.
     */
    private fun adjustHeightToRemaining(): Boolean {
        if (PatchProxy.proxyVoid0Para(this, FootView::class.java, 70654)) return true

        val parent = this.parent
        if (parent !is LoadMoreRecycleView) {
            WidgetsLog.logWithTag(logTag, "父View不是LoadMoreRecycleView, 不支持显示EmptyView")
            return false
        }

        val remainHeightInScreen = (this.parent as LoadMoreRecycleView).getRemainHeightInScreen()
        if (remainHeightInScreen < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115f, Resources.getSystem().displayMetrics).toInt()) {
            WidgetsLog.logWithTag(logTag, "剩余空间不足以显示EmptyView")
            removeAllViews()
            return false
        }

        val layoutParams = this.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = remainHeightInScreen
        return true
    }

    /**
     * Switches the mode: clears every child, resets the height to wrap-content unless the new mode
     * is the empty mode, then builds and adds the child for the new mode. noViewType or an unknown
     * string leaves the footer empty.
     */
    fun changeFootType(type: String) {
        if (PatchProxy.proxyVoid1Para(type, this, FootView::class.java, 70650)) return

        this.mFootType = type
        this.removeAllViews()
        if (mFootType != FootViewType.emptyViewType) layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        when {
            mFootType == FootViewType.loadMoreType -> {
                initLoadingView()
                addView(loadingView)
            }
            mFootType == FootViewType.endViewType -> {
                initEndView()
                // Adding is deferred to a posted runnable; its guard also covers a switch to
                // another mode made before the runnable runs.
                post {
                    if (PatchProxy.proxyVoid1Para(this, null, FootView::class.java, 70673)) return@post
                    if (endTextView?.parent != null || mFootType != FootViewType.endViewType) return@post //避免attach两次

                    endTextView?.text = endText
                    addView(endTextView)
                }
            }
            mFootType == FootViewType.emptyViewType -> {
                initEmptyView()
                if (adjustHeightToRemaining()) addView(emptyView)
            }
        }
    }

    /**
     * Creates the empty view once with the default config, at least 60dp wide and 110dp tall,
     * centred in the footer.
     */
    private fun initEmptyView() {
        if (PatchProxy.proxyVoid0Para(this, FootView::class.java, 70648) || emptyView != null) return

        emptyView = FootEmptyView(context, emptyViewConfig)
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        emptyView?.let {
            it.minimumWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics).toInt()
            it.minimumHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110f, Resources.getSystem().displayMetrics).toInt()
            layoutParams.gravity = Gravity.CENTER
            it.layoutParams = layoutParams
        }
    }

    /**
     * Creates the end text once: 24dp tall, centred, with 8dp above and below, using the
     * xhsTheme_colorGrayLevel3 colour and the typeface from TypefaceUtils.
     */
    private fun initEndView() {
        if (PatchProxy.proxyVoid0Para(this, FootView::class.java, 70646) || endTextView != null) return

        this.endTextView = TextView(context)
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0F, Resources.getSystem().displayMetrics).toInt()
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height).apply {
            gravity = Gravity.CENTER
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, Resources.getSystem().displayMetrics).toInt()
            topMargin = margin
            bottomMargin = margin
        }

        endTextView!!.apply {
            this.layoutParams = layoutParams
            setTextColor(ResourceUtils.getColor(context, R.color.xhsTheme_colorGrayLevel3))
            TypefaceUtils.applyTypeface(this)
            text = endText
        }
    }

    /**
     * Creates the looping gray_loading animation once, 24dp tall and centred with 8dp margins. The
     * attach listener plays it when it enters a window and pauses it when it leaves, so it runs
     * only while shown.
     */
    private fun initLoadingView() {
        if (PatchProxy.proxyVoid0Para(this, FootView::class.java, 70645) || loadingView != null) return

        this.loadingView = LottieAnimationView(context)
        val animationHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0F, Resources.getSystem().displayMetrics).toInt()

        @Suppress("DEPRECATION") LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, animationHeight).apply {
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, Resources.getSystem().displayMetrics).toInt()
            gravity = Gravity.CENTER
            topMargin = margin
            bottomMargin = margin
        }.also {

            loadingView!!.apply {
                layoutParams = it
                setAnimation(animationPath)
                loop(true)
                addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View?) {
                        if (PatchProxy.proxyVoid1Para(v, this, javaClass, 70630)) return
                        loadingView?.playAnimation()
                    }

                    override fun onViewDetachedFromWindow(v: View?) {
                        if (PatchProxy.proxyVoid1Para(v, this, javaClass, 70626)) return
                        loadingView?.pauseAnimation()
                    }
                })
            }
        }
    }

    /**
     * Runs from the constructor and only builds the child for the starting mode; nothing is added
     * until changeFootType runs.
     */
    private fun updateViewForType() {
        if (PatchProxy.proxyVoid0Para(this, FootView::class.java, 70644)) return

        when {
            mFootType == FootViewType.loadMoreType -> initLoadingView()
            mFootType == FootViewType.endViewType -> initEndView()
            mFootType == FootViewType.emptyViewType -> initEmptyView()
        }
    }

    override fun onDetachedFromWindow() {
        if (PatchProxy.proxyVoid0Para(this, FootView::class.java, 70666)) return
        super.onDetachedFromWindow()
        animator?.stop(false)
    }

    /**
     * true selects the loading mode and builds the animation without adding it; false selects
     * noViewType and removes all children.
     */
    fun setDefaultLoadMore(enable: Boolean) {
        if (PatchProxy.proxyVoid1Para(enable, this, FootView::class.java, 70665)) return

        if (enable) {
            this.mFootType = FootViewType.loadMoreType
            initLoadingView()
        } else {
            this.mFootType = FootViewType.noViewType
            removeAllViews()
        }
    }

    fun getFootViewType(): String {
        val result = PatchProxy.proxy0Para(this, FootView::class.java, 70661)
        if (result.isSupported) {
            return result.result as String
        }
        return mFootType
    }
}
