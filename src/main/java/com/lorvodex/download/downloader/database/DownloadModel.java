/*
 * Plain mutable holder for one download record, filled column by column by AppDbHelper.query and
 * turned back into columns by its toValues; it does no validation, so each field stays zero or
 * null until set.
 */
package com.lorvodex.download.downloader.database;

/**
 * One row of the prdownloader table.
 */
public class DownloadModel {
    private int taskId;
    /**
     * Holds the download url, which AppDbHelper stores in the url column.
     */
    private String name;
    private String tag;
    private String directory;
    private String fileName;
    private long totalBytes;
    private long downloadedBytes;
    /**
     * Last-modified time in milliseconds; PRDownloader.cleanUp compares it with
     * System.currentTimeMillis minus the given days, so cleanUp(7) removes rows older than
     * 604,800,000 ms.
     */
    private long lastTime;
    /**
     * Raw Status value, e.g. 5 for PAUSED; Status.ofValue turns an unknown int into UNKNOWN.
     */
    private int status;
    private int resumeSupported;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getResumeSupported() {
        return resumeSupported;
    }

    public void setResumeSupported(int resumeSupported) {
        this.resumeSupported = resumeSupported;
    }
}
