/*
 * Declares the contract the tracker uses both to read runtime context, such as sampling, session,
 * device, network, app and user values, and to report what happened to each event. The getters are
 * plain queries with no arguments. The seven callbacks share one signature, carrying the event
 * type, the Tracker message, the event id bytes, an EventModel and two strings, and differ only in
 * name. TrackerConfiguration supplies a default implementation that answers most queries from
 * TrackerConfigDefaults and leaves every callback empty.
 */
package com.lorvodex.smarttracking.config;

import com.lorvodex.smarttracking.core.EventModel;
import com.lorvodex.smarttracking.core.EventType;

import red.data.platform.tracker.TrackerModel;

/**
 * 事件上报状态回调监听器
 *
 */

public interface OnTrackerListener {

	/**
	 * Kept apart from getSampleRate below; the default listener in TrackerConfiguration answers
	 * the two from different TrackerConfigDefaults methods.
	 */
	public double getSampleRatio();

	public long getLastActiveTime();

	public long getStartTimestamp();

	public int getPageCount();

	public int getSessionIndex();

	public boolean isColdStart();

	public boolean isAppForeground();

	public boolean isUploadEnabled();

	public int getUserApmType();

	public double getSampleRate();

	public boolean isDebugEnabled();

	public String getRegion();

	public String getCountry();

	public String getDeviceType();

	public String getLaunchId();

	public String getLanguageAndTranslator();

	public boolean isNetworkAvailable();

	/**
	 * TrackerConfiguration.getListenerLabel returns this value, or an empty string when no
	 * listener is set.
	 */
	public String getEventPrefix();

	public int getNetworkType();

	public String getAppName();

	public int getRetryCount();

	public String getFid();

	public int getDeviceLevel();

	public String getOsVersion();

	public String getSessionId();

	public String getBuildType();

	public String getDid();

	public boolean isTestMode();

	public boolean isPersistent();

	public String getProcessName();

	public int getBatchSize();

	public String getUserId();

	public String getModel();

	/**
	 * The default listener leaves this and the other six callbacks empty, so a listener with real
	 * bodies must be assigned before any of them has an effect.
	 */
	public void onEventSent(EventType eventType, TrackerModel.Tracker tracker, byte[] eventId, EventModel eventBinary, String eventInfo, String extendedInfo);

	public void onTrackEvent(EventType eventType, TrackerModel.Tracker tracker, byte[] eventId, EventModel eventBinary, String eventInfo, String extendedInfo);

	public void onEventCached(EventType eventType, TrackerModel.Tracker tracker, byte[] eventId, EventModel eventBinary, String eventInfo, String extendedInfo);

	public void onEventFailed(EventType eventType, TrackerModel.Tracker tracker, byte[] eventId, EventModel eventBinary, String eventInfo, String extendedInfo);

	public void onHybridTrackEvent(EventType eventType, TrackerModel.Tracker tracker, byte[] eventId, EventModel eventBinary, String eventInfo, String extendedInfo);

	public void onAutoTestTrackEvent(EventType eventType, TrackerModel.Tracker tracker, byte[] eventId, EventModel eventBinary, String eventInfo, String extendedInfo);

	public void onXstTestTrackEvent(EventType eventType, TrackerModel.Tracker tracker, byte[] eventId, EventModel eventBinary, String eventInfo, String extendedInfo);

}
