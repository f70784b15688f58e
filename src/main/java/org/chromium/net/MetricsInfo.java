package org.chromium.net;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class MetricsInfo extends GeneratedMessageLite<MetricsInfo, MetricsInfo.Builder> implements MetricsInfoOrBuilder {
    public static final int ALTER_JOB_LOAD_ERROR_FIELD_NUMBER = 19;
    public static final int ALTER_JOB_LOAD_FLAG_FIELD_NUMBER = 17;
    public static final int ANOTHER_TRANSACTION_IP_FIELD_NUMBER = 10;
    public static final int COMPOSITE_CONNECT_INDEX_FIELD_NUMBER = 11;
    public static final int CUSTOM_ISOLATION_TAG_FIELD_NUMBER = 21;
    public static final int DNS_ISOLATION_TAG_FIELD_NUMBER = 22;
    public static final int DNS_RESOLVE_ENTRY_SOURCE_FIELD_NUMBER = 4;
    public static final int DNS_RESOLVE_TYPE_FIELD_NUMBER = 3;
    public static final int DYNAMIC_CONN_TIMEOUT_MS_FIELD_NUMBER = 28;
    public static final int DYNAMIC_TOTAL_TIMEOUT_MS_FIELD_NUMBER = 27;
    public static final int DYNAMIC_TTFB_TIMEOUT_MS_FIELD_NUMBER = 29;
    public static final int EARLY_DATA_REASON_FIELD_NUMBER = 15;
    public static final int FAILED_IPS_FIELD_NUMBER = 8;
    public static final int FAILOVER_TYPE_TRYED_FIELD_NUMBER = 1;
    public static final int FAILOVER_TYPE_USED_FIELD_NUMBER = 2;
    public static final int HANDSHAKE_TYPE_FIELD_NUMBER = 14;
    public static final int HTTP_STREAM_RACE_RESULT_FIELD_NUMBER = 16;
    public static final int IP_LIST_FIELD_NUMBER = 9;
    public static final int IP_RACE_RESULT_FIELD_NUMBER = 5;
    public static final int LOCAL_IP_FIELD_NUMBER = 7;
    public static final int MAIN_JOB_LOAD_ERROR_FIELD_NUMBER = 20;
    public static final int MAIN_JOB_LOAD_FLAG_FIELD_NUMBER = 18;
    private static volatile Parser<MetricsInfo> PARSER;
    public static final int PEER_PRINCIPAL_FIELD_NUMBER = 13;
    public static final int QUIC_ERROR_CODE_FIELD_NUMBER = 30;
    public static final int REMOTE_IP_FIELD_NUMBER = 6;
    public static final int RETRY_ERROR_CODES_FIELD_NUMBER = 26;
    public static final int RETRY_INDEX_FIELD_NUMBER = 23;
    public static final int RETRY_STRATEGY_FIELD_NUMBER = 31;
    public static final int RETRY_STRATEGY_USED_NAME_FIELD_NUMBER = 25;
    public static final int SESSION_WAIT_MS_FIELD_NUMBER = 32;
    public static final int SSL_CERTIFICATE_TO_CERT_VERIFY_START_MS_FIELD_NUMBER = 35;
    public static final int SSL_CERT_VERIFY_END_TO_FINISHED_MS_FIELD_NUMBER = 37;
    public static final int SSL_CERT_VERIFY_MS_FIELD_NUMBER = 36;
    public static final int SSL_CLIENT_HELLO_TO_SERVER_HELLO_MS_FIELD_NUMBER = 33;
    public static final int SSL_FINISHED_TO_SSL_END_MS_FIELD_NUMBER = 38;
    public static final int SSL_SERVER_HELLO_TO_CERTIFICATE_MS_FIELD_NUMBER = 34;
    public static final int TLS_VERSION_FIELD_NUMBER = 12;
    private static final MetricsInfo DEFAULT_INSTANCE;
    private int alterJobLoadError_;
    private int alterJobLoadFlag_;
    private int bitField0_;
    private int bitField1_;
    private int compositeConnectIndex_;
    private int customIsolationTag_;
    private int dnsIsolationTag_;
    private int dnsResolveEntrySource_;
    private int dnsResolveType_;
    private int dynamicConnTimeoutMs_;
    private int dynamicTotalTimeoutMs_;
    private int dynamicTtfbTimeoutMs_;
    private int failoverTypeTryed_;
    private int failoverTypeUsed_;
    private int handshakeType_;
    private int httpStreamRaceResult_;
    private int ipRaceResult_;
    private int mainJobLoadError_;
    private int mainJobLoadFlag_;
    private int quicErrorCode_;
    private int retryIndex_;
    private int retryStrategy_;
    private long sessionWaitMs_;
    private long sslCertVerifyEndToFinishedMs_;
    private long sslCertVerifyMs_;
    private long sslCertificateToCertVerifyStartMs_;
    private long sslClientHelloToServerHelloMs_;
    private long sslFinishedToSslEndMs_;
    private long sslServerHelloToCertificateMs_;
    private String remoteIp_ = "";
    private String localIp_ = "";
    private String failedIps_ = "";
    private String ipList_ = "";
    private String anotherTransactionIp_ = "";
    private String tlsVersion_ = "";
    private String peerPrincipal_ = "";
    private String earlyDataReason_ = "";
    private String retryStrategyUsedName_ = "";
    private String retryErrorCodes_ = "";

    private MetricsInfo() {
    }

    private void clearAlterJobLoadError() {
        this.bitField0_ &= -262145;
        this.alterJobLoadError_ = 0;
    }

    private void clearAlterJobLoadFlag() {
        this.bitField0_ &= -65537;
        this.alterJobLoadFlag_ = 0;
    }

    private void clearAnotherTransactionIp() {
        this.bitField0_ &= -513;
        this.anotherTransactionIp_ = getDefaultInstance().getAnotherTransactionIp();
    }

    private void clearCompositeConnectIndex() {
        this.bitField0_ &= -1025;
        this.compositeConnectIndex_ = 0;
    }

    private void clearCustomIsolationTag() {
        this.bitField0_ &= -1048577;
        this.customIsolationTag_ = 0;
    }

    private void clearDnsIsolationTag() {
        this.bitField0_ &= -2097153;
        this.dnsIsolationTag_ = 0;
    }

    private void clearDnsResolveEntrySource() {
        this.bitField0_ &= -9;
        this.dnsResolveEntrySource_ = 0;
    }

    private void clearDnsResolveType() {
        this.bitField0_ &= -5;
        this.dnsResolveType_ = 0;
    }

    private void clearDynamicConnTimeoutMs() {
        this.bitField0_ &= -134217729;
        this.dynamicConnTimeoutMs_ = 0;
    }

    private void clearDynamicTotalTimeoutMs() {
        this.bitField0_ &= -67108865;
        this.dynamicTotalTimeoutMs_ = 0;
    }

    private void clearDynamicTtfbTimeoutMs() {
        this.bitField0_ &= -268435457;
        this.dynamicTtfbTimeoutMs_ = 0;
    }

    private void clearEarlyDataReason() {
        this.bitField0_ &= -16385;
        this.earlyDataReason_ = getDefaultInstance().getEarlyDataReason();
    }

    private void clearFailedIps() {
        this.bitField0_ &= -129;
        this.failedIps_ = getDefaultInstance().getFailedIps();
    }

    private void clearFailoverTypeTryed() {
        this.bitField0_ &= -2;
        this.failoverTypeTryed_ = 0;
    }

    private void clearFailoverTypeUsed() {
        this.bitField0_ &= -3;
        this.failoverTypeUsed_ = 0;
    }

    private void clearHandshakeType() {
        this.bitField0_ &= -8193;
        this.handshakeType_ = 0;
    }

    private void clearHttpStreamRaceResult() {
        this.bitField0_ &= -32769;
        this.httpStreamRaceResult_ = 0;
    }

    private void clearIpList() {
        this.bitField0_ &= -257;
        this.ipList_ = getDefaultInstance().getIpList();
    }

    private void clearIpRaceResult() {
        this.bitField0_ &= -17;
        this.ipRaceResult_ = 0;
    }

    private void clearLocalIp() {
        this.bitField0_ &= -65;
        this.localIp_ = getDefaultInstance().getLocalIp();
    }

    private void clearMainJobLoadError() {
        this.bitField0_ &= -524289;
        this.mainJobLoadError_ = 0;
    }

    private void clearMainJobLoadFlag() {
        this.bitField0_ &= -131073;
        this.mainJobLoadFlag_ = 0;
    }

    private void clearPeerPrincipal() {
        this.bitField0_ &= -4097;
        this.peerPrincipal_ = getDefaultInstance().getPeerPrincipal();
    }

    private void clearQuicErrorCode() {
        this.bitField0_ &= -536870913;
        this.quicErrorCode_ = 0;
    }

    private void clearRemoteIp() {
        this.bitField0_ &= -33;
        this.remoteIp_ = getDefaultInstance().getRemoteIp();
    }

    private void clearRetryErrorCodes() {
        this.bitField0_ &= -33554433;
        this.retryErrorCodes_ = getDefaultInstance().getRetryErrorCodes();
    }

    private void clearRetryIndex() {
        this.bitField0_ &= -4194305;
        this.retryIndex_ = 0;
    }

    private void clearRetryStrategy() {
        this.bitField0_ &= -8388609;
        this.retryStrategy_ = 0;
    }

    private void clearRetryStrategyUsedName() {
        this.bitField0_ &= -16777217;
        this.retryStrategyUsedName_ = getDefaultInstance().getRetryStrategyUsedName();
    }

    private void clearSessionWaitMs() {
        this.bitField0_ &= -1073741825;
        this.sessionWaitMs_ = 0L;
    }

    private void clearSslCertVerifyEndToFinishedMs() {
        this.bitField1_ &= -9;
        this.sslCertVerifyEndToFinishedMs_ = 0L;
    }

    private void clearSslCertVerifyMs() {
        this.bitField1_ &= -5;
        this.sslCertVerifyMs_ = 0L;
    }

    private void clearSslCertificateToCertVerifyStartMs() {
        this.bitField1_ &= -3;
        this.sslCertificateToCertVerifyStartMs_ = 0L;
    }

    private void clearSslClientHelloToServerHelloMs() {
        this.bitField0_ &= Integer.MAX_VALUE;
        this.sslClientHelloToServerHelloMs_ = 0L;
    }

    private void clearSslFinishedToSslEndMs() {
        this.bitField1_ &= -17;
        this.sslFinishedToSslEndMs_ = 0L;
    }

    private void clearSslServerHelloToCertificateMs() {
        this.bitField1_ &= -2;
        this.sslServerHelloToCertificateMs_ = 0L;
    }

    private void clearTlsVersion() {
        this.bitField0_ &= -2049;
        this.tlsVersion_ = getDefaultInstance().getTlsVersion();
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static MetricsInfo parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static MetricsInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    private void setAlterJobLoadError(int value) {
        this.bitField0_ |= 262144;
        this.alterJobLoadError_ = value;
    }

    private void setAlterJobLoadFlag(int value) {
        this.bitField0_ |= 65536;
        this.alterJobLoadFlag_ = value;
    }

    private void setAnotherTransactionIp(String value) {
        value.getClass();
        this.bitField0_ |= 512;
        this.anotherTransactionIp_ = value;
    }

    private void setAnotherTransactionIpBytes(ByteString value) {
        this.anotherTransactionIp_ = value.toStringUtf8();
        this.bitField0_ |= 512;
    }

    private void setCompositeConnectIndex(int value) {
        this.bitField0_ |= 1024;
        this.compositeConnectIndex_ = value;
    }

    private void setCustomIsolationTag(int value) {
        this.bitField0_ |= 1048576;
        this.customIsolationTag_ = value;
    }

    private void setDnsIsolationTag(int value) {
        this.bitField0_ |= 2097152;
        this.dnsIsolationTag_ = value;
    }

    private void setDnsResolveEntrySource(int value) {
        this.bitField0_ |= 8;
        this.dnsResolveEntrySource_ = value;
    }

    private void setDnsResolveType(int value) {
        this.bitField0_ |= 4;
        this.dnsResolveType_ = value;
    }

    private void setDynamicConnTimeoutMs(int value) {
        this.bitField0_ |= 134217728;
        this.dynamicConnTimeoutMs_ = value;
    }

    private void setDynamicTotalTimeoutMs(int value) {
        this.bitField0_ |= 67108864;
        this.dynamicTotalTimeoutMs_ = value;
    }

    private void setDynamicTtfbTimeoutMs(int value) {
        this.bitField0_ |= 268435456;
        this.dynamicTtfbTimeoutMs_ = value;
    }

    private void setEarlyDataReason(String value) {
        value.getClass();
        this.bitField0_ |= 16384;
        this.earlyDataReason_ = value;
    }

    private void setEarlyDataReasonBytes(ByteString value) {
        this.earlyDataReason_ = value.toStringUtf8();
        this.bitField0_ |= 16384;
    }

    private void setFailedIps(String value) {
        value.getClass();
        this.bitField0_ |= 128;
        this.failedIps_ = value;
    }

    private void setFailedIpsBytes(ByteString value) {
        this.failedIps_ = value.toStringUtf8();
        this.bitField0_ |= 128;
    }

    private void setFailoverTypeTryed(int value) {
        this.bitField0_ |= 1;
        this.failoverTypeTryed_ = value;
    }

    private void setFailoverTypeUsed(int value) {
        this.bitField0_ |= 2;
        this.failoverTypeUsed_ = value;
    }

    private void setHandshakeType(int value) {
        this.bitField0_ |= 8192;
        this.handshakeType_ = value;
    }

    private void setHttpStreamRaceResult(int value) {
        this.bitField0_ |= 32768;
        this.httpStreamRaceResult_ = value;
    }

    private void setIpList(String value) {
        value.getClass();
        this.bitField0_ |= 256;
        this.ipList_ = value;
    }

    private void setIpListBytes(ByteString value) {
        this.ipList_ = value.toStringUtf8();
        this.bitField0_ |= 256;
    }

    private void setIpRaceResult(int value) {
        this.bitField0_ |= 16;
        this.ipRaceResult_ = value;
    }

    private void setLocalIp(String value) {
        value.getClass();
        this.bitField0_ |= 64;
        this.localIp_ = value;
    }

    private void setLocalIpBytes(ByteString value) {
        this.localIp_ = value.toStringUtf8();
        this.bitField0_ |= 64;
    }

    private void setMainJobLoadError(int value) {
        this.bitField0_ |= 524288;
        this.mainJobLoadError_ = value;
    }

    private void setMainJobLoadFlag(int value) {
        this.bitField0_ |= 131072;
        this.mainJobLoadFlag_ = value;
    }

    private void setPeerPrincipal(String value) {
        value.getClass();
        this.bitField0_ |= 4096;
        this.peerPrincipal_ = value;
    }

    private void setPeerPrincipalBytes(ByteString value) {
        this.peerPrincipal_ = value.toStringUtf8();
        this.bitField0_ |= 4096;
    }

    private void setQuicErrorCode(int value) {
        this.bitField0_ |= 536870912;
        this.quicErrorCode_ = value;
    }

    private void setRemoteIp(String value) {
        value.getClass();
        this.bitField0_ |= 32;
        this.remoteIp_ = value;
    }

    private void setRemoteIpBytes(ByteString value) {
        this.remoteIp_ = value.toStringUtf8();
        this.bitField0_ |= 32;
    }

    private void setRetryErrorCodes(String value) {
        value.getClass();
        this.bitField0_ |= 33554432;
        this.retryErrorCodes_ = value;
    }

    private void setRetryErrorCodesBytes(ByteString value) {
        this.retryErrorCodes_ = value.toStringUtf8();
        this.bitField0_ |= 33554432;
    }

    private void setRetryIndex(int value) {
        this.bitField0_ |= 4194304;
        this.retryIndex_ = value;
    }

    private void setRetryStrategy(int value) {
        this.bitField0_ |= 8388608;
        this.retryStrategy_ = value;
    }

    private void setRetryStrategyUsedName(String value) {
        value.getClass();
        this.bitField0_ |= 16777216;
        this.retryStrategyUsedName_ = value;
    }

    private void setRetryStrategyUsedNameBytes(ByteString value) {
        this.retryStrategyUsedName_ = value.toStringUtf8();
        this.bitField0_ |= 16777216;
    }

    private void setSessionWaitMs(long value) {
        this.bitField0_ |= 1073741824;
        this.sessionWaitMs_ = value;
    }

    private void setSslCertVerifyEndToFinishedMs(long value) {
        this.bitField1_ |= 8;
        this.sslCertVerifyEndToFinishedMs_ = value;
    }

    private void setSslCertVerifyMs(long value) {
        this.bitField1_ |= 4;
        this.sslCertVerifyMs_ = value;
    }

    private void setSslCertificateToCertVerifyStartMs(long value) {
        this.bitField1_ |= 2;
        this.sslCertificateToCertVerifyStartMs_ = value;
    }

    private void setSslClientHelloToServerHelloMs(long value) {
        this.bitField0_ |= Integer.MIN_VALUE;
        this.sslClientHelloToServerHelloMs_ = value;
    }

    private void setSslFinishedToSslEndMs(long value) {
        this.bitField1_ |= 16;
        this.sslFinishedToSslEndMs_ = value;
    }

    private void setSslServerHelloToCertificateMs(long value) {
        this.bitField1_ |= 1;
        this.sslServerHelloToCertificateMs_ = value;
    }

    private void setTlsVersion(String value) {
        value.getClass();
        this.bitField0_ |= 2048;
        this.tlsVersion_ = value;
    }

    private void setTlsVersionBytes(ByteString value) {
        this.tlsVersion_ = value.toStringUtf8();
        this.bitField0_ |= 2048;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new MetricsInfo();
            case NEW_BUILDER:
                return new Builder(null);
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[39];
                objects[0] = "bitField0_";
                objects[1] = "bitField1_";
                objects[2] = "failoverTypeTryed_";
                objects[3] = "failoverTypeUsed_";
                objects[4] = "dnsResolveType_";
                objects[5] = "dnsResolveEntrySource_";
                objects[6] = "ipRaceResult_";
                objects[7] = "remoteIp_";
                objects[8] = "localIp_";
                objects[9] = "failedIps_";
                objects[10] = "ipList_";
                objects[11] = "anotherTransactionIp_";
                objects[12] = "compositeConnectIndex_";
                objects[13] = "tlsVersion_";
                objects[14] = "peerPrincipal_";
                objects[15] = "handshakeType_";
                objects[16] = "earlyDataReason_";
                objects[17] = "httpStreamRaceResult_";
                objects[18] = "alterJobLoadFlag_";
                objects[19] = "mainJobLoadFlag_";
                objects[20] = "alterJobLoadError_";
                objects[21] = "mainJobLoadError_";
                objects[22] = "customIsolationTag_";
                objects[23] = "dnsIsolationTag_";
                objects[24] = "retryIndex_";
                objects[25] = "retryStrategyUsedName_";
                objects[26] = "retryErrorCodes_";
                objects[27] = "dynamicTotalTimeoutMs_";
                objects[28] = "dynamicConnTimeoutMs_";
                objects[29] = "dynamicTtfbTimeoutMs_";
                objects[30] = "quicErrorCode_";
                objects[31] = "retryStrategy_";
                objects[32] = "sessionWaitMs_";
                objects[33] = "sslClientHelloToServerHelloMs_";
                objects[34] = "sslServerHelloToCertificateMs_";
                objects[35] = "sslCertificateToCertVerifyStartMs_";
                objects[36] = "sslCertVerifyMs_";
                objects[37] = "sslCertVerifyEndToFinishedMs_";
                objects[38] = "sslFinishedToSslEndMs_";
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001%\u0000\u0002\u0001&%\u0000\u0000\u0000\u0001\u1004\u0000\u0002\u1004\u0001\u0003\u1004\u0002\u0004\u1004\u0003\u0005\u1004\u0004\u0006\u1008\u0005\u0007\u1008\u0006\b\u1008\u0007\t\u1008\b\n\u1008\t\u000b\u1004\n\f\u1008\u000b\r\u1008\f\u000e\u1004\r\u000f\u1008\u000e\u0010\u1004\u000f\u0011\u1004\u0010\u0012\u1004\u0011\u0013\u1004\u0012\u0014\u1004\u0013\u0015\u1004\u0014\u0016\u1004\u0015\u0017\u1004\u0016\u0019\u1008\u0018\u001a\u1008\u0019\u001b\u1004\u001a\u001c\u1004\u001b\u001d\u1004\u001c\u001e\u1004\u001d\u001f\u1004\u0017 \u1002\u001e!\u1002\u001f\"\u1002 #\u1002!$\u1002\"%\u1002#&\u1002$", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<MetricsInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (MetricsInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static Builder newBuilder(MetricsInfo prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static MetricsInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MetricsInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MetricsInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MetricsInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MetricsInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MetricsInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MetricsInfo parseFrom(InputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static MetricsInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MetricsInfo parseFrom(CodedInputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static MetricsInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static void clearRetryIndex2(MetricsInfo instance) {
        instance.clearRetryIndex();
    }

    public static void setSslCertificateToCertVerifyStartMs2(MetricsInfo instance, long value) {
        instance.setSslCertificateToCertVerifyStartMs(value);
    }

    public static void clearRetryStrategy2(MetricsInfo instance) {
        instance.clearRetryStrategy();
    }

    public static void setSslClientHelloToServerHelloMs2(MetricsInfo instance, long value) {
        instance.setSslClientHelloToServerHelloMs(value);
    }

    public static void clearRetryStrategyUsedName2(MetricsInfo instance) {
        instance.clearRetryStrategyUsedName();
    }

    public static void setSslFinishedToSslEndMs2(MetricsInfo instance, long value) {
        instance.setSslFinishedToSslEndMs(value);
    }

    public static void clearSessionWaitMs2(MetricsInfo instance) {
        instance.clearSessionWaitMs();
    }

    public static void setSslServerHelloToCertificateMs2(MetricsInfo instance, long value) {
        instance.setSslServerHelloToCertificateMs(value);
    }

    public static void clearSslCertVerifyEndToFinishedMs2(MetricsInfo instance) {
        instance.clearSslCertVerifyEndToFinishedMs();
    }

    public static void setTlsVersion2(MetricsInfo instance, String value) {
        instance.setTlsVersion(value);
    }

    public static void clearSslCertVerifyMs2(MetricsInfo instance) {
        instance.clearSslCertVerifyMs();
    }

    public static void setTlsVersionBytes2(MetricsInfo instance, ByteString value) {
        instance.setTlsVersionBytes(value);
    }

    public static void clearSslCertificateToCertVerifyStartMs2(MetricsInfo instance) {
        instance.clearSslCertificateToCertVerifyStartMs();
    }

    public static MetricsInfo getDefaultInstanceForBuilder() {
        return DEFAULT_INSTANCE;
    }

    public static void clearSslClientHelloToServerHelloMs2(MetricsInfo instance) {
        instance.clearSslClientHelloToServerHelloMs();
    }

    public static void clearSslFinishedToSslEndMs2(MetricsInfo instance) {
        instance.clearSslFinishedToSslEndMs();
    }

    public static void clearSslServerHelloToCertificateMs2(MetricsInfo instance) {
        instance.clearSslServerHelloToCertificateMs();
    }

    public static void clearTlsVersion2(MetricsInfo instance) {
        instance.clearTlsVersion();
    }

    public static void setAlterJobLoadError2(MetricsInfo instance, int value) {
        instance.setAlterJobLoadError(value);
    }

    public static void setAlterJobLoadFlag2(MetricsInfo instance, int value) {
        instance.setAlterJobLoadFlag(value);
    }

    public static void setAnotherTransactionIp2(MetricsInfo instance, String value) {
        instance.setAnotherTransactionIp(value);
    }

    public static void setAnotherTransactionIpBytes2(MetricsInfo instance, ByteString value) {
        instance.setAnotherTransactionIpBytes(value);
    }

    public static void setCompositeConnectIndex2(MetricsInfo instance, int value) {
        instance.setCompositeConnectIndex(value);
    }

    public static void setCustomIsolationTag2(MetricsInfo instance, int value) {
        instance.setCustomIsolationTag(value);
    }

    public static void setDnsIsolationTag2(MetricsInfo instance, int value) {
        instance.setDnsIsolationTag(value);
    }

    public static void setDnsResolveEntrySource2(MetricsInfo instance, int value) {
        instance.setDnsResolveEntrySource(value);
    }

    public static void setDnsResolveType2(MetricsInfo instance, int value) {
        instance.setDnsResolveType(value);
    }

    public static void setDynamicConnTimeoutMs2(MetricsInfo instance, int value) {
        instance.setDynamicConnTimeoutMs(value);
    }

    public static void setDynamicTotalTimeoutMs2(MetricsInfo instance, int value) {
        instance.setDynamicTotalTimeoutMs(value);
    }

    public static void setDynamicTtfbTimeoutMs2(MetricsInfo instance, int value) {
        instance.setDynamicTtfbTimeoutMs(value);
    }

    public static void setEarlyDataReason2(MetricsInfo instance, String value) {
        instance.setEarlyDataReason(value);
    }

    public static void setEarlyDataReasonBytes2(MetricsInfo instance, ByteString value) {
        instance.setEarlyDataReasonBytes(value);
    }

    public static void setFailedIps2(MetricsInfo instance, String value) {
        instance.setFailedIps(value);
    }

    public static void clearAlterJobLoadError2(MetricsInfo instance) {
        instance.clearAlterJobLoadError();
    }

    public static void setFailedIpsBytes2(MetricsInfo instance, ByteString value) {
        instance.setFailedIpsBytes(value);
    }

    public static void clearAlterJobLoadFlag2(MetricsInfo instance) {
        instance.clearAlterJobLoadFlag();
    }

    public static void setFailoverTypeTryed2(MetricsInfo instance, int value) {
        instance.setFailoverTypeTryed(value);
    }

    public static void clearAnotherTransactionIp2(MetricsInfo instance) {
        instance.clearAnotherTransactionIp();
    }

    public static void setFailoverTypeUsed2(MetricsInfo instance, int value) {
        instance.setFailoverTypeUsed(value);
    }

    public static void clearCompositeConnectIndex2(MetricsInfo instance) {
        instance.clearCompositeConnectIndex();
    }

    public static void setHandshakeType2(MetricsInfo instance, int value) {
        instance.setHandshakeType(value);
    }

    public static void clearCustomIsolationTag2(MetricsInfo instance) {
        instance.clearCustomIsolationTag();
    }

    public static void setHttpStreamRaceResult2(MetricsInfo instance, int value) {
        instance.setHttpStreamRaceResult(value);
    }

    public static void clearDnsIsolationTag2(MetricsInfo instance) {
        instance.clearDnsIsolationTag();
    }

    public static void setIpList2(MetricsInfo instance, String value) {
        instance.setIpList(value);
    }

    public static void clearDnsResolveEntrySource2(MetricsInfo instance) {
        instance.clearDnsResolveEntrySource();
    }

    public static void setIpListBytes2(MetricsInfo instance, ByteString value) {
        instance.setIpListBytes(value);
    }

    public static MetricsInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void clearDnsResolveType2(MetricsInfo instance) {
        instance.clearDnsResolveType();
    }

    public static void setIpRaceResult2(MetricsInfo instance, int value) {
        instance.setIpRaceResult(value);
    }

    public static void clearDynamicConnTimeoutMs2(MetricsInfo instance) {
        instance.clearDynamicConnTimeoutMs();
    }

    public static void setLocalIp2(MetricsInfo instance, String value) {
        instance.setLocalIp(value);
    }

    public static void clearDynamicTotalTimeoutMs2(MetricsInfo instance) {
        instance.clearDynamicTotalTimeoutMs();
    }

    public static void setLocalIpBytes2(MetricsInfo instance, ByteString value) {
        instance.setLocalIpBytes(value);
    }

    public static void clearDynamicTtfbTimeoutMs2(MetricsInfo instance) {
        instance.clearDynamicTtfbTimeoutMs();
    }

    public static void setMainJobLoadError2(MetricsInfo instance, int value) {
        instance.setMainJobLoadError(value);
    }

    public static void clearEarlyDataReason2(MetricsInfo instance) {
        instance.clearEarlyDataReason();
    }

    public static void setMainJobLoadFlag2(MetricsInfo instance, int value) {
        instance.setMainJobLoadFlag(value);
    }

    public static void clearFailedIps2(MetricsInfo instance) {
        instance.clearFailedIps();
    }

    public static void setPeerPrincipal2(MetricsInfo instance, String value) {
        instance.setPeerPrincipal(value);
    }

    public static void clearFailoverTypeTryed2(MetricsInfo instance) {
        instance.clearFailoverTypeTryed();
    }

    public static void setPeerPrincipalBytes2(MetricsInfo instance, ByteString value) {
        instance.setPeerPrincipalBytes(value);
    }

    public static void clearFailoverTypeUsed2(MetricsInfo instance) {
        instance.clearFailoverTypeUsed();
    }

    public static void setQuicErrorCode2(MetricsInfo instance, int value) {
        instance.setQuicErrorCode(value);
    }

    public static void clearHandshakeType2(MetricsInfo instance) {
        instance.clearHandshakeType();
    }

    public static void setRemoteIp2(MetricsInfo instance, String value) {
        instance.setRemoteIp(value);
    }

    public static Parser<MetricsInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static void clearHttpStreamRaceResult2(MetricsInfo instance) {
        instance.clearHttpStreamRaceResult();
    }

    public static void setRemoteIpBytes2(MetricsInfo instance, ByteString value) {
        instance.setRemoteIpBytes(value);
    }

    public static void clearIpList2(MetricsInfo instance) {
        instance.clearIpList();
    }

    public static void setRetryErrorCodes2(MetricsInfo instance, String value) {
        instance.setRetryErrorCodes(value);
    }

    public static void clearIpRaceResult2(MetricsInfo instance) {
        instance.clearIpRaceResult();
    }

    public static void setRetryErrorCodesBytes2(MetricsInfo instance, ByteString value) {
        instance.setRetryErrorCodesBytes(value);
    }

    public static void clearLocalIp2(MetricsInfo instance) {
        instance.clearLocalIp();
    }

    public static void setRetryIndex2(MetricsInfo instance, int value) {
        instance.setRetryIndex(value);
    }

    public static void clearMainJobLoadError2(MetricsInfo instance) {
        instance.clearMainJobLoadError();
    }

    public static void setRetryStrategy2(MetricsInfo instance, int value) {
        instance.setRetryStrategy(value);
    }

    public static void clearMainJobLoadFlag2(MetricsInfo instance) {
        instance.clearMainJobLoadFlag();
    }

    public static void setRetryStrategyUsedName2(MetricsInfo instance, String value) {
        instance.setRetryStrategyUsedName(value);
    }

    public static void clearPeerPrincipal2(MetricsInfo instance) {
        instance.clearPeerPrincipal();
    }

    public static void setRetryStrategyUsedNameBytes2(MetricsInfo instance, ByteString value) {
        instance.setRetryStrategyUsedNameBytes(value);
    }

    public static void clearQuicErrorCode2(MetricsInfo instance) {
        instance.clearQuicErrorCode();
    }

    public static void setSessionWaitMs2(MetricsInfo instance, long value) {
        instance.setSessionWaitMs(value);
    }

    public static void clearRemoteIp2(MetricsInfo instance) {
        instance.clearRemoteIp();
    }

    public static void setSslCertVerifyEndToFinishedMs2(MetricsInfo instance, long value) {
        instance.setSslCertVerifyEndToFinishedMs(value);
    }

    public static void clearRetryErrorCodes2(MetricsInfo instance) {
        instance.clearRetryErrorCodes();
    }

    public static void setSslCertVerifyMs2(MetricsInfo instance, long value) {
        instance.setSslCertVerifyMs(value);
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public int getAlterJobLoadError() {
        return this.alterJobLoadError_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public int getAlterJobLoadFlag() {
        return this.alterJobLoadFlag_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public String getAnotherTransactionIp() {
        return this.anotherTransactionIp_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public ByteString getAnotherTransactionIpBytes() {
        return ByteString.copyFromUtf8(this.anotherTransactionIp_);
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public int getCompositeConnectIndex() {
        return this.compositeConnectIndex_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public int getCustomIsolationTag() {
        return this.customIsolationTag_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public int getDnsIsolationTag() {
        return this.dnsIsolationTag_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public int getDnsResolveEntrySource() {
        return this.dnsResolveEntrySource_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public int getDnsResolveType() {
        return this.dnsResolveType_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public int getDynamicConnTimeoutMs() {
        return this.dynamicConnTimeoutMs_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public int getDynamicTotalTimeoutMs() {
        return this.dynamicTotalTimeoutMs_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public int getDynamicTtfbTimeoutMs() {
        return this.dynamicTtfbTimeoutMs_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public String getEarlyDataReason() {
        return this.earlyDataReason_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public ByteString getEarlyDataReasonBytes() {
        return ByteString.copyFromUtf8(this.earlyDataReason_);
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public String getFailedIps() {
        return this.failedIps_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public ByteString getFailedIpsBytes() {
        return ByteString.copyFromUtf8(this.failedIps_);
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public int getFailoverTypeTryed() {
        return this.failoverTypeTryed_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public int getFailoverTypeUsed() {
        return this.failoverTypeUsed_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public int getHandshakeType() {
        return this.handshakeType_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public int getHttpStreamRaceResult() {
        return this.httpStreamRaceResult_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public String getIpList() {
        return this.ipList_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public ByteString getIpListBytes() {
        return ByteString.copyFromUtf8(this.ipList_);
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public int getIpRaceResult() {
        return this.ipRaceResult_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public String getLocalIp() {
        return this.localIp_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public ByteString getLocalIpBytes() {
        return ByteString.copyFromUtf8(this.localIp_);
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public int getMainJobLoadError() {
        return this.mainJobLoadError_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public int getMainJobLoadFlag() {
        return this.mainJobLoadFlag_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public String getPeerPrincipal() {
        return this.peerPrincipal_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public ByteString getPeerPrincipalBytes() {
        return ByteString.copyFromUtf8(this.peerPrincipal_);
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public int getQuicErrorCode() {
        return this.quicErrorCode_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public String getRemoteIp() {
        return this.remoteIp_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public ByteString getRemoteIpBytes() {
        return ByteString.copyFromUtf8(this.remoteIp_);
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public String getRetryErrorCodes() {
        return this.retryErrorCodes_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public ByteString getRetryErrorCodesBytes() {
        return ByteString.copyFromUtf8(this.retryErrorCodes_);
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public int getRetryIndex() {
        return this.retryIndex_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public int getRetryStrategy() {
        return this.retryStrategy_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public String getRetryStrategyUsedName() {
        return this.retryStrategyUsedName_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public ByteString getRetryStrategyUsedNameBytes() {
        return ByteString.copyFromUtf8(this.retryStrategyUsedName_);
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public long getSessionWaitMs() {
        return this.sessionWaitMs_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public long getSslCertVerifyEndToFinishedMs() {
        return this.sslCertVerifyEndToFinishedMs_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public long getSslCertVerifyMs() {
        return this.sslCertVerifyMs_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public long getSslCertificateToCertVerifyStartMs() {
        return this.sslCertificateToCertVerifyStartMs_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public long getSslClientHelloToServerHelloMs() {
        return this.sslClientHelloToServerHelloMs_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public long getSslFinishedToSslEndMs() {
        return this.sslFinishedToSslEndMs_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public long getSslServerHelloToCertificateMs() {
        return this.sslServerHelloToCertificateMs_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public String getTlsVersion() {
        return this.tlsVersion_;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public ByteString getTlsVersionBytes() {
        return ByteString.copyFromUtf8(this.tlsVersion_);
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasAlterJobLoadError() {
        return (this.bitField0_ & 262144) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasAlterJobLoadFlag() {
        return (this.bitField0_ & 65536) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasAnotherTransactionIp() {
        return (this.bitField0_ & 512) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasCompositeConnectIndex() {
        return (this.bitField0_ & 1024) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasCustomIsolationTag() {
        return (this.bitField0_ & 1048576) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasDnsIsolationTag() {
        return (this.bitField0_ & 2097152) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasDnsResolveEntrySource() {
        return (this.bitField0_ & 8) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasDnsResolveType() {
        return (this.bitField0_ & 4) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasDynamicConnTimeoutMs() {
        return (this.bitField0_ & 134217728) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasDynamicTotalTimeoutMs() {
        return (this.bitField0_ & 67108864) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasDynamicTtfbTimeoutMs() {
        return (this.bitField0_ & 268435456) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasEarlyDataReason() {
        return (this.bitField0_ & 16384) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasFailedIps() {
        return (this.bitField0_ & 128) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasFailoverTypeTryed() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasFailoverTypeUsed() {
        return (this.bitField0_ & 2) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasHandshakeType() {
        return (this.bitField0_ & 8192) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasHttpStreamRaceResult() {
        return (this.bitField0_ & 32768) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasIpList() {
        return (this.bitField0_ & 256) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasIpRaceResult() {
        return (this.bitField0_ & 16) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasLocalIp() {
        return (this.bitField0_ & 64) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasMainJobLoadError() {
        return (this.bitField0_ & 524288) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasMainJobLoadFlag() {
        return (this.bitField0_ & 131072) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasPeerPrincipal() {
        return (this.bitField0_ & 4096) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasQuicErrorCode() {
        return (this.bitField0_ & 536870912) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasRemoteIp() {
        return (this.bitField0_ & 32) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasRetryErrorCodes() {
        return (this.bitField0_ & 33554432) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasRetryIndex() {
        return (this.bitField0_ & 4194304) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasRetryStrategy() {
        return (this.bitField0_ & 8388608) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasRetryStrategyUsedName() {
        return (this.bitField0_ & 16777216) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasSessionWaitMs() {
        return (this.bitField0_ & 1073741824) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasSslCertVerifyEndToFinishedMs() {
        return (this.bitField1_ & 8) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasSslCertVerifyMs() {
        return (this.bitField1_ & 4) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasSslCertificateToCertVerifyStartMs() {
        return (this.bitField1_ & 2) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasSslClientHelloToServerHelloMs() {
        return (this.bitField0_ & Integer.MIN_VALUE) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasSslFinishedToSslEndMs() {
        return (this.bitField1_ & 16) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasSslServerHelloToCertificateMs() {
        return (this.bitField1_ & 1) != 0;
    }

    @Override // org.chromium.net.MetricsInfoOrBuilder
    public boolean hasTlsVersion() {
        return (this.bitField0_ & 2048) != 0;
    }

    public static class Builder extends GeneratedMessageLite.Builder<MetricsInfo, Builder> implements MetricsInfoOrBuilder {
        private Builder() {
            super(MetricsInfo.getDefaultInstanceForBuilder());
        }

        public Builder clearAlterJobLoadError() {
            copyOnWrite();
            MetricsInfo.clearAlterJobLoadError2(this.instance);
            return this;
        }

        public Builder clearAlterJobLoadFlag() {
            copyOnWrite();
            MetricsInfo.clearAlterJobLoadFlag2(this.instance);
            return this;
        }

        public Builder clearAnotherTransactionIp() {
            copyOnWrite();
            MetricsInfo.clearAnotherTransactionIp2(this.instance);
            return this;
        }

        public Builder clearCompositeConnectIndex() {
            copyOnWrite();
            MetricsInfo.clearCompositeConnectIndex2(this.instance);
            return this;
        }

        public Builder clearCustomIsolationTag() {
            copyOnWrite();
            MetricsInfo.clearCustomIsolationTag2(this.instance);
            return this;
        }

        public Builder clearDnsIsolationTag() {
            copyOnWrite();
            MetricsInfo.clearDnsIsolationTag2(this.instance);
            return this;
        }

        public Builder clearDnsResolveEntrySource() {
            copyOnWrite();
            MetricsInfo.clearDnsResolveEntrySource2(this.instance);
            return this;
        }

        public Builder clearDnsResolveType() {
            copyOnWrite();
            MetricsInfo.clearDnsResolveType2(this.instance);
            return this;
        }

        public Builder clearDynamicConnTimeoutMs() {
            copyOnWrite();
            MetricsInfo.clearDynamicConnTimeoutMs2(this.instance);
            return this;
        }

        public Builder clearDynamicTotalTimeoutMs() {
            copyOnWrite();
            MetricsInfo.clearDynamicTotalTimeoutMs2(this.instance);
            return this;
        }

        public Builder clearDynamicTtfbTimeoutMs() {
            copyOnWrite();
            MetricsInfo.clearDynamicTtfbTimeoutMs2(this.instance);
            return this;
        }

        public Builder clearEarlyDataReason() {
            copyOnWrite();
            MetricsInfo.clearEarlyDataReason2(this.instance);
            return this;
        }

        public Builder clearFailedIps() {
            copyOnWrite();
            MetricsInfo.clearFailedIps2(this.instance);
            return this;
        }

        public Builder clearFailoverTypeTryed() {
            copyOnWrite();
            MetricsInfo.clearFailoverTypeTryed2(this.instance);
            return this;
        }

        public Builder clearFailoverTypeUsed() {
            copyOnWrite();
            MetricsInfo.clearFailoverTypeUsed2(this.instance);
            return this;
        }

        public Builder clearHandshakeType() {
            copyOnWrite();
            MetricsInfo.clearHandshakeType2(this.instance);
            return this;
        }

        public Builder clearHttpStreamRaceResult() {
            copyOnWrite();
            MetricsInfo.clearHttpStreamRaceResult2(this.instance);
            return this;
        }

        public Builder clearIpList() {
            copyOnWrite();
            MetricsInfo.clearIpList2(this.instance);
            return this;
        }

        public Builder clearIpRaceResult() {
            copyOnWrite();
            MetricsInfo.clearIpRaceResult2(this.instance);
            return this;
        }

        public Builder clearLocalIp() {
            copyOnWrite();
            MetricsInfo.clearLocalIp2(this.instance);
            return this;
        }

        public Builder clearMainJobLoadError() {
            copyOnWrite();
            MetricsInfo.clearMainJobLoadError2(this.instance);
            return this;
        }

        public Builder clearMainJobLoadFlag() {
            copyOnWrite();
            MetricsInfo.clearMainJobLoadFlag2(this.instance);
            return this;
        }

        public Builder clearPeerPrincipal() {
            copyOnWrite();
            MetricsInfo.clearPeerPrincipal2(this.instance);
            return this;
        }

        public Builder clearQuicErrorCode() {
            copyOnWrite();
            MetricsInfo.clearQuicErrorCode2(this.instance);
            return this;
        }

        public Builder clearRemoteIp() {
            copyOnWrite();
            MetricsInfo.clearRemoteIp2(this.instance);
            return this;
        }

        public Builder clearRetryErrorCodes() {
            copyOnWrite();
            MetricsInfo.clearRetryErrorCodes2(this.instance);
            return this;
        }

        public Builder clearRetryIndex() {
            copyOnWrite();
            MetricsInfo.clearRetryIndex2(this.instance);
            return this;
        }

        public Builder clearRetryStrategy() {
            copyOnWrite();
            MetricsInfo.clearRetryStrategy2(this.instance);
            return this;
        }

        public Builder clearRetryStrategyUsedName() {
            copyOnWrite();
            MetricsInfo.clearRetryStrategyUsedName2(this.instance);
            return this;
        }

        public Builder clearSessionWaitMs() {
            copyOnWrite();
            MetricsInfo.clearSessionWaitMs2(this.instance);
            return this;
        }

        public Builder clearSslCertVerifyEndToFinishedMs() {
            copyOnWrite();
            MetricsInfo.clearSslCertVerifyEndToFinishedMs2(this.instance);
            return this;
        }

        public Builder clearSslCertVerifyMs() {
            copyOnWrite();
            MetricsInfo.clearSslCertVerifyMs2(this.instance);
            return this;
        }

        public Builder clearSslCertificateToCertVerifyStartMs() {
            copyOnWrite();
            MetricsInfo.clearSslCertificateToCertVerifyStartMs2(this.instance);
            return this;
        }

        public Builder clearSslClientHelloToServerHelloMs() {
            copyOnWrite();
            MetricsInfo.clearSslClientHelloToServerHelloMs2(this.instance);
            return this;
        }

        public Builder clearSslFinishedToSslEndMs() {
            copyOnWrite();
            MetricsInfo.clearSslFinishedToSslEndMs2(this.instance);
            return this;
        }

        public Builder clearSslServerHelloToCertificateMs() {
            copyOnWrite();
            MetricsInfo.clearSslServerHelloToCertificateMs2(this.instance);
            return this;
        }

        public Builder clearTlsVersion() {
            copyOnWrite();
            MetricsInfo.clearTlsVersion2(this.instance);
            return this;
        }

        public Builder setAlterJobLoadError(int value) {
            copyOnWrite();
            MetricsInfo.setAlterJobLoadError2(this.instance, value);
            return this;
        }

        public Builder setAlterJobLoadFlag(int value) {
            copyOnWrite();
            MetricsInfo.setAlterJobLoadFlag2(this.instance, value);
            return this;
        }

        public Builder setAnotherTransactionIp(String value) {
            copyOnWrite();
            MetricsInfo.setAnotherTransactionIp2(this.instance, value);
            return this;
        }

        public Builder setAnotherTransactionIpBytes(ByteString value) {
            copyOnWrite();
            MetricsInfo.setAnotherTransactionIpBytes2(this.instance, value);
            return this;
        }

        public Builder setCompositeConnectIndex(int value) {
            copyOnWrite();
            MetricsInfo.setCompositeConnectIndex2(this.instance, value);
            return this;
        }

        public Builder setCustomIsolationTag(int value) {
            copyOnWrite();
            MetricsInfo.setCustomIsolationTag2(this.instance, value);
            return this;
        }

        public Builder setDnsIsolationTag(int value) {
            copyOnWrite();
            MetricsInfo.setDnsIsolationTag2(this.instance, value);
            return this;
        }

        public Builder setDnsResolveEntrySource(int value) {
            copyOnWrite();
            MetricsInfo.setDnsResolveEntrySource2(this.instance, value);
            return this;
        }

        public Builder setDnsResolveType(int value) {
            copyOnWrite();
            MetricsInfo.setDnsResolveType2(this.instance, value);
            return this;
        }

        public Builder setDynamicConnTimeoutMs(int value) {
            copyOnWrite();
            MetricsInfo.setDynamicConnTimeoutMs2(this.instance, value);
            return this;
        }

        public Builder setDynamicTotalTimeoutMs(int value) {
            copyOnWrite();
            MetricsInfo.setDynamicTotalTimeoutMs2(this.instance, value);
            return this;
        }

        public Builder setDynamicTtfbTimeoutMs(int value) {
            copyOnWrite();
            MetricsInfo.setDynamicTtfbTimeoutMs2(this.instance, value);
            return this;
        }

        public Builder setEarlyDataReason(String value) {
            copyOnWrite();
            MetricsInfo.setEarlyDataReason2(this.instance, value);
            return this;
        }

        public Builder setEarlyDataReasonBytes(ByteString value) {
            copyOnWrite();
            MetricsInfo.setEarlyDataReasonBytes2(this.instance, value);
            return this;
        }

        public Builder setFailedIps(String value) {
            copyOnWrite();
            MetricsInfo.setFailedIps2(this.instance, value);
            return this;
        }

        public Builder setFailedIpsBytes(ByteString value) {
            copyOnWrite();
            MetricsInfo.setFailedIpsBytes2(this.instance, value);
            return this;
        }

        public Builder setFailoverTypeTryed(int value) {
            copyOnWrite();
            MetricsInfo.setFailoverTypeTryed2(this.instance, value);
            return this;
        }

        public Builder setFailoverTypeUsed(int value) {
            copyOnWrite();
            MetricsInfo.setFailoverTypeUsed2(this.instance, value);
            return this;
        }

        public Builder setHandshakeType(int value) {
            copyOnWrite();
            MetricsInfo.setHandshakeType2(this.instance, value);
            return this;
        }

        public Builder setHttpStreamRaceResult(int value) {
            copyOnWrite();
            MetricsInfo.setHttpStreamRaceResult2(this.instance, value);
            return this;
        }

        public Builder setIpList(String value) {
            copyOnWrite();
            MetricsInfo.setIpList2(this.instance, value);
            return this;
        }

        public Builder setIpListBytes(ByteString value) {
            copyOnWrite();
            MetricsInfo.setIpListBytes2(this.instance, value);
            return this;
        }

        public Builder setIpRaceResult(int value) {
            copyOnWrite();
            MetricsInfo.setIpRaceResult2(this.instance, value);
            return this;
        }

        public Builder setLocalIp(String value) {
            copyOnWrite();
            MetricsInfo.setLocalIp2(this.instance, value);
            return this;
        }

        public Builder setLocalIpBytes(ByteString value) {
            copyOnWrite();
            MetricsInfo.setLocalIpBytes2(this.instance, value);
            return this;
        }

        public Builder setMainJobLoadError(int value) {
            copyOnWrite();
            MetricsInfo.setMainJobLoadError2(this.instance, value);
            return this;
        }

        public Builder setMainJobLoadFlag(int value) {
            copyOnWrite();
            MetricsInfo.setMainJobLoadFlag2(this.instance, value);
            return this;
        }

        public Builder setPeerPrincipal(String value) {
            copyOnWrite();
            MetricsInfo.setPeerPrincipal2(this.instance, value);
            return this;
        }

        public Builder setPeerPrincipalBytes(ByteString value) {
            copyOnWrite();
            MetricsInfo.setPeerPrincipalBytes2(this.instance, value);
            return this;
        }

        public Builder setQuicErrorCode(int value) {
            copyOnWrite();
            MetricsInfo.setQuicErrorCode2(this.instance, value);
            return this;
        }

        public Builder setRemoteIp(String value) {
            copyOnWrite();
            MetricsInfo.setRemoteIp2(this.instance, value);
            return this;
        }

        public Builder setRemoteIpBytes(ByteString value) {
            copyOnWrite();
            MetricsInfo.setRemoteIpBytes2(this.instance, value);
            return this;
        }

        public Builder setRetryErrorCodes(String value) {
            copyOnWrite();
            MetricsInfo.setRetryErrorCodes2(this.instance, value);
            return this;
        }

        public Builder setRetryErrorCodesBytes(ByteString value) {
            copyOnWrite();
            MetricsInfo.setRetryErrorCodesBytes2(this.instance, value);
            return this;
        }

        public Builder setRetryIndex(int value) {
            copyOnWrite();
            MetricsInfo.setRetryIndex2(this.instance, value);
            return this;
        }

        public Builder setRetryStrategy(int value) {
            copyOnWrite();
            MetricsInfo.setRetryStrategy2(this.instance, value);
            return this;
        }

        public Builder setRetryStrategyUsedName(String value) {
            copyOnWrite();
            MetricsInfo.setRetryStrategyUsedName2(this.instance, value);
            return this;
        }

        public Builder setRetryStrategyUsedNameBytes(ByteString value) {
            copyOnWrite();
            MetricsInfo.setRetryStrategyUsedNameBytes2(this.instance, value);
            return this;
        }

        public Builder setSessionWaitMs(long value) {
            copyOnWrite();
            MetricsInfo.setSessionWaitMs2(this.instance, value);
            return this;
        }

        public Builder setSslCertVerifyEndToFinishedMs(long value) {
            copyOnWrite();
            MetricsInfo.setSslCertVerifyEndToFinishedMs2(this.instance, value);
            return this;
        }

        public Builder setSslCertVerifyMs(long value) {
            copyOnWrite();
            MetricsInfo.setSslCertVerifyMs2(this.instance, value);
            return this;
        }

        public Builder setSslCertificateToCertVerifyStartMs(long value) {
            copyOnWrite();
            MetricsInfo.setSslCertificateToCertVerifyStartMs2(this.instance, value);
            return this;
        }

        public Builder setSslClientHelloToServerHelloMs(long value) {
            copyOnWrite();
            MetricsInfo.setSslClientHelloToServerHelloMs2(this.instance, value);
            return this;
        }

        public Builder setSslFinishedToSslEndMs(long value) {
            copyOnWrite();
            MetricsInfo.setSslFinishedToSslEndMs2(this.instance, value);
            return this;
        }

        public Builder setSslServerHelloToCertificateMs(long value) {
            copyOnWrite();
            MetricsInfo.setSslServerHelloToCertificateMs2(this.instance, value);
            return this;
        }

        public Builder setTlsVersion(String value) {
            copyOnWrite();
            MetricsInfo.setTlsVersion2(this.instance, value);
            return this;
        }

        public Builder setTlsVersionBytes(ByteString value) {
            copyOnWrite();
            MetricsInfo.setTlsVersionBytes2(this.instance, value);
            return this;
        }

        public Builder(DefaultConstructorMarker marker) {
            this();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public int getAlterJobLoadError() {
            return this.instance.getAlterJobLoadError();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public int getAlterJobLoadFlag() {
            return this.instance.getAlterJobLoadFlag();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public String getAnotherTransactionIp() {
            return this.instance.getAnotherTransactionIp();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public ByteString getAnotherTransactionIpBytes() {
            return this.instance.getAnotherTransactionIpBytes();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public int getCompositeConnectIndex() {
            return this.instance.getCompositeConnectIndex();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public int getCustomIsolationTag() {
            return this.instance.getCustomIsolationTag();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public int getDnsIsolationTag() {
            return this.instance.getDnsIsolationTag();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public int getDnsResolveEntrySource() {
            return this.instance.getDnsResolveEntrySource();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public int getDnsResolveType() {
            return this.instance.getDnsResolveType();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public int getDynamicConnTimeoutMs() {
            return this.instance.getDynamicConnTimeoutMs();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public int getDynamicTotalTimeoutMs() {
            return this.instance.getDynamicTotalTimeoutMs();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public int getDynamicTtfbTimeoutMs() {
            return this.instance.getDynamicTtfbTimeoutMs();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public String getEarlyDataReason() {
            return this.instance.getEarlyDataReason();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public ByteString getEarlyDataReasonBytes() {
            return this.instance.getEarlyDataReasonBytes();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public String getFailedIps() {
            return this.instance.getFailedIps();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public ByteString getFailedIpsBytes() {
            return this.instance.getFailedIpsBytes();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public int getFailoverTypeTryed() {
            return this.instance.getFailoverTypeTryed();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public int getFailoverTypeUsed() {
            return this.instance.getFailoverTypeUsed();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public int getHandshakeType() {
            return this.instance.getHandshakeType();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public int getHttpStreamRaceResult() {
            return this.instance.getHttpStreamRaceResult();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public String getIpList() {
            return this.instance.getIpList();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public ByteString getIpListBytes() {
            return this.instance.getIpListBytes();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public int getIpRaceResult() {
            return this.instance.getIpRaceResult();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public String getLocalIp() {
            return this.instance.getLocalIp();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public ByteString getLocalIpBytes() {
            return this.instance.getLocalIpBytes();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public int getMainJobLoadError() {
            return this.instance.getMainJobLoadError();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public int getMainJobLoadFlag() {
            return this.instance.getMainJobLoadFlag();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public String getPeerPrincipal() {
            return this.instance.getPeerPrincipal();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public ByteString getPeerPrincipalBytes() {
            return this.instance.getPeerPrincipalBytes();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public int getQuicErrorCode() {
            return this.instance.getQuicErrorCode();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public String getRemoteIp() {
            return this.instance.getRemoteIp();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public ByteString getRemoteIpBytes() {
            return this.instance.getRemoteIpBytes();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public String getRetryErrorCodes() {
            return this.instance.getRetryErrorCodes();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public ByteString getRetryErrorCodesBytes() {
            return this.instance.getRetryErrorCodesBytes();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public int getRetryIndex() {
            return this.instance.getRetryIndex();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public int getRetryStrategy() {
            return this.instance.getRetryStrategy();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public String getRetryStrategyUsedName() {
            return this.instance.getRetryStrategyUsedName();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public ByteString getRetryStrategyUsedNameBytes() {
            return this.instance.getRetryStrategyUsedNameBytes();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public long getSessionWaitMs() {
            return this.instance.getSessionWaitMs();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public long getSslCertVerifyEndToFinishedMs() {
            return this.instance.getSslCertVerifyEndToFinishedMs();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public long getSslCertVerifyMs() {
            return this.instance.getSslCertVerifyMs();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public long getSslCertificateToCertVerifyStartMs() {
            return this.instance.getSslCertificateToCertVerifyStartMs();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public long getSslClientHelloToServerHelloMs() {
            return this.instance.getSslClientHelloToServerHelloMs();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public long getSslFinishedToSslEndMs() {
            return this.instance.getSslFinishedToSslEndMs();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public long getSslServerHelloToCertificateMs() {
            return this.instance.getSslServerHelloToCertificateMs();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public String getTlsVersion() {
            return this.instance.getTlsVersion();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public ByteString getTlsVersionBytes() {
            return this.instance.getTlsVersionBytes();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasAlterJobLoadError() {
            return this.instance.hasAlterJobLoadError();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasAlterJobLoadFlag() {
            return this.instance.hasAlterJobLoadFlag();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasAnotherTransactionIp() {
            return this.instance.hasAnotherTransactionIp();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasCompositeConnectIndex() {
            return this.instance.hasCompositeConnectIndex();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasCustomIsolationTag() {
            return this.instance.hasCustomIsolationTag();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasDnsIsolationTag() {
            return this.instance.hasDnsIsolationTag();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasDnsResolveEntrySource() {
            return this.instance.hasDnsResolveEntrySource();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasDnsResolveType() {
            return this.instance.hasDnsResolveType();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasDynamicConnTimeoutMs() {
            return this.instance.hasDynamicConnTimeoutMs();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasDynamicTotalTimeoutMs() {
            return this.instance.hasDynamicTotalTimeoutMs();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasDynamicTtfbTimeoutMs() {
            return this.instance.hasDynamicTtfbTimeoutMs();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasEarlyDataReason() {
            return this.instance.hasEarlyDataReason();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasFailedIps() {
            return this.instance.hasFailedIps();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasFailoverTypeTryed() {
            return this.instance.hasFailoverTypeTryed();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasFailoverTypeUsed() {
            return this.instance.hasFailoverTypeUsed();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasHandshakeType() {
            return this.instance.hasHandshakeType();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasHttpStreamRaceResult() {
            return this.instance.hasHttpStreamRaceResult();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasIpList() {
            return this.instance.hasIpList();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasIpRaceResult() {
            return this.instance.hasIpRaceResult();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasLocalIp() {
            return this.instance.hasLocalIp();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasMainJobLoadError() {
            return this.instance.hasMainJobLoadError();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasMainJobLoadFlag() {
            return this.instance.hasMainJobLoadFlag();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasPeerPrincipal() {
            return this.instance.hasPeerPrincipal();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasQuicErrorCode() {
            return this.instance.hasQuicErrorCode();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasRemoteIp() {
            return this.instance.hasRemoteIp();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasRetryErrorCodes() {
            return this.instance.hasRetryErrorCodes();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasRetryIndex() {
            return this.instance.hasRetryIndex();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasRetryStrategy() {
            return this.instance.hasRetryStrategy();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasRetryStrategyUsedName() {
            return this.instance.hasRetryStrategyUsedName();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasSessionWaitMs() {
            return this.instance.hasSessionWaitMs();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasSslCertVerifyEndToFinishedMs() {
            return this.instance.hasSslCertVerifyEndToFinishedMs();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasSslCertVerifyMs() {
            return this.instance.hasSslCertVerifyMs();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasSslCertificateToCertVerifyStartMs() {
            return this.instance.hasSslCertificateToCertVerifyStartMs();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasSslClientHelloToServerHelloMs() {
            return this.instance.hasSslClientHelloToServerHelloMs();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasSslFinishedToSslEndMs() {
            return this.instance.hasSslFinishedToSslEndMs();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasSslServerHelloToCertificateMs() {
            return this.instance.hasSslServerHelloToCertificateMs();
        }

        @Override // org.chromium.net.MetricsInfoOrBuilder
        public boolean hasTlsVersion() {
            return this.instance.hasTlsVersion();
        }
    }

    static {
        MetricsInfo defaultInstance = new MetricsInfo();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(MetricsInfo.class, defaultInstance);
    }
}
