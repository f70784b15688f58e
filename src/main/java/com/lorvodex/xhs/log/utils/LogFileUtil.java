/*
 * Packs log files into zip archives, and also sizes, deletes and prepares paths for them. zipPath
 * checks the paths with prepareOutputPath and passes control to zipDirectory. zipDirectory picks
 * one of four zip routines by whether the source is a file, whether an entry folder is given, and
 * the filter's mode. Each routine opens the destination stream and writes entries through
 * addFileToZip. In its finally block it closes the stream and deletes the archive when its
 * ZipTracker counted no entries. Filtered routines sort by the time parsed from each log file,
 * newest first, and fall back to a capped list of rejected files when nothing passes.
 */
package com.lorvodex.xhs.log.utils;

import android.text.TextUtils;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;
import com.lorvodex.xhs.xylog.XyLogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogFileUtil {

    private static final String TAG = "LogFileUtilZip";

    /**
     * @param srcFilePath  source file/dir
     * @param destFilePath target file/dir
     * @return true if the parent directory of the target exists or was created, otherwise false
     */
    public static boolean prepareOutputPath(String srcFilePath, String destFilePath) {
        // If the patch proxy reports this call as supported, its boxed result is returned and the
        // body is skipped; every method with a body in this file opens with the same guard.
        PatchProxyResult result = PatchProxy.proxy2Para(srcFilePath, destFilePath, null, LogFileUtil.class, 24746);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(destFilePath)) {
            return false;
        }

        // The source must exist even though only the destination's parent is touched, so zipping a
        // missing path stops here.
        if (!new File(srcFilePath).exists()) {
            return false;
        }
        File destFile = new File(destFilePath);
        // A bare file name such as "out.zip" has no parent in its path, so it is rejected instead
        // of being resolved against the working directory.
        if (destFile.getParentFile() == null) {
            return false;
        }
        if (!destFile.getParentFile().exists()) {
            // Returns the result of mkdirs, so a parent that cannot be created yields false.
            return destFile.getParentFile().mkdirs();
        }
        return true;
    }

    /**
     * Deletes children before the directory itself because File.delete fails on a non-empty
     * directory. The children's results are ignored, so the return value reflects only whether the
     * top-level path was removed. Any exception during listing or deletion yields false.
     */
    @TryCatchReviewed
    public static boolean deleteRecursively(File fileOrDirectory) {
        PatchProxyResult result = PatchProxy.proxy1Para(fileOrDirectory, null, LogFileUtil.class, 24756);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (fileOrDirectory == null) {
            return false;
        }

        if (!fileOrDirectory.exists()) {
            return false;
        }

        boolean succeed = false;
        try {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursively(child);
                }
            }
            succeed = fileOrDirectory.delete();
        } catch (Exception e) {
            succeed = false;
        }

        return succeed;
    }

    /**
     * Sums file lengths recursively. A null or missing path, and a directory that is empty or
     * cannot be listed, contribute 0. For example, a folder holding files of 10 and 20 bytes plus
     * an empty subfolder gives 30.
     */
    public static long getTotalSize(File path) {
        PatchProxyResult result = PatchProxy.proxy1Para(path, null, LogFileUtil.class, 24755);
        if (result.isSupported) {
            return (Long) result.result;
        }
        if (path == null) {
            return 0;
        }

        if (!path.exists()) {
            return 0;
        }

        if (!path.isDirectory()) {
            return path.length();
        }

        File[] files = path.listFiles();
        if (files == null || files.length == 0) {
            return 0;
        }

        long res = 0;

        for (int i = 0; i < files.length; i++) {
            res += getTotalSize(files[i]);
        }

        return res;
    }

    /**
     * Sorts in place by the time XyLogUtils parses out of each log file rather than by
     * File.lastModified, then logs the resulting name order. Arrays of length 0 or 1 are left
     * untouched.
     */
    public static void sortByModifiedTime(File[] files) {
        if (PatchProxy.proxyVoid1Para(files, null, LogFileUtil.class, 24754)) {
            return;
        }
        if (files != null && files.length > 1) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    PatchProxyResult result = PatchProxy.proxy2Para(o1, o2, this, getClass(), 24721);
                    if (result.isSupported) {
                        return (Integer) result.result;
                    }
                    XyLogUtils logUtils = XyLogUtils.INSTANCE;
                    long lastModified2 = logUtils.parseLogFileTime(o2);
                    long lastModified1 = logUtils.parseLogFileTime(o1);
                    // Returning only the sign, instead of casting the long difference to int,
                    // keeps gaps beyond the int range from flipping sign. For example, o1=100 and
                    // o2=200 give diff 100 and result 1, so the newer o2 is placed first.
                    long diff = lastModified2 - lastModified1;
                    if (diff == 0) {
                        return 0;
                    }
                    return diff < 0 ? -1 : 1;
                }
            });

            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < files.length; i++) {
                stringBuilder.append(files[i].getName());
            }
            XHSLog.debugAppLog(TAG, "Sort result" + stringBuilder.toString());
        }
    }

    /**
     * A file is zipped alone through the filter. A directory with a non-empty dir name has only
     * its top-level files zipped, unfiltered, under that prefix. Otherwise the filter's mode
     * chooses between per-subdirectory and flat packing.
     */
    public static void zipDirectory(File src, File destination, String dir, ZipFilter filter) {
        if (PatchProxy.proxyVoid4Para(src, destination, dir, filter, null, LogFileUtil.class, 24745)) {
            return;
        }
        if (src.isFile()) {
            zipSingleFile(src, destination, dir, filter);
        } else {
            if (!TextUtils.isEmpty(dir)) {
                zipDirectoryFiles(src, destination, dir);
            } else {
                // mode -2: files of each subdirectory are packed under that subdirectory's name
                if (filter != null && filter.getMode() == -2) {
                    zipSubdirectories(src, destination, filter);
                } else {
                    zipFlatFiles(src, destination, filter);
                }
            }
        }
    }

    /**
     * Entry point for callers holding string paths; nothing is written when prepareOutputPath
     * fails, for instance when the source is missing or the destination's parent cannot be
     * created.
     */
    public static void zipPath(String srcFilePath, String zipFilePath, String zipEntry, ZipFilter zipFilter) {
        if (PatchProxy.proxyVoid4Para(srcFilePath, zipFilePath, zipEntry, zipFilter, null, LogFileUtil.class, 24744)) {
            return;
        }
        if (!prepareOutputPath(srcFilePath, zipFilePath)) {
            return;
        }
        zipDirectory(new File(srcFilePath), new File(zipFilePath), zipEntry, zipFilter);
    }

    /**
     * Writes one archive whose top-level folders mirror src's non-empty subdirectories. The filter
     * and backup fallback apply to each subdirectory on its own, so a folder with no accepted
     * files still gets up to getBackupLimit of its newest rejected files even when other folders
     * had matches.
     */
    @TryCatchReviewed
    public static void zipSubdirectories(File src, File destination, ZipFilter filter) {
        if (PatchProxy.proxyVoid3Para(src, destination, filter, null, LogFileUtil.class, 24749)) {
            return;
        }
        ZipOutputStream zos = null;
        ZipTracker tracker = new ZipTracker();

        try {
            // Opening the stream creates or truncates destination before src is even listed, which
            // is why the finally block deletes it when no entry was added, including after the
            // early return below.
            zos = new ZipOutputStream(new FileOutputStream(destination));
            File[] files = src.listFiles();
            if (files == null || files.length == 0) {
                return;
            }

            for (File subdir : files) {
                if (subdir == null ||
                        !subdir.isDirectory() ||
                        subdir.listFiles() == null ||
                        subdir.listFiles().length == 0) {
                    continue;
                }
                // Counts accepted files in this subdirectory only; it is reset per folder so the
                // fallback decision is made folder by folder.
                int noLogInNowCount = 0;
                ArrayList<File> backUpFiles = null;
                // Backups are collected only when a positive limit is set; with limit 0 or no
                // filter the list stays null and the fallback never runs.
                if (filter != null && filter.getBackupLimit() > 0) {
                    backUpFiles = new ArrayList<>();
                }
                File[] logFiles = subdir.listFiles();
                sortByModifiedTime(logFiles);// 按日志时间排序，新的在前
                for (File logFile : logFiles) {
                    if (filter != null && !filter.accept(logFile)) {
                        // Since the files are already sorted newest first, the list fills with the
                        // newest rejected files; e.g. limit 2 and five rejected files keeps the
                        // first two.
                        if (backUpFiles != null && backUpFiles.size() < filter.getBackupLimit()) {
                            backUpFiles.add(logFile);
                        }
                        continue;
                    }
                    addFileToZip(tracker, zos, logFile, subdir.getName() + "/");
                    noLogInNowCount += 1;
                }
                // Rejected files are zipped only when nothing in the folder was accepted, so
                // accepted and backup files never share a folder.
                if (noLogInNowCount == 0 && backUpFiles != null && backUpFiles.size() > 0) {
                    for (File backupFile : backUpFiles) {
                        XHSLog.debugAppLog(TAG, "zip backupFiles " + backupFile);
                        addFileToZip(tracker, zos, backupFile, subdir.getName() + "/");
                    }
                }
            }
        } catch (FileNotFoundException e) {
            XHSLog.errorAppLogThrowable(TAG, e);
            XHSLog.reportThrowable(e);
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    XHSLog.errorAppLogThrowable(TAG, e);
                    XHSLog.reportThrowable(e);
                }
            }

            // The tracker counts entries opened by addFileToZip; an archive with none is removed
            // so no empty zip is left behind.
            if (tracker.isEmpty()) {
                destination.delete();
            }
        }
    }

    /**
     * Zips only the non-directory entries directly inside src, without filtering or sorting.
     * dirName is prepended verbatim to each entry name, e.g. "logs/" and "a.txt" give
     * "logs/a.txt".
     */
    @TryCatchReviewed
    public static void zipDirectoryFiles(File src, File destination, String dirName) {
        if (PatchProxy.proxyVoid3Para(src, destination, dirName, null, LogFileUtil.class, 24751)) {
            return;
        }
        ZipOutputStream zos = null;
        ZipTracker tracker = new ZipTracker();

        try {
            zos = new ZipOutputStream(new FileOutputStream(destination));

            File[] files = src.listFiles();
            if (files == null || files.length == 0) {
                return;
            }

            for (File file : files) {
                if (file == null || file.isDirectory()) {
                    continue;
                }
                addFileToZip(tracker, zos, file, dirName);
            }
        } catch (FileNotFoundException e) {
            XHSLog.errorAppLogThrowable(TAG, e);
            XHSLog.reportThrowable(e);
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    XHSLog.errorAppLogThrowable(TAG, e);
                    XHSLog.reportThrowable(e);
                }
            }

            if (tracker.isEmpty()) {
                destination.delete();
            }
        }
    }

    /**
     * Uses the same filtering, newest-first ordering and backup fallback as zipSubdirectories, but
     * applied once to src's direct children, all placed at the archive root. A child directory
     * that passes the filter is added with its whole tree by addFileToZip.
     */
    @TryCatchReviewed
    public static void zipFlatFiles(File src, File destination, ZipFilter filter) {
        if (PatchProxy.proxyVoid3Para(src, destination, filter, null, LogFileUtil.class, 24752)) {
            return;
        }

        ZipTracker tracker = new ZipTracker();
        ZipOutputStream zos = null;
        int noLogInNowCount = 0;
        ArrayList<File> backUpFiles = null;

        try {
            zos = new ZipOutputStream(new FileOutputStream(destination));

            File[] files = src.listFiles();
            if (files == null || files.length == 0) {
                return;
            }

            if (filter != null && filter.getBackupLimit() > 0) {
                backUpFiles = new ArrayList<>();
            }
            LogFileUtil.sortByModifiedTime(files);// 按日志时间排序，新的在前
            for (File file : files) {
                if (filter != null && !filter.accept(file)) {
                    if (backUpFiles != null && backUpFiles.size() < filter.getBackupLimit()) {
                        backUpFiles.add(file);
                    }
                    continue;
                }
                addFileToZip(tracker, zos, file, "");
                noLogInNowCount += 1;
            }

            if (noLogInNowCount == 0 && backUpFiles != null && backUpFiles.size() > 0) {
                for (File backupFile : backUpFiles) {
                    XHSLog.debugAppLog(TAG, "zip backupFiles " + backupFile);
                    addFileToZip(tracker, zos, backupFile, "");
                }
            }
        } catch (FileNotFoundException e2) {
            XHSLog.errorAppLogThrowable(TAG, e2);
            XHSLog.reportThrowable(e2);
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e3) {
                    XHSLog.errorAppLogThrowable(TAG, e3);
                    XHSLog.reportThrowable(e3);
                }
            }

            if (tracker.isEmpty()) {
                destination.delete();
            }
        }
    }

    /**
     * Opens destination before checking the filter, so a rejected file leaves an empty archive
     * that the finally block then deletes. zipEntry is prefixed to the file name to form the entry
     * name.
     */
    @TryCatchReviewed
    public static void zipSingleFile(File src, File destination, String zipEntry, ZipFilter zipFilter) {
        if (PatchProxy.proxyVoid4Para(src, destination, zipEntry, zipFilter, null, LogFileUtil.class, 24747)) {
            return;
        }
        ZipOutputStream zos = null;
        ZipTracker tracker = new ZipTracker();

        try {
            zos = new ZipOutputStream(new FileOutputStream(destination));
            if (zipFilter != null && !zipFilter.accept(src)) {
                return;
            }
            addFileToZip(tracker, zos, src, zipEntry);
        } catch (FileNotFoundException e) {
            XHSLog.errorAppLogThrowable(TAG, e);
            XHSLog.reportThrowable(e);
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    XHSLog.errorAppLogThrowable(TAG, e);
                    XHSLog.reportThrowable(e);
                }
            }

            if (tracker.isEmpty()) {
                destination.delete();
            }
        }
    }

    /**
     * Adds a file as one entry named dir plus its name, or recurses into a directory with dir
     * extended by that directory's name and a slash; a/b.log under prefix "x/" becomes
     * "x/a/b.log". A directory returns true once its children are visited, whatever they returned,
     * and one that cannot be listed returns false. An IOException is logged, reported and turned
     * into false.
     */
    @TryCatchReviewed
    public static boolean addFileToZip(ZipTracker tracker, ZipOutputStream zos, File file, String dir) {
        PatchProxyResult result = PatchProxy.proxy4Para(tracker, zos, file, dir, null, LogFileUtil.class, 24753);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        FileInputStream in = null;
        try {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null) {
                    return false;
                }
                for (int i = 0; i < files.length; i++) {
                    addFileToZip(tracker, zos, files[i], dir + file.getName() + "/");
                }
            } else {
                byte[] bytes = new byte[4096];
                int length;
                in = new FileInputStream(file);
                zos.putNextEntry(new ZipEntry(dir + file.getName()));
                // The entry is counted as soon as it is opened, before its bytes are copied, and
                // this count is what the callers' isEmpty check sees.
                tracker.onEntryAdded();
                // Copies in 4096-byte chunks until read returns -1 at end of file, writing only
                // the bytes actually read each time.
                while ((length = in.read(bytes)) != -1) {
                    zos.write(bytes, 0, length);
                }
                zos.closeEntry();
            }

            return true;
        } catch (IOException e) {
            XHSLog.errorAppLogThrowable(TAG, e);
            XHSLog.reportThrowable(e);
        } finally {
            // The input is closed here rather than in the try so it is also released after a
            // failed copy.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    XHSLog.errorAppLogThrowable(TAG, e);
                    XHSLog.reportThrowable(e);
                }
            }
        }
        return false;
    }

    /**
     * Entry counter shared by all addFileToZip calls for one archive, recursive ones included, so
     * the caller can tell afterwards whether anything was written.
     */
    public static class ZipTracker {
        public int entryCount = 0;

        public void onEntryAdded() {
            if (PatchProxy.proxyVoid0Para(this, ZipTracker.class, 24731)) {
                return;
            }
            entryCount += 1;
        }

        public boolean isEmpty() {
            PatchProxyResult result = PatchProxy.proxy0Para(this, ZipTracker.class, 24732);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            return entryCount == 0;
        }
    }

    /**
     * Decides which files are zipped. A getMode value of -2 selects per-subdirectory packing in
     * zipDirectory, and getBackupLimit caps how many rejected files are kept as a fallback when
     * none are accepted.
     */
    public interface ZipFilter {
        boolean accept(File file);

        int getMode();

        int getBackupLimit();
    }
}
