/*
 * Tab layout whose tabs each carry a custom `TextView`; each tab view is sized to its text width
 * plus its padding. The selected tab's text uses `selectedTextColor` and the others use
 * `normalTextColor`. `addTab` builds the text view, lets `TabLayout` add the tab, then recolors
 * and resizes it. When bound to a `ViewPager`, the listener `TabLayout` registered is swapped,
 * through reflection, for a subclass that also recolors on page change. Text size and colors are
 * read when a tab is added, so they must be set before the tabs are created.
 */
package com.lorvodex.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhstheme.utils.TypefaceUtils

import java.lang.ref.WeakReference

open class AutoWidthTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs) {
    companion object {
        const val NO_POSITION = -1
    }

    /**
     * Pixel size, applied with `COMPLEX_UNIT_PX` in `addTab`.
     */
    var tabTextSize: Float = 0f
    var selectedTextColor: Int = 0
    var normalTextColor: Int = 0
    var viewPager: ViewPager? = null

    /**
     * Lazy, so one listener instance exists per layout; the instance removed in
     * `setupWithViewPager` is the same one that was added earlier.
     */
    var pageChangeListenerLazy: Lazy<AutoWidthTabLayoutOnPageChangeListener> =
        lazy { AutoWidthTabLayoutOnPageChangeListener(this) }

    fun getTabTextView(position: Int): TextView {
        val patchResult = PatchProxy.proxy1Para(position, this, AutoWidthTabLayout::class.java, 68988)
        if (patchResult.isSupported) {
            return patchResult.result as TextView
        }
        // Precondition: the tab at `position` must exist and carry a custom view; otherwise the
        // cast of null to `TextView` throws.
        return getTabAt(position)?.customView as TextView
    }

    private fun setSelectedView(position: Int) {
        if (PatchProxy.proxyVoid1Para(position, this, AutoWidthTabLayout::class.java, 68977)) {
            return
        }
        // Positions at or past `tabCount` are ignored. A negative position colors every tab with
        // `normalTextColor`, because no index matches it.
        if (position >= tabCount) return
        for (i in 0 until tabCount) {
            if (i == position) {
                this.getTabTextView(i).setTextColor(this.selectedTextColor)
            } else {
                this.getTabTextView(i).setTextColor(this.normalTextColor)
            }
        }
    }

    override fun addTab(tab: Tab, position: Int, setSelected: Boolean) {
        if (PatchProxy.proxyVoid3Para(tab, position, setSelected, this, AutoWidthTabLayout::class.java, 68974)) {
            return
        }
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val textView = TextView(context)
        textView.text = tab.text
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.tabTextSize)
        textView.setTextColor(this.normalTextColor)
        TypefaceUtils.applyTypeface(textView)

        textView.layoutParams = layoutParams
        // The custom view is set before `super.addTab`, so the tab view that `TabLayout` builds
        // already contains it.
        tab.customView = textView

        super.addTab(tab, position, setSelected)

        val currentPosition = this.selectedTabPosition
        // `&&` binds tighter than `||`. The tab is recolored when it is the selected one, or when
        // it is position 0 and nothing is selected yet.
        if (currentPosition == NO_POSITION && position == 0 || currentPosition == position) {
            this.setSelectedView(position)
        }

        // Runs after `super.addTab`, because the tab view exists in the strip only from then on.
        this.adjustTabWidth(position, textView)
    }

    fun adjustTabWidth(position: Int, textView: TextView) {
        if (PatchProxy.proxyVoid2Para(position, textView, this, AutoWidthTabLayout::class.java, 68976)) {
            return
        }
        // Relies on the tab strip being the first child of `TabLayout`, with the tab views in the
        // same order as the tab positions.
        val tabStrip = this.getChildAt(0) as ViewGroup
        val tabView = tabStrip.getChildAt(position) as ViewGroup

        val p = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // A spec of 0 is `UNSPECIFIED`, so the text is measured at its natural width. For example,
        // 120 px of text with 12 px padding on each side gives a 144 px tab.
        textView.measure(0, 0)
        p.width = textView.measuredWidth + tabView.paddingLeft + tabView.paddingRight
        tabView.layoutParams = p
    }

    override fun setTabTextColors(normalColor: Int, selectedColor: Int) {
        if (PatchProxy.proxyVoid2Para(normalColor, selectedColor, this, AutoWidthTabLayout::class.java, 68987)) {
            return
        }
        // Only the colors are stored; `super` is not called and existing tabs keep their colors
        // until the next selection change.
        normalTextColor = normalColor
        selectedTextColor = selectedColor
    }

    @TryCatchReviewed
    override fun setupWithViewPager(viewPager: ViewPager?, autoRefresh: Boolean) {
        if (PatchProxy.proxyVoid2Para(viewPager, autoRefresh, this, AutoWidthTabLayout::class.java, 68978)) {
            return
        }
        // Detaches this layout's listener from any previous pager before `TabLayout` re-binds.
        this.viewPager?.removeOnPageChangeListener(this.mPageChangeListener)
        this.viewPager = null
        super.setupWithViewPager(viewPager, autoRefresh)

        // With a null pager, `super` has already unbound everything and there is no listener to
        // replace.
        if (viewPager == null) return

        try {
            this.viewPager = viewPager
            // Replace the listener that TabLayout registered with one that also updates the tab text colors
            val mPageChangeListener = TabLayout::class.java.getDeclaredField("mPageChangeListener")
            mPageChangeListener.isAccessible = true
            val mListener =
                mPageChangeListener[this] as TabLayout.TabLayoutOnPageChangeListener

            viewPager.removeOnPageChangeListener(mListener)
            viewPager.addOnPageChangeListener(this.mPageChangeListener)
        } catch (e: Exception) {
            e.printStackTrace()
            XHSLog.errorAppLogWithThrowable("AutoWidthTabLayout", "setupWithViewPager error", e)
        }
    }

    private val mPageChangeListener: AutoWidthTabLayoutOnPageChangeListener
        get() {
            val patchResult = PatchProxy.proxy0Para(this, AutoWidthTabLayout::class.java, 68972)
            if (patchResult.isSupported) {
                return patchResult.result as AutoWidthTabLayoutOnPageChangeListener
            }
            return this.pageChangeListenerLazy.value
        }

    @Suppress("LeakingThis")
    open class AutoWidthTabLayoutOnPageChangeListener(tabLayout: TabLayout) :
        TabLayout.TabLayoutOnPageChangeListener(tabLayout) {

        /**
         * Held weakly so the pager's listener list does not keep the layout alive. Constructing
         * this with a plain `TabLayout` throws `ClassCastException`.
         */
        private val layoutRef = WeakReference<AutoWidthTabLayout>(tabLayout as AutoWidthTabLayout)

        override fun onPageSelected(position: Int) {
            if (PatchProxy.proxyVoid1Para(position, this, AutoWidthTabLayoutOnPageChangeListener::class.java, 68947)) {
                return
            }
            // `super` runs first, so `TabLayout`'s own selection handling happens before the text
            // colors are updated.
            super.onPageSelected(position)
            layoutRef.get()?.setSelectedView(position)
        }
    }
}
