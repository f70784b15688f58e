/*
 * Static holders shared across threads: a list of request log lines, and an enabling flag that
 * starts false.
 */
package com.lorvodex.cronet_transport_for_okhttp.helper;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class RequestLogHelper {
    public static CopyOnWriteArrayList<String> logs = new CopyOnWriteArrayList<>();
    public static AtomicBoolean logEnabled = new AtomicBoolean(false);
}
