/*
 * Declares an empty class with no members and no behavior.
 */
package com.lorvodex.thread_lib.monitor

class TaskCreateInfo
