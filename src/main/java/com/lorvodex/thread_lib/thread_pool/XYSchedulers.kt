/*
 * Declares XYSchedulers as a singleton object with no members.
 */
package com.lorvodex.thread_lib.thread_pool

object XYSchedulers
