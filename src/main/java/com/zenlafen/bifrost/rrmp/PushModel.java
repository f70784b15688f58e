/*
 * Defines four protobuf-lite message types and the envelope that carries them. PushOneMessage
 * holds an int sequence id plus a oneof `element` with one of three members: PushMessage (field
 * 4), CommonSend (field 12) or CommonSendAck (field 13). Each type encodes through writeTo and
 * getSerializedSize, which skip fields left at their default. Each decodes through the
 * MERGE_FROM_STREAM case of its dynamicMethod, which the library drives via parser() or parseFrom.
 * Every type keeps a frozen shared DEFAULT_INSTANCE, built in a static block, which builders, the
 * lazily created shared parser and the oneof getters all start from.
 */
package com.zenlafen.bifrost.rrmp;

import java.io.IOException;

import xylonglink.com.google.protobuf.ByteString;
import xylonglink.com.google.protobuf.CodedInputStream;
import xylonglink.com.google.protobuf.CodedOutputStream;
import xylonglink.com.google.protobuf.ExtensionRegistryLite;
import xylonglink.com.google.protobuf.GeneratedMessageLite;
import xylonglink.com.google.protobuf.Internal;
import xylonglink.com.google.protobuf.InvalidProtocolBufferException;
import xylonglink.com.google.protobuf.MessageLiteOrBuilder;
import xylonglink.com.google.protobuf.Parser;

/**
 * Holder only: it groups the message classes and their OrBuilder interfaces as static nested types
 * and keeps no state of its own.
 */
public class PushModel {

    /**
     * Protobuf type {@code PushMessage}
     */
    public static class PushMessage extends
            GeneratedMessageLite<PushMessage,
                    PushMessage.Builder> implements
            PushMessageOrBuilder {
        /**
         * Starts every string field as the empty string rather than null, because writeTo,
         * getSerializedSize and VISIT call isEmpty on each of them; the numeric fields keep Java's
         * default of 0.
         */
        public PushMessage() {
            title_ = "";
            content_ = "";
            link_ = "";
            payload_ = "";
        }

        /**
         * <code>string payload = 7;</code> (what LongLinkBridge hands to the topic's callback)
         */
        public String getPayload() {
            return payload_;
        }

        public String getTitle() {
            return title_;
        }

        /**
         * <code>string link = 6;</code>
         */
        public String getLink() {
            return link_;
        }

        /**
         * Raw field read. A value decoded by readUInt64 above Long.MAX_VALUE shows up here as
         * negative, because the 64 bits are stored in a signed long.
         */
        public long getPushId() {
            return pushId_;
        }

        /**
         * <code>string content = 4;</code>
         */
        public String getContent() {
            return content_;
        }

        public long getExpireTime() {
            return expireTime_;
        }

        /**
         * Field 1, encoded as uint64. The value 0 is the proto3 default and is never put on the
         * wire.
         */
        public long pushId_;
        /**
         * Field 2, encoded as int32. A negative value is sign-extended and takes ten varint bytes
         * on the wire.
         */
        public int pushType_;
        /**
         * <code>string title = 3;</code>
         */
        public String title_;
        public String content_;
        /**
         * Field 5, encoded as int64. It is stored exactly as read, with no unit conversion.
         */
        public long expireTime_;
        public String link_;
        public String payload_;

        /**
         * Protobuf type {@code PushMessage}
         */
        public static class Builder extends
                GeneratedMessageLite.Builder<PushMessage, Builder> implements
                PushMessageOrBuilder {
            /**
             * Seeds the builder with the shared default instance, so it can run only after the
             * static block below has assigned DEFAULT_INSTANCE.
             */
            private Builder() {
                super(PushMessage.DEFAULT_INSTANCE);
            }
        }

        /**
         * Single dispatch point that the protobuf-lite base class calls for generic operations.
         * arg0 and arg1 carry the inputs: a Visitor and the other message for VISIT, or a
         * CodedInputStream and an ExtensionRegistryLite for MERGE_FROM_STREAM. Any MethodToInvoke
         * not listed drops out of the switch and throws.
         */
        @Override
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new PushMessage();
                }
                // Returns the shared default instance whatever the field values, so no field is
                // checked for presence here.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // Nothing needs freezing: this type has no repeated, map or nested message fields.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // For each field the visitor receives whether this and other hold a non-default
                // value, plus both values, and its result is stored back. Presence means non-zero
                // or non-empty, so a field set to 0 or "" in other never counts as set. Under a
                // merging visitor, other.title_ "news" replaces an empty title_, while an empty
                // other.title_ leaves "old" in place.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    PushMessage other = (PushMessage) arg1;
                    pushId_ = visitor.visitLong(pushId_ != 0L, pushId_,
                            other.pushId_ != 0L, other.pushId_);
                    pushType_ = visitor.visitInt(pushType_ != 0, pushType_,
                            other.pushType_ != 0, other.pushType_);
                    title_ = visitor.visitString(
                            !title_.isEmpty(), title_,
                            !other.title_.isEmpty(), other.title_);
                    content_ = visitor.visitString(
                            !content_.isEmpty(), content_,
                            !other.content_.isEmpty(), other.content_);
                    expireTime_ = visitor.visitLong(expireTime_ != 0L, expireTime_,
                            other.expireTime_ != 0L, other.expireTime_);
                    link_ = visitor.visitString(
                            !link_.isEmpty(), link_,
                            !other.link_.isEmpty(), other.link_);
                    payload_ = visitor.visitString(
                            !payload_.isEmpty(), payload_,
                            !other.payload_.isEmpty(), other.payload_);
                    return this;
                }
                // Reads tag after tag and assigns each known field; when a field number repeats,
                // the later value overwrites the earlier one. The case has no break or return, so
                // once the loop ends control falls into GET_DEFAULT_INSTANCE and the call returns
                // DEFAULT_INSTANCE.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // A tag packs field number and wire type as (number << 3) | type.
                            // readTag returns 0 at end of input, which is what stops the loop.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Unknown field numbers are skipped and dropped. So are known
                                    // numbers arriving with an unexpected wire type, such as field
                                    // 1 as tag 10, because they match no case. skipField returns
                                    // false on an end-group tag, which also ends the loop.
                                    if (!input.skipField(
                                            tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 8 = (1 << 3) | 0: field 1 as a varint.
                                case 8: {
                                    pushId_ =
                                            input.readUInt64();
                                    break;
                                }
                                // Tag 16 = (2 << 3) | 0: pushType_ as a varint.
                                case 16: {
                                    pushType_ =
                                            input.readInt32();
                                    break;
                                }
                                // Tag 26 = (3 << 3) | 2: field 3, length-delimited.
                                // readStringRequireUtf8 rejects bytes that are not valid UTF-8
                                // with an InvalidProtocolBufferException.
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    title_ = s;
                                    break;
                                }
                                case 34: {
                                    String s = input.readStringRequireUtf8();

                                    content_ = s;
                                    break;
                                }
                                // Tag 40 = (5 << 3) | 0: expireTime_ as a varint.
                                case 40: {

                                    expireTime_ = input.readInt64();
                                    break;
                                }
                                // Tag 50 = (6 << 3) | 2: link_.
                                case 50: {
                                    String s = input.readStringRequireUtf8();

                                    link_ = s;
                                    break;
                                }
                                // Tag 58 = (7 << 3) | 2: payload_.
                                case 58: {
                                    payload_ = input.readStringRequireUtf8();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // A parse failure escapes as an unchecked RuntimeException wrapping
                            // the protobuf exception, with this partly filled message attached as
                            // the unfinished message. Fields read before the error keep their
                            // values.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Any other I/O error is first turned into an
                            // InvalidProtocolBufferException carrying the same text, so the
                            // wrapped cause on this path is the protobuf type too.
                            throw new RuntimeException(new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                        } finally {
                        }
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Double-checked lazy creation. PARSER is volatile, so a thread that sees it
                // non-null also sees a fully built parser, and the lock on the class object makes
                // racing first calls share one instance.
                case GET_PARSER: {
                    Parser<PushMessage> parser = PARSER;
                    if (parser == null) {
                        synchronized (PushMessage.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<PushMessage>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
            }
            // Reached for any operation the switch does not handle.
            throw new UnsupportedOperationException();
        }

        /**
         * Writes fields in ascending field-number order and omits any field at its default (0 or
         * empty). It must emit exactly the bytes counted by getSerializedSize, so a change to one
         * method needs the same change in the other.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (pushId_ != 0L) {
                output.writeUInt64(1, pushId_);
            }
            if (pushType_ != 0) {
                output.writeInt32(2, pushType_);
            }
            if (!title_.isEmpty()) {
                output.writeString(3, getTitle());
            }
            if (!content_.isEmpty()) {
                output.writeString(4, getContent());
            }
            if (expireTime_ != 0L) {
                output.writeInt64(5, expireTime_);
            }
            if (!link_.isEmpty()) {
                output.writeString(6, getLink());
            }
            if (!payload_.isEmpty()) {
                output.writeString(7, getPayload());
            }
        }

        /**
         * The total is computed once and cached in memoizedSerializedSize, with -1 meaning not yet
         * computed. Each term is tag bytes plus payload. For example, pushId_ = 300 gives 1 tag
         * byte + 2 varint bytes = 3, and title_ = "abc" gives 1 tag + 1 length + 3 = 5, so a
         * message with only those two fields measures 8.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (pushId_ != 0L) {
                size += CodedOutputStream
                        .computeUInt64Size(1, pushId_);
            }
            if (pushType_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(2, pushType_);
            }
            if (!title_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getTitle());
            }
            if (!content_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getContent());
            }
            if (expireTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(5, expireTime_);
            }
            if (!link_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, getLink());
            }
            if (!payload_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(7, getPayload());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static PushMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns the same object as getDefaultInstance. PushOneMessage.getPushMessage returns it
         * when the oneof holds another member, so callers get an empty message rather than null.
         */
        public static PushMessage getDefaultPushMessage() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Assigned and frozen in the static block. Builders and the parser of this type are seeded
         * from it, so it is not meant to be changed.
         */
        public static final PushMessage DEFAULT_INSTANCE;

        /**
         * Returns the shared parser; getParserForType reaches the GET_PARSER case above, creating
         * the parser on the first call.
         */
        public static Parser<PushMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            // The instance is built and frozen here, before any Builder constructor or parser can
            // read DEFAULT_INSTANCE.
            DEFAULT_INSTANCE = new PushMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Stays null until the first GET_PARSER request. It is volatile for the double-checked
         * locking there.
         */
        public static volatile Parser<PushMessage> PARSER;
    }


    /**
     * Marker interface implemented by both the message and its builder; it declares no accessors
     * of its own.
     */
    public interface PushMessageOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * Protobuf type {@code CommonSend}
     */
    public static class CommonSend extends
            GeneratedMessageLite<CommonSend,
                    CommonSend.Builder> implements
            CommonSendOrBuilder {
        /**
         * Strings start empty and body_ starts as the shared ByteString.EMPTY, which is the
         * reference VISIT compares against to judge presence.
         */
        public CommonSend() {
            sourceId_ = "";
            targetId_ = "";
            extra_ = "";
            body_ = ByteString.EMPTY;
        }

        public String sourceId_;
        public String targetId_;
        public String extra_;
        /**
         * Field 4, raw bytes kept as read, with no UTF-8 check, unlike the three string fields.
         */
        public ByteString body_;

        public String getExtra() {
            return extra_;
        }

        /**
         * <code>string targetId = 2;</code>
         */
        public String getTargetId() {
            return targetId_;
        }

        /**
         * <code>string sourceId = 1;</code>
         */
        public String getSourceId() {
            return sourceId_;
        }

        /**
         * Protobuf type {@code CommonSend}
         */
        public static class Builder extends
                GeneratedMessageLite.Builder<CommonSend, Builder> implements
                CommonSendOrBuilder {
            /**
             * Seeds the builder with DEFAULT_INSTANCE, so it depends on the static block having
             * run.
             */
            private Builder() {
                super(CommonSend.DEFAULT_INSTANCE);
            }
        }


        /**
         * Same dispatch scheme as PushMessage.dynamicMethod, applied to this type's four fields.
         */
        @Override
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new CommonSend();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // Nothing needs freezing: there are no repeated, map or nested message fields.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // The strings are judged present by isEmpty, as in PushMessage. body_ counts as
                // present when it is not the ByteString.EMPTY reference itself.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    CommonSend other = (CommonSend) arg1;
                    sourceId_ = visitor.visitString(
                            !sourceId_.isEmpty(), sourceId_,
                            !other.sourceId_.isEmpty(), other.sourceId_);
                    targetId_ = visitor.visitString(
                            !targetId_.isEmpty(), targetId_,
                            !other.targetId_.isEmpty(), other.targetId_);
                    extra_ = visitor.visitString(
                            !extra_.isEmpty(), extra_,
                            !other.extra_.isEmpty(), other.extra_);
                    body_ = visitor.visitByteString(body_ != ByteString.EMPTY, body_,
                            other.body_ != ByteString.EMPTY, other.body_);
                    return this;
                }
                // Reads fields 1 to 4 until readTag returns 0. After the loop, control falls
                // through to GET_DEFAULT_INSTANCE.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(
                                            tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 10 = (1 << 3) | 2: sourceId_.
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    sourceId_ = s;
                                    break;
                                }
                                // Tag 18 = (2 << 3) | 2: targetId_.
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    targetId_ = s;
                                    break;
                                }
                                // Tag 26 = (3 << 3) | 2: extra_.
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    extra_ = s;
                                    break;
                                }
                                // Tag 34 = (4 << 3) | 2. readBytes takes the bytes as they are,
                                // with no UTF-8 check.
                                case 34: {
                                    body_ = input.readBytes();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Same wrapping as in PushMessage: an unchecked exception that carries
                            // this partly filled message.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                        } finally {
                        }
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Same double-checked lazy parser creation as PushMessage, locked on
                // CommonSend.class.
                case GET_PARSER: {
                    Parser<CommonSend> parser = PARSER;
                    if (parser == null) {
                        synchronized (CommonSend.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<CommonSend>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Writes only non-empty fields, in field order. body_ is tested with isEmpty here, so any
         * zero-length body is left out.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!sourceId_.isEmpty()) {
                output.writeString(1, getSourceId());
            }
            if (!targetId_.isEmpty()) {
                output.writeString(2, getTargetId());
            }
            if (!extra_.isEmpty()) {
                output.writeString(3, getExtra());
            }
            if (!body_.isEmpty()) {
                output.writeBytes(4, body_);
            }
        }

        /**
         * Cached like the other types. For example, sourceId_ "ab" plus a 3-byte body_ gives (1
         * tag + 1 length + 2) + (1 + 1 + 3) = 9.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (!sourceId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getSourceId());
            }
            if (!targetId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getTargetId());
            }
            if (!extra_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getExtra());
            }
            if (!body_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(4, body_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static CommonSend getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Frozen shared instance, assigned in the static block below.
         */
        public static final CommonSend DEFAULT_INSTANCE;

        public static Parser<CommonSend> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            // The instance is built and frozen before any builder or parser can read it.
            DEFAULT_INSTANCE = new CommonSend();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static volatile Parser<CommonSend> PARSER;
    }

    public interface CommonSendOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * Protobuf type {@code CommonSendAck}
     */
    public static class CommonSendAck extends
            GeneratedMessageLite<CommonSendAck,
                    CommonSendAck.Builder> implements
            CommonSendAckOrBuilder {
        /**
         * code_ is not set here; as an int field it starts at 0.
         */
        public CommonSendAck() {
            messageId_ = "";
            ackMessage_ = "";
            payload_ = ByteString.EMPTY;
        }

        /**
         * messageId_ is field 1 and ackMessage_ is field 3, both UTF-8 strings; payload_ is field
         * 4, raw bytes.
         */
        public String messageId_;
        public String ackMessage_;
        public ByteString payload_;

        /**
         * <code>string ackMessage = 3;</code>
         */
        public String getAckMessage() {
            return ackMessage_;
        }

        /**
         * <code>bytes payload = 4;</code>
         */
        public ByteString getPayload() {
            return payload_;
        }

        /**
         * Protobuf type {@code CommonSendAck}
         */
        public static class Builder extends
                GeneratedMessageLite.Builder<CommonSendAck, Builder> implements
                CommonSendAckOrBuilder {
            /**
             * Seeds the builder with DEFAULT_INSTANCE, so it depends on the static block having
             * run.
             */
            private Builder() {
                super(CommonSendAck.DEFAULT_INSTANCE);
            }


        }


        /**
         * Same dispatch scheme as the other two messages, over messageId_, code_, ackMessage_ and
         * payload_.
         */
        @Override
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new CommonSendAck();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // code_ counts as present when non-zero and payload_ when it is not the
                // ByteString.EMPTY reference. The strings are judged by isEmpty.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    CommonSendAck other = (CommonSendAck) arg1;
                    messageId_ = visitor.visitString(
                            !messageId_.isEmpty(), messageId_,
                            !other.messageId_.isEmpty(), other.messageId_);
                    code_ = visitor.visitInt(code_ != 0, code_,
                            other.code_ != 0, other.code_);
                    ackMessage_ = visitor.visitString(
                            !ackMessage_.isEmpty(), ackMessage_,
                            !other.ackMessage_.isEmpty(), other.ackMessage_);
                    payload_ = visitor.visitByteString(payload_ != ByteString.EMPTY, payload_,
                            other.payload_ != ByteString.EMPTY, other.payload_);
                    return this;
                }
                // Reads fields 1 to 4 until readTag returns 0, then falls through to
                // GET_DEFAULT_INSTANCE like the other types.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(
                                            tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 10 = (1 << 3) | 2: messageId_.
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    messageId_ = s;
                                    break;
                                }
                                // Tag 16 = (2 << 3) | 0: code_ as an int32 varint.
                                case 16: {
                                    code_ = input.readInt32();
                                    break;
                                }
                                // Tag 26 = (3 << 3) | 2: ackMessage_.
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    ackMessage_ = s;
                                    break;
                                }
                                // Tag 34 = (4 << 3) | 2: payload_, stored as raw bytes.
                                case 34: {
                                    payload_ = input.readBytes();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse failures leave as an unchecked exception with this partly
                            // filled message attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                        } finally {
                        }
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Lazily creates one shared parser under the class lock, as in the other types.
                case GET_PARSER: {
                    Parser<CommonSendAck> parser = PARSER;
                    if (parser == null) {
                        synchronized (CommonSendAck.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<CommonSendAck>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Writes only non-default fields in ascending order; must agree byte for byte with
         * getSerializedSize.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!messageId_.isEmpty()) {
                output.writeString(1, getMessageId());
            }
            if (code_ != 0) {
                output.writeInt32(2, code_);
            }
            if (!ackMessage_.isEmpty()) {
                output.writeString(3, getAckMessage());
            }
            if (!payload_.isEmpty()) {
                output.writeBytes(4, payload_);
            }
        }

        /**
         * Cached after the first call. A negative code_ is costly: code_ = -1 gives
         * computeInt32Size(2, -1) = 1 tag byte + 10 varint bytes = 11.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (!messageId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getMessageId());
            }
            if (code_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(2, code_);
            }
            if (!ackMessage_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getAckMessage());
            }
            if (!payload_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(4, payload_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public int getCode() {
            return code_;
        }

        /**
         * <code>string messageId = 1;</code>
         */
        public String getMessageId() {
            return messageId_;
        }

        public static CommonSendAck getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<CommonSendAck> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Frozen shared instance, assigned in the static block below.
         */
        public static final CommonSendAck DEFAULT_INSTANCE;

        /**
         * Returns the same object as getDefaultInstance. getCommonSendAck returns it when the
         * oneof holds another member, so callers get an empty ack rather than null.
         */
        public static CommonSendAck getDefaultAckInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Field 2. Its place after the methods has no effect, since instance fields exist before
         * any method runs.
         */
        public int code_;

        static {
            // The instance is built and frozen before any builder or parser can read it.
            DEFAULT_INSTANCE = new CommonSendAck();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static volatile Parser<CommonSendAck> PARSER;
    }

    public interface CommonSendAckOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * Protobuf type {@code PushOneMessage}
     */
    public static class PushOneMessage extends
            GeneratedMessageLite<PushOneMessage,
                    PushOneMessage.Builder> implements
            PushOneMessageOrBuilder {
        /**
         * Records which member `element` holds: 0 for none, 4 for PushMessage, 12 for CommonSend,
         * 13 for CommonSendAck. These match both the wire field numbers and the ElementCase
         * values. element and elementCase_ must change together, because the getters, writeTo and
         * getSerializedSize cast element by this number.
         */
        public int elementCase_ = 0;
        /**
         * The one member that is set, typed as Object; it is null on a fresh instance.
         */
        public Object element;
        /**
         * Never returns null: when another member is set, this yields the empty shared
         * PushMessage. To tell an absent message from an empty one, check getElementCase first.
         */
        public PushMessage getPushMessage() {
            if (elementCase_ == 4) {
                return (PushMessage) element;
            }
            return PushMessage.getDefaultPushMessage();
        }

        /**
         * Works like getPushMessage for case 13, falling back to the empty shared CommonSendAck.
         */
        public CommonSendAck getCommonSendAck() {
            if (elementCase_ == 13) {
                return (CommonSendAck) element;
            }
            return CommonSendAck.getDefaultAckInstance();
        }

        /**
         * Names the oneof cases, each constant carrying the field number stored in elementCase_.
         */
        public enum ElementCase
                implements Internal.EnumLite {
            PUSHMESSAGE(4),
            COMMONSEND(12),
            COMMONSENDACK(13),
            ELEMENT_NOT_SET(0);
            private final int value;
            private ElementCase(int value) {
                this.value = value;
            }
            /**
             * @param value The number of the enum to look for.
             * @return The enum associated with the given number.
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static ElementCase valueOf(int value) {
                return forNumber(value);
            }

            /**
             * Maps a stored case number back to its constant. Any number other than 0, 4, 12 or 13
             * gives null, not ELEMENT_NOT_SET.
             */
            public static ElementCase forNumber(int value) {
                switch (value) {
                    case 4: return PUSHMESSAGE;
                    case 12: return COMMONSEND;
                    case 13: return COMMONSENDACK;
                    case 0: return ELEMENT_NOT_SET;
                    default: return null;
                }
            }
            @Override
            public int getNumber() {
                return this.value;
            }
        };

        /**
         * Derived from elementCase_ on each call; no enum value is stored.
         */
        public ElementCase
        getElementCase() {
            return ElementCase.forNumber(
                    elementCase_);
        }
        /**
         * Starts with seqId_ 0 and the oneof unset (elementCase_ 0, element null).
         */
        public PushOneMessage() {
        }

        /**
         * Protobuf type {@code PushOneMessage}
         */
        public static class Builder extends
                GeneratedMessageLite.Builder<PushOneMessage, Builder> implements
                PushOneMessageOrBuilder {
            /**
             * Seeds the builder with DEFAULT_INSTANCE, so it depends on the static block having
             * run.
             */
            private Builder() {
                super(PushOneMessage.DEFAULT_INSTANCE);
            }

        }

        /**
         * Dispatch for the envelope. Scalar handling matches the other types; the oneof needs its
         * own handling in VISIT and MERGE_FROM_STREAM.
         */
        @Override
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new PushOneMessage();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // The oneof is visited according to other's case. The first flag tells the visitor
                // whether this already holds that same member. A merging visitor therefore merges
                // two PushMessages field by field, but replaces a CommonSendAck held here with
                // other's PushMessage.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    PushOneMessage other = (PushOneMessage) arg1;
                    seqId_ = visitor.visitInt(seqId_ != 0, seqId_,
                            other.seqId_ != 0, other.seqId_);
                    switch (other.getElementCase()) {
                        case PUSHMESSAGE: {
                            element = visitor.visitOneofMessage(
                                    elementCase_ == 4,
                                    element, other.element);
                            break;
                        }
                        case COMMONSEND: {
                            element = visitor.visitOneofMessage(
                                    elementCase_ == 12,
                                    element, other.element);
                            break;
                        }
                        case COMMONSENDACK: {
                            element = visitor.visitOneofMessage(
                                    elementCase_ == 13,
                                    element, other.element);
                            break;
                        }
                        // Other has no member set. The visitor is told only whether this has one,
                        // and element is left as it is.
                        case ELEMENT_NOT_SET: {
                            visitor.visitOneofNotSet(
                                    elementCase_ != 0);
                            break;
                        }
                    }
                    // Only a merge copies other's case number, and only when it is non-zero. A
                    // merge from an unset other therefore never clears a member held here.
                    if (visitor ==
                            GeneratedMessageLite.MergeFromVisitor
                                    .INSTANCE) {
                        int value = other.elementCase_;
                        if (value != 0) {
                            elementCase_ = value;
                        }
                    }
                    return this;
                }
                // Reads seqId_ and the oneof members until readTag returns 0. If several members
                // appear, the last one read decides the final case.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(
                                            tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 8 = (1 << 3) | 0: seqId_ as an int32 varint.
                                case 8: {
                                    seqId_ =
                                            input.readInt32();
                                    break;
                                }
                                // Tag 34 = (4 << 3) | 2: a PushMessage. If one is already held,
                                // the new one is merged into a copy of it rather than replacing
                                // it. So two field-4 entries, one with title "a" and one with
                                // content "b", end up as a single PushMessage with both. A member
                                // of any other type is replaced.
                                case 34: {
                                    PushMessage.Builder subBuilder = null;
                                    if (elementCase_ == 4) {
                                        subBuilder = ((PushMessage) element).toBuilder();
                                    }
                                    element =
                                            input.readMessage(PushMessage.parser(),
                                                    extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((PushMessage) element);
                                        element = subBuilder.buildPartial();
                                    }
                                    // The case is set only after element is assigned, keeping the
                                    // pair consistent for later casts.
                                    elementCase_ = 4;
                                    break;
                                }
                                // Tag 98 = (12 << 3) | 2: a CommonSend, merged the same way when
                                // one is already held.
                                case 98: {
                                    CommonSend.Builder subBuilder = null;
                                    if (elementCase_ == 12) {
                                        subBuilder = ((CommonSend) element).toBuilder();
                                    }
                                    element =
                                            input.readMessage(CommonSend.parser(),
                                                    extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((CommonSend) element);
                                        element = subBuilder.buildPartial();
                                    }
                                    elementCase_ = 12;
                                    break;
                                }
                                // Tag 106 = (13 << 3) | 2: a CommonSendAck, merged the same way
                                // when one is already held.
                                case 106: {
                                    CommonSendAck.Builder subBuilder = null;
                                    if (elementCase_ == 13) {
                                        subBuilder = ((CommonSendAck) element).toBuilder();
                                    }
                                    element =
                                            input.readMessage(CommonSendAck.parser(),
                                                    extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((CommonSendAck) element);
                                        element = subBuilder.buildPartial();
                                    }
                                    elementCase_ = 13;
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse failures leave as an unchecked exception with this partly
                            // filled envelope attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                        } finally {
                        }
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Lazily creates one shared parser under the class lock, as in the member types.
                case GET_PARSER: {
                    Parser<PushOneMessage> parser = PARSER;
                    if (parser == null) {
                        synchronized (PushOneMessage.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<PushOneMessage>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Writes seqId_ when non-zero, then at most one member, chosen by elementCase_ and
         * embedded with a length prefix. An empty member still writes 2 bytes (tag and zero
         * length), so the chosen case survives a round trip.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (seqId_ != 0) {
                output.writeInt32(1, seqId_);
            }
            if (elementCase_ == 4) {
                output.writeMessage(4, (PushMessage) element);
            }
            if (elementCase_ == 12) {
                output.writeMessage(12, (CommonSend) element);
            }
            if (elementCase_ == 13) {
                output.writeMessage(13, (CommonSendAck) element);
            }
        }

        /**
         * Cached after the first call. Each member costs its tag, a length varint and its own
         * size. For example, seqId_ 5 (2 bytes) plus a PushMessage of size 8 (1 tag + 1 length + 8
         * = 10) totals 12. Tags 98 and 106 are below 128, so they also take one byte.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (seqId_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, seqId_);
            }
            if (elementCase_ == 4) {
                size += CodedOutputStream
                        .computeMessageSize(4, (PushMessage) element);
            }
            if (elementCase_ == 12) {
                size += CodedOutputStream
                        .computeMessageSize(12, (CommonSend) element);
            }
            if (elementCase_ == 13) {
                size += CodedOutputStream
                        .computeMessageSize(13, (CommonSendAck) element);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static PushOneMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Decodes a whole byte array into a new envelope through the MERGE_FROM_STREAM case. An
         * empty array makes readTag return 0 at once, giving seqId_ 0 and no element; malformed
         * bytes end in an exception.
         */
        public static PushOneMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * Frozen shared envelope, assigned in the static block below.
         */
        public static final PushOneMessage DEFAULT_INSTANCE;

        /**
         * Field 1, int32; 0 is never written.
         */
        public int seqId_;

        static {
            // The instance is built and frozen before any builder, parser or parseFrom call can
            // read it.
            DEFAULT_INSTANCE = new PushOneMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Stays null until the first GET_PARSER request. It is volatile for the double-checked
         * locking there.
         */
        public static volatile Parser<PushOneMessage> PARSER;
    }

    public interface PushOneMessageOrBuilder extends
            MessageLiteOrBuilder {
    }

}
