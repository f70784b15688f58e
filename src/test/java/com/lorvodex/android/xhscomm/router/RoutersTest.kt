/*
 * Exercises Routers under Robolectric: a url pattern with an ":id" segment is mapped to Activity,
 * built and opened from the Application, and the started intent is read back from the shadow
 * application. One test checks path and query extras, one checks flags added through the builder,
 * and one checks that openForResult from an Application returns false and starts nothing.
 */
package com.lorvodex.android.xhscomm.router

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.lorvodex.android.xhscomm.router.page.Page
import com.lorvodex.android.xhscomm.router.page.Target
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A url mapped with Routers.map starts its activity, with the path argument and query as extras. */
@RunWith(RobolectricTestRunner::class)
class RoutersTest {

    @Test
    fun opensTheMappedActivity() {
        val app: Application = RuntimeEnvironment.getApplication()
        Routers.map("xhsdiscover://routertest/item/:id", Activity::class.java, null, null)

        // "42" fills ":id" and "from=test" is the query, giving the two extras checked below.
        assertTrue(Routers.build("xhsdiscover://routertest/item/42?from=test").open(app))

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Activity::class.java.name, intent.component?.className)
        assertEquals("42", intent.getStringExtra("id"))
        assertEquals("test", intent.getStringExtra("from"))
    }

    @Test
    fun addFlagsOnANewBuilderReachesTheIntent() {
        val app: Application = RuntimeEnvironment.getApplication()
        Routers.map("xhsdiscover://routertest/item/:id", Activity::class.java, null, null)

        // The two flags are combined bitwise into one int.
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
        assertTrue(Routers.build("xhsdiscover://routertest/item/42").addFlags(flags).open(app))

        val intent = shadowOf(app).nextStartedActivity
        // Masking with the same bits checks only these two flags, so other flags on the intent do
        // not fail the check.
        assertEquals(flags, intent.flags and flags)
    }

    @Test
    fun pageForResultFromAnApplicationIsNotOpened() {
        val app: Application = RuntimeEnvironment.getApplication()
        val page = Page(
            targets = arrayListOf(Target("main", Activity::class.java.name)),
            rawUri = "xhsdiscover://routertest/page"
        )

        // startActivityForResult exists only on Activity, so with an Application as context the
        // call returns false, and no activity is started.
        assertFalse(Routers.openForResult(app, RouterBuilder(page), 1, null))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
