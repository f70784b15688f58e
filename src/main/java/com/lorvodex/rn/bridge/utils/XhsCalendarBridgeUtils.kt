/*
 * Connects calendar bridge calls to the Android calendar provider to check permissions and to
 * read, save and delete events. getEvent, deleteEvent and addEventFromArgs first check both
 * calendar permissions. They then pull typed values out of the args map and pass them to
 * queryEventDetails, deleteEventById or addEvent. Saving first resolves a calendar id, creating a
 * local sync-adapter calendar when the provider lists none. authorizeCalendarStatus requests the
 * permissions from the top activity and records granted names in a list that is kept across calls.
 * Event times cross the bridge as UTC strings in one fixed pattern.
 */
package com.lorvodex.rn.bridge.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import android.text.TextUtils
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.rn.common.permission.PermissionPreMapUtil
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.rxpermission.Permission
import com.lorvodex.utils.rxpermission.PermissionUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

@SuppressLint("Range")
object XhsCalendarBridgeUtils {

    /**
     * Names of calendar permissions granted so far. The list lives in the object for the life of
     * the process and is never cleared here, so once both names are recorded, every later grant
     * reports authorized.
     */
    val authorizedPermissions = mutableListOf<String>()


    /**
     * Inserts a local calendar as a sync adapter, because the provider only accepts Calendars
     * inserts marked with CALLER_IS_SYNCADAPTER and the matching account name and type query
     * parameters. Returns the new row id, or -1 when the insert yields no uri.
     */
    fun createCalendarAccount(context: Context): Long {
        val timeZone: TimeZone = TimeZone.getDefault()
        val value = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, "localcal")
            put(CalendarContract.Calendars.ACCOUNT_NAME, "LOCALCAL@localcal.example")
            put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.localcal")
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "LOCALCAL账户")
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            // The calendar's zone is the device default at the moment it is created.
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.id)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, "LOCALCAL@localcal.example")
            put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)
        }


        var calendarUri = CalendarContract.Calendars.CONTENT_URI
        calendarUri = calendarUri.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "LOCALCAL@localcal.example")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.localcal").build()
        val result = context.contentResolver.insert(calendarUri, value)
        return if (result == null) -1 else ContentUris.parseId(result)
    }

    @SuppressLint("SimpleDateFormat")
    fun addEvent(context: Context, title: String?, startDate: String?, endDate: String?, id: String?, notes: String?, alarm: ArrayList<*>): XYHorizonBridgeResult {
        // A negative id means no calendar was found and none could be created and read back.
        val calId: Int = getOrCreateCalendarId(context)
        if (calId < 0) {
            return XYHorizonBridgeResult.fail(-1, "add event failed")
        }
        var eventUri: Uri? = null
        val calendar = Calendar.getInstance()
        // The trailing Z is only a literal in this pattern, so the GMT zone must be set or the
        // device zone would shift the parsed instant. An empty or malformed string fails the call.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        simpleDateFormat.timeZone = SimpleTimeZone(0, "GMT")
        val start: Long
        val end: Long
        try {
            calendar.time = simpleDateFormat.parse(startDate)
            start = calendar.time.time
            calendar.time = simpleDateFormat.parse(endDate)
            end = calendar.time.time
        } catch (e: java.text.ParseException) {
            return XYHorizonBridgeResult.fail(-1, "invalid date")
        }

        val value = ContentValues()
        value.put(CalendarContract.Events.TITLE, title)
        value.put(CalendarContract.Events.DESCRIPTION, notes)
        value.put(CalendarContract.Events.CALENDAR_ID, calId) //日历位置ID

        // DTSTART and DTEND are epoch milliseconds of the parsed UTC instants.
        value.put(CalendarContract.Events.DTSTART, start)
        value.put(CalendarContract.Events.DTEND, end)
        value.put(CalendarContract.Events.HAS_ALARM, 1) // 设置有闹钟提醒

        value.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id) //获得当前时区ID

        // A null or empty id inserts a new event. Any other id must name an existing event, whose
        // fields are overwritten with these values.
        if (TextUtils.isEmpty(id)) {
            eventUri = context.contentResolver.insert(Uri.parse("content://com.android.calendar/events"), value)
            if (eventUri == null) {
                return XYHorizonBridgeResult.fail(-1, "add event failed")
            }
        } else {
            // queryEventDetails serves here only as an existence check; a non-numeric id throws
            // from its parseInt before the update is reached.
            val isEventExist = queryEventDetails(context, id)
            if (isEventExist.isEmpty()) {
                return XYHorizonBridgeResult.fail(-1, "eventId not found")
            }
            eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,id!!.toLong())
            context.contentResolver.update(eventUri, value, null, null)
            // The old reminders are removed so that the alarm list below replaces them instead of
            // adding to them.
            context.contentResolver.delete(Uri.parse("content://com.android.calendar/reminders"), "event_id=?", arrayOf(id))
        }

        // Written as the reminder method; 1 is the value of Reminders.METHOD_ALERT.
        val hasAlarm = 1
        if (eventUri != null) {
            // Only Number entries become reminders, truncated by toInt: alarm [15, "x", 30.7]
            // gives reminders 15 and 30 minutes before the start. An empty list leaves the event
            // with no reminders even though HAS_ALARM is set.
            for (item in alarm) {
                if (item is Number) {
                    val reminderValues = ContentValues()
                    reminderValues.put("event_id", ContentUris.parseId(eventUri))
                    reminderValues.put("minutes", item.toInt()) // --事件发生前提醒，并设置提前提醒时间
                    reminderValues.put("method", hasAlarm)
                    context.contentResolver.insert(Uri.parse("content://com.android.calendar/reminders"), reminderValues)
                }
            }
        }

        // The event id is the last path segment of the event uri
        return XYHorizonBridgeResult(0, eventUri.toString().substringAfterLast('/'), "save success")
    }

    /**
     * Requests read and write calendar permission and maps each result to a status. A null result,
     * or a denial that can still show a rationale, gives denied. A denial that cannot show one
     * gives restricted. A grant is recorded in authorizedPermissions, and authorized is sent only
     * when two names are recorded, so one call may invoke the callback several times or not at all
     * for a grant.
     */
    fun authorizeCalendarStatus(args: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {

        val auth: (Permission?) -> Unit = auth@{ permission: Permission? ->
            if (permission == null) {
                callback.onValue(XYHorizonBridgeResult.success("denied"))
            } else {
                if (!permission.granted && permission.shouldShowRequestPermissionRationale) {
                    callback.onValue(XYHorizonBridgeResult.success("denied"))
                    return@auth
                }
                if (!permission.granted && !permission.shouldShowRequestPermissionRationale) {
                    callback.onValue(XYHorizonBridgeResult.success("restricted"))
                    return@auth
                }
                if (permission.granted) {
                    if (!authorizedPermissions.contains(permission.name)) {
                        authorizedPermissions.add(permission.name)
                    }
                }
                if (authorizedPermissions.size == 2) {

                    callback.onValue(XYHorizonBridgeResult.success("authorized"))
                }
            }
        }

        // Without a top activity the failure is reported and no permission is requested.
        val activity = XYUtilsCenter.getTopActivity()
        if (activity == null) {
            callback.onValue(XYHorizonBridgeResult.fail(-1, "activity is null"))
        }
        if (activity != null) {
            PermissionPreMapUtil.requestWithCallback(activity, arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR), auth)
        }
    }

    /**
     * After creating a calendar it queries again instead of using the returned id, so the id
     * always comes from queryCalendarId. A failed creation passes the -1 on.
     */
    fun getOrCreateCalendarId(context: Context): Int {
        var calId = queryCalendarId(context)
        if (calId < 0) {
            val  newCalId = createCalendarAccount(context)
            if (newCalId >= 0) {
                calId = queryCalendarId(context)
            }
        }
        return calId
    }

    /**
     * Returns the _id of the first row the provider lists across all calendars, whatever account
     * owns it. Returns -1 when there are no rows or the query returns null. The cursor is closed
     * in every case.
     */
    fun queryCalendarId(context: Context): Int {
        var calId = -1
        val uri = CalendarContract.Calendars.CONTENT_URI
        var calendarCursor: Cursor? = null
        try {
            calendarCursor = context.contentResolver.query(uri, null, null, null, null)
            if (calendarCursor == null) return calId
            if (calendarCursor.count > 0) {
                calendarCursor.moveToFirst()
                calId = calendarCursor.getInt(calendarCursor.getColumnIndex(CalendarContract.Calendars._ID))
            }
        } finally {
            if (calendarCursor != null) {
                calendarCursor.close()
            }
        }
        return calId
    }

    /**
     * Scans every event row for the one whose _id equals eventId and deletes it by id. It returns
     * true once a match was found and deleted. A null or empty eventId never matches, so the
     * result stays false.
     */
    fun deleteEventById(context: Context, eventId: String?): Boolean {
        var result = false
        val uri = Uri.parse("content://com.android.calendar/events")
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.count > 0) {
                var _id: Int
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    _id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID))
                    if (!TextUtils.isEmpty(eventId) && _id == Integer.parseInt(eventId)) {
                        val deleteUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), _id.toLong())
                        val rows = context.contentResolver.delete(deleteUri, null, null)
                        if (rows == -1) {
                            return false
                        }
                        result = true
                    }
                    cursor.moveToNext()
                }
            }
        }
        return result
    }

    /**
     * Needs both calendar permissions. A missing or non-string id fails with "id is null". A null
     * context or empty id returns code -1 with only the id. Otherwise the found details are merged
     * after the id, and an empty result gives "eventId not found".
     */
    fun getEvent(context: Context?, args: HashMap<String, Any>): XYHorizonBridgeResult {
        val isGrantWrite = PermissionUtils.hasPermission(XYUtilsCenter.getApp(), android.Manifest.permission.WRITE_CALENDAR)
        val isGrantRead = PermissionUtils.hasPermission(XYUtilsCenter.getApp(), android.Manifest.permission.READ_CALENDAR)
        if (!isGrantWrite || !isGrantRead) {
            return XYHorizonBridgeResult.fail(-1, "permission denied, call authorizeCalendarStatus first please")
        }

        var id: String? = null
        try {
            // A missing key gives null, and casting null to String throws, so that case is also
            // reported as "id is null".
            id = args["id"] as String
        } catch (e: java.lang.Exception) {
            return XYHorizonBridgeResult.fail(-1, "id is null")
        }

        val details: MutableMap<String, Any?> = mutableMapOf()
        if (context == null || TextUtils.isEmpty(id)) {
            details["id"] = id
            return XYHorizonBridgeResult(-1, details, "not found")
        }
        details["id"] = id
        val queryDetails = queryEventDetails(context, id!!)
        if (queryDetails.isNotEmpty()) {
            details.putAll(queryDetails)
        } else {
           return  XYHorizonBridgeResult(-1, details, "eventId not found")
        }
        return  XYHorizonBridgeResult.success(details)
    }

    /**
     * Uses the same permission and id checks as getEvent. A null context or empty id is reported
     * as "activity is null". The Boolean from deleteEventById becomes success or "delete failed".
     */
    fun deleteEvent(context: Context?, args: HashMap<String, Any>): XYHorizonBridgeResult {
        val isGrantCreate = PermissionUtils.hasPermission(XYUtilsCenter.getApp(), android.Manifest.permission.WRITE_CALENDAR)
        val isGrantRead = PermissionUtils.hasPermission(XYUtilsCenter.getApp(), android.Manifest.permission.READ_CALENDAR)
        if (!isGrantCreate || !isGrantRead) {
            return XYHorizonBridgeResult.fail(-1, "permission denied, call authorizeCalendarStatus first please")
        }

        var id: String? = null
        try {
            id = args["id"] as String
        } catch (e: java.lang.Exception) {
            return XYHorizonBridgeResult.fail(-1, "id is null")
        }
        if (context == null || TextUtils.isEmpty(id)) {
            return XYHorizonBridgeResult.fail(-1, "activity is null")
        }
        val result = deleteEventById(context, id)
        if (result) {
            return XYHorizonBridgeResult.success(null)
        } else {
            return XYHorizonBridgeResult.fail(-1, "delete failed")
        }
    }

    /**
     * Only title is required. A missing or non-string startDate, endDate, id or notes becomes an
     * empty string, and a missing alarm list becomes [15], one reminder 15 minutes before. An
     * empty id makes addEvent insert, and an empty date makes it fail with "invalid date".
     */
    fun addEventFromArgs(context: Context?, args: HashMap<String, Any>): XYHorizonBridgeResult {
        val isGrantCreate = PermissionUtils.hasPermission(XYUtilsCenter.getApp(), android.Manifest.permission.WRITE_CALENDAR)
        val isGrantRead = PermissionUtils.hasPermission(XYUtilsCenter.getApp(), android.Manifest.permission.READ_CALENDAR)
        if (!isGrantCreate || !isGrantRead) {
            return XYHorizonBridgeResult.fail(-1, "permission denied, call authorizeCalendarStatus first please")
        }

        var title: String? = null
        try {
            title = args["title"] as String
        } catch (e: java.lang.Exception) {
            return XYHorizonBridgeResult.fail(-1, "title is null")
        }
        var startDate = ""
        try {
            startDate = args["startDate"] as String
        } catch (_: java.lang.Exception) {
        }
        var endDate = ""
        try {
            endDate = args["endDate"] as String
        } catch (_: java.lang.Exception) {
        }
        var id = ""
        try {
            id = args["id"] as String
        } catch (_: java.lang.Exception) {
        }
        var notes = ""
        try {
            notes = args["notes"] as String
        } catch (_:  java.lang.Exception) {

        }
        var alarm: ArrayList<*>
        try {
            alarm = args["alarm"] as ArrayList<*>
        } catch (_: java.lang.Exception) {
            alarm = arrayListOf(15)
        }
        if (context == null) {
            return XYHorizonBridgeResult.fail(-1, "activity is null")
        }
        return addEvent(context, title, startDate, endDate, id, notes, alarm)
    }

    /**
     * Scans all events for the row whose _id equals eventId, stops at the first match and returns
     * its notes, title, startDate and endDate. Returns an empty map when nothing matches, which
     * callers treat as not found.
     */
    @SuppressLint("SimpleDateFormat")
    fun queryEventDetails(context: Context, eventId: String?): Map<String, Any> {
        val eventMap = HashMap<String, Any>()
        val uri = Uri.parse("content://com.android.calendar/events")

        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val _id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID))
                    if (!TextUtils.isEmpty(eventId) && _id == Integer.parseInt(eventId)) {
                        val noteStr = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION))

                        eventMap["notes"] = noteStr
                        eventMap["title"] = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE))

                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                        simpleDateFormat.timeZone = SimpleTimeZone(0, "GMT")
                        val startDate = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTSTART))
                        // DTSTART is read as epoch milliseconds. format accepts the Number and
                        // renders it in the same UTC pattern that addEvent parses, so an event
                        // reads back in the form it was written.
                        eventMap["startDate"] = simpleDateFormat.format(startDate.toDouble())
                        val endDate = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTEND))
                        // DTEND can be null, for example on recurring events that use DURATION. In
                        // that case endDate is left out of the map.
                        if (endDate != null) {
                            eventMap["endDate"] = simpleDateFormat.format(endDate.toDouble())
                        }
                        break
                    }
                    cursor.moveToNext()
                }
            }
        }
        return eventMap
    }

}
