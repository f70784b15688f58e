/*
 * Answers tracker configuration queries with fixed values that never read the listener passed in,
 * so any listener, null included, gets identical results. isEnabled is the only method that
 * returns true; every other boolean is false. Every String method returns the empty string rather
 * than null, and every int, long and double method returns zero. Changing one default here changes
 * it for every caller at once, because no per-listener state is kept.
 */
package app.tracker;

import com.lorvodex.smarttracking.config.OnTrackerListener;

public final class TrackerConfigDefaults {
  public static boolean isEnabled(OnTrackerListener trackerListener) {
    // This true is the single boolean default that is on.
    return true;
  }

  public static boolean isDebugEnabled(OnTrackerListener trackerListener) {
    return false;
  }

  public static int getMaxQueueSize(OnTrackerListener trackerListener) {
    // Zero is returned for the queue size just as for the batch size, retry count and flush
    // interval below.
    return 0;
  }

  public static int getFlushInterval(OnTrackerListener trackerListener) {
    return 0;
  }

  public static String getChannel(OnTrackerListener trackerListener) {
    // An empty string, never null, so callers can call String methods on the result without a null
    // check.
    return "";
  }

  public static String getChannelName(OnTrackerListener trackerListener) {
    return "";
  }

  public static boolean isSamplingEnabled(OnTrackerListener trackerListener) {
    return false;
  }

  public static int getSessionCount(OnTrackerListener trackerListener) {
    return 0;
  }

  public static long getStartTime(OnTrackerListener trackerListener) {
    // Times and uptime default to zero rather than to the current clock.
    return 0;
  }

  public static double getLatitude(OnTrackerListener trackerListener) {
    // The coordinate defaults are 0.0 for both latitude and longitude.
    return 0;
  }

  public static long getUptime(OnTrackerListener trackerListener) {
    return 0;
  }

  public static boolean isForeground(OnTrackerListener trackerListener) {
    return false;
  }

  public static boolean isFirstLaunch(OnTrackerListener trackerListener) {
    return false;
  }

  public static String getBuildNumber(OnTrackerListener trackerListener) {
    return "";
  }

  public static String getSessionId(OnTrackerListener trackerListener) {
    return "";
  }

  public static String getProcessName(OnTrackerListener trackerListener) {
    return "";
  }

  public static String getDeviceId(OnTrackerListener trackerListener) {
    return "";
  }

  public static String getDeviceModel(OnTrackerListener trackerListener) {
    return "";
  }

  public static boolean isUploadEnable(OnTrackerListener trackerListener) {
    // Upload, network availability and login all report false alongside the other flags.
    return false;
  }

  public static String getLanguage(OnTrackerListener trackerListener) {
    return "";
  }

  public static String getRegion(OnTrackerListener trackerListener) {
    return "";
  }

  public static String getCountry(OnTrackerListener trackerListener) {
    return "";
  }

  public static String getOsVersion(OnTrackerListener trackerListener) {
    return "";
  }

  public static double getLongitude(OnTrackerListener trackerListener) {
    return 0;
  }

  public static int getNetworkType(OnTrackerListener trackerListener) {
    return 0;
  }

  public static boolean isLoggedIn(OnTrackerListener trackerListener) {
    return false;
  }

  public static String getUserId(OnTrackerListener trackerListener) {
    return "";
  }

  public static String getAppId(OnTrackerListener trackerListener) {
    return "";
  }

  public static String getAppVersion(OnTrackerListener trackerListener) {
    return "";
  }

  public static int getBatchSize(OnTrackerListener trackerListener) {
    return 0;
  }

  public static int getRetryCount(OnTrackerListener trackerListener) {
    return 0;
  }

  public static int getPriority(OnTrackerListener trackerListener) {
    return 0;
  }

  public static String getEventPrefix(OnTrackerListener trackerListener) {
    return "";
  }

  public static long getLastActiveTime(OnTrackerListener trackerListener) {
    return 0;
  }

  public static int getPageCount(OnTrackerListener trackerListener) {
    return 0;
  }

  public static String getAppName(OnTrackerListener trackerListener) {
    return "";
  }

  public static int getDeviceLevel(OnTrackerListener trackerListener) {
    return 0;
  }

  public static String getDeviceType(OnTrackerListener trackerListener) {
    return "";
  }

  public static String getFid(OnTrackerListener trackerListener) {
    return "";
  }

  public static String getLaunchId(OnTrackerListener trackerListener) {
    return "";
  }

  public static int getUserApmType(OnTrackerListener trackerListener) {
    return 0;
  }

  public static double getSampleRatio(OnTrackerListener trackerListener) {
    // Both the sample ratio and the sample rate are 0.0 while sampling itself reports disabled.
    return 0;
  }

  public static String getBuildType(OnTrackerListener trackerListener) {
    return "";
  }

  public static boolean isNetworkAvailable(OnTrackerListener trackerListener) {
    return false;
  }

  public static boolean isTestMode(OnTrackerListener trackerListener) {
    return false;
  }

  public static double getSampleRate(OnTrackerListener trackerListener) {
    return 0;
  }

  public static boolean isPersistent(OnTrackerListener trackerListener) {
    // Persistence reports false like every other flag except isEnabled.
    return false;
  }
}
