/*
 * Keeps one shared instance, created when the nested holder class is first used, and blocks other
 * construction.
 */
package com.lorvodex.thread_lib.monitor.task_snapshot;

public class TaskSnapshotReportConfigBuilder {

    private TaskSnapshotReportConfigBuilder(){}

    public static class InstanceHolder{
        public static final TaskSnapshotReportConfigBuilder instance = new TaskSnapshotReportConfigBuilder();
    }

}
