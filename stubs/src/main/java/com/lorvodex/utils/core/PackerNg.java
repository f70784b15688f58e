package com.lorvodex.utils.core;

import android.content.Context;

/**
 * Stand-in for the packer-ng channel reader (no registry serves it): the real one reads a channel
 * written into the APK signing block at packaging time. No channel is written into this build's
 * APK, so it answers "" and ChannelUtils falls back to the listener's channel.
 */
public final class PackerNg {
    private PackerNg() {
    }

    public static String getChannel(Context context) {
        return "";
    }
}
