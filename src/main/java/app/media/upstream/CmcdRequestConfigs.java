/*
 * Gives fixed answers for a CMCD request config without reading it: an empty header multimap, a
 * constant int that also ignores the fallback argument, and true for every key.
 */
package app.media.upstream;

import androidx.media3.exoplayer.upstream.CmcdConfiguration;

import com.google.common.collect.ImmutableListMultimap;

public final class CmcdRequestConfigs {
  public static ImmutableListMultimap<String, String> getHeaders(CmcdConfiguration.RequestConfig requestConfig) {
    return ImmutableListMultimap.of();
  }

  public static int getDefaultInt(CmcdConfiguration.RequestConfig requestConfig, int fallback) {
    return -2147483647;
  }

  public static boolean shouldIncludeKey(CmcdConfiguration.RequestConfig requestConfig, String key) {
    return true;
  }
}
