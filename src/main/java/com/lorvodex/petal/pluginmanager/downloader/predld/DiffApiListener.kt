/*
 * An empty XhsPluginDiffApiListener implementation; it adds no members.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.base.XhsPluginDiffApiListener

class DiffApiListener: XhsPluginDiffApiListener {
}
