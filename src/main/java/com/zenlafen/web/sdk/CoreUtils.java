/*
 * Reads core version numbers from the "r1_core_version" key of "r1.conf" files in the SDK's update
 * and core directories, and checks whether the backup directory, the update directory and a
 * downloaded core file exist. It also decides from a controller config whether the core must be
 * disabled on this device for this user. Each method is static and gets its paths from FileUtils2.
 * The version and directory checks give 0 or false when the base SDK folder cannot be resolved.
 */
package com.zenlafen.web.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zenlafen.web.sdk.utils.R1Log;

import java.io.File;
import java.util.List;

public class CoreUtils {
    /**
     * Returns 0 when the update directory cannot be resolved, and also when r1.conf is missing or
     * its value is absent or not an integer, since loadIntProperty maps all of those to 0.
     */
    public static int getUpdateVersion(Context context) {
        File updateDir = FileUtils2.getUpdateDir(context);
        return updateDir == null ? 0 : FileUtils2.loadIntProperty(new File(updateDir, "r1.conf"), "r1_core_version");
    }

    /**
     * The directory is only looked up, never created, because createDir is called with create set
     * to false.
     */
    public static boolean hasBackupDir(Context context) {
        File backupDir = FileUtils2.getBackupDir(context);
        return backupDir != null && backupDir.exists() && backupDir.isDirectory();
    }

    public static boolean hasUpdateDir(Context context) {
        File updateDir = FileUtils2.getUpdateDir(context);
        return updateDir != null && updateDir.exists() && updateDir.isDirectory();
    }

    public static int getCoreVersion(Context context) {
        File coreDir = FileUtils2.getCoreDir(context);
        return coreDir == null ? 0 : FileUtils2.loadIntProperty(new File(coreDir, "r1.conf"), "r1_core_version");
    }

    /**
     * The file name carries the version and bitness; for example version 5 on 64-bit is
     * "r1_core_5_64.r1" inside the "r1_core_download" directory.
     */
    public static boolean coreFileExists(Context context, int coreVersion, boolean is64Bit) {
        File file = FileUtils2.getCoreFile(context, coreVersion, is64Bit);
        return file.exists();
    }

    /**
     * Checks run in a fixed order, and the first match logs its reason and returns true. A null
     * config, a disabled core, or a blacklisted core version, SDK level, build id, model, user id
     * or device id all disable the core. A null or empty user id or device id disables it too. The
     * config's list getters are used without null checks.
     */
    public static boolean shouldDisableCore(R1ControllerConfig r1ControllerConfig, int coreVersion, String userId, String deviceId) {
        if(r1ControllerConfig == null) {
            R1Log.e("R1Utils","Disabled by controller: r1ControllerConfig is null");
            return true;
        } else if (!r1ControllerConfig.isCoreEnable()) {
            R1Log.e("R1Utils","Disabled by controller: core is not enable");
            return true;
        } else if(r1ControllerConfig.getBlackCoreList().contains(coreVersion)) {
            R1Log.e("R1Utils", "Disabled by controller: core version is in black list: " + coreVersion);
            return true;
        } else {
            List<Integer> blackAndroidSdkList = r1ControllerConfig.getBlackAndroidSdkList();
            SystemInfo.prepare();
            int androidSdk = Build.VERSION.SDK_INT;
            // SDK_INT is boxed to an Integer, so it is matched against the list by value.
            if (blackAndroidSdkList.contains(androidSdk)) {
                SystemInfo.prepare();
                R1Log.e("R1Utils", "Disabled by controller: android sdk is in black list: " + androidSdk);
                return true;
            } else if(r1ControllerConfig.getBlackBuildIdList().contains(Build.ID)) {
                R1Log.e("R1Utils", TextBuilders.newStringBuilder("Disabled by controller: build id is in black list: ").append(Build.ID).toString());
                return true;
            } else if(r1ControllerConfig.getBlackModelList().contains(Build.MODEL)) {
                R1Log.e("R1Utils", "Disabled by controller: model is in black list: " + Build.MODEL);
                return true;
            } else if(TextUtils.isEmpty(userId) || r1ControllerConfig.getBlackUserIdList().contains(userId)) {
                R1Log.e("R1Utils", "Disabled by controller: user id is in black list: " + userId);
                return true;
            } else if(TextUtils.isEmpty(deviceId) || r1ControllerConfig.getBlackDeviceIdList().contains(deviceId)) {
                R1Log.e("R1Utils", "Disabled by controllers: device id is in black list: " + deviceId);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * A bound that is zero or negative means that side is open, and both ends are inclusive. For
     * example, (21, 0) accepts SDK 21 and above, (0, 28) accepts 28 and below, and (21, 28)
     * accepts 21 through 28.
     */
    public static boolean isSdkInRange(int androidVersionFrom, int androidVersionTo) {
        if(androidVersionFrom <= 0 && androidVersionTo <= 0) {
            return true;
        } else {
            return androidVersionFrom <= 0?Build.VERSION.SDK_INT <= androidVersionTo:(androidVersionTo <= 0?Build.VERSION.SDK_INT >= androidVersionFrom:Build.VERSION.SDK_INT >= androidVersionFrom && Build.VERSION.SDK_INT <= androidVersionTo);
        }
    }
}
