/*
 * Interface adding no methods beyond the protobuf MessageLiteOrBuilder contract.
 */
package org.chromium.net;

import com.google.protobuf.MessageLiteOrBuilder;

public interface QuicConnectStatsInfoOrBuilder extends MessageLiteOrBuilder
{}
