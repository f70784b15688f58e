/*
 * Empty interface declaring no constants or methods.
 */
package com.lorvodex.un7zlib;

public interface ErrorCode {
}
