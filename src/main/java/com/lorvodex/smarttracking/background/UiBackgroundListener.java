package com.lorvodex.smarttracking.background;

import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.smarttracking.util.NamedThreadFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

@TargetApi(14)
public class UiBackgroundListener implements ComponentCallbacks2 {

	/**
	 * A single thread runs the submitted callbacks one at a time, in submission order, off the
	 * caller's thread.
	 */
	public final ScheduledExecutorService backgroundExecutor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("UiBackgroundListener"));

	/**
	 * @param level The context of the trim, giving a hint of the amount of trimming the application may like to perform. May be TRIM_MEMORY_COMPLETE, TRIM_MEMORY_MODERATE, TRIM_MEMORY_BACKGROUND, TRIM_MEMORY_UI_HIDDEN, TRIM_MEMORY_RUNNING_CRITICAL, TRIM_MEMORY_RUNNING_LOW, or TRIM_MEMORY_RUNNING_MODERATE.
	 */
	@Override
	public void onTrimMemory(int level) {
		// When PatchProxy handles the call, the body below is skipped.
		if(PatchProxy.proxyVoid1Para(new Integer(level),this, UiBackgroundListener.class, 50008)) {
			return;
		}
		// All other trim levels are ignored, and only this one reaches the monitor.
		if (level == TRIM_MEMORY_UI_HIDDEN) { // the app is background now.
			backgroundExecutor.submit(new Runnable() {
				@Override
				public void run() {
					if(PatchProxy.proxyVoid0Para(this, getClass(), 49986)) {
						return;
					}
					ApplicationStateMonitor.getInstance().onUiHidden();
				}
			});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onLowMemory() {
	}
}
