/*
 * Collects analytics events and hands them to one sink that the host registers. onDataReport
 * copies an event name and an optional map into a ReportBuilder2, builds a ReportDetail and passes
 * it to reportData. reportData adds sdk_version and core_version entries before calling the sink.
 * The sink and the Context are static and are set together by setDataReport. Until a sink is set,
 * or after it is set to null, every report is silently dropped.
 */
package com.zenlafen.web.sdk.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.R1SdkManager;

import java.util.HashMap;
import java.util.Map;

public class R1DataReport {

    public interface IDataReport {
        void reportData(ReportDetail reportDetail);
    }

    /**
     * Only read to look up the core version in reportData; it stays in this static field until the
     * next setDataReport call replaces it.
     */
    private static Context sContext;
    private static IDataReport sDataReport;

    public static void onDataReport(String eventName, Map<String, String> eventData){
        ReportDetail.ReportBuilder2 builder = new ReportDetail.ReportBuilder2();
        builder.eventName = eventName;

        if(eventData != null){
            builder.eventData.putAll(eventData);
        }

        ReportDetail reportDetail = builder.build();
        reportData(reportDetail);
    }

    public static void reportData(ReportDetail reportDetail){
        if(sDataReport != null){
            // The version entries go into the report's own map and overwrite any caller keys with
            // the same names. The builder shares that map, so it sees these entries too.
            reportDetail.getEventData().put("sdk_version", String.valueOf(R1SdkManager.getSdkVersion()));
            reportDetail.getEventData().put("core_version", String.valueOf(R1SdkManager.getCoreVersion(sContext)));
            sDataReport.reportData(reportDetail);
        }
    }

    public static void setDataReport(@NonNull Context context, @Nullable IDataReport dataReport) {
        sContext = context;
        sDataReport = dataReport;
    }

    public static class ReportDetail {

        private String eventName;
        private Map<String, String> eventData;

        private ReportDetail(ReportBuilder2 builder){
            eventName = builder.eventName;
            // The map is shared by reference, not copied, so later puts through the builder also
            // change a report that was already built.
            eventData = builder.eventData;
        }

        public static class ReportBuilder2 {
            public String eventName;
            /**
             * Declared as a raw HashMap. The put helpers below store only String values, but
             * direct access to this public field can insert values of other types.
             */
            public HashMap eventData = new HashMap<String, String>();

            public ReportBuilder2() {
            }

            public final ReportBuilder2 setDuration(long duration) {
                this.eventData.put("duration", String.valueOf(duration));
                return this;
            }

            public final ReportBuilder2 putInt(String key, int value) {
                this.eventData.put(key, String.valueOf(value));
                return this;
            }

            public final ReportBuilder2 putString(String key, @Nullable String value) {
                // A null value is stored as an empty string, so the key is still present in the
                // report.
                if(value == null) {
                    value = "";
                }

                this.eventData.put(key, value);
                return this;
            }
            
            public final ReportDetail build() {
                return new ReportDetail(this);
            }
        }

        public Map<String, String> getEventData() {
            return eventData;
        }

        public String getEventName() {
            return eventName;
        }
    }

}
