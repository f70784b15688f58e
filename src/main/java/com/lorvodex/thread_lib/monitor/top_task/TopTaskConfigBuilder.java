/*
 * Keeps one shared instance, built when the nested holder class is first loaded.
 */
package com.lorvodex.thread_lib.monitor.top_task;

public class TopTaskConfigBuilder {

    private TopTaskConfigBuilder(){}

    public static class InstanceHolder{
        public static final TopTaskConfigBuilder instance = new TopTaskConfigBuilder();
    }

}
