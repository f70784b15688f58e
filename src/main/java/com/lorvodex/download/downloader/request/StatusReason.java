/*
 * Empty class with no fields or methods, holding no data of its own.
 */
package com.lorvodex.download.downloader.request;

public class StatusReason {
}
