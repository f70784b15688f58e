/*
 * createInstance copies the config's current values into a new object, so each queued event keeps
 * its own snapshot even if the user or network changes later. Without a config, every string stays
 * empty and every number stays zero.
 */
package com.lorvodex.android.apm_core;

/**
 * The values of the config that change while the app runs (user, session, network, app mode),
 * read on the thread that tracks the event, when it is queued.
 */
public class TrackerEventEnv {

  /**
   * Strings start empty so that an environment created without a config still carries no nulls
   * into the encoder.
   */
  public String userId = "";
  public String userGroupId = "";
  public int userApmType;
  public String did = "";
  public String sessionId = "";
  public String startId = "";
  public String launchId = "";
  public int appMode;
  public String languageAndTranslator = "";
  public String accountHolderCountry = "";
  public String accountGeographicZone = "";
  public String networkType = "";
  public String ispName = "";
  public String networkQuality = "";
  public int deviceLevel;
  public String ip = "";

  public static TrackerEventEnv createInstance() {
    TrackerEventEnv env = new TrackerEventEnv();
    // The config is looked up afresh on each call, so a config set after startup is picked up by
    // the next event.
    TrackerConfig.IConfig config = TrackerConfig.INSTANCE == null ? null : TrackerConfig.INSTANCE.config;
    if (config == null) {
      return env;
    }
    env.userId = orEmpty(config.getUserId());
    env.userGroupId = orEmpty(config.getUserGroupId());
    env.userApmType = config.getUserApmType();
    env.did = orEmpty(config.getDid());
    env.sessionId = orEmpty(config.getSessionId());
    env.startId = orEmpty(config.getStartId());
    env.launchId = orEmpty(config.getLaunchId());
    // A null app mode becomes 0, the same as the field's default.
    env.appMode = config.getAppMode() == null ? 0 : config.getAppMode().getValue();
    env.languageAndTranslator = orEmpty(config.getLanguageAndTranslator());
    env.accountHolderCountry = orEmpty(config.getAccountHolderCountry());
    env.accountGeographicZone = orEmpty(config.getAccountGeographicZone());
    // The network type is stored as the text of its name() rather than as a number.
    env.networkType = config.getNetworkType() == null ? "" : config.getNetworkType().name();
    env.ispName = orEmpty(config.getISPName());
    env.networkQuality = orEmpty(config.getNetworkQuality());
    env.deviceLevel = config.getDeviceLevel();
    env.ip = orEmpty(config.getIpV4());
    return env;
  }

  private static String orEmpty(String value) {
    return value == null ? "" : value;
  }
}
