/*
 * Declares a listener that implements PluginDownloadResultListener and adds no members of its own.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.base.PluginDownloadResultListener

class PreDownloadResultListener : PluginDownloadResultListener
