/*
 * Builds a detached view of an EventInfo, keeping only its id, mapped type, times, custom info,
 * tags and error frames. create copies maps and frame objects into new containers, so later
 * changes to the source maps or lists do not show here, though map values themselves are shared.
 * Tags stay private and can only be queried through containsTag and containsSampleValue.
 */
package io.sentry.common.info.readonly;

import io.sentry.common.info.BackTrace;
import io.sentry.common.info.ErrorInfo;
import io.sentry.common.info.EventInfo;
import io.sentry.common.info.EventType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EventInfoReadonly {
    public String eventId;
    public EventType eventType;
    public long startTime;
    public long crashTime;
    public Map<String, Object> customInfo;
    private Map<String, String> tags;
    public ErrorInfoReadonly errorInfo;

    public static EventInfoReadonly create(EventInfo eventInfo){
        // Returns null when there is no event or no error section, so events without error data
        // get no view.
        if(eventInfo == null || eventInfo.errorInfo == null){
            return null;
        }
        EventInfoReadonly eventInfoReadonly = new EventInfoReadonly();
        eventInfoReadonly.eventId = eventInfo.eventId;
        // Unknown or null type names become EventType.UNKNOWN rather than null.
        eventInfoReadonly.eventType = EventType.getEventTypeByName(eventInfo.eventType);
        eventInfoReadonly.startTime = eventInfo.startTime;
        eventInfoReadonly.crashTime = eventInfo.crashTime;
        if(eventInfo.customInfo != null){
            eventInfoReadonly.customInfo = new HashMap<>(eventInfo.customInfo);
        }
        if(eventInfo.tags != null){
            eventInfoReadonly.tags = new HashMap<>(eventInfo.tags);
        }

        eventInfoReadonly.errorInfo = new ErrorInfoReadonly();
        ErrorInfo errorInfo = eventInfo.errorInfo;
        eventInfoReadonly.errorInfo.errorType = errorInfo.errorType;
        eventInfoReadonly.errorInfo.errorMessage = errorInfo.errorMessage;
        if(errorInfo.backtrace != null){
            eventInfoReadonly.errorInfo.backtrace = new ArrayList<>();
            for(BackTrace backTrace:eventInfo.errorInfo.backtrace){
                BackTraceReadonly backTraceReadonly = new BackTraceReadonly();
                backTraceReadonly.pc = backTrace.pc;
                backTraceReadonly.module = backTrace.module;
                backTraceReadonly.fileName = backTrace.fileName;
                backTraceReadonly.methodName = backTrace.methodName;
                backTraceReadonly.lineNum = backTrace.lineNum;
                backTraceReadonly.isNative = backTrace.isNative;
                eventInfoReadonly.errorInfo.backtrace.add(backTraceReadonly);
            }
            // Reverses the copied frames, so a source order of a, b, c is exposed as c, b, a; the
            // source list keeps its own order.
            Collections.reverse(eventInfoReadonly.errorInfo.backtrace);
        }

        return eventInfoReadonly;
    }

    /**
     * Shorthand for containsTag with the "sample_key" key, the same text as
     * CommonUtils.SAMPLE_KEY_TAG.
     */
    public boolean containsSampleValue(String value) {
        if (tags == null || tags.size() <= 0) {
            return false;
        }
        String tagValue = tags.get("sample_key");
        if (tagValue != null) {
            return tagValue.equals(value);
        }
        return false;
    }

    /**
     * True only when the tag exists and equals the value exactly; a missing key, missing tags or a
     * null value all give false.
     */
    public boolean containsTag(String key, String value) {
        if (tags == null || tags.size() <= 0) {
            return false;
        }
        String tagValue = tags.get(key);
        if (tagValue != null) {
            return tagValue.equals(value);
        }
        return false;
    }

    public long getCrashTime() {
        return this.crashTime;
    }

    public EventType getCrashType() {
        return eventType;
    }

    public Map<String, Object> getCustomInfo() {
        return this.customInfo;
    }

    public ErrorInfoReadonly getErrorInfo() {
        return this.errorInfo;
    }

    public String getEventId() {
        return this.eventId;
    }

    public long getStartTime() {
        return startTime;
    }
}
