/*
 * Empty public class with no members, so it holds no state and has no behavior.
 */
package com.lorvodex.skynet.factory.netlog;

public class NetLogSourceTypeList {
}
