/*
 * Registers an in-memory ContentProvider under the calendar provider's authority, grants calendar
 * permissions, and has the RN bridge save an event on a thread of its own. It then inspects the
 * provider's rows directly. The provider keeps one list of ContentValues per table, named by the
 * URI's first path segment. It gives each row the id of its position plus one, so the single
 * calendar and the single event are both id 1, which the assertions on calendar and event ids rely
 * on.
 */
package com.qualenex.diandian

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * An RN page adds an event to the phone's calendar (`saveCalendarEvent` through the XYRNBridge module of the app's RN
 * package list, answered by the basic RN bridge): with calendar access allowed, the app makes its local calendar in
 * the calendar provider and puts the event in it, with its notes and times and a reminder before it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class RnCalendarJobTest {

    /** The phone's calendar provider (CalendarContract): its calendars, events and reminders as rows in memory. */
    class CalendarProvider : ContentProvider() {
        /**
         * Keyed by the first path segment of CalendarContract URIs; a URI naming any other table
         * makes getValue throw.
         */
        val tables = mapOf("calendars" to ArrayList<ContentValues>(), "events" to ArrayList(), "reminders" to ArrayList())
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor {
            val rows = tables.getValue(uri.pathSegments.first())
            // Columns are _id plus every key any row has, so an empty table yields a cursor with
            // only _id and no rows, and a row lacking a key gets null in that column.
            val columns = (listOf("_id") + rows.flatMap { it.keySet() }).distinct()
            return MatrixCursor(columns.toTypedArray()).apply {
                // _id is the 1-based index, matching the id insert returns for the same row.
                rows.forEachIndexed { i, row -> addRow(columns.map { if (it == "_id") i + 1 else row.get(it) }) }
            }
        }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val rows = tables.getValue(uri.pathSegments.first()).apply { add(ContentValues(values)) }
            // Returns the URI with its query cleared and the new row's 1-based position appended;
            // for example, the first event inserted comes back as its events URI with /1.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), rows.size.toLong())
        }
        override fun getType(uri: Uri): String? = null
        /**
         * Deletes and updates change nothing and report zero rows.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun theRnPagesEventIsAddedToThePhonesCalendar() {
        val page = rnPage()
        val app = RuntimeEnvironment.getApplication()
        // Attached under CalendarContract.AUTHORITY, so the app's resolver calls for calendars,
        // events and reminders land in this provider.
        val calendar = Robolectric.buildContentProvider(CalendarProvider::class.java).create(CalendarContract.AUTHORITY).get()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val bridge = rnModule(page, "XYRNBridge")

        // Run on its own thread as RN would run it; the native-map answer's failure is let go
        // inside, so only the provider's rows show the result.
        rnOnModulesThread {
            rnCall(bridge, "invoke", JavaOnlyMap.of("method", "saveCalendarEvent", "args", JavaOnlyMap.of(
                "title", "West Lake walk", "notes", "Meet at the north gate", "startDate", "2026-12-20T01:00:00.000Z",
                "endDate", "2026-12-20T03:00:00.000Z")), wait = false)
        }

        assertEquals("LOCALCAL@localcal.example", calendar.tables.getValue("calendars").single()
            .getAsString(CalendarContract.Calendars.ACCOUNT_NAME))
        val event = calendar.tables.getValue("events").single()
        assertEquals("West Lake walk", event.getAsString(CalendarContract.Events.TITLE))
        assertEquals("Meet at the north gate", event.getAsString(CalendarContract.Events.DESCRIPTION))
        assertEquals(1, event.getAsInteger(CalendarContract.Events.CALENDAR_ID))
        // The ISO times are UTC; 01:00Z and 03:00Z that day give these epoch millis, which are
        // 7,200,000 ms (two hours) apart.
        assertEquals(1797728400000L, event.getAsLong(CalendarContract.Events.DTSTART))
        assertEquals(1797735600000L, event.getAsLong(CalendarContract.Events.DTEND))
        val reminder = calendar.tables.getValue("reminders").single()
        // 1 is the id insert returned for the single event.
        assertEquals(1L, reminder.getAsLong("event_id"))
        assertEquals("the reminder the app sets when the page names none", 15, reminder.getAsInteger("minutes"))
    }
}
