/*
 * Creates a StringBuilder preloaded with the given text, used for building log messages.
 */
package com.zenlafen.web.sdk;

public class TextBuilders {

  public static StringBuilder newStringBuilder(String str) {
    return new StringBuilder().append(str);
  }
}
