/*
 * Loads the native library from a file placed in the app's external files directory, but only when
 * the config switch allows it. loadFromExternalStorage checks the switch and the storage state,
 * then finds libpredy-native-ri.so there and copies it into a "libs" folder under the internal
 * files directory. It loads hermes through SoLoader before loading the copy by its absolute path.
 * Each failure is logged and returns false, so the caller can fall back to the bundled library.
 */
package com.dalvario;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.facebook.soloader.SoLoader;
import com.dalvario.utils.PredyConfigCenter;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 外部SO库加载实现
 */
public class LocalLibraryLoader {
    private static final String TAG = "LocalLibraryLoader";

    /**
     * 复制文件
     *
     * @param source 源文件
     * @param target 目标文件
     * @return 是否成功
     */
    public static boolean copyFile(File source, File target) {
        // Both streams are closed by try-with-resources. The target is opened for writing, so any
        // existing file is replaced and not appended to.
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            // Copies in 4 KB chunks and writes only the bytes actually read, because the last read
            // may fill less than the buffer.
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            Log.d(TAG, "copyFile success : " + source.getName());
            return true;
        } catch (IOException e) {
            SentryLogcatAdapter.e(TAG, "copyFile fialed: ", e);
            return false;
        }
    }

    /**
     * 获取私有库目录
     */
    public static File getPrivateLibDir(Context context) {
        // The directory is created only once; later calls find it and return it unchanged.
        File libDir = new File(context.getFilesDir(), "libs");
        if (!libDir.exists()) {
            boolean success = libDir.mkdirs();
            if (success) {
                Log.d(TAG, "getPrivateLibDir: success: " + libDir.getAbsolutePath());
            } else {
                SentryLogcatAdapter.e(TAG, "getPrivateLibDir: failed: " + libDir.getAbsolutePath());
            }
        }

        // The File is returned even when mkdirs failed, so the copy into it is what reports that
        // failure.
        return libDir;
    }

    /**
     * 获取外部SO文件源
     */
    public static File getExternalSourceFile(Context context, String androidSoName) {
        // Android returns null here when shared storage is unavailable, and this method passes
        // that on as a null result.
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            SentryLogcatAdapter.e(TAG, "Cannot getSourceFile");
            return null;
        }

        return new File(externalFilesDir, androidSoName);
    }

    /**
     * 检查外部存储可读性
     */
    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // A read-only mount also counts as available, because the library file is only read from
        // external storage.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * 从应用外部文件目录复制SO到私有目录并加载，需配置开关开启
     */
    public static boolean loadFromExternalStorage(Context context) {
        if (context == null || !PredyConfigCenter.INSTANCE.isEnableExternalLoader()) {
            return false;
        }

        try {
            if (!isExternalStorageAvailable()) {
                SentryLogcatAdapter.e(TAG, "Can not read external Storage");
                return false;
            }

            String soFileName = "libpredy-native-ri.so";

            // 获取外部存储中的SO文件
            File externalSoFile = getExternalSourceFile(context, soFileName);
            if (externalSoFile == null || !externalSoFile.exists()) {
                SentryLogcatAdapter.e(TAG, "soFileName: not exists. " + soFileName);
                return false;
            }

            // 获得本地私有目录
            File privateLibDir = getPrivateLibDir(context);
            // The same file name is used each time, so every successful call overwrites the
            // previous private copy.
            File localSoFile = new File(privateLibDir, soFileName);

            // 从外部复制到本地
            if (!copyFile(externalSoFile, localSoFile)) {
                SentryLogcatAdapter.e(TAG, "Copy file failed.");
                return false;
            }

            // Load hermes library first
            SoLoader.loadLibrary("hermes");

            // Hermes is loaded first so it is already present when this library is linked.
            System.load(localSoFile.getAbsolutePath());

            Log.d(TAG, "Sofile load Success: " + soFileName);
            return true;
        } catch (Exception e) {
            // Only Exceptions are caught here. Errors such as UnsatisfiedLinkError pass up to the
            // caller, which catches them itself.
            SentryLogcatAdapter.e(TAG, "Error when load so", e);
        }

        return false;
    }

}
