/*
 * Defines the wire messages of a room messaging protocol on the protobuf lite runtime: an envelope
 * that holds an int type plus at most one of a send message, a send acknowledgement or a push
 * message, the three messages themselves, and two command enums. Each message writes its fields in
 * field-number order and skips fields that hold default values. Each caches its computed size and
 * routes runtime requests through dynamicMethod, whose MERGE_FROM_STREAM case parses from a
 * CodedInputStream. Every class builds an immutable DEFAULT_INSTANCE in its static initializer.
 * That instance serves as the template for builders and for the lazily created, shared PARSER.
 */
package com.zenlafen.bifrost.rrmp;

import java.io.IOException;

import xylonglink.com.google.protobuf.ByteString;
import xylonglink.com.google.protobuf.CodedInputStream;
import xylonglink.com.google.protobuf.CodedOutputStream;
import xylonglink.com.google.protobuf.ExtensionRegistryLite;
import xylonglink.com.google.protobuf.GeneratedMessageLite;
import xylonglink.com.google.protobuf.InvalidProtocolBufferException;
import xylonglink.com.google.protobuf.MessageLiteOrBuilder;
import xylonglink.com.google.protobuf.Parser;

/**
 * Outer holder with no state of its own. The envelope casts its element to the three nested
 * message classes, and the send and push messages compare their command numbers against the enums
 * further down.
 */
public class RoomModel {

    /**
     * Envelope message: field 1 is type_, and fields 2 to 4 form a group in which only one member
     * is kept at a time, tracked by elementCase_.
     */
    public static class RoomOneMessage extends
            GeneratedMessageLite<RoomOneMessage, RoomOneMessage.Builder> implements
            RoomOneMessageOrBuilder {
        /**
         * Written as field 1 (a varint) only when nonzero. A missing field decodes to 0, so 0 and
         * absent cannot be told apart.
         */
        public int type_;

        /**
         * Holds the single member that elementCase_ names. writeTo, getSerializedSize and the
         * stream parser all cast it according to that case, so the two must change together:
         * elementCase_ 3 with a RoomSendMessage stored here would fail with a ClassCastException
         * on the cast to RoomSendAck.
         */
        public Object element_;

        /**
         * 0 means no member is set; 2, 3 and 4 are the field numbers of the three members. It
         * starts at 0, so a fresh envelope writes at most field 1.
         */
        public int elementCase_ = 0;

        public RoomOneMessage() {}

        /**
         * The number of each constant equals the field number of its member, and ELEMENT_NOT_SET
         * is 0 to match the starting value of elementCase_.
         */
        public enum ElementCase implements xylonglink.com.google.protobuf.Internal.EnumLite {
            ROOMSENDMESSAGE(2),
            ROOMSENDACK(3),
            ROOMPUSHMESSAGE(4),
            ELEMENT_NOT_SET(0);

            private final int value;

            private ElementCase(int value) {
                this.value = value;
            }

            @Deprecated
            public static ElementCase valueOf(int value) {
                return forNumber(value);
            }

            public static ElementCase forNumber(int value) {
                // Numbers other than 0, 2, 3 and 4 (for example 1 or 5) give null rather than a
                // constant, so a caller that switches on the result has to handle null first.
                switch (value) {
                    case 2:
                        return ROOMSENDMESSAGE;
                    case 3:
                        return ROOMSENDACK;
                    case 4:
                        return ROOMPUSHMESSAGE;
                    case 0:
                        return ELEMENT_NOT_SET;
                    default:
                        return null;
                }
            }

            @Override
            public int getNumber() {
                return this.value;
            }
        }

        public ElementCase
        getElementCase() {
            return ElementCase.forNumber(elementCase_);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws java.io.IOException {
            // Fields go out in ascending field-number order. A zero type_ is left out, and at most
            // one of the three element branches can match because elementCase_ holds a single
            // value.
            if (type_ != 0) {
                output.writeInt32(1, type_);
            }
            if (elementCase_ == 2) {
                // writeMessage emits tag 18 (field 2, wire type 2), then the submessage's
                // serialized size as a length prefix, then its bytes. The submessage's size is
                // therefore computed before its body is written.
                output.writeMessage(2, (RoomSendMessage) element_);
            }
            if (elementCase_ == 3) {
                output.writeMessage(3, (RoomSendAck) element_);
            }
            if (elementCase_ == 4) {
                output.writeMessage(4, (RoomPushMessage) element_);
            }
        }

        public int getSerializedSize() {
            // A value other than -1 in memoizedSerializedSize is returned at once. The sum below is
            // stored there, so it is computed only once for an instance.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (type_ != 0) {
                // Example: type_ 5 costs one tag byte plus one varint byte, giving 2. A negative
                // type_ such as -1 is sign-extended to a 64-bit varint, giving 1 + 10 = 11.
                size += CodedOutputStream.computeInt32Size(1, type_);
            }
            if (elementCase_ == 2) {
                // computeMessageSize adds the tag, the length prefix and the submessage's own
                // size. A 5-byte RoomSendMessage counts as 1 + 1 + 5 = 7.
                size += CodedOutputStream
                        .computeMessageSize(2, (RoomSendMessage) element_);
            }
            if (elementCase_ == 3) {
                size += CodedOutputStream
                        .computeMessageSize(3, (RoomSendAck) element_);
            }
            if (elementCase_ == 4) {
                size += CodedOutputStream
                        .computeMessageSize(4, (RoomPushMessage) element_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Returns the shared instance built in the static block below. The Builder uses it as its
         * starting point.
         */
        public static RoomOneMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }


        @Override
        @SuppressWarnings("unchecked")
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            // The lite runtime makes its requests through this switch instead of through separate
            // virtual methods: new instances, builders, merging, stream parsing, the default
            // instance and the parser. Any request not listed falls to the exception at the end.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Returns a fresh instance with every field at its default. Parsers fill an
                    // instance like this one through MERGE_FROM_STREAM.
                    return new RoomOneMessage();
                }
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE: {
                    // The message has no list or map fields, so there is nothing to freeze. The
                    // runtime's makeImmutable ignores the value returned.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    // arg0 is the visitor and arg1 the message to combine with. For each field,
                    // the visitor receives a presence flag for both sides, where a scalar counts
                    // as present when nonzero. Under the merge visitor the other side's value wins
                    // when it is present: with this.type_ 3 and other.type_ 0, 3 stays; with
                    // other.type_ 7, the result is 7.
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    RoomOneMessage other = (RoomOneMessage) arg1;
                    type_ = visitor.visitInt(type_ != 0,
                            type_,
                            other.type_ != 0,
                            other.type_);
                    // Dispatches on the other message's member. If the other message holds an ack,
                    // visitOneofMessage learns whether this one also holds an ack (elementCase_ ==
                    // 3). Under merge the two acks are merged when both exist; otherwise the other
                    // message's ack is taken.
                    switch (other.getElementCase()) {
                        case ROOMSENDMESSAGE:
                            element_ = visitor
                                    .visitOneofMessage(elementCase_ == 2,
                                            element_, other.element_);
                            break;
                        case ROOMSENDACK:
                            element_ = visitor
                                    .visitOneofMessage(elementCase_ == 3,
                                            element_, other.element_);
                            break;
                        case ROOMPUSHMESSAGE:
                            element_ = visitor
                                    .visitOneofMessage(elementCase_ == 4,
                                            element_, other.element_);
                            break;
                        case ELEMENT_NOT_SET:
                            // When the other message has no member, only this side's flag is
                            // passed, and under merge this side's element stays as it was.
                            visitor.visitOneofNotSet(elementCase_ != 0);
                            break;
                    }

                    // The switch above only replaced element_, so the case number is copied here
                    // to keep element_ and elementCase_ in step. An unset case on the other
                    // message leaves this one's case unchanged.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        if (other.elementCase_ != 0) {
                            this.elementCase_ = other.elementCase_;
                        }
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    // Reads tags until readTag returns 0 at end of input, or until skipField
                    // reports an end-group tag. Values are stored into this instance, so a scalar
                    // field that appears twice keeps its last value.
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            // A tag is field number × 8 + wire type. For example, 8 is field 1 as
                            // a varint, and 18 is field 2 as a length-delimited value.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 8: {

                                    type_ = input.readInt32();
                                    break;
                                }
                                case 18: {
                                    RoomSendMessage.Builder subBuilder = null;
                                    // If the envelope already holds a RoomSendMessage, it is
                                    // turned into a builder so that the newly read one merges into
                                    // it instead of replacing it. Two field-2 entries, one
                                    // carrying roomId and one carrying content, yield one message
                                    // with both.
                                    if (elementCase_ == 2) {
                                        subBuilder = ((RoomSendMessage) element_).toBuilder();
                                    }
                                    element_ =
                                            input.readMessage(RoomSendMessage.getParser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((RoomSendMessage) element_);
                                        // buildPartial produces the merged message without an
                                        // initialization check.
                                        element_ = subBuilder.buildPartial();
                                    }
                                    // The case is set only after element_ is stored. Reading field
                                    // 3 after field 2 therefore replaces the send message, and the
                                    // group keeps only the last member seen.
                                    elementCase_ = 2;
                                    break;
                                }
                                case 26: {
                                    RoomSendAck.Builder subBuilder = null;
                                    if (elementCase_ == 3) {
                                        subBuilder = ((RoomSendAck) element_).toBuilder();
                                    }
                                    element_ =
                                            input.readMessage(RoomSendAck.getParser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((RoomSendAck) element_);
                                        element_ = subBuilder.buildPartial();
                                    }
                                    elementCase_ = 3;
                                    break;
                                }
                                case 34: {
                                    RoomPushMessage.Builder subBuilder = null;
                                    if (elementCase_ == 4) {
                                        subBuilder = ((RoomPushMessage) element_).toBuilder();
                                    }
                                    element_ =
                                            input.readMessage(RoomPushMessage.getParser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((RoomPushMessage) element_);
                                        element_ = subBuilder.buildPartial();
                                    }
                                    elementCase_ = 4;
                                    break;
                                }
                                default: {
                                    // Unknown tags are skipped, so fields this code does not know
                                    // do not stop the parse. skipField returns false on an
                                    // end-group tag, which ends the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod cannot throw checked exceptions, so the parse error
                        // travels inside a RuntimeException. setUnfinishedMessage attaches this
                        // partly filled instance, so a caller can see which fields were read
                        // before the failure.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Other I/O errors are converted to InvalidProtocolBufferException with
                        // the same message before wrapping, so every parse failure reaches callers
                        // as the same exception type inside the RuntimeException.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage())
                                        .setUnfinishedMessage(this));
                    }
                }
                // Fall through.
                case GET_DEFAULT_INSTANCE: {
                    // A successful parse falls through to here and returns DEFAULT_INSTANCE. The
                    // parsed values stay in this instance, which the caller already holds.
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Lazy creation with a double check. The unlocked read of the volatile field
                    // avoids the lock once a parser exists; the second read under the class lock
                    // ensures that two racing threads create only one parser.
                    Parser<RoomOneMessage> parser = PARSER;
                    if (parser == null) {
                        synchronized (RoomOneMessage.class) {
                            parser = PARSER;
                            if (parser == null) {
                                // The parser keeps the default instance as its template, creating
                                // new messages through NEW_MUTABLE_INSTANCE and filling them
                                // through MERGE_FROM_STREAM.
                                PARSER = parser =
                                        new DefaultInstanceBasedParser<RoomOneMessage>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return parser;
                }
            }
            // Reached for any runtime request that has no case above.
            throw new UnsupportedOperationException();
        }

        /**
         * Shared by the builders and the parser as their template. Its fields are public but must
         * stay at their defaults, because every new builder starts from this instance.
         */
        public static final RoomOneMessage DEFAULT_INSTANCE;

        static {
            // Runs when the class is initialized, so the instance exists before getDefaultInstance
            // or GET_PARSER can return it.
            DEFAULT_INSTANCE = new RoomOneMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Volatile, so a parser published by one thread is fully visible to threads that read it
         * without taking the lock.
         */
        public static volatile Parser<RoomOneMessage> PARSER;

        /**
         * The private constructor means a builder is created only through the NEW_BUILDER case of
         * dynamicMethod.
         */
        public static class Builder extends
                GeneratedMessageLite.Builder<
                        RoomOneMessage, Builder> implements
                RoomOneMessageOrBuilder {

            private Builder() {
                // Hands the default instance to the library base builder, which uses it as the
                // prototype of the message being built.
                super(RoomOneMessage.getDefaultInstance());
            }
        }

    }

    /**
     * Marker interface that adds nothing to MessageLiteOrBuilder. Both the envelope and its
     * builder implement it.
     */
    public interface RoomOneMessageOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * Message with thirteen fields numbered 1 to 13: strings, a command stored as an int, int32
     * and int64 varints, and one byte string.
     */
    public static class RoomPushMessage extends
            GeneratedMessageLite<RoomPushMessage, RoomPushMessage.Builder> implements
            RoomPushMessageOrBuilder {
        /**
         * Every string field starts as "" in the constructor. writeTo, getSerializedSize and VISIT
         * call isEmpty on them, so they must not be set to null.
         */
        public String roomId_;

        public String senderId_;

        /**
         * Holds the raw number rather than a RoomPushCommand constant, so a number outside the
         * enum read from the stream is kept and written back unchanged.
         */
        public int command_;

        public String content_;

        public String extra_;

        /**
         * int32 varint at field 6, written only when nonzero. Any negative value costs 10 bytes on
         * the wire.
         */
        public int sequence_;

        /**
         * Raw bytes at field 7. The constructor starts it at ByteString.EMPTY.
         */
        public ByteString payload_;

        public String avatar_;

        /**
         * int64 varint at field 9, written only when nonzero.
         */
        public long timestamp_;

        public String title_;

        public String subtitle_;

        public int version_;

        public String detail_;

        /**
         * Sets every reference field to an empty value so that later isEmpty calls need no null
         * checks. The ints and the long start at 0 by Java default, and command_ 0 equals
         * ROOM_PUSH_DEFAULT.
         */
        public RoomPushMessage() {
            roomId_ = "";
            senderId_ = "";
            command_ = 0;
            content_ = "";
            extra_ = "";
            payload_ = ByteString.EMPTY;
            avatar_ = "";
            title_ = "";
            subtitle_ = "";
            detail_ = "";
        }

        @Override
        public void writeTo(CodedOutputStream output) throws java.io.IOException {
            // A field equal to its default (an empty string, 0 or empty bytes) is not written, so
            // a reader sees it as absent and restores the same default.
            if (!getRoomId().isEmpty()) {
                output.writeString(1, getRoomId());
            }
            if (!getSenderId().isEmpty()) {
                output.writeString(2, getSenderId());
            }
            // Compares against the number of ROOM_PUSH_DEFAULT, which is 0. Command 5 writes tag
            // 24 then varint 5; command 0 writes nothing.
            if (command_ != RoomPushCommand.ROOM_PUSH_DEFAULT.getNumber()) {
                output.writeEnum(3, command_);
            }
            if (!getContent().isEmpty()) {
                output.writeString(4, getContent());
            }
            if (!getExtra().isEmpty()) {
                output.writeString(5, getExtra());
            }
            if (sequence_ != 0) {
                output.writeInt32(6, sequence_);
            }
            if (!payload_.isEmpty()) {
                // Writes tag 58, the length, then the bytes. A 3-byte payload costs 1 + 1 + 3 = 5
                // bytes.
                output.writeBytes(7, payload_);
            }
            if (!getAvatar().isEmpty()) {
                output.writeString(8, getAvatar());
            }
            if (timestamp_ != 0L) {
                output.writeInt64(9, timestamp_);
            }
            if (!getTitle().isEmpty()) {
                output.writeString(10, getTitle());
            }
            if (!getSubtitle().isEmpty()) {
                output.writeString(11, getSubtitle());
            }
            if (version_ != 0) {
                output.writeInt32(12, version_);
            }
            if (!getDetail().isEmpty()) {
                output.writeString(13, getDetail());
            }
        }

        public int getSerializedSize() {
            // Once computed, the size stays cached for this instance. The public fields must
            // therefore hold their final values before the first call, or the cached size and the
            // bytes writeTo emits will differ.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (!getRoomId().isEmpty()) {
                // computeStringSize counts UTF-8 bytes. "room1" costs 1 tag byte + 1 length byte +
                // 5 = 7, and each character that needs two UTF-8 bytes adds 2.
                size += CodedOutputStream.computeStringSize(1, getRoomId());
            }
            if (!getSenderId().isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getSenderId());
            }
            if (command_ != RoomPushCommand.ROOM_PUSH_DEFAULT.getNumber()) {
                // An enum is sized as an int32 varint, so command 3 costs 1 tag byte plus 1 value
                // byte, giving 2.
                size += CodedOutputStream
                        .computeEnumSize(3, command_);
            }
            if (!getContent().isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getContent());
            }
            if (!getExtra().isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, getExtra());
            }
            if (sequence_ != 0) {
                size += CodedOutputStream.computeInt32Size(6, sequence_);
            }
            if (!payload_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(7, payload_);
            }
            if (!getAvatar().isEmpty()) {
                size += CodedOutputStream.computeStringSize(8, getAvatar());
            }
            if (timestamp_ != 0L) {
                // A varint carries 7 bits per byte. A timestamp of 1000 needs 10 bits, so it costs
                // 1 tag byte + 2 value bytes = 3.
                size += CodedOutputStream
                        .computeInt64Size(9, timestamp_);
            }
            if (!getTitle().isEmpty()) {
                size += CodedOutputStream.computeStringSize(10, getTitle());
            }
            if (!getSubtitle().isEmpty()) {
                size += CodedOutputStream.computeStringSize(11, getSubtitle());
            }
            if (version_ != 0) {
                // Field numbers up to 15 with any wire type fit in a one-byte tag, so every tag in
                // this message costs a single byte.
                size += CodedOutputStream.computeInt32Size(12, version_);
            }
            if (!getDetail().isEmpty()) {
                size += CodedOutputStream.computeStringSize(13, getDetail());
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * getParserForType dispatches GET_PARSER, so every caller receives the one lazily created
         * parser of this class.
         */
        public static Parser<RoomPushMessage> getParser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static RoomPushMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }


        @Override
        @SuppressWarnings("unchecked")
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new RoomPushMessage();
                }
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Each field is combined on its own. A string counts as present when non-empty and
                // a number when nonzero. Under merge, this.title_ "a" with other.title_ "" keeps
                // "a", while other.title_ "b" gives "b".
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    RoomPushMessage other = (RoomPushMessage) arg1;
                    roomId_ = visitor.visitString(!roomId_.isEmpty(),
                            roomId_, !other.roomId_.isEmpty(),
                            other.roomId_);
                    senderId_ = visitor.visitString(!senderId_.isEmpty(),
                            senderId_, !other.senderId_.isEmpty(),
                            other.senderId_);
                    command_ = visitor.visitInt(command_ != 0,
                            command_,
                            other.command_ != 0,
                            other.command_);
                    content_ = visitor.visitString(!content_.isEmpty(),
                            content_, !other.content_.isEmpty(),
                            other.content_);
                    extra_ = visitor.visitString(!extra_.isEmpty(),
                            extra_, !other.extra_.isEmpty(),
                            other.extra_);
                    sequence_ = visitor.visitInt(sequence_ != 0,
                            sequence_,
                            other.sequence_ != 0,
                            other.sequence_);
                    // Presence of the bytes is tested by reference against ByteString.EMPTY, not
                    // by length. An empty ByteString that is a different object therefore counts
                    // as present here.
                    payload_ = visitor.visitByteString(payload_ != ByteString.EMPTY,
                            payload_,
                            other.payload_ != ByteString.EMPTY,
                            other.payload_);
                    avatar_ = visitor.visitString(!avatar_.isEmpty(),
                            avatar_, !other.avatar_.isEmpty(),
                            other.avatar_);
                    timestamp_ = visitor.visitLong(timestamp_ != 0L,
                            timestamp_,
                            other.timestamp_ != 0L,
                            other.timestamp_);
                    title_ = visitor.visitString(!title_.isEmpty(),
                            title_, !other.title_.isEmpty(),
                            other.title_);
                    subtitle_ = visitor.visitString(!subtitle_.isEmpty(),
                            subtitle_, !other.subtitle_.isEmpty(),
                            other.subtitle_);
                    version_ = visitor.visitInt(version_ != 0,
                            version_,
                            other.version_ != 0,
                            other.version_);
                    detail_ = visitor.visitString(!detail_.isEmpty(),
                            detail_, !other.detail_.isEmpty(),
                            other.detail_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    // The combined values have been stored in this instance, which is returned as
                    // the result.
                    return this;
                }
                // Tags 10 to 106 map to fields 1 to 13. Each read overwrites its field, so a field
                // repeated in the stream keeps its last value.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10: {
                                    // readStringRequireUtf8 throws InvalidProtocolBufferException
                                    // on bytes that are not valid UTF-8, and the catch below wraps
                                    // that exception.
                                    String s = input.readStringRequireUtf8();

                                    roomId_ = s;
                                    break;
                                }
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    senderId_ = s;
                                    break;
                                }
                                case 24: {
                                    // readEnum returns the raw number without checking it against
                                    // RoomPushCommand. Tag 24 is field 3 (3 × 8) as a varint.
                                    int rawValue = input.readEnum();

                                    command_ = rawValue;
                                    break;
                                }
                                case 34: {
                                    String s = input.readStringRequireUtf8();

                                    content_ = s;
                                    break;
                                }
                                case 42: {
                                    String s = input.readStringRequireUtf8();

                                    extra_ = s;
                                    break;
                                }
                                case 48: {

                                    sequence_ = input.readInt32();
                                    break;
                                }
                                case 58: {

                                    // Tag 58 is field 7 (7 × 8 + 2), a length-delimited value read
                                    // whole into a ByteString.
                                    payload_ = input.readBytes();
                                    break;
                                }
                                case 66: {
                                    String s = input.readStringRequireUtf8();

                                    avatar_ = s;
                                    break;
                                }
                                case 72: {

                                    timestamp_ = input.readInt64();
                                    break;
                                }
                                case 82: {
                                    String s = input.readStringRequireUtf8();

                                    title_ = s;
                                    break;
                                }
                                case 90: {
                                    String s = input.readStringRequireUtf8();

                                    subtitle_ = s;
                                    break;
                                }
                                case 96: {

                                    version_ = input.readInt32();
                                    break;
                                }
                                // Tag 106 is field 13 (13 × 8 + 2), length-delimited.
                                case 106: {
                                    String s = input.readStringRequireUtf8();

                                    detail_ = s;
                                    break;
                                }
                                default: {
                                    // Unknown fields are skipped, and an end-group tag makes
                                    // skipField return false, which stops reading.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partial message is attached before the error is wrapped, as in the
                        // envelope parser.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage())
                                        .setUnfinishedMessage(this));
                    }
                }
                // Fall through.
                case GET_DEFAULT_INSTANCE: {
                    // A finished parse falls through to here. The caller keeps this filled
                    // instance, and the return value is the default instance.
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Same double-checked lazy creation as in the envelope, locked on this class.
                    Parser<RoomPushMessage> parser = PARSER;
                    if (parser == null) {
                        synchronized (RoomPushMessage.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER = parser =
                                        new DefaultInstanceBasedParser<RoomPushMessage>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return parser;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Template for this class's builders and parser. Its public fields must not be changed.
         */
        public static final RoomPushMessage DEFAULT_INSTANCE;

        static {
            // Runs at class initialization, before any caller can obtain the instance.
            DEFAULT_INSTANCE = new RoomPushMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * The getters return the fields directly. writeTo and getSerializedSize read string fields
         * through them, so fields and getters always agree.
         */
        public String getRoomId() {
            return roomId_;
        }

        /**
         * Volatile, so other threads can safely see the parser published under the lock.
         */
        public static volatile Parser<RoomPushMessage> PARSER;

        public String getSenderId() {
            return senderId_;
        }


        public String getContent() {
            return content_;
        }


        public String getAvatar() {
            return avatar_;
        }


        public String getDetail() {
            return detail_;
        }


        public String getTitle() {
            return title_;
        }


        public String getExtra() {
            return extra_;
        }


        public String getSubtitle() {
            return subtitle_;
        }

        /**
         * Created only through NEW_BUILDER, since the constructor is private.
         */
        public static class Builder extends
                GeneratedMessageLite.Builder<
                        RoomPushMessage, Builder> implements
                RoomPushMessageOrBuilder {

            private Builder() {
                super(RoomPushMessage.getDefaultInstance());
            }
        }

    }

    public interface RoomPushMessageOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * Acknowledgement message with five fields: two strings for room and sender, an int32 status,
     * a string ack id and an int64 timestamp.
     */
    public static class RoomSendAck extends
            GeneratedMessageLite<RoomSendAck, RoomSendAck.Builder> implements
            RoomSendAckOrBuilder {
        public String roomId_;

        public String senderId_;

        /**
         * A plain int32 at field 3, not tied to any enum. It is written only when nonzero, so
         * status 0 never appears on the wire.
         */
        public int status_;

        public String ackId_;

        public long timestamp_;

        /**
         * Only the string fields need setting. status_ and timestamp_ start at 0 through Java
         * defaults, which is also their unwritten wire value.
         */
        public RoomSendAck() {
            roomId_ = "";
            senderId_ = "";
            ackId_ = "";
        }

        @Override
        public void writeTo(CodedOutputStream output) throws java.io.IOException {
            // Fields 1 to 5 go out in order, each only when not at its default. An ack with every
            // field at its default serializes to zero bytes.
            if (!getRoomId().isEmpty()) {
                output.writeString(1, getRoomId());
            }
            if (!getSenderId().isEmpty()) {
                output.writeString(2, getSenderId());
            }
            if (status_ != 0) {
                output.writeInt32(3, status_);
            }
            if (!getAckId().isEmpty()) {
                output.writeString(4, getAckId());
            }
            if (timestamp_ != 0L) {
                output.writeInt64(5, timestamp_);
            }
        }

        /**
         * Same cached sum as writeTo's fields. For example, roomId "r1" and status 1 give (1 + 1 +
         * 2) + (1 + 1) = 6 bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (!getRoomId().isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getRoomId());
            }
            if (!getSenderId().isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getSenderId());
            }
            if (status_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, status_);
            }
            if (!getAckId().isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getAckId());
            }
            if (timestamp_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(5, timestamp_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static RoomSendAck getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns the shared parser through getParserForType. The envelope's parser uses this one
         * for field 3.
         */
        public static Parser<RoomSendAck> getParser() {
            return DEFAULT_INSTANCE.getParserForType();
        }


        @Override
        @SuppressWarnings("unchecked")
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new RoomSendAck();
                }
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Each of the five fields is combined independently, with presence meaning
                // non-empty or nonzero. Under merge, a nonzero other.status_ replaces this
                // status_.
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    RoomSendAck other = (RoomSendAck) arg1;
                    roomId_ = visitor.visitString(!roomId_.isEmpty(),
                            roomId_, !other.roomId_.isEmpty(),
                            other.roomId_);
                    senderId_ = visitor.visitString(!senderId_.isEmpty(),
                            senderId_, !other.senderId_.isEmpty(),
                            other.senderId_);
                    status_ = visitor.visitInt(status_ != 0,
                            status_,
                            other.status_ != 0,
                            other.status_);
                    ackId_ = visitor.visitString(!ackId_.isEmpty(),
                            ackId_, !other.ackId_.isEmpty(),
                            other.ackId_);
                    timestamp_ = visitor.visitLong(timestamp_ != 0L,
                            timestamp_,
                            other.timestamp_ != 0L,
                            other.timestamp_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                }
                // Reads tags 10, 18, 24, 34 and 40 (fields 1 to 5) until end of input. A later
                // duplicate of a field overwrites the earlier value.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    roomId_ = s;
                                    break;
                                }
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    senderId_ = s;
                                    break;
                                }
                                // Tag 24 is field 3 as a varint (3 × 8 + 0). Status is read as an
                                // int32 with no range check.
                                case 24: {

                                    status_ = input.readInt32();
                                    break;
                                }
                                case 34: {
                                    String s = input.readStringRequireUtf8();

                                    ackId_ = s;
                                    break;
                                }
                                // Tag 40 is field 5 as a varint (5 × 8 + 0), read as a 64-bit
                                // value.
                                case 40: {

                                    timestamp_ = input.readInt64();
                                    break;
                                }
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod cannot throw checked exceptions, so the error is wrapped,
                        // with the partly read ack attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage())
                                        .setUnfinishedMessage(this));
                    }
                }
                // Fall through.
                case GET_DEFAULT_INSTANCE: {
                    // Reached after a successful parse. The parsed fields live in this instance,
                    // not in the returned default.
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Same double-checked lazy creation of the one shared parser, locked on this
                    // class.
                    Parser<RoomSendAck> parser = PARSER;
                    if (parser == null) {
                        synchronized (RoomSendAck.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER = parser =
                                        new DefaultInstanceBasedParser<RoomSendAck>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return parser;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Shared default for builders and the parser. It must stay unchanged.
         */
        public static final RoomSendAck DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new RoomSendAck();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Plain getter. writeTo uses it to decide whether field 4 is written.
         */
        public String getAckId() {
            return ackId_;
        }

        /**
         * Volatile so the parser created under the lock is visible to lock-free readers.
         */
        public static volatile Parser<RoomSendAck> PARSER;

        public String getSenderId() {
            return senderId_;
        }


        public String getRoomId() {
            return roomId_;
        }

        /**
         * Only NEW_BUILDER creates one, since the constructor is private.
         */
        public static class Builder extends
                GeneratedMessageLite.Builder<
                        RoomSendAck, Builder> implements
                RoomSendAckOrBuilder {

            private Builder() {
                super(RoomSendAck.getDefaultInstance());
            }
        }

    }

    public interface RoomSendAckOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * Send message with ten fields. The field order differs from the push message: here command is
     * field 2 and sender is field 3, so the two messages cannot be parsed as each other.
     */
    public static class RoomSendMessage extends
            GeneratedMessageLite<RoomSendMessage, RoomSendMessage.Builder> implements
            RoomSendMessageOrBuilder {
        public String roomId_;

        /**
         * Raw command number at field 2. Values not defined in RoomSendCommand survive a parse and
         * are written back unchanged.
         */
        public int command_;

        public String senderId_;

        public String content_;

        /**
         * int32 varint at field 5, written only when nonzero.
         */
        public int priority_;

        public ByteString payload_;

        public String nickname_;

        public long timestamp_;

        public String extra_;

        public int version_;

        /**
         * Fills every reference field so the isEmpty checks need no null handling. priority_,
         * timestamp_ and version_ start at 0 by Java default.
         */
        public RoomSendMessage() {
            roomId_ = "";
            command_ = 0;
            senderId_ = "";
            content_ = "";
            payload_ = ByteString.EMPTY;
            nickname_ = "";
            extra_ = "";
        }

        @Override
        public void writeTo(CodedOutputStream output) throws java.io.IOException {
            if (!getRoomId().isEmpty()) {
                output.writeString(1, getRoomId());
            }
            // Command 0 equals ROOM_SEND_DEFAULT and is omitted. Command 6 writes tag 16 and then
            // varint 6.
            if (command_ != RoomSendCommand.ROOM_SEND_DEFAULT.getNumber()) {
                output.writeEnum(2, command_);
            }
            if (!getSenderId().isEmpty()) {
                output.writeString(3, getSenderId());
            }
            if (!getContent().isEmpty()) {
                output.writeString(4, getContent());
            }
            if (priority_ != 0) {
                output.writeInt32(5, priority_);
            }
            // Field 6 bytes are written with a length prefix. A 10-byte payload costs 1 + 1 + 10 =
            // 12.
            if (!payload_.isEmpty()) {
                output.writeBytes(6, payload_);
            }
            if (!getNickname().isEmpty()) {
                output.writeString(7, getNickname());
            }
            if (timestamp_ != 0L) {
                output.writeInt64(8, timestamp_);
            }
            if (!getExtra().isEmpty()) {
                output.writeString(9, getExtra());
            }
            if (version_ != 0) {
                output.writeInt32(10, version_);
            }
        }

        public int getSerializedSize() {
            // The cached size is returned once set, so fields must be final before serialization
            // starts.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (!getRoomId().isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getRoomId());
            }
            if (command_ != RoomSendCommand.ROOM_SEND_DEFAULT.getNumber()) {
                size += CodedOutputStream
                        .computeEnumSize(2, command_);
            }
            if (!getSenderId().isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getSenderId());
            }
            if (!getContent().isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getContent());
            }
            if (priority_ != 0) {
                size += CodedOutputStream.computeInt32Size(5, priority_);
            }
            if (!payload_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(6, payload_);
            }
            if (!getNickname().isEmpty()) {
                size += CodedOutputStream.computeStringSize(7, getNickname());
            }
            if (timestamp_ != 0L) {
                // A timestamp needing 41 bits takes 6 varint bytes (41 / 7 rounded up), so the
                // field costs 7 with its tag.
                size += CodedOutputStream
                        .computeInt64Size(8, timestamp_);
            }
            if (!getExtra().isEmpty()) {
                size += CodedOutputStream.computeStringSize(9, getExtra());
            }
            if (version_ != 0) {
                size += CodedOutputStream.computeInt32Size(10, version_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        @SuppressWarnings("unchecked")
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new RoomSendMessage();
                }
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Each field is combined on its own, with the same presence rules as the push
                // message. Under merge, only fields the other message has set replace this
                // message's values.
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    RoomSendMessage other = (RoomSendMessage) arg1;
                    roomId_ = visitor.visitString(!roomId_.isEmpty(),
                            roomId_, !other.roomId_.isEmpty(),
                            other.roomId_);
                    command_ = visitor.visitInt(command_ != 0,
                            command_,
                            other.command_ != 0,
                            other.command_);
                    senderId_ = visitor.visitString(!senderId_.isEmpty(),
                            senderId_, !other.senderId_.isEmpty(),
                            other.senderId_);
                    content_ = visitor.visitString(!content_.isEmpty(),
                            content_, !other.content_.isEmpty(),
                            other.content_);
                    priority_ = visitor.visitInt(priority_ != 0,
                            priority_,
                            other.priority_ != 0,
                            other.priority_);
                    // As in the push message, presence of the bytes is decided by reference to
                    // ByteString.EMPTY rather than by length.
                    payload_ = visitor.visitByteString(payload_ != ByteString.EMPTY,
                            payload_,
                            other.payload_ != ByteString.EMPTY,
                            other.payload_);
                    nickname_ = visitor.visitString(!nickname_.isEmpty(),
                            nickname_, !other.nickname_.isEmpty(),
                            other.nickname_);
                    timestamp_ = visitor.visitLong(timestamp_ != 0L,
                            timestamp_,
                            other.timestamp_ != 0L,
                            other.timestamp_);
                    extra_ = visitor.visitString(!extra_.isEmpty(),
                            extra_, !other.extra_.isEmpty(),
                            other.extra_);
                    version_ = visitor.visitInt(version_ != 0,
                            version_,
                            other.version_ != 0,
                            other.version_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    // The merged values are in this instance, which is returned.
                    return this;
                }
                // Reads tags for fields 1 to 10 until end of input, skipping unknown ones. A later
                // duplicate of a field wins.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    roomId_ = s;
                                    break;
                                }
                                // Tag 16 is field 2 as a varint (2 × 8). readEnum keeps the raw
                                // number unchecked.
                                case 16: {
                                    int rawValue = input.readEnum();

                                    command_ = rawValue;
                                    break;
                                }
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    senderId_ = s;
                                    break;
                                }
                                case 34: {
                                    String s = input.readStringRequireUtf8();

                                    content_ = s;
                                    break;
                                }
                                case 40: {

                                    priority_ = input.readInt32();
                                    break;
                                }
                                // Tag 50 is field 6, length-delimited (6 × 8 + 2).
                                case 50: {

                                    payload_ = input.readBytes();
                                    break;
                                }
                                case 58: {
                                    String s = input.readStringRequireUtf8();

                                    nickname_ = s;
                                    break;
                                }
                                // Tag 64 is field 8 as a varint (8 × 8), read as int64.
                                case 64: {

                                    timestamp_ = input.readInt64();
                                    break;
                                }
                                case 74: {
                                    String s = input.readStringRequireUtf8();

                                    extra_ = s;
                                    break;
                                }
                                // Tag 80 is field 10 as a varint (10 × 8), read as int32.
                                case 80: {

                                    version_ = input.readInt32();
                                    break;
                                }
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped with the partly parsed instance attached, as in the other
                        // messages.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage())
                                        .setUnfinishedMessage(this));
                    }
                }
                // Fall through.
                case GET_DEFAULT_INSTANCE: {
                    // A finished parse falls through to here and returns the shared default, while
                    // the data stays in this instance.
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // The same lazy, lock-checked creation of the single parser for this class.
                    Parser<RoomSendMessage> parser = PARSER;
                    if (parser == null) {
                        synchronized (RoomSendMessage.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER = parser =
                                        new DefaultInstanceBasedParser<RoomSendMessage>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return parser;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Template for this class's builders and parser. Its fields must stay at their defaults.
         */
        public static final RoomSendMessage DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new RoomSendMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Returns the instance made in the static block. The Builder's constructor relies on it.
         */
        public static RoomSendMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public String getRoomId() {
            return roomId_;
        }

        public String getNickname() {
            return nickname_;
        }

        public static volatile Parser<RoomSendMessage> PARSER;

        /**
         * The envelope passes this parser to readMessage for field 2.
         */
        public static Parser<RoomSendMessage> getParser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public String getSenderId() {
            return senderId_;
        }


        public String getContent() {
            return content_;
        }


        public String getExtra() {
            return extra_;
        }

        /**
         * Created only through NEW_BUILDER, starting from the default instance.
         */
        public static class Builder extends
                GeneratedMessageLite.Builder<
                        RoomSendMessage, Builder> implements
                RoomSendMessageOrBuilder {

            private Builder() {
                super(RoomSendMessage.getDefaultInstance());
            }
        }

    }

    public interface RoomSendMessageOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * Command numbers carried in field 3 of RoomPushMessage. ROOM_PUSH_DEFAULT (0) is the value
     * that writeTo leaves out. UNRECOGNIZED carries -1, which forNumber never returns.
     */
    public enum RoomPushCommand implements xylonglink.com.google.protobuf.Internal.EnumLite {

        ROOM_PUSH_DEFAULT(0),

        ROOM_PUSH_COMMAND(1),

        ROOM_PUSH_MESSAGE(2),

        ROOM_PUSH_C2C_MESSAGE(3),

        ROOM_PUSH_DISMISS(4),

        ROOM_PUSH_KICK_OUT(5),

        UNRECOGNIZED(-1),
        ;

        /**
         * The numbers repeated as compile-time int constants, so they can serve as switch case
         * labels where the constants' getNumber cannot.
         */
        public static final int ROOM_PUSH_DEFAULT_VALUE = 0;


        public static final int ROOM_PUSH_COMMAND_VALUE = 1;


        public static final int ROOM_PUSH_MESSAGE_VALUE = 2;


        public static final int ROOM_PUSH_C2C_MESSAGE_VALUE = 3;


        public static final int ROOM_PUSH_DISMISS_VALUE = 4;


        public static final int ROOM_PUSH_KICK_OUT_VALUE = 5;


        @Override
        public final int getNumber() {
            // Returns the stored number, which is -1 for UNRECOGNIZED.
            return value;
        }


        @Deprecated
        public static RoomPushCommand valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Numbers 0 to 5 map to their constants. Any other number, including -1, gives null rather
         * than UNRECOGNIZED.
         */
        public static RoomPushCommand forNumber(int value) {
            switch (value) {
                case 0:
                    return ROOM_PUSH_DEFAULT;
                case 1:
                    return ROOM_PUSH_COMMAND;
                case 2:
                    return ROOM_PUSH_MESSAGE;
                case 3:
                    return ROOM_PUSH_C2C_MESSAGE;
                case 4:
                    return ROOM_PUSH_DISMISS;
                case 5:
                    return ROOM_PUSH_KICK_OUT;
                default:
                    return null;
            }
        }

        /**
         * Exposes the number-to-constant lookup object for code that resolves enum numbers through
         * the EnumLiteMap interface.
         */
        public static xylonglink.com.google.protobuf.Internal.EnumLiteMap<RoomPushCommand>
        internalGetValueMap() {
            return internalValueMap;
        }

        private static final xylonglink.com.google.protobuf.Internal.EnumLiteMap<
                RoomPushCommand>
                internalValueMap =
                new xylonglink.com.google.protobuf.Internal.EnumLiteMap<RoomPushCommand>() {
                    // Delegates to forNumber, so unknown numbers give null here too.
                    public RoomPushCommand findValueByNumber(int number) {
                        return RoomPushCommand.forNumber(number);
                    }
                };

        private final int value;

        private RoomPushCommand(int value) {
            this.value = value;
        }

    }

    /**
     * Command numbers carried in field 2 of RoomSendMessage, from 0 (ROOM_SEND_DEFAULT, omitted on
     * the wire) to 7. UNRECOGNIZED holds -1.
     */
    public enum RoomSendCommand implements xylonglink.com.google.protobuf.Internal.EnumLite {

        ROOM_SEND_DEFAULT(0),

        ROOM_SEND_COMMAND(1),

        ROOM_SEND_MESSAGE(2),

        ROOM_USER_JOIN(3),

        ROOM_USER_LEAVE(4),

        ROOM_SEND_C2C_MESSAGE(5),

        ROOM_SEND_HEART_BEAT(6),

        ROOM_USER_KICK_OUT(7),

        UNRECOGNIZED(-1),
        ;

        /**
         * Compile-time copies of each constant's number, for use as switch case labels.
         */
        public static final int ROOM_SEND_DEFAULT_VALUE = 0;


        public static final int ROOM_SEND_COMMAND_VALUE = 1;


        public static final int ROOM_SEND_MESSAGE_VALUE = 2;


        public static final int ROOM_USER_JOIN_VALUE = 3;


        public static final int ROOM_USER_LEAVE_VALUE = 4;


        public static final int ROOM_SEND_C2C_MESSAGE_VALUE = 5;


        public static final int ROOM_SEND_HEART_BEAT_VALUE = 6;


        public static final int ROOM_USER_KICK_OUT_VALUE = 7;


        @Override
        public final int getNumber() {
            // Returns the stored number, which is -1 for UNRECOGNIZED.
            return value;
        }


        @Deprecated
        public static RoomSendCommand valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Numbers 0 to 7 map to constants. For example, 6 gives ROOM_SEND_HEART_BEAT, while 8 or
         * -1 gives null.
         */
        public static RoomSendCommand forNumber(int value) {
            switch (value) {
                case 0:
                    return ROOM_SEND_DEFAULT;
                case 1:
                    return ROOM_SEND_COMMAND;
                case 2:
                    return ROOM_SEND_MESSAGE;
                case 3:
                    return ROOM_USER_JOIN;
                case 4:
                    return ROOM_USER_LEAVE;
                case 5:
                    return ROOM_SEND_C2C_MESSAGE;
                case 6:
                    return ROOM_SEND_HEART_BEAT;
                case 7:
                    return ROOM_USER_KICK_OUT;
                default:
                    return null;
            }
        }

        /**
         * Exposes the lookup object that maps numbers to RoomSendCommand constants through the
         * EnumLiteMap interface.
         */
        public static xylonglink.com.google.protobuf.Internal.EnumLiteMap<RoomSendCommand>
        internalGetValueMap() {
            return internalValueMap;
        }

        private static final xylonglink.com.google.protobuf.Internal.EnumLiteMap<
                RoomSendCommand>
                internalValueMap =
                new xylonglink.com.google.protobuf.Internal.EnumLiteMap<RoomSendCommand>() {
                    // Same mapping as forNumber, including null for unknown numbers.
                    public RoomSendCommand findValueByNumber(int number) {
                        return RoomSendCommand.forNumber(number);
                    }
                };

        /**
         * Set once by the constructor from the number given to each constant.
         */
        private final int value;

        private RoomSendCommand(int value) {
            this.value = value;
        }

    }
}
