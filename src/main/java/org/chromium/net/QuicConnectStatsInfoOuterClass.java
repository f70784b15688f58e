/*
 * Declares an empty public class with no members.
 */
package org.chromium.net;

public class QuicConnectStatsInfoOuterClass {

}
