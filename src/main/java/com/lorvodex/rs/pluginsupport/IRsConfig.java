package com.lorvodex.rs.pluginsupport;

import android.net.Uri;

/**
 * Queries on the table of plugins and the routers and SPI entries each one holds.
 */
public interface IRsConfig {

    boolean isAPlugin(String pluginName);

    String queryPluginNameByUri(Uri uri, UriMatcher matcher);

    String queryPluginNameBySpi(String interfaceName, String alias);
}
