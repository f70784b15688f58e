/*
 * Sets the overflow prop to visible and then to null, as happens when the prop is reset, and
 * passes if neither call throws.
 */
package com.lorvodex.xhsreactnative.plugin.nestedscrollview

import com.facebook.react.bridge.ReactContext
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReactNestedScrollViewManagerTest {
    @Test
    fun aResetOverflowPropIsAccepted() {
        val view = ReactNestedScrollView(ReactContext(RuntimeEnvironment.getApplication()))
        ReactNestedScrollViewManager().setOverflow(view, "visible")
        ReactNestedScrollViewManager().setOverflow(view, null)
    }
}
