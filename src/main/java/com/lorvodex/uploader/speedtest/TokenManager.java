/*
 * Process-wide token flags: one atomic refresh-in-progress marker and an auto-refresh switch.
 */
package com.lorvodex.uploader.speedtest;

import java.util.concurrent.atomic.AtomicBoolean;

public class TokenManager {

    public static final AtomicBoolean refreshing = new AtomicBoolean(false);

    public static boolean autoRefresh = true;

}
