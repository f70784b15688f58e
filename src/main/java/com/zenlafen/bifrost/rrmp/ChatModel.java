/*
 * Defines protobuf-lite message types and the enums their int fields refer to. ChatOneMessage is
 * an envelope with a seqId_ and at most one of five nested messages, and ChatSendMessage can nest
 * a ChatCommand. Each message class keeps an immutable default instance built in a static block, a
 * parser made on first request, and a dynamicMethod switch through which the GeneratedMessageLite
 * base creates, merges, parses and describes instances. Parsing reads tag after tag from a
 * CodedInputStream into public fields. writeTo emits set fields in ascending field number and
 * skips zero, false, empty and null values, and getSerializedSize computes and caches the matching
 * byte count.
 */
package com.zenlafen.bifrost.rrmp;

import java.io.IOException;

import xylonglink.com.google.protobuf.CodedInputStream;
import xylonglink.com.google.protobuf.CodedOutputStream;
import xylonglink.com.google.protobuf.ExtensionRegistryLite;
import xylonglink.com.google.protobuf.GeneratedMessageLite;
import xylonglink.com.google.protobuf.Internal;
import xylonglink.com.google.protobuf.InvalidProtocolBufferException;
import xylonglink.com.google.protobuf.MessageLiteOrBuilder;
import xylonglink.com.google.protobuf.Parser;

/**
 * 消息相关定义
 */
public class ChatModel {

    /**
     * 消息类型定义
     */
    public static class ChatOneMessage extends GeneratedMessageLite<ChatOneMessage, ChatOneMessage.Builder> implements ChatOneMessageOrBuilder {
        /**
         * Empty message created and frozen in the static block below. It is returned for
         * GET_DEFAULT_INSTANCE and IS_INITIALIZED, backs the parser, and is the prototype every
         * Builder starts from.
         */
        public static final ChatOneMessage defaultInstance;
        /**
         * Created on the first GET_PARSER request under a lock on the class. The volatile modifier
         * makes a parser stored by one thread visible to threads that check it without the lock.
         */
        public static volatile Parser<ChatOneMessage> PARSER;
        /**
         * Holds whichever payload was set last. Its runtime class must match elementCase_: 4
         * ChatMessage, 5 ChatACK, 9 ChatSendMessage, 10 ChatSignal, 11 SignalAck. writeTo and
         * getSerializedSize cast on that pairing, so a mismatch throws ClassCastException.
         */
        public Object element_;
        // element_ 当前所存消息的字段号，0 表示未设置
        public int elementCase_ = 0;
        /**
         * Field 1, read and written as int32. Zero counts as unset: it is neither written nor
         * sized, and a missing field reads back as zero.
         */
        public int seqId_;

        /**
         * Names the oneof members by their field numbers, so element_ can be handled in a switch.
         * Unlike the other enums here, it has no UNRECOGNIZED constant.
         */
        public enum ElementCase implements Internal.EnumLite {
            CHATMESSAGE(4),
            CHATACK(5),
            CHATSENDMESSAGE(9),
            CHATSIGNAL(10),
            SIGNALACK(11),
            ELEMENT_NOT_SET(0);

            private final int value;

            ElementCase(int i) {
                this.value = i;
            }

            @Deprecated
            public static ElementCase valueOf(int i) {
                return forNumber(i);
            }

            /**
             * Accepts only 0, 4, 5, 9, 10 and 11. Any other number, for example forNumber(7),
             * gives null, not ELEMENT_NOT_SET.
             */
            public static ElementCase forNumber(int i) {
                if (i == 0) {
                    return ELEMENT_NOT_SET;
                }
                if (i == 4) {
                    return CHATMESSAGE;
                }
                if (i == 5) {
                    return CHATACK;
                }
                switch (i) {
                    case 9:
                        return CHATSENDMESSAGE;
                    case 10:
                        return CHATSIGNAL;
                    case 11:
                        return SIGNALACK;
                    default:
                        return null;
                }
            }

            public int getNumber() {
                return this.value;
            }
        }

        /**
         * Converts the raw elementCase_ on each call rather than caching an enum. Because
         * forNumber returns null for numbers outside the table, callers that switch on the result
         * need elementCase_ to hold one of the six listed values.
         */
        public ElementCase getElementCase() {
            return ElementCase.forNumber(this.elementCase_);
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ChatOneMessage();
                case IS_INITIALIZED:
                    // Answers with the non-null default instance and runs no checks, because this
                    // message has no required fields to verify.
                    return defaultInstance;
                case MAKE_IMMUTABLE:
                    // Nothing to freeze: the message holds no repeated or map fields, only
                    // scalars, strings and one nested message reference.
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // Merges or compares arg1 into this message through the given visitor, field by
                // field.
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    ChatOneMessage chatOneMessage = (ChatOneMessage) arg1;
                    // The flags tell the visitor whether each side has a non-zero value. When
                    // merging, the other message's seqId_ replaces this one only if it is
                    // non-zero, so merging in a zero leaves the current value.
                    this.seqId_ = visitor.visitInt(this.seqId_ != 0, this.seqId_, chatOneMessage.seqId_ != 0, chatOneMessage.seqId_);
                    // Only the other message's set member is visited. The boolean passed on tells
                    // the visitor whether this message already holds the same member: if so, the
                    // two nested messages are merged; if not, the other one's payload takes the
                    // slot.
                    switch (chatOneMessage.getElementCase()) {
                        case CHATMESSAGE:
                            this.element_ = visitor.visitOneofMessage(this.elementCase_ == 4, this.element_, chatOneMessage.element_);
                            break;
                        case CHATACK:
                            this.element_ = visitor.visitOneofMessage(this.elementCase_ == 5, this.element_, chatOneMessage.element_);
                            break;
                        case CHATSENDMESSAGE:
                            this.element_ = visitor.visitOneofMessage(this.elementCase_ == 9, this.element_, chatOneMessage.element_);
                            break;
                        case CHATSIGNAL:
                            this.element_ = visitor.visitOneofMessage(this.elementCase_ == 10, this.element_, chatOneMessage.element_);
                            break;
                        case SIGNALACK:
                            this.element_ = visitor.visitOneofMessage(this.elementCase_ == 11, this.element_, chatOneMessage.element_);
                            break;
                        case ELEMENT_NOT_SET:
                            // Reached when the other message has no payload. The flag reports
                            // whether this side has one, which matters to visitors that compare
                            // messages rather than merge them.
                            visitor.visitOneofNotSet(this.elementCase_ != 0);
                            break;
                        default:
                            break;
                    }
                    // Only a merge moves the case number across. Other visitors, such as equality
                    // checks, must leave this message's state as it was.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        int otherElementCase = chatOneMessage.elementCase_;
                        // A payload-free source keeps this message's case. Example: this holds
                        // case 5 and the other holds 0, so it stays 5. If the other holds 9, the
                        // case becomes 9 and element_ was already replaced by the other's
                        // ChatSendMessage above.
                        if (otherElementCase != 0) {
                            this.elementCase_ = otherElementCase;
                        }
                    }
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream codedInputStream = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    // Runs until readTag reports end of input or skipField meets a group end. Each
                    // pass consumes exactly one field.
                    while (!done) {
                        try {
                            // A tag packs field number and wire type as (number << 3) | type. Zero
                            // means the input is used up.
                            int tag = codedInputStream.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                this.seqId_ = codedInputStream.readInt32();
                            } else if (tag == 34) {
                                ChatMessage.Builder builder = null;
                                // A second occurrence of the member already held is merged into
                                // the first, not substituted for it. Example: the stored
                                // ChatMessage has msgId_ "a" and the new bytes carry only
                                // content_, so the result keeps msgId_ and gains content_.
                                if (this.elementCase_ == 4) {
                                    builder = ((ChatMessage) this.element_).toBuilder();
                                }
                                // A builder is taken before element_ is overwritten, because the
                                // read replaces the reference and the old value would otherwise be
                                // lost.
                                this.element_ = codedInputStream.readMessage(ChatMessage.getParser(), extensionRegistryLite);
                                if (builder != null) {
                                    builder.mergeFrom((ChatMessage) this.element_);
                                    this.element_ = builder.buildPartial();
                                }
                                // Set only after element_ holds the new object. If a different
                                // member was held before, for example a ChatACK, this replaces it;
                                // the last member on the wire wins.
                                this.elementCase_ = 4;
                            } else if (tag == 42) {
                                ChatACK.Builder builder = null;
                                if (this.elementCase_ == 5) {
                                    builder = ((ChatACK) this.element_).toBuilder();
                                }
                                this.element_ = codedInputStream.readMessage(ChatACK.getParser(), extensionRegistryLite);
                                if (builder != null) {
                                    builder.mergeFrom((ChatACK) this.element_);
                                    this.element_ = builder.buildPartial();
                                }
                                this.elementCase_ = 5;
                            } else if (tag == 74) {
                                ChatSendMessage.Builder builder = null;
                                if (this.elementCase_ == 9) {
                                    builder = ((ChatSendMessage) this.element_).toBuilder();
                                }
                                this.element_ = codedInputStream.readMessage(ChatSendMessage.getParser(), extensionRegistryLite);
                                if (builder != null) {
                                    builder.mergeFrom((ChatSendMessage) this.element_);
                                    this.element_ = builder.buildPartial();
                                }
                                this.elementCase_ = 9;
                            } else if (tag == 82) {
                                ChatSignal.Builder builder = null;
                                if (this.elementCase_ == 10) {
                                    builder = ((ChatSignal) this.element_).toBuilder();
                                }
                                this.element_ = codedInputStream.readMessage(ChatSignal.getParser(), extensionRegistryLite);
                                if (builder != null) {
                                    builder.mergeFrom((ChatSignal) this.element_);
                                    this.element_ = builder.buildPartial();
                                }
                                this.elementCase_ = 10;
                            } else if (tag == 90) {
                                SignalAck.Builder builder = null;
                                if (this.elementCase_ == 11) {
                                    builder = ((SignalAck) this.element_).toBuilder();
                                }
                                this.element_ = codedInputStream.readMessage(SignalAck.getParser(), extensionRegistryLite);
                                if (builder != null) {
                                    builder.mergeFrom((SignalAck) this.element_);
                                    this.element_ = builder.buildPartial();
                                }
                                this.elementCase_ = 11;
                            } else if (!codedInputStream.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The half-filled message is attached to the exception so a caller
                            // that catches it can see what was read before the error. It is
                            // wrapped in a RuntimeException because dynamicMethod declares no
                            // checked exceptions.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // Stream-level I/O failures become InvalidProtocolBufferException
                            // carrying the original message text, so callers deal with one
                            // exception type.
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            // Any other exception or error goes out unchanged.
                            throw th;
                        }
                    }
                // When the read loop ends, MERGE_FROM_STREAM has no return of its own and falls
                // into this case. The parsed data stays in this; the default instance returned
                // here is not the result.
                case GET_DEFAULT_INSTANCE:
                    return defaultInstance;
                case GET_PARSER:
                    // Double-checked creation: the outer test skips the lock once the parser
                    // exists, and the inner test stops two threads that both passed the outer test
                    // from each building one.
                    if (PARSER == null) {
                        synchronized (ChatOneMessage.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            // Runs once when the class loads, before any Builder can exist, so getDefaultInstance
            // never returns null to the Builder constructor.
            ChatOneMessage chatOneMessage = new ChatOneMessage();
            defaultInstance = chatOneMessage;
            // Freezes the shared default through the base class, since every Builder and parser
            // request starts from it.
            chatOneMessage.makeImmutable();
        }

        public static ChatOneMessage getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            int seqId = this.seqId_;
            if (seqId != 0) {
                codedOutputStream.writeInt32(1, seqId);
            }
            if (this.elementCase_ == 4) {
                codedOutputStream.writeMessage(4, (ChatMessage) this.element_);
            }
            if (this.elementCase_ == 5) {
                codedOutputStream.writeMessage(5, (ChatACK) this.element_);
            }
            if (this.elementCase_ == 9) {
                codedOutputStream.writeMessage(9, (ChatSendMessage) this.element_);
            }
            if (this.elementCase_ == 10) {
                codedOutputStream.writeMessage(10, (ChatSignal) this.element_);
            }
            if (this.elementCase_ == 11) {
                codedOutputStream.writeMessage(11, (SignalAck) this.element_);
            }
        }

        @Override
        public int getSerializedSize() {
            // The base class keeps -1 here until the size is first computed. Any other value is
            // returned as it is.
            int memoizedSize = this.memoizedSerializedSize;
            if (memoizedSize != -1) {
                return memoizedSize;
            }
            int size = 0;
            int seqId = this.seqId_;
            if (seqId != 0) {
                // Tag byte plus varint. Example: seqId_ 5 gives 1 + 1 = 2 bytes. A negative int32
                // is written as a 10-byte varint, so -1 gives 11.
                size = 0 + CodedOutputStream.computeInt32Size(1, seqId);
            }
            if (this.elementCase_ == 4) {
                // A nested message costs its tag, a varint length prefix and its own serialized
                // size, so an empty ChatMessage in field 4 adds 2 bytes.
                size += CodedOutputStream.computeMessageSize(4, (ChatMessage) this.element_);
            }
            if (this.elementCase_ == 5) {
                size += CodedOutputStream.computeMessageSize(5, (ChatACK) this.element_);
            }
            if (this.elementCase_ == 9) {
                size += CodedOutputStream.computeMessageSize(9, (ChatSendMessage) this.element_);
            }
            if (this.elementCase_ == 10) {
                size += CodedOutputStream.computeMessageSize(10, (ChatSignal) this.element_);
            }
            if (this.elementCase_ == 11) {
                size += CodedOutputStream.computeMessageSize(11, (SignalAck) this.element_);
            }
            // Stored for later calls. The conditions above must stay the same as in writeTo,
            // because the parent's length prefix for a nested message comes from this number.
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Its constructor is private, so instances come from the NEW_BUILDER case. It starts from
         * the frozen default instance.
         */
        public static class Builder extends GeneratedMessageLite.Builder<ChatOneMessage, ChatOneMessage.Builder> implements ChatOneMessageOrBuilder {
            private Builder() {
                super(ChatOneMessage.getDefaultInstance());
            }
        }
    }

    /**
     * Adds no accessors of its own, only the MessageLiteOrBuilder contract shared by the message
     * and its Builder.
     */
    public interface ChatOneMessageOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 信令类型定义
     */
    public static class ChatSignal extends GeneratedMessageLite<ChatSignal, ChatSignal.Builder> implements ChatSignalOrBuilder {
        /**
         * Frozen empty instance built in the static block below. It also serves as a parser source
         * for ChatOneMessage and as the Builder prototype.
         */
        public static final ChatSignal defaultInstance;
        public static volatile Parser<ChatSignal> PARSER;
        /**
         * Field 1, held as the raw enum number rather than a SignalType. Numbers that SignalType
         * does not list still survive reading and writing.
         */
        public int st_;
        /**
         * Field 3, int64; zero is not written.
         */
        public long ts_;
        /**
         * Field 2. An empty string counts as unset, so "" is never written.
         */
        public String si_ = "";
        /**
         * Field 4, with the same empty-means-unset rule as si_.
         */
        public String atm_ = "";

        public String getSi() {
            return this.si_;
        }

        public String getAtm() {
            return this.atm_;
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ChatSignal();
                case IS_INITIALIZED:
                    return defaultInstance;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    ChatSignal chatSignal = (ChatSignal) arg1;
                    // Each visit passes "is non-default" flags for both sides. When merging, a
                    // non-zero or non-empty value from the other signal overwrites the current
                    // one; defaults leave it untouched.
                    this.st_ = visitor.visitInt(this.st_ != 0, this.st_, chatSignal.st_ != 0, chatSignal.st_);
                    this.si_ = visitor.visitString(!this.si_.isEmpty(), this.si_, !chatSignal.si_.isEmpty(), chatSignal.si_);
                    this.ts_ = visitor.visitLong(this.ts_ != 0, this.ts_, chatSignal.ts_ != 0, chatSignal.ts_);
                    // true ^ isEmpty() is the same test as !isEmpty() in the lines above.
                    this.atm_ = visitor.visitString(!this.atm_.isEmpty(), this.atm_, true ^ chatSignal.atm_.isEmpty(), chatSignal.atm_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream codedInputStream = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = codedInputStream.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                // readEnum returns the raw number and does not check it against
                                // SignalType, so a value such as 42 is stored as 42.
                                this.st_ = codedInputStream.readEnum();
                            } else if (tag == 18) {
                                // Rejects bytes that are not valid UTF-8 with
                                // InvalidProtocolBufferException, which the catch below wraps.
                                this.si_ = codedInputStream.readStringRequireUtf8();
                            } else if (tag == 24) {
                                this.ts_ = codedInputStream.readInt64();
                            } else if (tag == 34) {
                                this.atm_ = codedInputStream.readStringRequireUtf8();
                            } else if (!codedInputStream.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                // Reached by fall-through when the read loop ends. The fields of this hold the
                // parsed data.
                case GET_DEFAULT_INSTANCE:
                    return defaultInstance;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (ChatSignal.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            ChatSignal chatSignal = new ChatSignal();
            defaultInstance = chatSignal;
            chatSignal.makeImmutable();
        }

        public static ChatSignal getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Sys has number 0, so this is the proto3 rule "skip the default". An st_ of 0 is
            // omitted and reads back as 0.
            if (this.st_ != SignalType.Sys.getNumber()) {
                codedOutputStream.writeEnum(1, this.st_);
            }
            if (!this.si_.isEmpty()) {
                codedOutputStream.writeString(2, getSi());
            }
            long ts = this.ts_;
            if (ts != 0) {
                codedOutputStream.writeInt64(3, ts);
            }
            if (!this.atm_.isEmpty()) {
                codedOutputStream.writeString(4, getAtm());
            }
        }

        @Override
        public int getSerializedSize() {
            int memoizedSize = this.memoizedSerializedSize;
            if (memoizedSize != -1) {
                return memoizedSize;
            }
            // Mirrors the tests in writeTo field by field. Example: st_ 1 and nothing else gives 2
            // bytes, one tag and one varint.
            int size = this.st_ != SignalType.Sys.getNumber() ? 0 + CodedOutputStream.computeEnumSize(1, this.st_) : 0;
            if (!this.si_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getSi());
            }
            long ts = this.ts_;
            if (ts != 0) {
                size += CodedOutputStream.computeInt64Size(3, ts);
            }
            if (!this.atm_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getAtm());
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Goes through the default instance, which makes the base class ask dynamicMethod for
         * GET_PARSER. ChatOneMessage uses it to read field 10.
         */
        public static Parser<ChatSignal> getParser() {
            return defaultInstance.getParserForType();
        }

        public static class Builder extends GeneratedMessageLite.Builder<ChatSignal, ChatSignal.Builder> implements ChatSignalOrBuilder {
            private Builder() {
                super(ChatSignal.getDefaultInstance());
            }
        }
    }

    public interface ChatSignalOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * 信令类型
     */
    public enum SignalType implements Internal.EnumLite {
        /**
         * Number 0 is the proto3 default. ChatSignal and SignalAck compare against it to decide
         * whether their first field is written.
         */
        Sys(0),
        Revoke(1),
        GroupRefresh(2),
        Typing(3),
        Statement(4),
        StickTopChange(5),
        MessageUpdate(6),
        MemberMsgPermission(7),
        PrivateBottomWarning(8),
        DisposableHint(9),
        /**
         * Never returned by forNumber. getNumber on it gives -1.
         */
        UNRECOGNIZED(-1);

        /**
         * Compile-time constants with the same numbers as the constants above, usable in switch
         * labels on the raw int fields.
         */
        public static final int DisposableHint_VALUE = 9;
        public static final int GroupRefresh_VALUE = 2;
        public static final int MemberMsgPermission_VALUE = 7;
        public static final int MessageUpdate_VALUE = 6;
        public static final int PrivateBottomWarning_VALUE = 8;
        public static final int Revoke_VALUE = 1;
        public static final int Statement_VALUE = 4;
        public static final int StickTopChange_VALUE = 5;
        public static final int Sys_VALUE = 0;
        public static final int Typing_VALUE = 3;
        /**
         * Lets protobuf library code look up a SignalType by number without referring to this
         * enum's methods.
         */
        private static final Internal.EnumLiteMap<SignalType> internalValueMap = new Internal.EnumLiteMap<SignalType>() {
            @Override
            public SignalType findValueByNumber(int i) {
                return SignalType.forNumber(i);
            }
        };
        private final int value;

        SignalType(int i) {
            this.value = i;
        }

        @Deprecated
        public static SignalType valueOf(int i) {
            return forNumber(i);
        }

        /**
         * Maps 0 to 9 onto the named constants. Anything else, including -1, gives null rather
         * than UNRECOGNIZED.
         */
        public static SignalType forNumber(int i) {
            switch (i) {
                case 0:
                    return Sys;
                case 1:
                    return Revoke;
                case 2:
                    return GroupRefresh;
                case 3:
                    return Typing;
                case 4:
                    return Statement;
                case 5:
                    return StickTopChange;
                case 6:
                    return MessageUpdate;
                case 7:
                    return MemberMsgPermission;
                case 8:
                    return PrivateBottomWarning;
                case 9:
                    return DisposableHint;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<SignalType> internalGetValueMap() {
            return internalValueMap;
        }

        @Override
        public final int getNumber() {
            return this.value;
        }
    }

    /**
     * Thirteen fields numbered 1 to 13: twelve scalars and strings, and one nested ChatCommand at
     * field 10. Scalars and strings follow the proto3 rule that zero, false and "" count as unset
     * and are not written.
     */
    public static class ChatSendMessage extends GeneratedMessageLite<ChatSendMessage, ChatSendMessage.Builder> implements ChatSendMessageOrBuilder {
        public static final ChatSendMessage defaultInstance;
        public static volatile Parser<ChatSendMessage> PARSER = null;
        /**
         * Field 2, int64; zero is not written.
         */
        public long sender_;
        /**
         * Field 7, int32.
         */
        public int subType_;
        /**
         * Field 9. false is treated as absent, so only true is written.
         */
        public boolean silent_;
        /**
         * Field 10. Unlike the other fields here, presence depends on null: null means absent,
         * while an empty ChatCommand that was set is still written.
         */
        public ChatCommand command_;
        /**
         * Field 12, int32.
         */
        public int priority_;
        /**
         * Field 1, the first field written.
         */
        public String chatId_ = "";
        public String senderName_ = "";
        public String content_ = "";
        public String ext_ = "";
        public String atType_ = "";
        public String hint_ = "";
        public String tag_ = "";
        public String extraInfo_ = "";

        public String getExt() {
            return this.ext_;
        }

        public String getHint() {
            return this.hint_;
        }

        public static class Builder extends GeneratedMessageLite.Builder<ChatSendMessage, ChatSendMessage.Builder> implements ChatSendMessageOrBuilder {
            private Builder() {
                super(ChatSendMessage.getDefaultInstance());
            }
        }

        /**
         * Never returns null. A missing command gives the shared frozen default, so callers can
         * read fields without a null check but cannot tell "absent" from "empty" this way.
         */
        public ChatCommand getCommand() {
            ChatCommand chatCommand = this.command_;
            return chatCommand == null ? ChatCommand.getDefaultCommand() : chatCommand;
        }

        public String getSenderName() {
            return this.senderName_;
        }

        public String getContent() {
            return this.content_;
        }

        public String getAtType() {
            return this.atType_;
        }

        public String getTag() {
            return this.tag_;
        }

        public String getExtraInfo() {
            return this.extraInfo_;
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ChatSendMessage();
                case IS_INITIALIZED:
                    return defaultInstance;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    ChatSendMessage chatSendMessage = (ChatSendMessage) arg1;
                    // Each string, int and long is visited with non-default flags, so when merging
                    // only non-empty or non-zero values from the other message replace this
                    // message's values.
                    this.chatId_ = visitor.visitString(!this.chatId_.isEmpty(), this.chatId_, !chatSendMessage.chatId_.isEmpty(), chatSendMessage.chatId_);
                    this.sender_ = visitor.visitLong(this.sender_ != 0, this.sender_, chatSendMessage.sender_ != 0, chatSendMessage.sender_);
                    this.senderName_ = visitor.visitString(!this.senderName_.isEmpty(), this.senderName_, !chatSendMessage.senderName_.isEmpty(), chatSendMessage.senderName_);
                    this.content_ = visitor.visitString(!this.content_.isEmpty(), this.content_, !chatSendMessage.content_.isEmpty(), chatSendMessage.content_);
                    this.ext_ = visitor.visitString(!this.ext_.isEmpty(), this.ext_, !chatSendMessage.ext_.isEmpty(), chatSendMessage.ext_);
                    this.atType_ = visitor.visitString(!this.atType_.isEmpty(), this.atType_, !chatSendMessage.atType_.isEmpty(), chatSendMessage.atType_);
                    this.subType_ = visitor.visitInt(this.subType_ != 0, this.subType_, chatSendMessage.subType_ != 0, chatSendMessage.subType_);
                    this.hint_ = visitor.visitString(!this.hint_.isEmpty(), this.hint_, !chatSendMessage.hint_.isEmpty(), chatSendMessage.hint_);
                    // The value is its own presence flag. When merging, a true from the other
                    // message sets true, while a false cannot clear a true already held.
                    this.silent_ = visitor.visitBoolean(this.silent_, this.silent_, chatSendMessage.silent_, chatSendMessage.silent_);
                    // Nested message merge. When both sides hold a command the merge visitor
                    // combines them, otherwise it keeps whichever one is non-null.
                    this.command_ = visitor.visitMessage(this.command_, chatSendMessage.command_);
                    this.tag_ = visitor.visitString(!this.tag_.isEmpty(), this.tag_, !chatSendMessage.tag_.isEmpty(), chatSendMessage.tag_);
                    this.priority_ = visitor.visitInt(this.priority_ != 0, this.priority_, chatSendMessage.priority_ != 0, chatSendMessage.priority_);
                    this.extraInfo_ = visitor.visitString(!this.extraInfo_.isEmpty(), this.extraInfo_, true ^ chatSendMessage.extraInfo_.isEmpty(), chatSendMessage.extraInfo_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream codedInputStream = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // Tags: 10, 26, 34, 42, 50, 66, 90 and 106 are string fields 1, 3, 4,
                            // 5, 6, 8, 11 and 13; 16, 56, 72 and 96 are the varint fields 2, 7, 9
                            // and 12; 82 is the nested command, field 10.
                            int tag = codedInputStream.readTag();
                            // Each matched tag ends with continue, which skips the done = true below.
                            // Only case 0 and a false result from skipField(tag) in default reach it.
                            switch (tag) {
                                case 0:
                                    break;
                                case 10:
                                    this.chatId_ = codedInputStream.readStringRequireUtf8();
                                    continue;
                                case 16:
                                    this.sender_ = codedInputStream.readInt64();
                                    continue;
                                case 26:
                                    this.senderName_ = codedInputStream.readStringRequireUtf8();
                                    continue;
                                case 34:
                                    this.content_ = codedInputStream.readStringRequireUtf8();
                                    continue;
                                case 42:
                                    this.ext_ = codedInputStream.readStringRequireUtf8();
                                    continue;
                                case 50:
                                    this.atType_ = codedInputStream.readStringRequireUtf8();
                                    continue;
                                case 56:
                                    this.subType_ = codedInputStream.readInt32();
                                    continue;
                                case 66:
                                    this.hint_ = codedInputStream.readStringRequireUtf8();
                                    continue;
                                case 72:
                                    this.silent_ = codedInputStream.readBool();
                                    continue;
                                case 82:
                                    // An existing command is turned into a builder before being
                                    // replaced, so a repeated field 10 merges into it instead of
                                    // dropping it.
                                    ChatCommand chatCommand = this.command_;
                                    ChatCommand.Builder builder = chatCommand != null ? chatCommand.toBuilder() : null;
                                    // The freshly read command is stored first and is the result
                                    // when nothing was held before.
                                    ChatCommand chatCommand2 = codedInputStream.readMessage(ChatCommand.getParser(), extensionRegistryLite);
                                    this.command_ = chatCommand2;
                                    if (builder != null) {
                                        builder.mergeFrom(chatCommand2);
                                        this.command_ = builder.buildPartial();
                                    }
                                    continue;
                                case 90:
                                    this.tag_ = codedInputStream.readStringRequireUtf8();
                                    continue;
                                case 96:
                                    this.priority_ = codedInputStream.readInt32();
                                    continue;
                                case 106:
                                    this.extraInfo_ = codedInputStream.readStringRequireUtf8();
                                    continue;
                                default:
                                    if (!codedInputStream.skipField(tag)) {
                                        break;
                                    } else {
                                        continue;
                                    }
                            }
                            // Reached only when the read loop should stop.
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                // Reached by fall-through after parsing. The data is in this, not in the returned
                // default.
                case GET_DEFAULT_INSTANCE:
                    return defaultInstance;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (ChatSendMessage.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            ChatSendMessage chatSendMessage = new ChatSendMessage();
            defaultInstance = chatSendMessage;
            chatSendMessage.makeImmutable();
        }

        public static ChatSendMessage getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Fields are written in ascending number, which keeps the output in the canonical
            // order readers expect.
            if (!this.chatId_.isEmpty()) {
                codedOutputStream.writeString(1, getChatId());
            }
            long sender = this.sender_;
            if (sender != 0) {
                codedOutputStream.writeInt64(2, sender);
            }
            if (!this.senderName_.isEmpty()) {
                codedOutputStream.writeString(3, getSenderName());
            }
            if (!this.content_.isEmpty()) {
                codedOutputStream.writeString(4, getContent());
            }
            if (!this.ext_.isEmpty()) {
                codedOutputStream.writeString(5, getExt());
            }
            if (!this.atType_.isEmpty()) {
                codedOutputStream.writeString(6, getAtType());
            }
            int subType = this.subType_;
            if (subType != 0) {
                codedOutputStream.writeInt32(7, subType);
            }
            if (!this.hint_.isEmpty()) {
                codedOutputStream.writeString(8, getHint());
            }
            boolean silent = this.silent_;
            if (silent) {
                codedOutputStream.writeBool(9, silent);
            }
            // Tested on the raw field rather than getCommand(), which never returns null. An empty
            // command set here costs 2 bytes: tag 82 and a zero length.
            if (this.command_ != null) {
                // getCommand() returns command_ itself here because it was just checked for null.
                codedOutputStream.writeMessage(10, getCommand());
            }
            if (!this.tag_.isEmpty()) {
                codedOutputStream.writeString(11, getTag());
            }
            int priority = this.priority_;
            if (priority != 0) {
                codedOutputStream.writeInt32(12, priority);
            }
            if (!this.extraInfo_.isEmpty()) {
                codedOutputStream.writeString(13, getExtraInfo());
            }
        }

        @Override
        public int getSerializedSize() {
            int memoizedSize = this.memoizedSerializedSize;
            if (memoizedSize != -1) {
                return memoizedSize;
            }
            // The first term starts the sum. Example: chatId_ "ab" gives 1 tag byte + 1 length
            // byte + 2 bytes = 4.
            int size = !this.chatId_.isEmpty() ? CodedOutputStream.computeStringSize(1, getChatId()) + 0 : 0;
            long sender = this.sender_;
            if (sender != 0) {
                size += CodedOutputStream.computeInt64Size(2, sender);
            }
            if (!this.senderName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getSenderName());
            }
            if (!this.content_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getContent());
            }
            if (!this.ext_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, getExt());
            }
            if (!this.atType_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, getAtType());
            }
            int subType = this.subType_;
            if (subType != 0) {
                size += CodedOutputStream.computeInt32Size(7, subType);
            }
            if (!this.hint_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(8, getHint());
            }
            boolean silent = this.silent_;
            // A true bool costs 2 bytes: a tag and a single-byte varint 1.
            if (silent) {
                size += CodedOutputStream.computeBoolSize(9, silent);
            }
            if (this.command_ != null) {
                // Must match the null test in writeTo, since this size goes into the parent's
                // length prefix when this message is nested in ChatOneMessage.
                size += CodedOutputStream.computeMessageSize(10, getCommand());
            }
            if (!this.tag_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(11, getTag());
            }
            int priority = this.priority_;
            if (priority != 0) {
                size += CodedOutputStream.computeInt32Size(12, priority);
            }
            if (!this.extraInfo_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(13, getExtraInfo());
            }
            // Cached in the inherited field, so later calls return at once.
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Used by ChatOneMessage to read field 9.
         */
        public static Parser<ChatSendMessage> getParser() {
            return defaultInstance.getParserForType();
        }

        public String getChatId() {
            return this.chatId_;
        }
    }

    public interface ChatSendMessageOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Seven fields: msgId_ 1, sessionId_ 2, timestamp_ 3, receiver_ 4, status_ 5, detail_ 6,
     * ackTime_ 7. It is nested in ChatOneMessage as field 5.
     */
    public static class ChatACK extends GeneratedMessageLite<ChatACK, ChatACK.Builder> implements ChatACKOrBuilder {
        public static final ChatACK defaultInstance;
        public static volatile Parser<ChatACK> PARSER = null;
        /**
         * Field 7, int64; zero is not written.
         */
        public long ackTime_;
        /**
         * Field 5, int32; zero is not written.
         */
        public int status_;
        /**
         * Field 3, int64.
         */
        public long timestamp_;
        public String msgId_ = "";
        public String sessionId_ = "";
        public String receiver_ = "";
        public String detail_ = "";

        public String getSessionId() {
            return this.sessionId_;
        }

        public String getMsgId() {
            return this.msgId_;
        }

        public String getDetail() {
            return this.detail_;
        }

        public String getReceiver() {
            return this.receiver_;
        }

        public static class Builder extends GeneratedMessageLite.Builder<ChatACK, ChatACK.Builder> implements ChatACKOrBuilder {
            private Builder() {
                super(ChatACK.getDefaultInstance());
            }
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ChatACK();
                case IS_INITIALIZED:
                    return defaultInstance;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    ChatACK chatACK = (ChatACK) arg1;
                    this.msgId_ = visitor.visitString(!this.msgId_.isEmpty(), this.msgId_, !chatACK.msgId_.isEmpty(), chatACK.msgId_);
                    this.sessionId_ = visitor.visitString(!this.sessionId_.isEmpty(), this.sessionId_, !chatACK.sessionId_.isEmpty(), chatACK.sessionId_);
                    this.timestamp_ = visitor.visitLong(this.timestamp_ != 0, this.timestamp_, chatACK.timestamp_ != 0, chatACK.timestamp_);
                    this.receiver_ = visitor.visitString(!this.receiver_.isEmpty(), this.receiver_, !chatACK.receiver_.isEmpty(), chatACK.receiver_);
                    this.status_ = visitor.visitInt(this.status_ != 0, this.status_, chatACK.status_ != 0, chatACK.status_);
                    // true ^ isEmpty() equals !isEmpty(). Each field is visited on its own, so the
                    // order of these visits does not change the result.
                    this.detail_ = visitor.visitString(!this.detail_.isEmpty(), this.detail_, true ^ chatACK.detail_.isEmpty(), chatACK.detail_);
                    this.ackTime_ = visitor.visitLong(this.ackTime_ != 0, this.ackTime_, chatACK.ackTime_ != 0, chatACK.ackTime_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream codedInputStream = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = codedInputStream.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                this.msgId_ = codedInputStream.readStringRequireUtf8();
                            } else if (tag == 18) {
                                this.sessionId_ = codedInputStream.readStringRequireUtf8();
                            } else if (tag == 24) {
                                this.timestamp_ = codedInputStream.readInt64();
                            } else if (tag == 34) {
                                this.receiver_ = codedInputStream.readStringRequireUtf8();
                            } else if (tag == 40) {
                                // 40 is (5 << 3) | 0: status_ as a varint.
                                this.status_ = codedInputStream.readInt32();
                            } else if (tag == 50) {
                                this.detail_ = codedInputStream.readStringRequireUtf8();
                            } else if (tag == 56) {
                                // 56 is (7 << 3) | 0: ackTime_.
                                this.ackTime_ = codedInputStream.readInt64();
                            } else if (!codedInputStream.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                // Reached by fall-through after parsing.
                case GET_DEFAULT_INSTANCE:
                    return defaultInstance;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (ChatACK.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            ChatACK chatACK = new ChatACK();
            defaultInstance = chatACK;
            chatACK.makeImmutable();
        }

        public static ChatACK getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Each field is written only if non-default, in the same order and with the same
            // numbers as getSerializedSize.
            if (!this.msgId_.isEmpty()) {
                codedOutputStream.writeString(1, getMsgId());
            }
            if (!this.sessionId_.isEmpty()) {
                codedOutputStream.writeString(2, getSessionId());
            }
            long timestamp = this.timestamp_;
            if (timestamp != 0) {
                codedOutputStream.writeInt64(3, timestamp);
            }
            if (!this.receiver_.isEmpty()) {
                codedOutputStream.writeString(4, getReceiver());
            }
            int status = this.status_;
            if (status != 0) {
                codedOutputStream.writeInt32(5, status);
            }
            if (!this.detail_.isEmpty()) {
                codedOutputStream.writeString(6, getDetail());
            }
            long ackTime = this.ackTime_;
            if (ackTime != 0) {
                codedOutputStream.writeInt64(7, ackTime);
            }
        }

        @Override
        public int getSerializedSize() {
            int memoizedSize = this.memoizedSerializedSize;
            if (memoizedSize != -1) {
                return memoizedSize;
            }
            // Example: msgId_ "x" and status_ 200 give 3 + 3 = 6 bytes, since 200 needs two varint
            // bytes after its tag.
            int size = !this.msgId_.isEmpty() ? CodedOutputStream.computeStringSize(1, getMsgId()) + 0 : 0;
            if (!this.sessionId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getSessionId());
            }
            long timestamp = this.timestamp_;
            if (timestamp != 0) {
                size += CodedOutputStream.computeInt64Size(3, timestamp);
            }
            if (!this.receiver_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getReceiver());
            }
            int status = this.status_;
            if (status != 0) {
                size += CodedOutputStream.computeInt32Size(5, status);
            }
            if (!this.detail_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, getDetail());
            }
            long ackTime = this.ackTime_;
            if (ackTime != 0) {
                size += CodedOutputStream.computeInt64Size(7, ackTime);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Used by ChatOneMessage to read field 5.
         */
        public static Parser<ChatACK> getParser() {
            return defaultInstance.getParserForType();
        }
    }

    public interface ChatACKOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Five fields: msgId_ 1, sessionId_ 2, timestamp_ 3, senderId_ 4, content_ 5. It is nested in
     * ChatOneMessage as field 4.
     */
    public static class ChatMessage extends GeneratedMessageLite<ChatMessage, ChatMessage.Builder> implements ChatMessageOrBuilder {
        public static final ChatMessage defaultInstance;
        public static volatile Parser<ChatMessage> PARSER = null;
        /**
         * Field 3, int64; zero is not written.
         */
        public long timestamp_;
        public String msgId_ = "";
        public String sessionId_ = "";
        public String senderId_ = "";
        public String content_ = "";

        public String getSessionId() {
            return this.sessionId_;
        }

        public String getMsgId() {
            return this.msgId_;
        }

        public String getContent() {
            return this.content_;
        }

        public String getSenderId() {
            return this.senderId_;
        }

        public static class Builder extends GeneratedMessageLite.Builder<ChatMessage, ChatMessage.Builder> implements ChatMessageOrBuilder {
            private Builder() {
                super(ChatMessage.getDefaultInstance());
            }
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ChatMessage();
                case IS_INITIALIZED:
                    return defaultInstance;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    ChatMessage chatMessage = (ChatMessage) arg1;
                    this.msgId_ = visitor.visitString(!this.msgId_.isEmpty(), this.msgId_, !chatMessage.msgId_.isEmpty(), chatMessage.msgId_);
                    this.sessionId_ = visitor.visitString(!this.sessionId_.isEmpty(), this.sessionId_, !chatMessage.sessionId_.isEmpty(), chatMessage.sessionId_);
                    this.timestamp_ = visitor.visitLong(this.timestamp_ != 0, this.timestamp_, chatMessage.timestamp_ != 0, chatMessage.timestamp_);
                    this.senderId_ = visitor.visitString(!this.senderId_.isEmpty(), this.senderId_, !chatMessage.senderId_.isEmpty(), chatMessage.senderId_);
                    // The last visit uses true ^ isEmpty(), the same test as !isEmpty().
                    this.content_ = visitor.visitString(!this.content_.isEmpty(), this.content_, true ^ chatMessage.content_.isEmpty(), chatMessage.content_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream codedInputStream = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = codedInputStream.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                this.msgId_ = codedInputStream.readStringRequireUtf8();
                            } else if (tag == 18) {
                                this.sessionId_ = codedInputStream.readStringRequireUtf8();
                            } else if (tag == 24) {
                                this.timestamp_ = codedInputStream.readInt64();
                            } else if (tag == 34) {
                                this.senderId_ = codedInputStream.readStringRequireUtf8();
                            } else if (tag == 42) {
                                this.content_ = codedInputStream.readStringRequireUtf8();
                            } else if (!codedInputStream.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                // Reached by fall-through after the loop.
                case GET_DEFAULT_INSTANCE:
                    return defaultInstance;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (ChatMessage.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            ChatMessage chatMessage = new ChatMessage();
            defaultInstance = chatMessage;
            chatMessage.makeImmutable();
        }

        public static ChatMessage getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // A message with all fields empty writes no bytes at all.
            if (!this.msgId_.isEmpty()) {
                codedOutputStream.writeString(1, getMsgId());
            }
            if (!this.sessionId_.isEmpty()) {
                codedOutputStream.writeString(2, getSessionId());
            }
            long timestamp = this.timestamp_;
            if (timestamp != 0) {
                codedOutputStream.writeInt64(3, timestamp);
            }
            if (!this.senderId_.isEmpty()) {
                codedOutputStream.writeString(4, getSenderId());
            }
            if (!this.content_.isEmpty()) {
                codedOutputStream.writeString(5, getContent());
            }
        }

        @Override
        public int getSerializedSize() {
            int memoizedSize = this.memoizedSerializedSize;
            if (memoizedSize != -1) {
                return memoizedSize;
            }
            // The ternary adds field 1 only when msgId_ is non-empty, the same test writeTo uses.
            int size = !this.msgId_.isEmpty() ? CodedOutputStream.computeStringSize(1, getMsgId()) + 0 : 0;
            if (!this.sessionId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getSessionId());
            }
            long timestamp = this.timestamp_;
            if (timestamp != 0) {
                size += CodedOutputStream.computeInt64Size(3, timestamp);
            }
            if (!this.senderId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getSenderId());
            }
            if (!this.content_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, getContent());
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Used by ChatOneMessage to read field 4.
         */
        public static Parser<ChatMessage> getParser() {
            return defaultInstance.getParserForType();
        }
    }

    public interface ChatMessageOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Four fields: type_ 1 (CommandType number), switch_ 2, strategy_ 3 (CommandStrategy number),
     * content_ 4. It is nested in ChatSendMessage as field 10.
     */
    public static class ChatCommand extends GeneratedMessageLite<ChatCommand, ChatCommand.Builder> implements ChatCommandOrBuilder {
        public static final ChatCommand defaultInstance;
        public static volatile Parser<ChatCommand> PARSER = null;
        /**
         * Field 3, stored as a raw number, so unlisted values survive a round trip.
         */
        public int strategy_;
        /**
         * Field 2; only true is written.
         */
        public boolean switch_;
        /**
         * Field 1, stored as a raw number like strategy_.
         */
        public int type_;
        public String content_ = "";

        public String getContent() {
            return this.content_;
        }

        public static class Builder extends GeneratedMessageLite.Builder<ChatCommand, ChatCommand.Builder> implements ChatCommandOrBuilder {
            private Builder() {
                super(ChatCommand.getDefaultInstance());
            }
        }

        /**
         * Names the numbers stored in strategy_. Number 0 is the default that writeTo leaves out.
         */
        public enum CommandStrategy implements Internal.EnumLite {
            CommandStrategy_Default(0),
            Chat(1),
            User(2),
            UNRECOGNIZED(-1);

            public static final int CommandStrategy_Default_VALUE = 0;
            public static final int Chat_VALUE = 1;
            public static final int User_VALUE = 2;
            private static final Internal.EnumLiteMap<CommandStrategy> internalValueMap = new Internal.EnumLiteMap<CommandStrategy>() {
                @Override
                public CommandStrategy findValueByNumber(int i) {
                    return CommandStrategy.forNumber(i);
                }
            };
            private final int value;

            CommandStrategy(int i) {
                this.value = i;
            }

            @Override
            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static CommandStrategy valueOf(int i) {
                return forNumber(i);
            }

            /**
             * Known numbers 0, 1 and 2; anything else gives null, never UNRECOGNIZED.
             */
            public static CommandStrategy forNumber(int i) {
                if (i == 0) {
                    return CommandStrategy_Default;
                }
                if (i == 1) {
                    return Chat;
                }
                if (i != 2) {
                    return null;
                }
                return User;
            }

            public static Internal.EnumLiteMap<CommandStrategy> internalGetValueMap() {
                return internalValueMap;
            }
        }

        /**
         * Names the numbers stored in type_. Number 0 is the default that writeTo leaves out.
         */
        public enum CommandType implements Internal.EnumLite {
            CommandType_Default(0),
            Animation(1),
            AtMe(2),
            Visible(3),
            UNRECOGNIZED(-1);

            public static final int Animation_VALUE = 1;
            public static final int AtMe_VALUE = 2;
            public static final int CommandType_Default_VALUE = 0;
            public static final int Visible_VALUE = 3;
            private static final Internal.EnumLiteMap<CommandType> internalValueMap = new Internal.EnumLiteMap<CommandType>() {
                @Override
                public CommandType findValueByNumber(int i) {
                    return CommandType.forNumber(i);
                }
            };
            private final int value;

            CommandType(int i) {
                this.value = i;
            }

            @Override
            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static CommandType valueOf(int i) {
                return forNumber(i);
            }

            /**
             * Known numbers 0 to 3; other numbers give null.
             */
            public static CommandType forNumber(int i) {
                if (i == 0) {
                    return CommandType_Default;
                }
                if (i == 1) {
                    return Animation;
                }
                if (i == 2) {
                    return AtMe;
                }
                if (i != 3) {
                    return null;
                }
                return Visible;
            }

            public static Internal.EnumLiteMap<CommandType> internalGetValueMap() {
                return internalValueMap;
            }
        }

        static {
            // Built when the class loads, so getDefaultCommand from ChatSendMessage.getCommand
            // never returns null.
            ChatCommand chatCommand = new ChatCommand();
            defaultInstance = chatCommand;
            chatCommand.makeImmutable();
        }

        /**
         * Returns the same frozen object as getDefaultInstance.
         */
        public static ChatCommand getDefaultCommand() {
            return defaultInstance;
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            // One flag serves both cases. It is still false when VISIT runs, so "? true : done" there
            // is just strategy_ != 0. Later the same flag ends the read loop.
            boolean done = false;
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ChatCommand();
                case IS_INITIALIZED:
                    return defaultInstance;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    ChatCommand chatCommand = (ChatCommand) arg1;
                    // A non-zero type_ from the other command replaces this one's when merging;
                    // zero leaves it.
                    this.type_ = visitor.visitInt(this.type_ != 0, this.type_, chatCommand.type_ != 0, chatCommand.type_);
                    // Merging cannot turn a true switch_ back to false, because false counts as
                    // absent.
                    this.switch_ = visitor.visitBoolean(this.switch_, this.switch_, chatCommand.switch_, chatCommand.switch_);
                    this.strategy_ = visitor.visitInt(this.strategy_ != 0, this.strategy_, chatCommand.strategy_ != 0 ? true : done, chatCommand.strategy_);
                    this.content_ = visitor.visitString(!this.content_.isEmpty(), this.content_, !chatCommand.content_.isEmpty(), chatCommand.content_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream codedInputStream = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            int tag = codedInputStream.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                this.type_ = codedInputStream.readEnum();
                            } else if (tag == 16) {
                                this.switch_ = codedInputStream.readBool();
                            } else if (tag == 24) {
                                this.strategy_ = codedInputStream.readEnum();
                            } else if (tag == 34) {
                                this.content_ = codedInputStream.readStringRequireUtf8();
                            } else if (!codedInputStream.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                // Reached by fall-through after parsing.
                case GET_DEFAULT_INSTANCE:
                    return defaultInstance;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (ChatCommand.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static ChatCommand getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // CommandType_Default is 0, so only non-zero types are written.
            if (this.type_ != CommandType.CommandType_Default.getNumber()) {
                codedOutputStream.writeEnum(1, this.type_);
            }
            boolean switchOn = this.switch_;
            if (switchOn) {
                codedOutputStream.writeBool(2, switchOn);
            }
            // Same rule for strategy_ with CommandStrategy_Default, also 0.
            if (this.strategy_ != CommandStrategy.CommandStrategy_Default.getNumber()) {
                codedOutputStream.writeEnum(3, this.strategy_);
            }
            if (!this.content_.isEmpty()) {
                codedOutputStream.writeString(4, getContent());
            }
        }

        @Override
        public int getSerializedSize() {
            int memoizedSize = this.memoizedSerializedSize;
            if (memoizedSize != -1) {
                return memoizedSize;
            }
            // Mirrors writeTo. Example: type_ 2 and switch_ true give 2 + 2 = 4 bytes.
            int size = this.type_ != CommandType.CommandType_Default.getNumber() ? 0 + CodedOutputStream.computeEnumSize(1, this.type_) : 0;
            boolean switchOn = this.switch_;
            if (switchOn) {
                size += CodedOutputStream.computeBoolSize(2, switchOn);
            }
            if (this.strategy_ != CommandStrategy.CommandStrategy_Default.getNumber()) {
                size += CodedOutputStream.computeEnumSize(3, this.strategy_);
            }
            if (!this.content_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getContent());
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Used by ChatSendMessage to read field 10.
         */
        public static Parser<ChatCommand> getParser() {
            return defaultInstance.getParserForType();
        }
    }

    public interface ChatCommandOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Four fields: type_ 1, signalId_ 2, timestamp_ 3, extra_ 4. It is nested in ChatOneMessage as
     * field 11.
     */
    public static class SignalAck extends GeneratedMessageLite<SignalAck, SignalAck.Builder> implements SignalAckOrBuilder {
        public static final SignalAck defaultInstance;
        public static volatile Parser<SignalAck> PARSER = null;
        /**
         * Field 3, int64; zero is not written.
         */
        public long timestamp_;
        /**
         * Field 1, a raw enum number; writeTo and getSerializedSize compare it with
         * SignalType.Sys.
         */
        public int type_;
        public String signalId_ = "";
        public String extra_ = "";

        public String getSignalId() {
            return this.signalId_;
        }

        public String getExtra() {
            return this.extra_;
        }

        public static class Builder extends GeneratedMessageLite.Builder<SignalAck, SignalAck.Builder> implements SignalAckOrBuilder {
            private Builder() {
                super(SignalAck.getDefaultInstance());
            }
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new SignalAck();
                case IS_INITIALIZED:
                    return defaultInstance;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    SignalAck signalAck = (SignalAck) arg1;
                    // Non-zero or non-empty values from the other ack replace this ack's values
                    // when merging.
                    this.type_ = visitor.visitInt(this.type_ != 0, this.type_, signalAck.type_ != 0, signalAck.type_);
                    this.signalId_ = visitor.visitString(!this.signalId_.isEmpty(), this.signalId_, !signalAck.signalId_.isEmpty(), signalAck.signalId_);
                    this.timestamp_ = visitor.visitLong(this.timestamp_ != 0, this.timestamp_, signalAck.timestamp_ != 0, signalAck.timestamp_);
                    this.extra_ = visitor.visitString(!this.extra_.isEmpty(), this.extra_, !signalAck.extra_.isEmpty(), signalAck.extra_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream codedInputStream = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = codedInputStream.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                this.type_ = codedInputStream.readEnum();
                            } else if (tag == 18) {
                                this.signalId_ = codedInputStream.readStringRequireUtf8();
                            } else if (tag == 24) {
                                this.timestamp_ = codedInputStream.readInt64();
                            } else if (tag == 34) {
                                this.extra_ = codedInputStream.readStringRequireUtf8();
                            } else if (!codedInputStream.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                // Reached by fall-through when parsing stops.
                case GET_DEFAULT_INSTANCE:
                    return defaultInstance;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (SignalAck.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            SignalAck signalAck = new SignalAck();
            defaultInstance = signalAck;
            signalAck.makeImmutable();
        }

        public static SignalAck getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Sys is 0, so this skips a zero type_, like the other proto3 defaults here.
            if (this.type_ != SignalType.Sys.getNumber()) {
                codedOutputStream.writeEnum(1, this.type_);
            }
            if (!this.signalId_.isEmpty()) {
                codedOutputStream.writeString(2, getSignalId());
            }
            long timestamp = this.timestamp_;
            if (timestamp != 0) {
                codedOutputStream.writeInt64(3, timestamp);
            }
            if (!this.extra_.isEmpty()) {
                codedOutputStream.writeString(4, getExtra());
            }
        }

        @Override
        public int getSerializedSize() {
            int memoizedSize = this.memoizedSerializedSize;
            if (memoizedSize != -1) {
                return memoizedSize;
            }
            // Must stay in step with writeTo: this number becomes the length prefix when
            // ChatOneMessage nests the ack.
            int size = this.type_ != SignalType.Sys.getNumber() ? 0 + CodedOutputStream.computeEnumSize(1, this.type_) : 0;
            if (!this.signalId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getSignalId());
            }
            long timestamp = this.timestamp_;
            if (timestamp != 0) {
                size += CodedOutputStream.computeInt64Size(3, timestamp);
            }
            if (!this.extra_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getExtra());
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Used by ChatOneMessage to read field 11.
         */
        public static Parser<SignalAck> getParser() {
            return defaultInstance.getParserForType();
        }
    }

    public interface SignalAckOrBuilder extends MessageLiteOrBuilder {
    }
}
