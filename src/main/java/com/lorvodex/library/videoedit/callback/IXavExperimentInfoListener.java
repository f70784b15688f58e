package com.lorvodex.library.videoedit.callback;

import java.util.HashMap;

/**
 * Hands the app's config center and A/B experiment values to the SDK (REGlobalConfig.registerSDKConfigInfo).
 */
public interface IXavExperimentInfoListener {
    HashMap<String, String> getAllConfig();
    String getConfigValue(String key);
    HashMap<String, String> getABConfig();
    String getABConfigValue(String key);
}
