/*
 * Subclasses WhiteScreenEvent with no added members, giving a separate event type.
 */
package com.lorvodex.xhsreactnative.hybrid.monitor

import com.lorvodex.android.page.monitor.model.WhiteScreenEvent

class H5WhiteScreenEvent : WhiteScreenEvent()
