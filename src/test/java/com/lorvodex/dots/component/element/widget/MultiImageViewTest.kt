package com.lorvodex.dots.component.element.widget

import android.view.LayoutInflater
import android.view.View
import com.facebook.drawee.backends.pipeline.Fresco
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MultiImageViewTest {

    /** A view inflated from a layout shows two draft cards and keeps the third slot's space. */
    @Test
    fun anInflatedViewShowsItsDraftPlaceholders() {
        val context = RuntimeEnvironment.getApplication()
        // The image cards are Fresco views, which need Fresco set up as the app does at start.
        Fresco.initialize(context)
        try {
            val attrs = Robolectric.buildAttributeSet().build()
            val view = LayoutInflater.from(context)
                .createView(context, MultiImageView::class.java.name, null, attrs) as MultiImageView

            view.setDraftPlaceholders(2)

            assertEquals(
                listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE),
                view.getImageContainers().map { it.visibility }
            )
        } finally {
            Fresco.shutDown()
        }
    }
}
