/*
 * Declares an empty class with no fields or methods.
 */
package com.lorvodex.thread_lib.config;

public class SingleBadTaskConfigBuilder {
}
