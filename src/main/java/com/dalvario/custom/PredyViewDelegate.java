/*
 * Writes view events to logcat under the "PredyNative" tag and sends engine errors through
 * Sentry's logcat adapter; pause-by-item and message events are ignored. Each callback is kept by
 * @Keep so it can still be found by name after shrinking.
 */
package com.dalvario.custom;

import android.util.Log;

import androidx.annotation.Keep;

import io.sentry.android.core.SentryLogcatAdapter;

import java.util.Hashtable;

@Keep
public class PredyViewDelegate {
    private static final String TAG = "PredyNative";

    @Keep
    public void viewDidBegin(PredyView view, PredyViewBeginArgs args) {
        // Times print with two decimals, e.g. 12.5 prints as 12.50.
        String log = String.format(
                "Animation Begin: url=%s, totalTime=%.2f,loadTime=%.2f, engineTime=%.2f, glCreateTime=%.2f",
                args.url,
                args.totalTime,
                args.loadTime,
                args.engineTime,
                args.glCreateTime
        );
        Log.d(TAG, log);
    }

    @Keep
    public void viewDidEnd(PredyView view, PredyViewEndArgs args) {
        Log.d(TAG, "Animation End");
    }

    @Keep
    public void viewDidFailed(PredyView view, PredyViewFailedArgs args) {
        Log.d(TAG, "Animation Failed:" + args.error);
    }

    @Keep
    public void viewDidClicked(PredyView view, PredyViewClickArgs args) {
        Log.d(TAG, "Clicked:" + args.name);
    }

    @Keep
    public void viewDidDragged(PredyView view, PredyViewDragArgs args) {
        // Name and phase are joined with no space before "phrase:".
        Log.d(TAG, "Dragged:" + args.name + "phrase:" + args.phase);
    }

    @Keep
    public void viewDidPausedByItem(PredyView view, PredyViewPausedArgs args) {

    }

    @Keep
    public void viewDidCustomEvent(Hashtable<String, String> data) {
        Log.d(TAG, "Custom Event:" + data);
    }

    @Keep
    public void viewDidMessage(PredyView view, PredyViewMessageArgs args) {
    }

    @Keep
    public void viewEngineError(PredyView view, PredyEngine engine, String msg) {
        SentryLogcatAdapter.e(TAG,"engine load script failed:" + msg);
    }
}
