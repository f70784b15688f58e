/*
 * Marker interface for the report objects handed to DiskInfoManager.apmInfoCallback.
 */
package com.elvatix.disk_manager.disk_info

interface IDiskFileApmInfo
