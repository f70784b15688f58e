package com.xiaomi.mipush.sdk;

/*
 * Stand-in (SPI) of the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves: push is not
 * supported on this device, so registration never completes and there is no reg id.
 */
public class ErrorCode {
    public static final int SUCCESS = 0;
}
