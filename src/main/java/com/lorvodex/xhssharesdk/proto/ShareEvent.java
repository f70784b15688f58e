/*
 * Serializes, measures and parses one share event as a protobuf-style message. It has ten scalar
 * fields numbered 1 to 10 and a string-to-string map as field 11. writeTo and getSerializedSize
 * walk the fields in the same order and skip zero numbers and empty strings, so their byte counts
 * must agree; getSerializedSize caches its result in memoizedSerializedSize. dynamicMethod is the
 * single entry point the DynamicMessage base uses for the default instance, merge, parse,
 * freezing, new instance, builder and parser requests, chosen by the operation's ordinal.
 * EntryDefaults supplies the map key and value types shared by the size, write and parse paths.
 */
package com.lorvodex.xhssharesdk.proto;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhssharesdk.protobuf.CodedReader;
import com.lorvodex.xhssharesdk.protobuf.CodedWriter;
import com.lorvodex.xhssharesdk.protobuf.DynamicMessage;
import com.lorvodex.xhssharesdk.protobuf.FieldTypes;
import com.lorvodex.xhssharesdk.protobuf.MapEntryMeta;
import com.lorvodex.xhssharesdk.protobuf.MapFieldCodec;
import com.lorvodex.xhssharesdk.protobuf.MessageOwner;
import com.lorvodex.xhssharesdk.protobuf.ParseException2;
import com.lorvodex.xhssharesdk.protobuf.ReadOptions;
import com.lorvodex.xhssharesdk.protobuf.StringMap;

import java.io.IOException;
import java.util.Map;

public class ShareEvent extends DynamicMessage<ShareEvent, ShareEvent.Builder> implements MessageOwner {
    /**
     * Shared empty instance returned by getDefaultInstance, by operation 0 of dynamicMethod and by
     * the fall-through of cases 2 and 6; the parser and every new Builder are seeded from it.
     */
    public static final ShareEvent defaultInstance = new ShareEvent();
    /**
     * Created lazily by operation 7; volatile so the double-checked locking there hands other
     * threads a fully built parser.
     */
    public static volatile DynamicMessage.DefaultParser parser;
    public int category_;
    public String channel_;
    public String content_;
    /**
     * Keys and values are both strings; each entry goes on the wire as its own field-11 record, so
     * an empty map writes nothing.
     */
    public StringMap<String, String> extras_;
    public String extraInfo_;
    public int source_;
    public int status_;
    public String summary_;
    public long timestamp_;
    public String title_;
    public String url_;

    public static class EntryDefaults {
        /**
         * Key and value type metadata used to size, write and parse every field-11 entry.
         */
        public static final MapEntryMeta<String, String> mapEntryDefaults =
                new MapEntryMeta<>(FieldTypes.FieldType.STRING, FieldTypes.FieldType.STRING);
    }

    public static class Builder extends DynamicMessage.BaseBuilder<ShareEvent, Builder> implements MessageOwner {
        public Builder() {
            super(ShareEvent.getDefaultInstance());
        }
    }

    static {
        // makeImmutable runs once at class load, before getDefaultInstance can hand the instance
        // out.
        defaultInstance.makeImmutable();
    }

    public ShareEvent() {
        // Strings start as "" rather than null so writeTo, getSerializedSize and the merge can
        // call isEmpty without null checks; an empty string or a zero both mean unset and are
        // never written.
        this.title_ = "";
        this.content_ = "";
        this.url_ = "";
        this.summary_ = "";
        this.channel_ = "";
        this.extraInfo_ = "";
        // Starts on the shared empty map field; the parse path swaps in a mutable copy before
        // adding the first entry.
        this.extras_ = StringMap.emptyMapField();
    }

    public static ShareEvent getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final void writeTo(CodedWriter codedWriter) throws IOException {
        // When the PatchProxy call reports that it handled the request, the whole body is skipped.
        if (!PatchProxy.proxyVoid1Para(codedWriter, this, ShareEvent.class, 73152)) {
            int source = this.source_;
            // Zero is the default and is omitted; for source_ = 3 this writes two bytes, the tag 8
            // ((1 << 3) | 0) and the varint 3.
            if (source != 0) {
                codedWriter.writeInt32(1, source);
            }
            if (!this.title_.isEmpty()) {
                codedWriter.writeString(2, this.title_);
            }
            if (!this.content_.isEmpty()) {
                codedWriter.writeString(3, this.content_);
            }
            if (!this.url_.isEmpty()) {
                codedWriter.writeString(4, this.url_);
            }
            int category = this.category_;
            if (category != 0) {
                codedWriter.writeInt32(5, category);
            }
            if (!this.summary_.isEmpty()) {
                codedWriter.writeString(6, this.summary_);
            }
            int status = this.status_;
            if (status != 0) {
                codedWriter.writeInt32(7, status);
            }
            long timestamp = this.timestamp_;
            if (timestamp != 0) {
                // The tag encodes as (8 << 3) | 0 = 64; writeInt64 then writes only the value.
                codedWriter.writeTag(8, 0);
                codedWriter.writeInt64(timestamp);
            }
            if (!this.channel_.isEmpty()) {
                codedWriter.writeString(9, this.channel_);
            }
            if (!this.extraInfo_.isEmpty()) {
                codedWriter.writeString(10, this.extraInfo_);
            }
            // each map entry is written as a length-delimited message with key = 1 and value = 2
            for (Map.Entry<String, String> entry : this.extras_.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Wire type 2 gives the tag (11 << 3) | 2 = 90, the same tag the parse path looks
                // for.
                codedWriter.writeTag(11, 2);
                MapEntryMeta.Metadata metadata = EntryDefaults.mapEntryDefaults.metadata;
                int keySize = MapFieldCodec.computeElementSize(metadata.keyType, 1, key);
                // The entry length must be written before its contents, so both element sizes are
                // computed first; if the key and value elements take 3 bytes each, the length
                // prefix is 6.
                codedWriter.writeUInt32NoTag(MapFieldCodec.computeElementSize(metadata.valueType, 2, value) + keySize);
                MapFieldCodec.writeElement(codedWriter, metadata.keyType, 1, key);
                MapFieldCodec.writeElement(codedWriter, metadata.valueType, 2, value);
            }
        }
    }

    @Override
    public final int getSerializedSize() {
        PatchProxyResult proxy0Para = PatchProxy.proxy0Para(this, ShareEvent.class, 73153);
        if (proxy0Para.isSupported) {
            return ((Integer) proxy0Para.result).intValue();
        }
        // -1 marks a size not yet computed; once stored, later calls return the cached value
        // without walking the fields again.
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        int source = this.source_;
        // Each branch adds the tag size plus the encoded value, mirroring the matching writeTo
        // branch; source_ = 3 contributes 1 + 1 = 2 bytes.
        int size = source != 0 ? CodedWriter.computeTagSize(1) + CodedWriter.computeInt32SizeNoTag(source) + 0 : 0;
        if (!this.title_.isEmpty()) {
            size += CodedWriter.computeStringSize(2, this.title_);
        }
        if (!this.content_.isEmpty()) {
            size += CodedWriter.computeStringSize(3, this.content_);
        }
        if (!this.url_.isEmpty()) {
            size += CodedWriter.computeStringSize(4, this.url_);
        }
        int category = this.category_;
        if (category != 0) {
            size += CodedWriter.computeTagSize(5) + CodedWriter.computeInt32SizeNoTag(category);
        }
        if (!this.summary_.isEmpty()) {
            size += CodedWriter.computeStringSize(6, this.summary_);
        }
        int status = this.status_;
        if (status != 0) {
            size += CodedWriter.computeTagSize(7) + CodedWriter.computeInt32SizeNoTag(status);
        }
        long timestamp = this.timestamp_;
        if (timestamp != 0) {
            size += CodedWriter.computeTagSize(8) + CodedWriter.computeInt64SizeNoTag(timestamp);
        }
        if (!this.channel_.isEmpty()) {
            size += CodedWriter.computeStringSize(9, this.channel_);
        }
        if (!this.extraInfo_.isEmpty()) {
            size += CodedWriter.computeStringSize(10, this.extraInfo_);
        }
        for (Map.Entry<String, String> entry : this.extras_.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            int tagSize = CodedWriter.computeTagSize(11);
            MapEntryMeta.Metadata metadata = EntryDefaults.mapEntryDefaults.metadata;
            int keySize = MapFieldCodec.computeElementSize(metadata.keyType, 1, key);
            int entrySize = MapFieldCodec.computeElementSize(metadata.valueType, 2, value) + keySize;
            // Adds the tag, the length prefix and the entry body; a 6-byte body gives 1 + 1 + 6 =
            // 8 bytes for that entry.
            size += CodedWriter.computeUInt32SizeNoTag(entrySize) + entrySize + tagSize;
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final Object dynamicMethod(DynamicMessage.Operation operation, Object input, Object extra) {
        PatchProxyResult proxy3Para = PatchProxy.proxy3Para(operation, input, extra, this, ShareEvent.class, 73154);
        if (proxy3Para.isSupported) {
            return proxy3Para.result;
        }
        // Ordinals 0 to 7 select the default instance, merge, parse, freezing the map, a new
        // message, a new builder, a no-op and the parser; any other ordinal throws
        // UnsupportedOperationException.
        switch (operation.ordinal()) {
            case 0:
                return defaultInstance;
            case 1:
                // merge the set fields of another message into this one
                ShareEvent shareEvent = (ShareEvent) extra;
                // Each visit call gets whether this message and the other one hold a non-default
                // value, along with both values, and its return becomes the new field value.
                this.source_ = ((DynamicMessage.Visitor) input).visitInt(this.source_ != 0, this.source_, shareEvent.source_ != 0, shareEvent.source_);
                this.title_ = ((DynamicMessage.Visitor) input).visitString(!this.title_.isEmpty(), this.title_, !shareEvent.title_.isEmpty(), shareEvent.title_);
                this.content_ = ((DynamicMessage.Visitor) input).visitString(!this.content_.isEmpty(), this.content_, !shareEvent.content_.isEmpty(), shareEvent.content_);
                this.url_ = ((DynamicMessage.Visitor) input).visitString(!this.url_.isEmpty(), this.url_, !shareEvent.url_.isEmpty(), shareEvent.url_);
                this.category_ = ((DynamicMessage.Visitor) input).visitInt(this.category_ != 0, this.category_, shareEvent.category_ != 0, shareEvent.category_);
                this.summary_ = ((DynamicMessage.Visitor) input).visitString(!this.summary_.isEmpty(), this.summary_, !shareEvent.summary_.isEmpty(), shareEvent.summary_);
                this.status_ = ((DynamicMessage.Visitor) input).visitInt(this.status_ != 0, this.status_, shareEvent.status_ != 0, shareEvent.status_);
                this.timestamp_ = ((DynamicMessage.Visitor) input).visitLong(this.timestamp_ != 0, this.timestamp_, shareEvent.timestamp_ != 0, shareEvent.timestamp_);
                this.channel_ = ((DynamicMessage.Visitor) input).visitString(!this.channel_.isEmpty(), this.channel_, !shareEvent.channel_.isEmpty(), shareEvent.channel_);
                this.extraInfo_ = ((DynamicMessage.Visitor) input).visitString(!this.extraInfo_.isEmpty(), this.extraInfo_, !shareEvent.extraInfo_.isEmpty(), shareEvent.extraInfo_);
                // The map is handed to the visitor as a whole rather than entry by entry.
                this.extras_ = ((DynamicMessage.Visitor) input).visitMap(this.extras_, shareEvent.extras_);
                return this;
            case 2:
                // parse fields from a stream until the end tag or an unskippable field
                CodedReader codedReader = (CodedReader) input;
                ReadOptions readOptions = (ReadOptions) extra;
                boolean done = false;
                // Scalar fields are overwritten on every occurrence, so when a tag repeats, the
                // last value read is kept.
                while (!done) {
                    try {
                        try {
                            // Tags combine field number and wire type: 18 is field 2 as a
                            // length-delimited string, and 64 is field 8 as a varint.
                            int tag = codedReader.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                this.source_ = codedReader.readInt32();
                            } else if (tag == 18) {
                                this.title_ = codedReader.readString();
                            } else if (tag == 26) {
                                this.content_ = codedReader.readString();
                            } else if (tag == 34) {
                                this.url_ = codedReader.readString();
                            } else if (tag == 40) {
                                this.category_ = codedReader.readInt32();
                            } else if (tag == 50) {
                                this.summary_ = codedReader.readString();
                            } else if (tag == 56) {
                                this.status_ = codedReader.readInt32();
                            } else if (tag == 64) {
                                this.timestamp_ = codedReader.readInt64();
                            } else if (tag == 74) {
                                this.channel_ = codedReader.readString();
                            } else if (tag == 82) {
                                this.extraInfo_ = codedReader.readString();
                            } else if (tag == 90) {
                                StringMap<String, String> stringMap = this.extras_;
                                // A frozen or shared map is first replaced by a mutable copy, or
                                // by a fresh empty map when there is nothing to copy; each tag-90
                                // record then adds one entry.
                                if (!stringMap.isMutable) {
                                    this.extras_ = stringMap.isEmpty() ? new StringMap<>() : new StringMap<>(stringMap);
                                }
                                EntryDefaults.mapEntryDefaults.parseInto(this.extras_, codedReader, readOptions);
                            } else if (!codedReader.skipField(tag)) {
                                done = true;
                            }
                        } catch (ParseException2 e) {
                            // Parse failures leave dynamicMethod as a RuntimeException, and I/O
                            // failures are wrapped in ParseException2 first so callers see one
                            // cause type.
                            throw new RuntimeException(e);
                        } catch (IOException ioException) {
                            throw new RuntimeException(new ParseException2(ioException.getMessage()));
                        }
                    } catch (Throwable throwable) {
                        throw throwable;
                    }
                }
                // Execution then reaches the final return of defaultInstance, so the useful result
                // of this operation is the mutated message itself.
                break;
            case 3:
                // Only the map is frozen here; a later parse copies it again before adding
                // entries.
                this.extras_.isMutable = false;
                return null;
            case 4:
                return new ShareEvent();
            case 5:
                return new Builder();
            case 6:
                break;
            case 7:
                // Double-checked locking on the class lock, so only one parser is built even when
                // first calls race.
                if (parser == null) {
                    synchronized (ShareEvent.class) {
                        if (parser == null) {
                            parser = new DynamicMessage.DefaultParser<>(defaultInstance);
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
        return defaultInstance;
    }
}
