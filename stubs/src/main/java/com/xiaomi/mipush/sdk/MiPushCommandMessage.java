package com.xiaomi.mipush.sdk;

import java.util.List;

/*
 * Stand-in (SPI) of the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves: push is not
 * supported on this device, so registration never completes and there is no reg id.
 */
public class MiPushCommandMessage {
    private String command;
    private List<String> commandArguments;
    private long resultCode;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }
}
