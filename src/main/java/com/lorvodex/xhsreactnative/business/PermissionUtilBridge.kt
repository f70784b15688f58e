/*
 * Declares an empty PermissionUtilBridge class with an empty companion object.
 */
package com.lorvodex.xhsreactnative.business

class PermissionUtilBridge {
  companion object {
  }
}
