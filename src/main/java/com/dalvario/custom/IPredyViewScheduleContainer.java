/*
 * Schedules, cancels and times named compositions for a view, and defines a listener that receives
 * reports of failed script compositions.
 */
package com.dalvario.custom;

public interface IPredyViewScheduleContainer {
    void cancelSchedule(String compositionName);
    void scheduleView(IOnScheduleInformationListener onViewInformationListener, String compositionName, boolean readCache, long timeout);
    long getStartTime(String compositionName);

    interface IOnScheduleInformationListener {
         void onReportJSCompFailed(PredyViewFailedArgs message);
    }
}
