/*
 * A WhiteScreenEvent subclass that adds no members and only gives a distinct type.
 */
package com.lorvodex.xhsreactnative.hybrid.monitor

import com.lorvodex.android.page.monitor.model.WhiteScreenEvent

class RNWhiteScreenEvent: WhiteScreenEvent() {

}
