/*
 * Resolves the SDK's working directories below the folder from R1SdkManager.getR1FolderDir and
 * reads or writes integer entries in properties files. It also provides file helpers: moving a
 * directory, recursive deletion, zip extraction that skips entries resolving outside the target,
 * MD5 hashing, and file locking. createFileOutputStream, acquireFileLock and
 * releaseLockAndCloseStream fit together as follows: open a stream in the private directory, try
 * to lock its channel, then release the lock and close the stream. Failures are mostly logged and
 * turned into null, 0 or false. unzip is the only public method declared to throw.
 */
package com.zenlafen.web.sdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zenlafen.web.sdk.utils.R1Log;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.channels.spi.AbstractInterruptibleChannel;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils2 {
  /**
   * Uppercase lookup table used by getFileMd5; its output is lowercased afterwards.
   */
  public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8',
      '9', 'A', 'B', 'C', 'D', 'E', 'F'};

  /**
   * With create set to false, the path is returned whether or not the directory exists, and it is
   * null only when the base SDK folder is null.
   */
  public static File getUpdateDir(Context context) {
    return createDir(context, "r1_core_update", false);
  }

  public static File getBackupDir(Context context) {
    return createDir(context, "r1_core_backup", false);
  }

  public static File getCoreDir(Context context) {
    return createDir(context, "r1_core", false);
  }

  public static File getCoreFile(Context context, int coreVersion, boolean is64Bit) {
    String fileName = "r1_core_" + coreVersion + "_" + (is64Bit ? "64" : "32") + ".r1";
    return new File(createDir(context, "r1_core_download", false).getAbsolutePath()
        + File.separator + fileName);
  }

  /**
   * Returns 0 for a missing file, an empty key, an absent or empty value, or an unparseable value,
   * so a stored 0 looks the same as a failure. For example, "12" gives 12, while "abc" is logged
   * and gives 0.
   */
  public static int loadIntProperty(@Nullable File configFile, String key) {
    Properties properties = loadProperties(configFile);
    if (properties != null && !TextUtils.isEmpty(key)) {
      String value = properties.getProperty(key);
      if (!TextUtils.isEmpty(value)) {
        try {
          return Integer.parseInt(value);
        } catch (NumberFormatException e) {
          R1Log.e("FileUtils",
              TextBuilders.newStringBuilder("loadPropertiesInt: failed to parse int ")
                  .append(e.getMessage()).toString());
        }
      }
      return 0;
    } else {
      return 0;
    }
  }

  /**
   * Writes only when the file already exists, because loadProperties returns null for a missing
   * file. In that case nothing is created and nothing is logged.
   */
  public static void setIntProperty(@Nullable File configFile, String key, int value) {
    if (!TextUtils.isEmpty(key)) {
      FileOutputStream fos = null;

      try {
        Properties properties = loadProperties(configFile);
        if (properties != null) {
          properties.setProperty(key, "" + value);
          // The stream is opened only after loading, because opening it truncates the file, and
          // the existing keys must be read first so they are written back.
          fos = new FileOutputStream(configFile);
          properties.store(fos, "update " + key + " and status!");
        }
      } catch (IOException e) {
        R1Log.e("FileUtils",
            "setIntProperties: failed to set int properties " + e.getMessage());
      } finally {
        if (fos != null) {
          try {
            fos.close();
          } catch (IOException ignored) {
          }
        }
      }

    }
  }

  /**
   * Refuses to replace an existing destination, and returns whatever File.renameTo reports.
   */
  public static boolean moveDir(File srcDir, File dstDir) {
    if (srcDir == null || dstDir == null) {
      return false;
    } else if (!srcDir.isDirectory()) {
      return false;
    } else {
      return !dstDir.exists() && srcDir.renameTo(dstDir);
    }
  }

  /**
   * A path that does not exist counts as deleted and returns true. Directories go to the recursive
   * deleteDir.
   */
  @WorkerThread
  public static boolean deleteFile(File file) {
    if (file == null) {
      return false;
    } else if (file.isDirectory()) {
      return deleteDir(file);
    } else {
      return file.exists() ? file.isFile() && file.delete() : true;
    }
  }

  /**
   * Deletes depth-first and stops at the first entry that cannot be removed, which can leave the
   * tree partly deleted. A missing directory returns true, and a path that is a plain file returns
   * false.
   */
  @WorkerThread
  public static boolean deleteDir(File dir) {
    if (dir == null) {
      return false;
    } else if (!dir.exists()) {
      return true;
    } else if (!dir.isDirectory()) {
      return false;
    } else {
      File[] files = dir.listFiles();
      // listFiles can return null on an I/O error; in that case only the final delete of the
      // directory itself is attempted.
      if (files != null) {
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
   * Extracts every entry under targetDir, creating parent directories as needed. Each entry is
   * copied through its own streams, which are closed per entry, and the ZipFile is closed in the
   * outer finally. Any I/O failure is rethrown as an IOException that carries the original
   * exception's text.
   */
  @WorkerThread
  public static void unzip(File zipFile, File targetDir) throws IOException {
    ZipFile zip = null;
    Object in = null;

    try {
      zip = new ZipFile(zipFile);
      Enumeration<? extends ZipEntry> entries = zip.entries();
      String targetPath = targetDir.getAbsolutePath();
      targetDir.mkdirs();

      // The only normal way out is the return when no entries are left. A continue after a
      // directory entry moves on to the next entry.
      while (true) {
        while (true) {
          String name;
          ZipEntry entry;
          // entries whose names climb out of the target directory are skipped
          do {
            if (!entries.hasMoreElements()) {
              return;
            }

            entry = (ZipEntry) entries.nextElement();
            name = entry.getName();
          } while (name != null && !isInsideDir(targetDir, name));

          in = null;
          FileOutputStream out = null;

          try {
            if (entry.isDirectory()) {
              name = entry.getName();
              // Directory entry names end with a separator, which is dropped here; for example,
              // "lib/arm/" becomes "lib/arm".
              name = name.substring(0, name.length() - 1);
              File dir = new File(targetPath + File.separator + name);
              dir.mkdirs();
              continue;
            }

            // Parent folders are created for both backslash and forward-slash separators; for
            // example, "a/b/c.so" makes targetDir/a/b before the file is written.
            int index = name.lastIndexOf("\\");
            if (index != -1) {
              new File(targetPath + File.separator + name.substring(0, index)).mkdirs();
            }

            index = name.lastIndexOf("/");
            if (index != -1) {
              new File(targetPath + File.separator + name.substring(0, index)).mkdirs();
            }

            File outFile = new File(targetPath + File.separator + entry.getName());
            in = zip.getInputStream(entry);
            out = new FileOutputStream(outFile);
            // The entry is copied in 1024-byte chunks until read returns -1.
            byte[] buffer = new byte[1024];

            int c;
            while ((c = ((InputStream) in).read(buffer)) != -1) {
              out.write(buffer, 0, c);
            }

            out.flush();
          } catch (IOException e) {
            e.printStackTrace();
            // The exception thrown here also reaches the outer catch, so it is wrapped a second
            // time there.
            throw new IOException("\u89e3\u538b\u5931\u8d25\uff1a" + e);
          } finally {
            if (in != null) {
              try {
                ((InputStream) in).close();
              } catch (IOException ignored) {
              }
            }

            if (out != null) {
              try {
                out.close();
              } catch (IOException ignored) {
              }
            }

          }
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw new IOException("\u89e3\u538b\u5931\u8d25\uff1a" + e);
    } finally {
      if (zip != null) {
        try {
          zip.close();
        } catch (IOException ignored) {
        }
      }

    }
  }

  /**
   * Canonical paths resolve ".." and symbolic links before comparing. For example, with dir
   * /data/t, the name "../x" becomes /data/x and fails the check. Adding the separator to the base
   * keeps /data/t2 from matching /data/t.
   */
  private static boolean isInsideDir(File dir, String name) throws IOException {
    String base = dir.getCanonicalPath();
    String path = new File(dir, name.replace('\\', '/')).getCanonicalPath();
    return path.equals(base) || path.startsWith(base + File.separator);
  }

  /**
   * Hashes the file in 1024-byte reads and returns 32 lowercase hex characters. It returns null
   * when the path is not a regular file or when any exception occurs.
   */
  @WorkerThread
  public static String getFileMd5(File file) {
    try {
      if (!file.isFile()) {
        return null;
      } else {
        byte[] buffer = new byte[1024];
        MessageDigest digest = MessageDigest.getInstance("MD5");
        FileInputStream read = new FileInputStream(file);

        try {
          int len;
          while ((len = read.read(buffer, 0, 1024)) != -1) {
            digest.update(buffer, 0, len);
          }
        } finally {
          read.close();
        }
        byte[] bytes = digest.digest();
        if (bytes != null && bytes.length != 0) {
          char[] hex = new char[bytes.length * 2];

          for (int j = 0; j < bytes.length; ++j) {
            byte value = bytes[j];
            // The byte is sign-extended to an int before the shift, so the mask with 15 is needed
            // to keep just the high nibble. For example, 0xA5 gives 'A' and '5', which become "a5"
            // after lowercasing.
            hex[j * 2] = HEX_DIGITS[value >>> 4 & 15];
            hex[j * 2 + 1] = HEX_DIGITS[value & 15];
          }

          return new String(hex).toLowerCase();
        } else {
          return null;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Returns null when the base SDK folder is null, or when create is true and mkdirs fails.
   */
  public static File createDir(Context context, String dirName, boolean create) {
    File folderFile = R1SdkManager.getR1FolderDir(context);
    File dir;
    if (folderFile == null) {
      R1Log.i("FileUtils", "createDir, r1FolderDir null, dirName = " + dirName);
      return null;
    } else {
      dir = new File(folderFile, dirName);
      // Short-circuit evaluation means mkdirs runs only when create is true and nothing exists at
      // the path yet.
      if (!create || dir.exists() || dir.isDirectory() || dir.mkdirs()) {
        return dir;
      } else {
        R1Log.i("FileUtils", "createDir, mkdirs false, dirName = " + dirName);
        return null;
      }
    }
  }

  public static String getCoreSoPath(Context context) {
    File coreDir = getCoreDir(context);
    if (coreDir == null) {
      R1Log.e("FileUtils", "GetR1CoreSoPath failed, corePath is null");
      return null;
    } else {
      // The ABI subdirectory follows SystemInfo.is64Bit: arm64-v8a for 64-bit, armeabi-v7a
      // otherwise.
      String abi = SystemInfo.is64Bit(context) ? "arm64-v8a" : "armeabi-v7a";
      return coreDir.getAbsolutePath() + File.separator + "lib" + File.separator + abi;
    }
  }

  @Nullable
  public static String getR1CodeCachePath(Context context) {
    // getExternalFilesDir returns null when shared storage is unavailable, and that null is passed
    // on to the caller.
    File cacheDir = context.getExternalFilesDir("r1_code_cache");
    return cacheDir == null ? null : cacheDir.getAbsolutePath();
  }

  @Nullable
  public static Properties loadProperties(@Nullable File configFile) {
    if (configFile != null && configFile.exists()) {
      Properties properties = new Properties();
      BufferedInputStream bis = null;
      FileInputStream fis = null;

      try {
        fis = new FileInputStream(configFile);
        bis = new BufferedInputStream(fis);
        properties.load(bis);
      } catch (IOException e) {
        R1Log.e("FileUtils",
            "loadProperties: failed to load properties " + e.getMessage());
      } finally {
        if (bis != null) {
          try {
            bis.close();
          } catch (IOException ignored) {
          }
        }
        if (fis != null) {
          try {
            fis.close();
          } catch (IOException ignored) {
          }
        }
      }

      return properties;
    } else {
      return null;
    }
  }

  /**
   * A null argument makes close throw a NullPointerException, which the catch-all logs instead of
   * rethrowing.
   */
  public static void closeSafely(Closeable c) {
    try {
      c.close();
    } catch (Exception e) {
      ErrorLogger.logException(e, TextBuilders.newStringBuilder("closeSafely: failed to close "),
          "FileUtils");
    }

  }

  @Nullable
  public static FileOutputStream createFileOutputStream(Context context, String fileName) {
    // Passing true creates "r1_core_private" on demand. The stream then truncates any existing
    // file of that name.
    File privateDir = createDir(context, "r1_core_private", true);
    File privateFile = null;
    if (privateDir != null) {
      privateFile = new File(privateDir, fileName);
    }

    if (privateFile != null) {
      try {
        return new FileOutputStream(privateFile);
      } catch (FileNotFoundException e) {
        R1Log.e("FileUtils",
            TextBuilders.newStringBuilder("createFileOutputStream: failed to create FileOutputStream ")
                .append(e.getMessage()).toString());
      }
    }

    return null;
  }

  public static void releaseLockAndCloseStream(@Nullable FileLock fileLock,
      @Nullable FileOutputStream fos) {
    if (fileLock != null) {
      try {
        AbstractInterruptibleChannel channel = fileLock.channel();
        // The lock is released only while its channel is open. Each step has its own catch, so the
        // stream is still closed even when releasing fails.
        if (channel != null && channel.isOpen()) {
          fileLock.release();
        }
      } catch (Exception e) {
        ErrorLogger.logException(e,
            TextBuilders.newStringBuilder("releaseLockAndCloseStream: failed to release lock "),
            "FileUtils");
      }
    }

    if (fos != null) {
      try {
        fos.close();
      } catch (Exception e) {
        ErrorLogger.logException(e,
            TextBuilders.newStringBuilder("releaseLockAndCloseStream: failed to close stream "),
            "FileUtils");
      }
    }

  }

  @Nullable
  public static FileLock acquireFileLock(FileOutputStream fos) {
    try {
      // tryLock returns null when another process holds the lock, and that case also ends in the
      // catch-all and a null return. An OverlappingFileLockException means this process already
      // holds an overlapping lock.
      FileLock fileLock = fos.getChannel().tryLock();
      if (fileLock.isValid()) {
        return fileLock;
      }
    } catch (OverlappingFileLockException e) {
      R1Log.e("FileUtils", "acquireFileLock: file lock already acquired");
    } catch (Exception e) {
      ErrorLogger.logException(e,
          TextBuilders.newStringBuilder("acquireFileLock: failed to acquire lock "), "FileUtils");
    }

    return null;
  }
}
