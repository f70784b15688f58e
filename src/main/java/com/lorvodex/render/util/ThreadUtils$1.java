/*
 * Empty marker implementation of ThreadUtils.BlockingOperation, declaring no members.
 */
package com.lorvodex.render.util;

public class ThreadUtils$1 implements ThreadUtils.BlockingOperation {}
