package com.lorvodex.android.xhscomm.bean;

/**
 * What the communication hub keeps about a remote service's binder, one per tag in
 * RemoteServiceTransfer.beans; dropped when that binder dies or the tag is bound again.
 */
public class BinderBean {
}
