/*
 * Forwards a ReporterItem unchanged to the ReportFunc held by NativeBridgeManager, unless
 * PatchProxy handles the call; with no ReportFunc set, the item is discarded.
 */
package com.lorvodex.capa.lib_native_bridge.report;

import android.util.Log;

import androidx.annotation.Keep;

import com.lorvodex.capa.lib_native_bridge.NativeBridgeManager;
import com.lorvodex.robust.PatchProxy;

@Keep
public class Reporter {
    private static final String TAG = "Reporter";

    public interface ReportFunc {
        public void onReport(ReporterItem item);
    }

    public void report(ReporterItem item) {
        if(PatchProxy.proxyVoid1Para(item, this, Reporter.class, 28547)){
            return;
        }
        // The logged text comes from ReporterItem.toString; a null item logs as null and is still
        // passed on.
        if (NativeBridgeManager.debugLog) Log.i(TAG, "report item : " + item);

        ReportFunc func = NativeBridgeManager.getInstance().getReportFunc();
        if (func != null) {
            func.onReport(item);
        }
    }

}
