/*
 * Declares a class with no members, so its instances carry no state.
 */
package com.lorvodex.thread_lib.config;

public class SingleThreadPoolTaskMonitorConfigBuilder {
}
