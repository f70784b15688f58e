/*
 * A zero-size view that draws nothing and marks where a real view will go. inflateView builds that
 * real view once. It uses viewFactory's result when that result is non-null, and otherwise
 * inflates layoutId against the placeholder's parent. getConfig needs config to be set first,
 * because !! throws on null.
 */
package com.lorvodex.business_framework.section.view

import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorvodex.business_framework.R
import com.lorvodex.business_framework.section.config.SectionConfigFromPlaceHolderView
import com.lorvodex.business_framework.section.getResourceNameOrEmpty

open class SectionPlaceHolderView(context: Context) : View(context) {

    var sectionFactoryAlias: String = ""
        /**
         * The setter is private, and it also stores the alias as a view tag under
         * R.id.section_factory_tag so the alias can be read back through getTag.
         */
        private set(value) {
            setTag(R.id.section_factory_tag, value)
            field = value
        }

    private var config: SectionConfigFromPlaceHolderView? = null
    private var viewFactory: (() -> View?)? = null

    private var layoutId: Int = 0
    private var inflated = false

    // 优先使用 viewFactory 创建，否则按 layoutId 在父布局中 inflate
    @Throws(Exception::class)
    fun inflateView(): View {
        if (inflated) {
            throw Exception("view has been inflated")
        }
        // The flag is set before anything is created, so a second call throws even if the first
        // call failed.
        inflated = true
        val createViewCall = viewFactory
        // A null factory or a null result falls through to layout inflation.
        createViewCall?.invoke()?.also { return it }
        // The placeholder must be attached to a ViewGroup. attachToRoot is false, so the parent
        // only supplies LayoutParams and the new view is not added.
        return LayoutInflater.from(context).inflate(layoutId, parent as ViewGroup, false)
    }

    fun getConfig(): SectionConfigFromPlaceHolderView = config!!

    // 占位 View 不绘制任何内容
    override fun draw(canvas: Canvas) {
    }

    override fun dispatchDraw(canvas: Canvas) {
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(0, 0)
    }

    override fun toString(): String {
        return "layoutId:${getResourceNameOrEmpty(layoutId, false)};${config?.toString()}:${super.toString()}"
    }
}
