/*
 * Static helpers for listing, copying, moving, deleting, zipping and unzipping files on Android,
 * and for publishing media into the shared gallery. The path and overwrite wrappers funnel into a
 * few workers: copyOrMoveDir and copyOrMoveFile2 for transfers, deleteDir and
 * deleteFilesInDirWithFilter for removal, listFilteredFiles for listing, and writeFileFromStream
 * or writeUriFromStream for the byte copy. Most methods first call PatchProxy and, when its result
 * is marked supported, return that result instead of running their own body. The mutable shared
 * state is cacheDir, sdDir, useAppFilesFallback and deleteSourceAfterSave, read by getCacheDir,
 * initSdDir, hasEnoughSdSpace and saveToPublicDirectory.
 */
package com.lorvodex.utils.core;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.SentryHelper;
import com.lorvodex.utils.XYUtilsCenter;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 保存到相册的时候请使用 saveToPublicDirectory 进行存储
 */
public class FileUtils {

    public static final String lineSeparator = System.getProperty("line.separator");
    /**
     * Filled lazily by getCacheDir; it stays null while the external cache directory is
     * unavailable, so the lookup is retried on the next call.
     */
    public static File cacheDir;

    // Android SDK 36 及以上 SD 目录为空时，是否回退到应用 files 目录，默认关闭
    public static boolean useAppFilesFallback;

    // Android 10 及以上保存到公共目录后是否删除源文件，默认false
    public static boolean deleteSourceAfterSave = false;

    /**
     * Storage root checked by hasEnoughSdSpace: the app-specific external files directory from API
     * 29 on, the legacy external storage root before that. getExternalFilesDir can return null,
     * and only then may initSdDir replace it.
     */
    public static File sdDir = Build.VERSION.SDK_INT >= 29 ?
            XYUtilsCenter.getContext().getExternalFilesDir(null) : Environment.getExternalStorageDirectory();

    /**
     * Path fragments such as "/DCIM/" and "/Pictures/" that copyOrMoveFile2 looks for in a
     * destination path before it will replace an existing file.
     */
    public final static String dcimPathPart = File.separator + Environment.DIRECTORY_DCIM + File.separator;
    public final static String picturesPathPart = File.separator + Environment.DIRECTORY_PICTURES + File.separator;

    // 十六进制字符表
    public static final char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Throws so the class is used only through its static members.
     */
    public FileUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * True for null, for the empty string and for strings made only of whitespace; for example "
     * \t" is blank and " a " is not. getFileByPath relies on this to turn blank paths into null.
     */
    public static boolean isBlank(final String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(str, null, FileUtils.class, 30452);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (str == null) {
            return true;
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the direct children of dir that the filter accepts and, when recursive, descends
     * into every subdirectory whether or not the filter accepted it, so a parent's own entry comes
     * before its contents. Returns null, not an empty list, when dir is null, missing or not a
     * directory. Example: with FileOnlyFilter on a folder holding a.txt and sub/b.txt, the
     * recursive result holds a.txt and sub/b.txt but not sub.
     */
    @WorkerThread
    public static List<File> listFilteredFiles(File dir,
                                               FileFilter fileFilter, boolean isRecursive) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(dir, fileFilter, new Boolean(isRecursive), null, FileUtils.class, 30406);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        } else if (!isDir(dir)) {
            return null;
        } else {
            List<File> filteredFiles = new ArrayList<>();
            File[] files = dir.listFiles();
            // A null listing, which File.listFiles gives on an I/O error, produces an empty list
            // rather than null.
            if (files != null && files.length != 0) {
                for (File file : files) {
                    if (fileFilter.accept(file)) {
                        filteredFiles.add(file);
                    }
                    if (isRecursive && file.isDirectory()) {
                        filteredFiles.addAll(listFilteredFiles(file, fileFilter, true));
                    }
                }
            }
            return filteredFiles;
        }
    }

    /**
     * Copies inputFile into the shared media collection and reports whether the bytes were
     * written. From API 29 it inserts a MediaStore row and streams into the returned Uri; below
     * that it copies the file into the public directory on disk and then registers its path. Any
     * exception is logged and yields false.
     */
    @WorkerThread
    public static boolean saveToPublicDirectory(File inputFile, String relativePath, String outputName, boolean deleteFile, String mimeType) {
        PatchProxyResult proxyResult = PatchProxy.proxy5Para(inputFile, relativePath, outputName, new Boolean(deleteFile), mimeType, null, FileUtils.class, 30460);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else {
            boolean result = false;
            try {
                Uri uri;
                ContentValues values = new ContentValues();
                if (Build.VERSION.SDK_INT >= 29) {
                    values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, outputName);
                    // On HarmonyOS and on exactly API 29, only DCIM and Movies are kept as
                    // relative paths and anything else is redirected to DCIM; for example
                    // "Pictures" lands in DCIM on API 29 but stays "Pictures" on API 30.
                    if ((HarmonyUtils.isHarmonyOs() || Build.VERSION.SDK_INT == 29) && !Environment.DIRECTORY_DCIM.equals(relativePath) && !Environment.DIRECTORY_MOVIES.equals(relativePath)) {
                        values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                    } else {
                        values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, relativePath);
                    }
                    if (mimeType != null) {
                        values.put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType);
                    }
                    // Video MIME types such as "video/mp4" go into the video table; every other
                    // type, including a null one, goes into the images table.
                    Uri tableUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    if (mimeType != null && mimeType.startsWith("video")) {
                        tableUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    }
                    uri = XYUtilsCenter.getContext().getContentResolver().insert(tableUri, values);
                    // writeUriFromStream closes the FileInputStream itself and returns false when
                    // insert gave a null Uri.
                    result = writeUriFromStream(uri, new FileInputStream(inputFile));
                    if (result) {
                        XYUtilsCenter.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                    // The source is deleted only when both the caller asks for it and the global
                    // deleteSourceAfterSave flag is set; this check does not depend on result.
                    if (deleteFile && deleteSourceAfterSave) {
                        inputFile.delete();
                    }
                } else {
                    // Before API 29 the file is copied straight under the public directory;
                    // deleteFile turns the copy into a move through copyFileOverwrite, and an
                    // existing gallery file at the target makes the copy fail.
                    File outputFile = new File(Environment.getExternalStoragePublicDirectory(relativePath), outputName);
                    result = copyFileOverwrite(inputFile, outputFile, deleteFile);
                    if (result) {
                        // The row records only the absolute path in the DATA column, so the media
                        // store points at the file just written.
                        values.put(MediaStore.Files.FileColumns.DATA, outputFile.getAbsolutePath());
                        if (mimeType != null) {
                            values.put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType);
                        }
                        Uri tableUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        if (mimeType != null && mimeType.startsWith("video")) {
                            tableUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        }
                        uri = XYUtilsCenter.getContext().getContentResolver().insert(tableUri, values);
                        XYUtilsCenter.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(outputFile.getAbsolutePath())));
                    }
                }
                return result;
            } catch (Exception e) {
                XHSLog.errorAppLogWithThrowable("FileUtils", "Failed to save file to public directory", e);
                return false;
            }
        }
    }

    /**
     * Extracts every entry of a zip file below outputFolderPath, creating the folder and
     * intermediate directories as needed. Entries whose names contain "../" or whose canonical
     * target falls outside the folder are skipped without notice. An IOException is logged and
     * rethrown wrapped in a new IOException, and the zip file is closed whenever it was opened.
     */
    @WorkerThread
    @TryCatchReviewed
    public static void unzipFile(File inputFile, String outputFolderPath) throws IOException {
        if (!PatchProxy.proxyVoid2Para(inputFile, outputFolderPath, null, FileUtils.class, 30313)) {
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(inputFile);
                Enumeration<?> zipEntryEnumeration = zipFile.entries();
                // An existing folder makes mkdirs return false; the value is not used, so
                // extraction still proceeds.
                boolean create = new File(outputFolderPath).mkdirs();
                while (zipEntryEnumeration.hasMoreElements()) {
                    ZipEntry zipEntry = (ZipEntry) zipEntryEnumeration.nextElement();
                    String zipEntryName = zipEntry.getName();
                    // Both tests are needed: the substring check catches "../" directly, while
                    // isInsideFolder compares canonical paths and catches anything else that
                    // resolves outside the folder.
                    if (zipEntryName != null && (zipEntryName.contains("../") || !isInsideFolder(outputFolderPath, zipEntryName))) {
                        // 跳过包含 ../ 的条目
                    } else if (zipEntry.isDirectory()) {
                        String entryName = zipEntry.getName();
                        // Directory entry names end with "/", so one character is dropped; "img/"
                        // becomes the folder img.
                        String name = entryName.substring(0, entryName.length() - 1);
                        new File(outputFolderPath + File.separator + name).mkdirs();
                    } else {
                        // Parent folders are created for both the last backslash and the last
                        // slash, so "a/b/c.png" makes outputFolderPath/a/b before the file is
                        // opened.
                        int index = zipEntryName.lastIndexOf("\\");
                        if (index != -1) {
                            File createFile = new File(outputFolderPath + File.separator + zipEntryName.substring(0, index));
                            createFile.mkdirs();
                        }
                        int index2 = zipEntryName.lastIndexOf("/");
                        if (index2 != -1) {
                            File createFile2 = new File(outputFolderPath + File.separator + zipEntryName.substring(0, index2));
                            createFile2.mkdirs();
                        }
                        InputStream inputStream = null;
                        FileOutputStream fileOutputStream = null;
                        try {
                            // The entry's bytes are copied in 1024-byte chunks until read returns
                            // -1.
                            File entryFile = new File(outputFolderPath + File.separator + zipEntry.getName());
                            inputStream = zipFile.getInputStream(zipEntry);
                            fileOutputStream = new FileOutputStream(entryFile);
                            byte[] bytes = new byte[1024];
                            while (true) {
                                int read = inputStream.read(bytes);
                                if (read == -1) {
                                    break;
                                }
                                fileOutputStream.write(bytes, 0, read);
                            }
                            fileOutputStream.flush();
                        } catch (IOException e) {
                            XHSLog.errorAppLogWithThrowable("FileUtils", "Failed to unzip file", e);
                            throw new IOException("解压失败：" + e.toString());
                        } finally {
                            // Each stream is closed on its own so a failure closing one still
                            // closes the other; close errors are ignored.
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException ignored) {
                                }
                            }
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    }
                }
            } catch (IOException e2) {
                XHSLog.errorAppLogWithThrowable("FileUtils", "Unzip entry failed", e2);
                throw new IOException("解压失败：" + e2.toString());
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Streams a zip archive from inputStream into outputFolderPath with the same "../" and
     * canonical-path screening as unzipFile. The ZipInputStream is closed on success and before
     * any throwable is rethrown, and closing it also closes the caller's inputStream.
     */
    @WorkerThread
    @TryCatchReviewed
    public static void unzipStream(InputStream inputStream, String outputFolderPath) throws IOException {
        if (!PatchProxy.proxyVoid2Para(inputStream, outputFolderPath, null, FileUtils.class, 30315)) {
            ZipInputStream zipInputStream = null;
            try {
                zipInputStream = new ZipInputStream(inputStream);
                File outputDir = new File(outputFolderPath);
                outputDir.mkdirs();
                while (true) {
                    ZipEntry entry = zipInputStream.getNextEntry();
                    if (entry == null) {
                        break;
                    }
                    String entryName = entry.getName();
                    // 跳过包含 ../ 的条目
                    if (entryName == null || (!entryName.contains("../") && isInsideFolder(outputFolderPath, entryName))) {
                        if (entry.isDirectory()) {
                            String entryDirName = entry.getName();
                            String subDirName = entryDirName.substring(0, entryDirName.length() - 1);
                            new File(outputFolderPath + File.separator + subDirName).mkdirs();
                        } else {
                            // Unlike unzipFile, the backslash case uses the first backslash, so a
                            // name like a\b\c creates only outputFolderPath/a here.
                            int index = entryName.indexOf("\\");
                            if (index != -1) {
                                new File(outputFolderPath + File.separator + entryName.substring(0, index)).mkdirs();
                            }
                            int index2 = entryName.lastIndexOf("/");
                            if (index2 != -1) {
                                new File(outputFolderPath + File.separator + entryName.substring(0, index2)).mkdirs();
                            }
                            File outputFile = new File(outputFolderPath + File.separator + entry.getName());

                            // zipInputStream.read returns -1 at the end of the current entry, not
                            // of the whole archive, so this loop copies exactly one entry.
                            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                            byte[] buffer = new byte[1024];
                            while (true) {
                                int read = zipInputStream.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, read);
                            }
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        }
                    }
                }
            } catch (Throwable th) {
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
                throw th;
            }
            // Reached only when no exception was thrown; on the other path the catch above has
            // already closed the stream.
            zipInputStream.close();
        }
    }

    /**
     * Returns true when folderPath/entryName, after canonicalization removes "." and ".." and
     * resolves links, is the folder itself or lies below it. The separator appended to the prefix
     * stops a sibling from matching: with base "/data/out", the target "/data/outx/f" does not
     * start with "/data/out/" and is rejected, while "/data/out/sub/a.png" is accepted.
     */
    private static boolean isInsideFolder(String folderPath, String entryName) throws IOException {
        String base = new File(folderPath).getCanonicalPath();
        String target = new File(folderPath + File.separator + entryName).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Asks the media scanner to rescan a file through an ACTION_MEDIA_SCANNER_SCAN_FILE broadcast
     * carrying its file Uri; a null or missing file, or a null context, sends nothing.
     */
    public static void notifyMediaScanner(File imageFile) {
        if (!PatchProxy.proxyVoid1Para(imageFile, null, FileUtils.class, 30308) && imageFile != null) {
            if (imageFile.exists()) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(imageFile);
                mediaScanIntent.setData(contentUri);
                if (XYUtilsCenter.getContext() != null) {
                    XYUtilsCenter.getContext().sendBroadcast(mediaScanIntent);
                }
            }
        }
    }

    /**
     * Null or empty paths are ignored; other paths go through notifyMediaScanner, which also
     * checks that the file exists.
     */
    public static void notifyMediaScannerPath(String imageFilePath) {
        if (!PatchProxy.proxyVoid1Para(imageFilePath, null, FileUtils.class, 30307) && !TextUtils.isEmpty(imageFilePath)) {
            notifyMediaScanner(new File(imageFilePath));
        }
    }

    /**
     * Copies inputStream into the content Uri in 8 KB chunks and returns true only after the whole
     * stream was copied. Past the null check, both streams are closed on each exit path. An
     * IOException is logged and yields false; any other throwable, such as the
     * NullPointerException when openOutputStream returns null, also yields false without being
     * rethrown.
     */
    public static boolean writeUriFromStream(Uri uri, InputStream inputStream) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(uri, inputStream, null, FileUtils.class, 30461);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (uri == null || inputStream == null) {
            return false;
        } else {
            OutputStream output = null;
            try {
                output = XYUtilsCenter.getContext().getContentResolver().openOutputStream(uri);
                byte[] buffer = new byte[8192];
                for (int count = 0; (count = inputStream.read(buffer, 0, buffer.length)) != -1; ) {
                    output.write(buffer, 0, count);
                }
                try {
                    inputStream.close();
                } catch (IOException e) {
                    XHSLog.errorAppLogWithThrowable("FileUtils", "Failed to close input stream", e);
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e2) {
                        XHSLog.errorAppLogWithThrowable("FileUtils", "Failed to close output stream", e2);
                    }
                }
                return true;
            } catch (IOException e) {
                XHSLog.errorAppLogWithThrowable("FileUtils", "write2File failed", e);
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    XHSLog.errorAppLogWithThrowable("FileUtils", "Failed to close input stream", e2);
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e3) {
                        XHSLog.errorAppLogWithThrowable("FileUtils", "Failed to close output stream", e3);
                    }
                }
                return false;
            } catch (Throwable th) {
                try {
                    inputStream.close();
                } catch (IOException e4) {
                    XHSLog.errorAppLogWithThrowable("FileUtils", "Failed to close input stream", e4);
                }
                if (output == null) {
                    return false;
                }
                try {
                    output.close();
                    return false;
                } catch (IOException e5) {
                    XHSLog.errorAppLogWithThrowable("FileUtils", "Failed to close output stream", e5);
                    return false;
                }
            }
        }
    }

    /**
     * Copies inputStream into file through a buffered output stream in 8 KB chunks, replacing any
     * earlier content. Returns true after a full copy and false after an IOException, which is
     * logged; other throwables are rethrown once both streams are closed. The input stream is
     * closed by this method on these paths, so callers must not reuse it.
     */
    @TryCatchReviewed
    public static boolean writeFileFromStream(File file, InputStream inputStream) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(file, inputStream, null, FileUtils.class, 30454);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        OutputStream output = null;
        try {
            output = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[8192];
            for (int count = 0; (count = inputStream.read(buffer, 0, buffer.length)) != -1; ) {
                output.write(buffer, 0, count);
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                XHSLog.errorAppLogWithThrowable("FileUtils", "Failed to close input stream", e);
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e2) {
                    XHSLog.errorAppLogWithThrowable("FileUtils", "Failed to close output stream", e2);
                }
            }
            return true;
        } catch (IOException e3) {
            XHSLog.errorAppLogWithThrowable("FileUtils", "writeFileFromIS failed", e3);
            try {
                inputStream.close();
            } catch (IOException e4) {
                XHSLog.errorAppLogWithThrowable("FileUtils", "Failed to close input stream", e4);
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e5) {
                    XHSLog.errorAppLogWithThrowable("FileUtils", "Failed to close output stream", e5);
                }
            }
            return false;
        } catch (Throwable th) {
            try {
                inputStream.close();
            } catch (IOException e6) {
                XHSLog.errorAppLogWithThrowable("FileUtils", "Failed to close input stream", e6);
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e7) {
                    XHSLog.errorAppLogWithThrowable("FileUtils", "Failed to close output stream", e7);
                }
            }
            throw th;
        }
    }

    /**
     * Copies the stream into outputFile in 1 KB chunks, replacing its contents, then closes the
     * output and after it the input; any IOException propagates to the caller.
     */
    @WorkerThread
    public static void copyStreamToFile(InputStream inputStream, File outputFile) throws IOException {
        if (!PatchProxy.proxyVoid2Para(inputStream, outputFile, null, FileUtils.class, 30339)) {
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            fileOutputStream.close();
            inputStream.close();
        }
    }

    /**
     * Writes a zip of srcFilePath to zipFilePath. A single file becomes one top-level entry; for a
     * directory, its children become the top-level entries and the directory's own name does not
     * appear, so zipping "photos" holding x.jpg and sub/y.jpg gives entries "x.jpg" and
     * "sub/y.jpg". An IOException is logged rather than thrown, and the zip stream is closed
     * whenever it was opened.
     */
    @WorkerThread
    public static void zipFile(String srcFilePath, String zipFilePath) throws IOException {
        if (!PatchProxy.proxyVoid2Para(srcFilePath, zipFilePath, null, FileUtils.class, 30310)) {
            ZipOutputStream zip = null;
            try {
                File outputZipFile = new File(zipFilePath);
                File inputFile = new File(srcFilePath);
                zip = new ZipOutputStream(new FileOutputStream(outputZipFile));
                if (inputFile.isFile()) {
                    addToZip(zip, inputFile, "");
                } else {
                    File[] files = inputFile.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        addToZip(zip, files[i], "");
                    }
                }
            } catch (IOException e) {
                XHSLog.errorAppLogWithThrowable("FileUtils", "Failed to zip file", e);
            } finally {
                if (zip != null) {
                    try {
                        zip.close();
                    } catch (IOException e2) {
                        XHSLog.errorAppLogWithThrowable("FileUtils", "Failed to close output stream", e2);
                    }
                }
            }
        }
    }

    /**
     * Adds srcFile to out under the name prefix dir, recursing into directories with the prefix
     * extended by the directory's name and "/". Only files produce entries, so an empty directory
     * leaves nothing in the archive. An IOException is logged and not rethrown, so zipping goes on
     * with the next sibling; other throwables close the input and are rethrown.
     */
    public static void addToZip(ZipOutputStream out, File srcFile, String dir) throws IOException {
        if (!PatchProxy.proxyVoid3Para(out, srcFile, dir, null, FileUtils.class, 30311)) {
            FileInputStream inputStream = null;
            try {
                if (!srcFile.isDirectory()) {
                    byte[] buffer = new byte[4096];
                    int readCount = 0;
                    inputStream = new FileInputStream(srcFile);
                    out.putNextEntry(new ZipEntry(dir + srcFile.getName()));
                    while (true) {
                        int read = inputStream.read(buffer);
                        readCount = read;
                        if (read == -1) {
                            break;
                        }
                        out.write(buffer, 0, readCount);
                    }
                    out.closeEntry();
                } else {
                    File[] files = srcFile.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        addToZip(out, files[i], dir + srcFile.getName() + "/");
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        XHSLog.errorAppLogWithThrowable("FileUtils", "Failed to close input stream", e);
                    }
                }
            } catch (IOException e2) {
                XHSLog.errorAppLogWithThrowable("FileUtils", "Failed to zip file or directory", e2);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e3) {
                        XHSLog.errorAppLogWithThrowable("FileUtils", "Failed to close input stream", e3);
                    }
                }
            } catch (Throwable th) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e4) {
                        XHSLog.errorAppLogWithThrowable("FileUtils", "Failed to close input stream", e4);
                    }
                }
                throw th;
            }
        }
    }

    /**
     * Only when the fallback flag is on, the SDK is 36 or higher and sdDir is still null does this
     * switch sdDir to the app's internal files directory and log the new value; otherwise sdDir is
     * left unchanged.
     */
    public static void initSdDir() {
        if (!PatchProxy.proxyVoid0Para(null, FileUtils.class, 30301)) {
            if (useAppFilesFallback && Build.VERSION.SDK_INT >= 36 && sdDir == null) {
                sdDir = XYUtilsCenter.getContext().getFilesDir();
                XHSLog.errorAppLog("FileUtils", "SD_DIR " + sdDir);
            }
        }
    }

    /**
     * Copies or moves the contents of srcDir into destDir, returning false for null arguments, a
     * missing or non-directory source, or a destination inside the source. An existing destination
     * is emptied first unless the listener declines, in which case the method returns true without
     * copying anything. Files go through copyOrMoveFile2 and subdirectories recurse; the first
     * failure returns false and keeps what was already copied. When moving, srcDir is deleted only
     * after everything was transferred.
     */
    @WorkerThread
    public static boolean copyOrMoveDir(File srcDir, File destDir, OnReplaceListener listener, boolean isMove) {
        PatchProxyResult proxyResult = PatchProxy.proxy4Para(srcDir, destDir, listener, new Boolean(isMove), null, FileUtils.class, 30381);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (srcDir == null || destDir == null) {
            return false;
        } else {
            // Trailing separators keep "/a/bc" from counting as inside "/a/b". The test is
            // contains, not startsWith: srcDir "/a/b" with destDir "/a/b/c" is refused, and so is
            // destDir "/x/a/b".
            String srcPath = srcDir.getPath() + File.separator;
            String destPath = destDir.getPath() + File.separator;
            if (destPath.contains(srcPath)) {
                return false;
            } else if (!srcDir.exists() || !srcDir.isDirectory()) {
                return false;
            } else {
                if (destDir.exists()) {
                    if (listener != null && !listener.shouldReplace()) {
                        return true;
                    }
                    // Emptying keeps destDir itself, so createOrExistsDir below finds it already
                    // present.
                    if (!deleteFilesInDir(destDir)) {
                        return false;
                    }
                }
                if (!createOrExistsDir(destDir)) {
                    return false;
                }
                File[] listFiles = srcDir.listFiles();
                for (File file : listFiles) {
                    File oneDestFile = new File(destPath + file.getName());
                    if (file.isFile()) {
                        if (!copyOrMoveFile2(file, oneDestFile, listener, isMove)) {
                            return false;
                        }
                    } else if (file.isDirectory() && !copyOrMoveDir(file, oneDestFile, listener, isMove)) {
                        return false;
                    }
                }
                return !isMove || deleteDir(srcDir);
            }
        }
    }

    /**
     * Asked when a destination already exists; returning false leaves it untouched and the
     * operation counts as successful.
     */
    public interface OnReplaceListener {
        boolean shouldReplace();
    }

    /**
     * Non-recursive listing of every direct child, files and directories alike; null when dir is
     * not an existing directory.
     */
    public static List<File> listFilesInDir(File dir) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(dir, null, FileUtils.class, 30399);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        return listFilesInDirRecursive(dir, false);
    }

    /**
     * Lists with a filter that accepts everything, so directories appear in the result next to
     * files; the null and ordering rules are those of listFilteredFiles.
     */
    @WorkerThread
    public static List<File> listFilesInDirRecursive(File dir, boolean isRecursive) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(dir, new Boolean(isRecursive), null, FileUtils.class, 30401);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        return listFilteredFiles(dir, new FileFilter() {
            @Override // java.io.FileFilter
            public boolean accept(File file) {
                PatchProxyResult proxyResult = PatchProxy.proxy1Para(file, this, getClass(), 30282);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                return true;
            }
        }, isRecursive);
    }

    /**
     * Delegates to the overwriting directory copy in move mode, so it succeeds only for directory
     * sources; copyOrMoveDir returns false for a plain file.
     */
    public static boolean moveFile(File srcFile, File destFile) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(srcFile, destFile, null, FileUtils.class, 30371);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return copyDirOverwrite(srcFile, destFile, true);
    }

    /**
     * Blank paths become null Files, which makes the move return false.
     */
    public static boolean moveFilePath(String srcPath, String dstPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(srcPath, dstPath, null, FileUtils.class, 30369);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return moveFile(getFileByPath(srcPath), getFileByPath(dstPath));
    }

    @WorkerThread
    public static void unzipFilePath(String zipFilePath, String outputFolderPath) throws IOException {
        if (!PatchProxy.proxyVoid2Para(zipFilePath, outputFolderPath, null, FileUtils.class, 30312)) {
            unzipFile(new File(zipFilePath), outputFolderPath);
        }
    }

    /**
     * Compares against "mounted", the value of Environment.MEDIA_MOUNTED; read-only or removed
     * storage yields false.
     */
    @WorkerThread
    public static boolean isSdCardMounted() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, FileUtils.class, 30332);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * Copies without deleting the source and replaces an existing destination, except under DCIM
     * or Pictures paths, where copyOrMoveFile2 refuses.
     */
    public static boolean copyFile(File srcFile, File destFile) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(srcFile, destFile, null, FileUtils.class, 30367);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return copyFileOverwrite(srcFile, destFile, false);
    }

    /**
     * Uses a listener that always agrees to replace, so an existing destDir is emptied before the
     * copy.
     */
    public static boolean copyDirOverwrite(File srcFile, File destFile, boolean isMove) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(srcFile, destFile, new Boolean(isMove), null, FileUtils.class, 30380);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return copyOrMoveDir(srcFile, destFile, new OnReplaceListener() {
            @Override
            public boolean shouldReplace() {
                PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, getClass(), 30259);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                return true;
            }
        }, isMove);
    }

    /**
     * isDelete selects move mode; the listener always agrees, so only the gallery-path check in
     * copyOrMoveFile2 can stop an existing destination from being replaced.
     */
    public static boolean copyFileOverwrite(File srcFile, File destFile, boolean isDelete) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(srcFile, destFile, new Boolean(isDelete), null, FileUtils.class, 30382);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return copyOrMoveFile2(srcFile, destFile, new OnReplaceListener() {
            @Override
            public boolean shouldReplace() {
                PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, getClass(), 30264);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                return true;
            }
        }, isDelete);
    }

    /**
     * Copies or moves one regular file; null, identical, missing or non-file sources yield false.
     * An existing destination whose path holds "/DCIM/" or "/Pictures/" is never replaced: the
     * case is logged, reported to Sentry when an API is available, and false is returned.
     * Otherwise a declining listener returns true without copying, and an accepting one has the
     * old destination deleted first.
     */
    @WorkerThread
    public static boolean copyOrMoveFile2(File srcFile, File destFile, OnReplaceListener listener, boolean isMove) {
        PatchProxyResult proxyResult = PatchProxy.proxy4Para(srcFile, destFile, listener, new Boolean(isMove), null, FileUtils.class, 30383);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (srcFile == null || destFile == null || srcFile.equals(destFile) || !srcFile.exists() || !srcFile.isFile()) {
            return false;
        } else {
            if (destFile.exists()) {
                String absolutePath = destFile.getAbsolutePath();
                if (absolutePath != null) {
                    if (absolutePath.contains(dcimPathPart) || absolutePath.contains(picturesPathPart)) {
                        XHSLog.infoAppLog("FileUtils", "in copyOrMoveFile(), 系统相册已存在该图片，直接返回，destFile.getAbsolutePath() = " + destFile.getAbsolutePath());
                        SentryHelper sentryHelper = SentryHelper.INSTANCE;
                        SentryHelper.SentryApi sentryApi = sentryHelper.getSentryApi();
                        if (sentryApi != null) {
                            sentryApi.report(sentryHelper.getSampleKey(), new SentryHelper.DeleteSystemAlbumFileException(absolutePath));
                        }
                        return false;
                    }
                }
                if (listener != null && !listener.shouldReplace()) {
                    return true;
                }
                XHSLog.infoAppLog("FileUtils", "in copyOrMoveFile(), 将要删除destFile，destFile = " + destFile.getAbsolutePath());
                if (!destFile.delete()) {
                    return false;
                }
            }
            // The parent directory must exist or be creatable; a bare name has no parent File, and
            // createOrExistsDir rejects that null.
            if (!createOrExistsDir(destFile.getParentFile())) {
                return false;
            }
            try {
                // The source is deleted only after a successful write, because && skips
                // deleteSingleFile when writeFileFromStream returns false.
                return writeFileFromStream(destFile, new FileInputStream(srcFile)) && (!isMove || deleteSingleFile(srcFile));
            } catch (FileNotFoundException e) {
                XHSLog.errorAppLogWithThrowable("FileUtils", "copyOrMoveFile file not found", e);
                return false;
            }
        }
    }

    /**
     * Returns true if file now exists as a regular file, creating missing parent folders first. An
     * existing directory at the path returns false, and createNewFile returns false if the file
     * appeared after the exists check.
     */
    @WorkerThread
    @TryCatchReviewed
    public static boolean createOrExistsFile(File file) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(file, null, FileUtils.class, 30356);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (file == null) {
            return false;
        } else {
            if (file.exists()) {
                return file.isFile();
            }
            if (!createOrExistsDir(file.getParentFile())) {
                return false;
            }
            try {
                return file.createNewFile();
            } catch (IOException e) {
                XHSLog.errorAppLogWithThrowable("FileUtils", "createOrExistsFile failed", e);
                return false;
            }
        }
    }

    /**
     * Directories are removed recursively through deleteDir; anything else goes to
     * deleteSingleFile, which treats a missing path as already deleted.
     */
    @WorkerThread
    public static boolean deleteFile(File file) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(file, null, FileUtils.class, 30385);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (file == null) {
            return false;
        } else {
            if (file.isDirectory()) {
                return deleteDir(file);
            }
            return deleteSingleFile(file);
        }
    }

    /**
     * Deletes dir depth first, treating a missing dir as success and a plain file as failure. The
     * first child that cannot be deleted stops the walk with false and leaves the remaining
     * entries in place.
     */
    @WorkerThread
    public static boolean deleteDir(File dir) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(dir, null, FileUtils.class, 30387);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (dir == null) {
            return false;
        } else {
            if (!dir.exists()) {
                return true;
            }
            if (!dir.isDirectory()) {
                return false;
            }
            File[] files = dir.listFiles();
            if (files != null && files.length != 0) {
                for (File file : files) {
                    if (file.isFile()) {
                        if (!file.delete()) {
                            return false;
                        }
                    } else if (file.isDirectory() && !deleteDir(file)) {
                        return false;
                    }
                }
            }
            return dir.delete();
        }
    }

    /**
     * Walks dir recursively, deleting every file and requesting a media scan of each deleted path
     * so the gallery drops it. Subdirectories are emptied but not removed, and delete results are
     * not checked.
     */
    @WorkerThread
    public static void deleteFilesInDirAndScan(File dir) {
        if (!PatchProxy.proxyVoid1Para(dir, null, FileUtils.class, 30306)) {
            if (dir != null && dir.exists() && dir.isDirectory() && dir.length() > 0 && dir.listFiles() != null) {
                for (File file : dir.listFiles()) {
                    if (file != null && file.isDirectory()) {
                        deleteFilesInDirAndScan(file);
                    } else if (file != null) {
                        file.delete();
                        MediaScannerConnection.scanFile(XYUtilsCenter.getContext(),
                                new String[]{file.getAbsolutePath()}, null, null);
                    }
                }
            }
        }
    }

    /**
     * Empties dir while keeping dir itself; a missing dir counts as success.
     */
    public static boolean deleteFilesInDir(File dir) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(dir, null, FileUtils.class, 30391);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return deleteFilesInDirWithFilter(dir, new FileFilter() {
            @Override
            public boolean accept(File file) {
                PatchProxyResult proxyResult = PatchProxy.proxy1Para(file, this, getClass(), 30269);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                return true;
            }
        });
    }

    /**
     * Applies filter only to the direct children of dir; an accepted child directory is removed
     * whole through deleteDir, including content the filter would reject. A missing dir is
     * success, a non-directory is failure, and the first failed deletion returns false.
     */
    @WorkerThread
    public static boolean deleteFilesInDirWithFilter(File dir, FileFilter filter) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(dir, filter, null, FileUtils.class, 30396);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (dir == null) {
            return false;
        } else {
            if (!dir.exists()) {
                return true;
            }
            if (!dir.isDirectory()) {
                return false;
            }
            File[] files = dir.listFiles();
            if (files != null && files.length != 0) {
                for (File file : files) {
                    if (filter.accept(file)) {
                        if (file.isFile()) {
                            if (!file.delete()) {
                                return false;
                            }
                        } else if (file.isDirectory() && !deleteDir(file)) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }
    }

    /**
     * Null gives false and a missing path gives true; an existing directory gives false and is
     * left in place.
     */
    @WorkerThread
    public static boolean deleteSingleFile(File file) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(file, null, FileUtils.class, 30389);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    /**
     * A blank path becomes a null File, which deleteDir reports as false.
     */
    @WorkerThread
    public static boolean deleteDirPath(String dirPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(dirPath, null, FileUtils.class, 30386);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return deleteDir(getFileByPath(dirPath));
    }

    /**
     * Removes a file or a whole directory tree; blank paths return false.
     */
    @WorkerThread
    public static boolean deleteFilePath(String filePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(filePath, null, FileUtils.class, 30384);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return deleteFile(getFileByPath(filePath));
    }

    /**
     * A blank dirPath returns false through the null check in deleteFilesInDirWithFilter.
     */
    public static boolean deleteFilesInDirPath(String dirPath, FileFilter filter) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(dirPath, filter, null, FileUtils.class, 30394);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return deleteFilesInDirWithFilter(getFileByPath(dirPath), filter);
    }

    /**
     * Sums, in bytes, the length of every non-directory descendant, leaving out the sizes reported
     * for directory entries themselves. Returns -1 when dir is not an existing directory and 0 for
     * an empty one; a folder with 100- and 50-byte files plus a subfolder holding a 25-byte file
     * gives 175.
     */
    public static long getDirLength(File dir) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(dir, null, FileUtils.class, 30419);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        } else if (!isDir(dir)) {
            return -1;
        } else {
            long len = 0;
            File[] files = dir.listFiles();
            if (files != null && files.length != 0) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        len += getDirLength(file);
                    } else {
                        len += file.length();
                    }
                }
            }
            return len;
        }
    }

    /**
     * Blank paths give null and therefore -1.
     */
    public static long getDirLengthPath(String dirPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(dirPath, null, FileUtils.class, 30417);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        return getDirLength(getFileByPath(dirPath));
    }

    /**
     * Caches the app's external cache directory on the first non-null lookup; a null from
     * getExternalCacheDir is not kept, so the lookup repeats next time.
     */
    public static File getCacheDir() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, FileUtils.class, 30304);
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        if (cacheDir == null) {
            cacheDir = XYUtilsCenter.getContext().getExternalCacheDir();
        }
        return cacheDir;
    }

    /**
     * Requires mounted external storage and more than 10240000 free bytes on sdDir, after
     * initSdDir has had a chance to set its fallback root. Exactly 10240000 free bytes returns
     * false; 20000000 returns true.
     */
    @WorkerThread
    public static final boolean hasEnoughSdSpace() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, FileUtils.class, 30302);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (!Environment.getExternalStorageState().equals("mounted")) {
            return false;
        } else {
            initSdDir();
            sdDir.getFreeSpace();
            long freeSpace = sdDir.getFreeSpace();
            return freeSpace > 10240000 ? true : false;
        }
    }

    /**
     * Length in bytes of an existing regular file, or -1 for null, missing paths and directories;
     * an empty file returns 0.
     */
    @WorkerThread
    public static long getFileLength(File file) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(file, null, FileUtils.class, 30423);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        } else if (!isFileRegular(file)) {
            return -1;
        } else {
            return file.length();
        }
    }

    /**
     * Returns null for null, empty or whitespace-only paths, which the path-based wrappers rely on
     * to fail early.
     */
    public static File getFileByPath(String filePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(filePath, null, FileUtils.class, 30343);
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        return !isBlank(filePath) ? new File(filePath) : null;
    }

    /**
     * False for null, for missing paths and for regular files.
     */
    public static boolean isDir(File file) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(file, null, FileUtils.class, 30350);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return file != null && file.exists() && file.isDirectory();
    }

    public static boolean isExists(File file) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(file, null, FileUtils.class, 30345);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return file != null && file.exists();
    }

    public static boolean isExistsPath(String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(path, null, FileUtils.class, 30344);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return isExists(getFileByPath(path));
    }

    public static boolean isFileRegular(File file) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(file, null, FileUtils.class, 30352);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return file != null && file.exists() && file.isFile();
    }

    /**
     * True if file is or becomes a directory, with mkdirs also creating missing parents; an
     * existing regular file at that path yields false.
     */
    public static boolean createOrExistsDir(File file) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(file, null, FileUtils.class, 30354);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }
}
