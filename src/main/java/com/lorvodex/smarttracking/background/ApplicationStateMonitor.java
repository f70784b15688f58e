/*
 * Process-wide singleton: onUiHidden hands one ApplicationStateEvent, with this monitor as its
 * source, to every registered listener's onApplicationBackground, in the order they were added.
 */
package com.lorvodex.smarttracking.background;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用状态监控: tells its listeners when the UI is hidden (UiBackgroundListener).
 */
public class ApplicationStateMonitor {
	private static final ApplicationStateMonitor INSTANCE = new ApplicationStateMonitor();
	/**
	 * Copy-on-write, so a listener added during onUiHidden cannot break its loop; a listener added
	 * twice is called twice.
	 */
	private final List<ApplicationStateListener> listeners = new CopyOnWriteArrayList<>();

	public static ApplicationStateMonitor getInstance() {
		return INSTANCE;
	}

	public void addApplicationStateListener(ApplicationStateListener listener) {
		listeners.add(listener);
	}

	public void onUiHidden() {
		ApplicationStateEvent event = new ApplicationStateEvent(this);
		for (ApplicationStateListener listener : listeners) {
			listener.onApplicationBackground(event);
		}
	}
}
