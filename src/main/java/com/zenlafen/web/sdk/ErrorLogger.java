/*
 * Appends an exception's message to a caller-supplied builder, then logs the result as an error.
 */
package com.zenlafen.web.sdk;

import com.zenlafen.web.sdk.utils.R1Log;

public class ErrorLogger {
  public static void logException(Exception exception, StringBuilder text, String tag) {
    text.append(exception.getMessage());
    R1Log.e(tag, text.toString());
  }
}
