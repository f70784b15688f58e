/*
 * Empty class with no members, fields or behaviour defined here.
 */
package com.lorvodex.uploader.speedtest;

public class FileUtils {
}
