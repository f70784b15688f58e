/*
 * Reports process bitness and the free space on the data partition.
 */
package com.zenlafen.web.sdk;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.NonNull;

public class SystemInfo {

    public static void prepare() {

    }

    public static boolean is64Bit(@NonNull Context context) {
        // Describes the running process, which can be 32-bit even on a 64-bit device.
        return android.os.Process.is64Bit();
    }

    public static long getAvailableStorageBytes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Available blocks times block size: 1,000,000 blocks of 4096 bytes gives 4,096,000,000
        // bytes, and the long math avoids int overflow.
        return availableBlocks * blockSize;
    }
}
