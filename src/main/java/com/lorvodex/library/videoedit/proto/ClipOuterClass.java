package com.lorvodex.library.videoedit.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.GeneratedMessageV3.FieldAccessorTable;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;
import com.lorvodex.library.videoedit.proto.FilterItemOuterClass.FilterItem;
import com.lorvodex.library.videoedit.proto.FilterItemOuterClass.FilterItemOrBuilder;
import com.lorvodex.library.videoedit.proto.SegmentInfoOuterClass.SegmentInfo;
import com.lorvodex.library.videoedit.proto.ValueOuterClass.Value;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ClipOuterClass {
    private static final com.google.protobuf.Descriptors.Descriptor internal_static_rem_Clip_AttributesEntry_descriptor;
    private static final FieldAccessorTable internal_static_rem_Clip_AttributesEntry_fieldAccessorTable;
    private static final com.google.protobuf.Descriptors.Descriptor internal_static_rem_Clip_SegmentInfoMapEntry_descriptor;
    private static final FieldAccessorTable internal_static_rem_Clip_SegmentInfoMapEntry_fieldAccessorTable;
    private static final com.google.protobuf.Descriptors.Descriptor internal_static_rem_Clip_descriptor;
    private static final FieldAccessorTable internal_static_rem_Clip_fieldAccessorTable;
    private static FileDescriptor descriptor;

    public static final class Clip extends GeneratedMessageV3 implements ClipOrBuilder {
        public static final int ATTRIBUTES_FIELD_NUMBER = 12;
        public static final int AV_FILE_PATH_FIELD_NUMBER = 4;
        public static final int BACKGROUND_COLOR_FIELD_NUMBER = 16;
        public static final int BACKGROUND_IMAGE_PATH_FIELD_NUMBER = 15;
        public static final int END_TIME_FIELD_NUMBER = 6;
        public static final int FILTERS_FIELD_NUMBER = 11;
        public static final int NAME_FIELD_NUMBER = 2;
        public static final int SEGMENT_INFO_MAP_FIELD_NUMBER = 13;
        public static final int SEQUENCE_IN_FIELD_NUMBER = 7;
        public static final int SEQUENCE_OUT_FIELD_NUMBER = 8;
        public static final int SPEED_FIELD_NUMBER = 9;
        public static final int START_TIME_FIELD_NUMBER = 5;
        public static final int UUID_FIELD_NUMBER = 1;
        public static final int VOLUME_FIELD_NUMBER = 10;
        public static final int ZORDER_FIELD_NUMBER = 14;
        private static final Clip DEFAULT_INSTANCE = new Clip();
        private static final Parser<Clip> PARSER = new AbstractParser<Clip>() {
            @Override // com.google.protobuf.Parser
            public Clip parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Clip(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        private volatile Object avFilePath_;
        private Object background_;
        private int backgroundCase_;
        private int bitField0_;
        private long endTime_;
        private List<FilterItem> filters_;
        private MapField<String, Value> attributes_;
        private volatile Object name_;
        private MapField<Integer, SegmentInfo> segmentInfoMap_;
        private long sequenceIn_;
        private long sequenceOut_;
        private float speed_;
        private long startTime_;
        private volatile Object uuid_;
        private int volume_;
        private int zorder_;
        private byte memoizedIsInitialized = -1;

        private Clip(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private Clip() {
            this.backgroundCase_ = 0;
            this.uuid_ = "";
            this.name_ = "";
            this.avFilePath_ = "";
            this.filters_ = Collections.emptyList();
        }

        private Clip(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            int mutableBitField0_ = 0;
            UnknownFieldSet.Builder builder = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.uuid_ = input.readStringRequireUtf8();
                            break;
                        case 18:
                            this.name_ = input.readStringRequireUtf8();
                            break;
                        case 34:
                            this.avFilePath_ = input.readStringRequireUtf8();
                            break;
                        case 40:
                            this.startTime_ = input.readInt64();
                            break;
                        case 48:
                            this.endTime_ = input.readInt64();
                            break;
                        case 56:
                            this.sequenceIn_ = input.readInt64();
                            break;
                        case 64:
                            this.sequenceOut_ = input.readInt64();
                            break;
                        case 77:
                            this.speed_ = input.readFloat();
                            break;
                        case 80:
                            this.volume_ = input.readUInt32();
                            break;
                        case 90:
                            if ((mutableBitField0_ & 512) != 512) {
                                this.filters_ = new ArrayList<>();
                                mutableBitField0_ |= 512;
                            }
                            this.filters_.add(input.readMessage(FilterItem.parser(), extensionRegistry));
                            break;
                        case 98: {
                            if ((mutableBitField0_ & 1024) != 1024) {
                                this.attributes_ = MapField.newMapField(AttributesDefaultEntryHolder.defaultEntry);
                                mutableBitField0_ |= 1024;
                            }
                            MapEntry<String, Value> attributesEntry = (MapEntry) input.readMessage(AttributesDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                            this.attributes_.getMutableMap().put(attributesEntry.getKey(), attributesEntry.getValue());
                            break;
                        }
                        case 106: {
                            if ((mutableBitField0_ & 2048) != 2048) {
                                this.segmentInfoMap_ = MapField.newMapField(SegmentInfoMapDefaultEntryHolder.defaultEntry);
                                mutableBitField0_ |= 2048;
                            }
                            MapEntry<Integer, SegmentInfo> segmentInfoMapEntry = (MapEntry) input.readMessage(SegmentInfoMapDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                            this.segmentInfoMap_.getMutableMap().put(segmentInfoMapEntry.getKey(), segmentInfoMapEntry.getValue());
                            break;
                        }
                        case 112:
                            this.zorder_ = input.readInt32();
                            break;
                        case 122: {
                            String s = input.readStringRequireUtf8();
                            this.backgroundCase_ = 15;
                            this.background_ = s;
                            break;
                        }
                        case 130: {
                            String s = input.readStringRequireUtf8();
                            this.backgroundCase_ = 16;
                            this.background_ = s;
                            break;
                        }
                        default:
                            if (!parseUnknownField(input, builder, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                if ((mutableBitField0_ & 512) == 512) {
                    this.filters_ = Collections.unmodifiableList(this.filters_);
                }
                this.unknownFields = builder.build();
                makeExtensionsImmutable();
            }
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public static final Descriptor getDescriptor() {
            return ClipOuterClass.internal_static_rem_Clip_descriptor;
        }

        public MapField internalGetMapField(int number) {
            if (number == 12) {
                return internalGetAttributes();
            }
            if (number == 13) {
                return internalGetSegmentInfoMap();
            }
            throw new RuntimeException("Invalid map field number: " + number);
        }

        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ClipOuterClass.internal_static_rem_Clip_fieldAccessorTable.ensureFieldAccessorsInitialized(Clip.class, Builder.class);
        }

        public static Parser<Clip> parser() {
            return PARSER;
        }

        public BackgroundCase getBackgroundCase() {
            return BackgroundCase.forNumber(this.backgroundCase_);
        }

        public long getStartTime() {
            return this.startTime_;
        }

        @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
        public long getEndTime() {
            return this.endTime_;
        }

        @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
        public long getSequenceIn() {
            return this.sequenceIn_;
        }

        @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
        public long getSequenceOut() {
            return this.sequenceOut_;
        }

        @Override
        public float getSpeed() {
            return this.speed_;
        }

        @Override
        public int getVolume() {
            return this.volume_;
        }

        @Override
        public List<FilterItem> getFiltersList() {
            return this.filters_;
        }

        @Override
        public List<? extends FilterItemOrBuilder> getFiltersOrBuilderList() {
            return this.filters_;
        }

        @Override
        public int getFiltersCount() {
            return this.filters_.size();
        }

        @Override
        public FilterItem getFilters(int index) {
            return this.filters_.get(index);
        }

        @Override
        public FilterItemOrBuilder getFiltersOrBuilder(int index) {
            return this.filters_.get(index);
        }

        private MapField<String, Value> internalGetAttributes() {
            MapField<String, Value> mapField = this.attributes_;
            return mapField == null ? MapField.emptyMapField(AttributesDefaultEntryHolder.defaultEntry) : mapField;
        }

        @Override
        public int getAttributesCount() {
            return internalGetAttributes().getMap().size();
        }

        @Override
        public boolean containsAttributes(String key) {
            Objects.requireNonNull(key);
            return internalGetAttributes().getMap().containsKey(key);
        }

        @Override
        @Deprecated
        public Map<String, Value> getAttributes() {
            return getAttributesMap();
        }

        @Override
        public Map<String, Value> getAttributesMap() {
            return internalGetAttributes().getMap();
        }

        @Override
        public Value getAttributesOrDefault(String key, Value defaultValue) {
            Objects.requireNonNull(key);
            Map<String, Value> map = internalGetAttributes().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        @Override
        public Value getAttributesOrThrow(String key) {
            Objects.requireNonNull(key);
            Map<String, Value> map = internalGetAttributes().getMap();
            if (map.containsKey(key)) {
                return map.get(key);
            }
            throw new IllegalArgumentException();
        }

        private MapField<Integer, SegmentInfo> internalGetSegmentInfoMap() {
            MapField<Integer, SegmentInfo> mapField = this.segmentInfoMap_;
            return mapField == null ? MapField.emptyMapField(SegmentInfoMapDefaultEntryHolder.defaultEntry) : mapField;
        }

        @Override
        public int getSegmentInfoMapCount() {
            return internalGetSegmentInfoMap().getMap().size();
        }

        @Override
        public boolean containsSegmentInfoMap(int key) {
            return internalGetSegmentInfoMap().getMap().containsKey(Integer.valueOf(key));
        }

        @Override
        @Deprecated
        public Map<Integer, SegmentInfo> getSegmentInfoMap() {
            return getSegmentInfoMapMap();
        }

        @Override
        public Map<Integer, SegmentInfo> getSegmentInfoMapMap() {
            return internalGetSegmentInfoMap().getMap();
        }

        @Override
        public SegmentInfo getSegmentInfoMapOrDefault(int key, SegmentInfo defaultValue) {
            Map<Integer, SegmentInfo> map = internalGetSegmentInfoMap().getMap();
            return map.containsKey(Integer.valueOf(key)) ? map.get(Integer.valueOf(key)) : defaultValue;
        }

        @Override
        public SegmentInfo getSegmentInfoMapOrThrow(int key) {
            Map<Integer, SegmentInfo> map = internalGetSegmentInfoMap().getMap();
            if (map.containsKey(Integer.valueOf(key))) {
                return map.get(Integer.valueOf(key));
            }
            throw new IllegalArgumentException();
        }

        @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
        public int getZorder() {
            return this.zorder_;
        }

        @Override
        public String getBackgroundImagePath() {
            Object ref = "";
            if (this.backgroundCase_ == 15) {
                ref = this.background_;
            }
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (this.backgroundCase_ == 15) {
                this.background_ = s;
            }
            return s;
        }

        @Override
        public ByteString getBackgroundImagePathBytes() {
            Object ref = "";
            if (this.backgroundCase_ == 15) {
                ref = this.background_;
            }
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            if (this.backgroundCase_ == 15) {
                this.background_ = b;
            }
            return b;
        }

        @Override
        public String getBackgroundColor() {
            Object ref = "";
            if (this.backgroundCase_ == 16) {
                ref = this.background_;
            }
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (this.backgroundCase_ == 16) {
                this.background_ = s;
            }
            return s;
        }

        @Override
        public ByteString getBackgroundColorBytes() {
            Object ref = "";
            if (this.backgroundCase_ == 16) {
                ref = this.background_;
            }
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            if (this.backgroundCase_ == 16) {
                this.background_ = b;
            }
            return b;
        }

        @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
        public String getUuid() {
            Object ref = this.uuid_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.uuid_ = s;
            return s;
        }

        @Override
        public ByteString getUuidBytes() {
            Object ref = this.uuid_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.uuid_ = b;
            return b;
        }

        @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
        public String getName() {
            Object ref = this.name_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.name_ = s;
            return s;
        }

        @Override
        public ByteString getNameBytes() {
            Object ref = this.name_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.name_ = b;
            return b;
        }

        @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
        public String getAvFilePath() {
            Object ref = this.avFilePath_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.avFilePath_ = s;
            return s;
        }

        @Override
        public ByteString getAvFilePathBytes() {
            Object ref = this.avFilePath_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.avFilePath_ = b;
            return b;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!getUuidBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, this.uuid_);
            }
            if (!getNameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, this.name_);
            }
            if (!getAvFilePathBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 4, this.avFilePath_);
            }
            long startTime = this.startTime_;
            if (startTime != 0) {
                output.writeInt64(5, startTime);
            }
            long endTime = this.endTime_;
            if (endTime != 0) {
                output.writeInt64(6, endTime);
            }
            long sequenceIn = this.sequenceIn_;
            if (sequenceIn != 0) {
                output.writeInt64(7, sequenceIn);
            }
            long sequenceOut = this.sequenceOut_;
            if (sequenceOut != 0) {
                output.writeInt64(8, sequenceOut);
            }
            float speed = this.speed_;
            if (speed != 0.0f) {
                output.writeFloat(9, speed);
            }
            int volume = this.volume_;
            if (volume != 0) {
                output.writeUInt32(10, volume);
            }
            for (int i = 0; i < this.filters_.size(); i++) {
                output.writeMessage(11, this.filters_.get(i));
            }
            GeneratedMessageV3.serializeStringMapTo(output, internalGetAttributes(), AttributesDefaultEntryHolder.defaultEntry, 12);
            GeneratedMessageV3.serializeIntegerMapTo(output, internalGetSegmentInfoMap(), SegmentInfoMapDefaultEntryHolder.defaultEntry, 13);
            int zorder = this.zorder_;
            if (zorder != 0) {
                output.writeInt32(14, zorder);
            }
            if (this.backgroundCase_ == 15) {
                GeneratedMessageV3.writeString(output, 15, this.background_);
            }
            if (this.backgroundCase_ == 16) {
                GeneratedMessageV3.writeString(output, 16, this.background_);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int serializedSize = 0;
            if (!getUuidBytes().isEmpty()) {
                serializedSize = 0 + GeneratedMessageV3.computeStringSize(1, this.uuid_);
            }
            if (!getNameBytes().isEmpty()) {
                serializedSize += GeneratedMessageV3.computeStringSize(2, this.name_);
            }
            if (!getAvFilePathBytes().isEmpty()) {
                serializedSize += GeneratedMessageV3.computeStringSize(4, this.avFilePath_);
            }
            long startTime = this.startTime_;
            if (startTime != 0) {
                serializedSize += CodedOutputStream.computeInt64Size(5, startTime);
            }
            long endTime = this.endTime_;
            if (endTime != 0) {
                serializedSize += CodedOutputStream.computeInt64Size(6, endTime);
            }
            long sequenceIn = this.sequenceIn_;
            if (sequenceIn != 0) {
                serializedSize += CodedOutputStream.computeInt64Size(7, sequenceIn);
            }
            long sequenceOut = this.sequenceOut_;
            if (sequenceOut != 0) {
                serializedSize += CodedOutputStream.computeInt64Size(8, sequenceOut);
            }
            float speed = this.speed_;
            if (speed != 0.0f) {
                serializedSize += CodedOutputStream.computeFloatSize(9, speed);
            }
            int volume = this.volume_;
            if (volume != 0) {
                serializedSize += CodedOutputStream.computeUInt32Size(10, volume);
            }
            for (int i = 0; i < this.filters_.size(); i++) {
                serializedSize += CodedOutputStream.computeMessageSize(11, this.filters_.get(i));
            }
            for (Map.Entry<String, Value> entry : internalGetAttributes().getMap().entrySet()) {
                serializedSize += CodedOutputStream.computeMessageSize(12, AttributesDefaultEntryHolder.defaultEntry.newBuilderForType().setKey(entry.getKey()).setValue(entry.getValue()).build());
            }
            for (Map.Entry<Integer, SegmentInfo> entry : internalGetSegmentInfoMap().getMap().entrySet()) {
                serializedSize += CodedOutputStream.computeMessageSize(13, SegmentInfoMapDefaultEntryHolder.defaultEntry.newBuilderForType().setKey(entry.getKey()).setValue(entry.getValue()).build());
            }
            int zorder = this.zorder_;
            if (zorder != 0) {
                serializedSize += CodedOutputStream.computeInt32Size(14, zorder);
            }
            if (this.backgroundCase_ == 15) {
                serializedSize += GeneratedMessageV3.computeStringSize(15, this.background_);
            }
            if (this.backgroundCase_ == 16) {
                serializedSize += GeneratedMessageV3.computeStringSize(16, this.background_);
            }
            int totalSize = serializedSize + this.unknownFields.getSerializedSize();
            this.memoizedSize = totalSize;
            return totalSize;
        }

        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Clip)) {
                return super.equals(obj);
            }
            Clip other = (Clip) obj;
            if (!getUuid().equals(other.getUuid()) || !getName().equals(other.getName()) || !getAvFilePath().equals(other.getAvFilePath()) || getStartTime() != other.getStartTime() || getEndTime() != other.getEndTime() || getSequenceIn() != other.getSequenceIn() || getSequenceOut() != other.getSequenceOut() || Float.floatToIntBits(getSpeed()) != Float.floatToIntBits(other.getSpeed()) || getVolume() != other.getVolume() || !getFiltersList().equals(other.getFiltersList()) || !internalGetAttributes().equals(other.internalGetAttributes()) || !internalGetSegmentInfoMap().equals(other.internalGetSegmentInfoMap()) || getZorder() != other.getZorder() || !getBackgroundCase().equals(other.getBackgroundCase())) {
                return false;
            }
            int caseNumber = this.backgroundCase_;
            if (caseNumber != 15) {
                if (caseNumber == 16) {
                    if (!getBackgroundColor().equals(other.getBackgroundColor())) {
                        return false;
                    }
                }
            } else if (!getBackgroundImagePath().equals(other.getBackgroundImagePath())) {
                return false;
            }
            if (this.unknownFields.equals(other.unknownFields)) {
                return true;
            }
            return false;
        }

        @Override // java.lang.Object
        public int hashCode() {
            int memoized = this.memoizedHashCode;
            if (memoized != 0) {
                return memoized;
            }
            int hash = ((((((((((((((((((((((((((((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getUuid().hashCode()) * 37) + 2) * 53) + getName().hashCode()) * 37) + 4) * 53) + getAvFilePath().hashCode()) * 37) + 5) * 53) + Internal.hashLong(getStartTime())) * 37) + 6) * 53) + Internal.hashLong(getEndTime())) * 37) + 7) * 53) + Internal.hashLong(getSequenceIn())) * 37) + 8) * 53) + Internal.hashLong(getSequenceOut())) * 37) + 9) * 53) + Float.floatToIntBits(getSpeed())) * 37) + 10) * 53) + getVolume();
            if (getFiltersCount() > 0) {
                hash = (((hash * 37) + 11) * 53) + getFiltersList().hashCode();
            }
            if (!internalGetAttributes().getMap().isEmpty()) {
                hash = (((hash * 37) + 12) * 53) + internalGetAttributes().hashCode();
            }
            if (!internalGetSegmentInfoMap().getMap().isEmpty()) {
                hash = (((hash * 37) + 13) * 53) + internalGetSegmentInfoMap().hashCode();
            }
            hash = (((hash * 37) + 14) * 53) + getZorder();
            int caseNumber = this.backgroundCase_;
            if (caseNumber != 15) {
                if (caseNumber == 16) {
                    hash = (((hash * 37) + 16) * 53) + getBackgroundColor().hashCode();
                }
            } else {
                hash = (((hash * 37) + 15) * 53) + getBackgroundImagePath().hashCode();
            }
            int result = (hash * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = result;
            return result;
        }

        public static Clip parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Clip parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Clip parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Clip parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Clip parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Clip parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Clip parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Clip parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Clip parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static Clip parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Clip parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Clip parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Clip prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public Builder newBuilderForType(BuilderParent parent) {
            return new Builder(parent);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements ClipOrBuilder {
            private MapField<String, Value> attributes_;
            private Object avFilePath_;
            private Object background_;
            private int backgroundCase_;
            private int bitField0_;
            private long endTime_;
            private RepeatedFieldBuilderV3<FilterItem, FilterItem.Builder, FilterItemOrBuilder> filtersBuilder_;
            private List<FilterItem> filters_;
            private Object name_;
            private MapField<Integer, SegmentInfo> segmentInfoMap_;
            private long sequenceIn_;
            private long sequenceOut_;
            private float speed_;
            private long startTime_;
            private Object uuid_;
            private int volume_;
            private int zorder_;

            private Builder() {
                this.backgroundCase_ = 0;
                this.uuid_ = "";
                this.name_ = "";
                this.avFilePath_ = "";
                this.filters_ = Collections.emptyList();
                maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                this.backgroundCase_ = 0;
                this.uuid_ = "";
                this.name_ = "";
                this.avFilePath_ = "";
                this.filters_ = Collections.emptyList();
                maybeForceBuilderInitialization();
            }

            public static final Descriptor getDescriptor() {
                return ClipOuterClass.internal_static_rem_Clip_descriptor;
            }

            @Override // com.google.protobuf.GeneratedMessageV3.Builder
            public MapField internalGetMapField(int number) {
                if (number == 12) {
                    return internalGetAttributes();
                }
                if (number == 13) {
                    return internalGetSegmentInfoMap();
                }
                throw new RuntimeException("Invalid map field number: " + number);
            }

            @Override // com.google.protobuf.GeneratedMessageV3.Builder
            public MapField internalGetMutableMapField(int number) {
                if (number == 12) {
                    return internalGetMutableAttributes();
                }
                if (number == 13) {
                    return internalGetMutableSegmentInfoMap();
                }
                throw new RuntimeException("Invalid map field number: " + number);
            }

            @Override // com.google.protobuf.GeneratedMessageV3.Builder
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return ClipOuterClass.internal_static_rem_Clip_fieldAccessorTable.ensureFieldAccessorsInitialized(Clip.class, Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (Clip.alwaysUseFieldBuilders) {
                    getFiltersFieldBuilder();
                }
            }

            @Override
            public Builder clear() {
                super.clear();
                this.uuid_ = "";
                this.name_ = "";
                this.avFilePath_ = "";
                this.startTime_ = 0;
                this.endTime_ = 0;
                this.sequenceIn_ = 0;
                this.sequenceOut_ = 0;
                this.speed_ = 0.0f;
                this.volume_ = 0;
                RepeatedFieldBuilderV3<FilterItem, FilterItem.Builder, FilterItemOrBuilder> filtersBuilder = this.filtersBuilder_;
                if (filtersBuilder == null) {
                    this.filters_ = Collections.emptyList();
                    this.bitField0_ &= -513;
                } else {
                    filtersBuilder.clear();
                }
                internalGetMutableAttributes().clear();
                internalGetMutableSegmentInfoMap().clear();
                this.zorder_ = 0;
                this.backgroundCase_ = 0;
                this.background_ = null;
                return this;
            }

            @Override // com.google.protobuf.GeneratedMessageV3.Builder, com.google.protobuf.Message.Builder
            public Descriptor getDescriptorForType() {
                return ClipOuterClass.internal_static_rem_Clip_descriptor;
            }

            @Override
            public Clip getDefaultInstanceForType() {
                return Clip.getDefaultInstance();
            }

            @Override // com.google.protobuf.MessageLite.Builder
            public Clip build() {
                Clip result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException((Message) result);
            }

            @Override // com.google.protobuf.MessageLite.Builder
            public Clip buildPartial() {
                Clip result = new Clip(this);
                result.uuid_ = this.uuid_;
                result.name_ = this.name_;
                result.avFilePath_ = this.avFilePath_;
                result.startTime_ = this.startTime_;
                result.endTime_ = this.endTime_;
                result.sequenceIn_ = this.sequenceIn_;
                result.sequenceOut_ = this.sequenceOut_;
                result.speed_ = this.speed_;
                result.volume_ = this.volume_;
                RepeatedFieldBuilderV3<FilterItem, FilterItem.Builder, FilterItemOrBuilder> filtersBuilder = this.filtersBuilder_;
                if (filtersBuilder == null) {
                    if ((this.bitField0_ & 512) == 512) {
                        this.filters_ = Collections.unmodifiableList(this.filters_);
                        this.bitField0_ &= -513;
                    }
                    result.filters_ = this.filters_;
                } else {
                    result.filters_ = filtersBuilder.build();
                }
                result.attributes_ = internalGetAttributes();
                result.attributes_.makeImmutable();
                result.segmentInfoMap_ = internalGetSegmentInfoMap();
                result.segmentInfoMap_.makeImmutable();
                result.zorder_ = this.zorder_;
                if (this.backgroundCase_ == 15) {
                    result.background_ = this.background_;
                }
                if (this.backgroundCase_ == 16) {
                    result.background_ = this.background_;
                }
                result.bitField0_ = 0;
                result.backgroundCase_ = this.backgroundCase_;
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override // com.google.protobuf.Message.Builder
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override // com.google.protobuf.Message.Builder
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof Clip) {
                    return mergeFrom((Clip) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(Clip other) {
                if (other == Clip.getDefaultInstance()) {
                    return this;
                }
                if (!other.getUuid().isEmpty()) {
                    this.uuid_ = other.uuid_;
                    onChanged();
                }
                if (!other.getName().isEmpty()) {
                    this.name_ = other.name_;
                    onChanged();
                }
                if (!other.getAvFilePath().isEmpty()) {
                    this.avFilePath_ = other.avFilePath_;
                    onChanged();
                }
                if (other.getStartTime() != 0L) {
                    setStartTime(other.getStartTime());
                }
                if (other.getEndTime() != 0L) {
                    setEndTime(other.getEndTime());
                }
                if (other.getSequenceIn() != 0L) {
                    setSequenceIn(other.getSequenceIn());
                }
                if (other.getSequenceOut() != 0L) {
                    setSequenceOut(other.getSequenceOut());
                }
                if (other.getSpeed() != 0.0f) {
                    setSpeed(other.getSpeed());
                }
                if (other.getVolume() != 0) {
                    setVolume(other.getVolume());
                }
                if (this.filtersBuilder_ == null) {
                    if (!other.filters_.isEmpty()) {
                        if (this.filters_.isEmpty()) {
                            this.filters_ = other.filters_;
                            this.bitField0_ &= -513;
                        } else {
                            ensureFiltersIsMutable();
                            this.filters_.addAll(other.filters_);
                        }
                        onChanged();
                    }
                } else if (!other.filters_.isEmpty()) {
                    if (!this.filtersBuilder_.isEmpty()) {
                        this.filtersBuilder_.addAllMessages(other.filters_);
                    } else {
                        this.filtersBuilder_.dispose();
                        this.filtersBuilder_ = null;
                        this.filters_ = other.filters_;
                        this.bitField0_ &= -513;
                        this.filtersBuilder_ = Clip.alwaysUseFieldBuilders ? getFiltersFieldBuilder() : null;
                    }
                }
                internalGetMutableAttributes().mergeFrom(other.internalGetAttributes());
                internalGetMutableSegmentInfoMap().mergeFrom(other.internalGetSegmentInfoMap());
                if (other.getZorder() != 0) {
                    setZorder(other.getZorder());
                }
                switch (other.getBackgroundCase()) {
                    case BACKGROUND_IMAGE_PATH:
                        this.backgroundCase_ = 15;
                        this.background_ = other.background_;
                        onChanged();
                        break;
                    case BACKGROUND_COLOR:
                        this.backgroundCase_ = 16;
                        this.background_ = other.background_;
                        onChanged();
                        break;
                    default:
                        break;
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Clip parsedMessage = null;
                try {
                    parsedMessage = Clip.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Clip) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    // Merge whatever was parsed, even when parsing failed part-way
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public String getUuid() {
                Object ref = this.uuid_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.uuid_ = s;
                return s;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public ByteString getUuidBytes() {
                Object ref = this.uuid_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.uuid_ = b;
                return b;
            }

            public Builder setUuid(String value) {
                Objects.requireNonNull(value);
                this.uuid_ = value;
                onChanged();
                return this;
            }

            public Builder setUuidBytes(ByteString value) {
                Objects.requireNonNull(value);
                Clip.checkByteStringIsUtf8(value);
                this.uuid_ = value;
                onChanged();
                return this;
            }

            public Builder clearUuid() {
                this.uuid_ = Clip.getDefaultInstance().getUuid();
                onChanged();
                return this;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public String getName() {
                Object ref = this.name_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.name_ = s;
                return s;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public ByteString getNameBytes() {
                Object ref = this.name_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.name_ = b;
                return b;
            }

            public Builder setName(String value) {
                Objects.requireNonNull(value);
                this.name_ = value;
                onChanged();
                return this;
            }

            public Builder setNameBytes(ByteString value) {
                Objects.requireNonNull(value);
                Clip.checkByteStringIsUtf8(value);
                this.name_ = value;
                onChanged();
                return this;
            }

            public Builder clearName() {
                this.name_ = Clip.getDefaultInstance().getName();
                onChanged();
                return this;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public String getAvFilePath() {
                Object ref = this.avFilePath_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.avFilePath_ = s;
                return s;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public ByteString getAvFilePathBytes() {
                Object ref = this.avFilePath_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.avFilePath_ = b;
                return b;
            }

            public Builder setAvFilePath(String value) {
                Objects.requireNonNull(value);
                this.avFilePath_ = value;
                onChanged();
                return this;
            }

            public Builder setAvFilePathBytes(ByteString value) {
                Objects.requireNonNull(value);
                Clip.checkByteStringIsUtf8(value);
                this.avFilePath_ = value;
                onChanged();
                return this;
            }

            public Builder clearAvFilePath() {
                this.avFilePath_ = Clip.getDefaultInstance().getAvFilePath();
                onChanged();
                return this;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public long getStartTime() {
                return this.startTime_;
            }

            public Builder setStartTime(long value) {
                this.startTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearStartTime() {
                this.startTime_ = 0;
                onChanged();
                return this;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public long getEndTime() {
                return this.endTime_;
            }

            public Builder setEndTime(long value) {
                this.endTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearEndTime() {
                this.endTime_ = 0;
                onChanged();
                return this;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public long getSequenceIn() {
                return this.sequenceIn_;
            }

            public Builder setSequenceIn(long value) {
                this.sequenceIn_ = value;
                onChanged();
                return this;
            }

            public Builder clearSequenceIn() {
                this.sequenceIn_ = 0;
                onChanged();
                return this;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public long getSequenceOut() {
                return this.sequenceOut_;
            }

            public Builder setSequenceOut(long value) {
                this.sequenceOut_ = value;
                onChanged();
                return this;
            }

            public Builder clearSequenceOut() {
                this.sequenceOut_ = 0;
                onChanged();
                return this;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public float getSpeed() {
                return this.speed_;
            }

            public Builder setSpeed(float value) {
                this.speed_ = value;
                onChanged();
                return this;
            }

            public Builder clearSpeed() {
                this.speed_ = 0.0f;
                onChanged();
                return this;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public int getVolume() {
                return this.volume_;
            }

            public Builder setVolume(int value) {
                this.volume_ = value;
                onChanged();
                return this;
            }

            public Builder clearVolume() {
                this.volume_ = 0;
                onChanged();
                return this;
            }

            private void ensureFiltersIsMutable() {
                if ((this.bitField0_ & 512) != 512) {
                    this.filters_ = new ArrayList<>(this.filters_);
                    this.bitField0_ |= 512;
                }
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public List<FilterItem> getFiltersList() {
                RepeatedFieldBuilderV3<FilterItem, FilterItem.Builder, FilterItemOrBuilder> filtersBuilder = this.filtersBuilder_;
                if (filtersBuilder == null) {
                    return Collections.unmodifiableList(this.filters_);
                }
                return filtersBuilder.getMessageList();
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public int getFiltersCount() {
                RepeatedFieldBuilderV3<FilterItem, FilterItem.Builder, FilterItemOrBuilder> filtersBuilder = this.filtersBuilder_;
                if (filtersBuilder == null) {
                    return this.filters_.size();
                }
                return filtersBuilder.getCount();
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public FilterItem getFilters(int index) {
                RepeatedFieldBuilderV3<FilterItem, FilterItem.Builder, FilterItemOrBuilder> filtersBuilder = this.filtersBuilder_;
                if (filtersBuilder == null) {
                    return this.filters_.get(index);
                }
                return filtersBuilder.getMessage(index);
            }

            public Builder setFilters(int index, FilterItem value) {
                RepeatedFieldBuilderV3<FilterItem, FilterItem.Builder, FilterItemOrBuilder> filtersBuilder = this.filtersBuilder_;
                if (filtersBuilder == null) {
                    Objects.requireNonNull(value);
                    ensureFiltersIsMutable();
                    this.filters_.set(index, value);
                    onChanged();
                } else {
                    filtersBuilder.setMessage(index, value);
                }
                return this;
            }

            public Builder setFilters(int index, FilterItem.Builder builderForValue) {
                RepeatedFieldBuilderV3<FilterItem, FilterItem.Builder, FilterItemOrBuilder> filtersBuilder = this.filtersBuilder_;
                if (filtersBuilder == null) {
                    ensureFiltersIsMutable();
                    this.filters_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    filtersBuilder.setMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addFilters(FilterItem value) {
                RepeatedFieldBuilderV3<FilterItem, FilterItem.Builder, FilterItemOrBuilder> filtersBuilder = this.filtersBuilder_;
                if (filtersBuilder == null) {
                    Objects.requireNonNull(value);
                    ensureFiltersIsMutable();
                    this.filters_.add(value);
                    onChanged();
                } else {
                    filtersBuilder.addMessage(value);
                }
                return this;
            }

            public Builder addFilters(int index, FilterItem value) {
                RepeatedFieldBuilderV3<FilterItem, FilterItem.Builder, FilterItemOrBuilder> filtersBuilder = this.filtersBuilder_;
                if (filtersBuilder == null) {
                    Objects.requireNonNull(value);
                    ensureFiltersIsMutable();
                    this.filters_.add(index, value);
                    onChanged();
                } else {
                    filtersBuilder.addMessage(index, value);
                }
                return this;
            }

            public Builder addFilters(FilterItem.Builder builderForValue) {
                RepeatedFieldBuilderV3<FilterItem, FilterItem.Builder, FilterItemOrBuilder> filtersBuilder = this.filtersBuilder_;
                if (filtersBuilder == null) {
                    ensureFiltersIsMutable();
                    this.filters_.add(builderForValue.build());
                    onChanged();
                } else {
                    filtersBuilder.addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addFilters(int index, FilterItem.Builder builderForValue) {
                RepeatedFieldBuilderV3<FilterItem, FilterItem.Builder, FilterItemOrBuilder> filtersBuilder = this.filtersBuilder_;
                if (filtersBuilder == null) {
                    ensureFiltersIsMutable();
                    this.filters_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    filtersBuilder.addMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addAllFilters(Iterable<? extends FilterItem> values) {
                RepeatedFieldBuilderV3<FilterItem, FilterItem.Builder, FilterItemOrBuilder> filtersBuilder = this.filtersBuilder_;
                if (filtersBuilder == null) {
                    ensureFiltersIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.filters_);
                    onChanged();
                } else {
                    filtersBuilder.addAllMessages(values);
                }
                return this;
            }

            public Builder clearFilters() {
                RepeatedFieldBuilderV3<FilterItem, FilterItem.Builder, FilterItemOrBuilder> filtersBuilder = this.filtersBuilder_;
                if (filtersBuilder == null) {
                    this.filters_ = Collections.emptyList();
                    this.bitField0_ &= -513;
                    onChanged();
                } else {
                    filtersBuilder.clear();
                }
                return this;
            }

            public Builder removeFilters(int index) {
                RepeatedFieldBuilderV3<FilterItem, FilterItem.Builder, FilterItemOrBuilder> filtersBuilder = this.filtersBuilder_;
                if (filtersBuilder == null) {
                    ensureFiltersIsMutable();
                    this.filters_.remove(index);
                    onChanged();
                } else {
                    filtersBuilder.remove(index);
                }
                return this;
            }

            public FilterItem.Builder getFiltersBuilder(int index) {
                return getFiltersFieldBuilder().getBuilder(index);
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public FilterItemOrBuilder getFiltersOrBuilder(int index) {
                RepeatedFieldBuilderV3<FilterItem, FilterItem.Builder, FilterItemOrBuilder> filtersBuilder = this.filtersBuilder_;
                if (filtersBuilder == null) {
                    return this.filters_.get(index);
                }
                return filtersBuilder.getMessageOrBuilder(index);
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public List<? extends FilterItemOrBuilder> getFiltersOrBuilderList() {
                RepeatedFieldBuilderV3<FilterItem, FilterItem.Builder, FilterItemOrBuilder> filtersBuilder = this.filtersBuilder_;
                if (filtersBuilder != null) {
                    return filtersBuilder.getMessageOrBuilderList();
                }
                return Collections.unmodifiableList(this.filters_);
            }

            public FilterItem.Builder addFiltersBuilder() {
                return getFiltersFieldBuilder().addBuilder(FilterItem.getDefaultInstance());
            }

            public FilterItem.Builder addFiltersBuilder(int index) {
                return getFiltersFieldBuilder().addBuilder(index, FilterItem.getDefaultInstance());
            }

            public List<FilterItem.Builder> getFiltersBuilderList() {
                return getFiltersFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilderV3<FilterItem, FilterItem.Builder, FilterItemOrBuilder> getFiltersFieldBuilder() {
                if (this.filtersBuilder_ == null) {
                    this.filtersBuilder_ = new RepeatedFieldBuilderV3<>(this.filters_, (this.bitField0_ & 512) == 512, getParentForChildren(), isClean());
                    this.filters_ = null;
                }
                return this.filtersBuilder_;
            }

            private MapField<String, Value> internalGetAttributes() {
                MapField<String, Value> mapField = this.attributes_;
                return mapField == null ? MapField.emptyMapField(AttributesDefaultEntryHolder.defaultEntry) : mapField;
            }

            private MapField<String, Value> internalGetMutableAttributes() {
                onChanged();
                if (this.attributes_ == null) {
                    this.attributes_ = MapField.newMapField(AttributesDefaultEntryHolder.defaultEntry);
                }
                if (!this.attributes_.isMutable()) {
                    this.attributes_ = this.attributes_.copy();
                }
                return this.attributes_;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public int getAttributesCount() {
                return internalGetAttributes().getMap().size();
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public boolean containsAttributes(String key) {
                Objects.requireNonNull(key);
                return internalGetAttributes().getMap().containsKey(key);
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            @Deprecated
            public Map<String, Value> getAttributes() {
                return getAttributesMap();
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public Map<String, Value> getAttributesMap() {
                return internalGetAttributes().getMap();
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public Value getAttributesOrDefault(String key, Value defaultValue) {
                Objects.requireNonNull(key);
                Map<String, Value> map = internalGetAttributes().getMap();
                return map.containsKey(key) ? map.get(key) : defaultValue;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public Value getAttributesOrThrow(String key) {
                Objects.requireNonNull(key);
                Map<String, Value> map = internalGetAttributes().getMap();
                if (map.containsKey(key)) {
                    return map.get(key);
                }
                throw new IllegalArgumentException();
            }

            public Builder clearAttributes() {
                internalGetMutableAttributes().getMutableMap().clear();
                return this;
            }

            public Builder removeAttributes(String key) {
                Objects.requireNonNull(key);
                internalGetMutableAttributes().getMutableMap().remove(key);
                return this;
            }

            @Deprecated
            public Map<String, Value> getMutableAttributes() {
                return internalGetMutableAttributes().getMutableMap();
            }

            public Builder putAttributes(String key, Value value) {
                Objects.requireNonNull(key);
                Objects.requireNonNull(value);
                internalGetMutableAttributes().getMutableMap().put(key, value);
                return this;
            }

            public Builder putAllAttributes(Map<String, Value> values) {
                internalGetMutableAttributes().getMutableMap().putAll(values);
                return this;
            }

            private MapField<Integer, SegmentInfo> internalGetSegmentInfoMap() {
                MapField<Integer, SegmentInfo> mapField = this.segmentInfoMap_;
                return mapField == null ? MapField.emptyMapField(SegmentInfoMapDefaultEntryHolder.defaultEntry) : mapField;
            }

            private MapField<Integer, SegmentInfo> internalGetMutableSegmentInfoMap() {
                onChanged();
                if (this.segmentInfoMap_ == null) {
                    this.segmentInfoMap_ = MapField.newMapField(SegmentInfoMapDefaultEntryHolder.defaultEntry);
                }
                if (!this.segmentInfoMap_.isMutable()) {
                    this.segmentInfoMap_ = this.segmentInfoMap_.copy();
                }
                return this.segmentInfoMap_;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public int getSegmentInfoMapCount() {
                return internalGetSegmentInfoMap().getMap().size();
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public boolean containsSegmentInfoMap(int key) {
                return internalGetSegmentInfoMap().getMap().containsKey(Integer.valueOf(key));
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            @Deprecated
            public Map<Integer, SegmentInfo> getSegmentInfoMap() {
                return getSegmentInfoMapMap();
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public Map<Integer, SegmentInfo> getSegmentInfoMapMap() {
                return internalGetSegmentInfoMap().getMap();
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public SegmentInfo getSegmentInfoMapOrDefault(int key, SegmentInfo defaultValue) {
                Map<Integer, SegmentInfo> map = internalGetSegmentInfoMap().getMap();
                return map.containsKey(Integer.valueOf(key)) ? map.get(Integer.valueOf(key)) : defaultValue;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public SegmentInfo getSegmentInfoMapOrThrow(int key) {
                Map<Integer, SegmentInfo> map = internalGetSegmentInfoMap().getMap();
                if (map.containsKey(Integer.valueOf(key))) {
                    return map.get(Integer.valueOf(key));
                }
                throw new IllegalArgumentException();
            }

            public Builder clearSegmentInfoMap() {
                internalGetMutableSegmentInfoMap().getMutableMap().clear();
                return this;
            }

            public Builder removeSegmentInfoMap(int key) {
                internalGetMutableSegmentInfoMap().getMutableMap().remove(Integer.valueOf(key));
                return this;
            }

            @Deprecated
            public Map<Integer, SegmentInfo> getMutableSegmentInfoMap() {
                return internalGetMutableSegmentInfoMap().getMutableMap();
            }

            public Builder putSegmentInfoMap(int key, SegmentInfo value) {
                Objects.requireNonNull(value);
                internalGetMutableSegmentInfoMap().getMutableMap().put(Integer.valueOf(key), value);
                return this;
            }

            public Builder putAllSegmentInfoMap(Map<Integer, SegmentInfo> values) {
                internalGetMutableSegmentInfoMap().getMutableMap().putAll(values);
                return this;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public int getZorder() {
                return this.zorder_;
            }

            public Builder setZorder(int value) {
                this.zorder_ = value;
                onChanged();
                return this;
            }

            public Builder clearZorder() {
                this.zorder_ = 0;
                onChanged();
                return this;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public BackgroundCase getBackgroundCase() {
                return BackgroundCase.forNumber(this.backgroundCase_);
            }

            public Builder clearBackground() {
                this.backgroundCase_ = 0;
                this.background_ = null;
                onChanged();
                return this;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public String getBackgroundImagePath() {
                Object ref = "";
                if (this.backgroundCase_ == 15) {
                    ref = this.background_;
                }
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    if (this.backgroundCase_ == 15) {
                        this.background_ = s;
                    }
                    return s;
                }
                return (String) ref;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public ByteString getBackgroundImagePathBytes() {
                Object ref = "";
                if (this.backgroundCase_ == 15) {
                    ref = this.background_;
                }
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                if (this.backgroundCase_ == 15) {
                    this.background_ = b;
                }
                return b;
            }

            public Builder setBackgroundImagePath(String value) {
                Objects.requireNonNull(value);
                this.backgroundCase_ = 15;
                this.background_ = value;
                onChanged();
                return this;
            }

            public Builder setBackgroundImagePathBytes(ByteString value) {
                Objects.requireNonNull(value);
                Clip.checkByteStringIsUtf8(value);
                this.backgroundCase_ = 15;
                this.background_ = value;
                onChanged();
                return this;
            }

            public Builder clearBackgroundImagePath() {
                if (this.backgroundCase_ == 15) {
                    this.backgroundCase_ = 0;
                    this.background_ = null;
                    onChanged();
                }
                return this;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public String getBackgroundColor() {
                Object ref = "";
                if (this.backgroundCase_ == 16) {
                    ref = this.background_;
                }
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    if (this.backgroundCase_ == 16) {
                        this.background_ = s;
                    }
                    return s;
                }
                return (String) ref;
            }

            @Override // com.lorvodex.library.videoedit.proto.ClipOuterClass.ClipOrBuilder
            public ByteString getBackgroundColorBytes() {
                Object ref = "";
                if (this.backgroundCase_ == 16) {
                    ref = this.background_;
                }
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                if (this.backgroundCase_ == 16) {
                    this.background_ = b;
                }
                return b;
            }

            public Builder setBackgroundColor(String value) {
                Objects.requireNonNull(value);
                this.backgroundCase_ = 16;
                this.background_ = value;
                onChanged();
                return this;
            }

            public Builder setBackgroundColorBytes(ByteString value) {
                Objects.requireNonNull(value);
                Clip.checkByteStringIsUtf8(value);
                this.backgroundCase_ = 16;
                this.background_ = value;
                onChanged();
                return this;
            }

            public Builder clearBackgroundColor() {
                if (this.backgroundCase_ == 16) {
                    this.backgroundCase_ = 0;
                    this.background_ = null;
                    onChanged();
                }
                return this;
            }
        }

        public static Clip getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Parser<Clip> getParserForType() {
            return PARSER;
        }

        @Override
        public Clip getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class SegmentInfoMapDefaultEntryHolder {
            public static final MapEntry<Integer, SegmentInfo> defaultEntry = MapEntry.newDefaultInstance(ClipOuterClass.internal_static_rem_Clip_SegmentInfoMapEntry_descriptor, WireFormat.FieldType.INT32, 0, WireFormat.FieldType.MESSAGE, SegmentInfo.getDefaultInstance());

            private SegmentInfoMapDefaultEntryHolder() {
            }
        }

        public static final class AttributesDefaultEntryHolder {
            public static final MapEntry<String, Value> defaultEntry = MapEntry.newDefaultInstance(ClipOuterClass.internal_static_rem_Clip_AttributesEntry_descriptor, WireFormat.FieldType.STRING, "", WireFormat.FieldType.MESSAGE, Value.getDefaultInstance());

            private AttributesDefaultEntryHolder() {
            }
        }

        public enum BackgroundCase implements Internal.EnumLite {
            BACKGROUND_IMAGE_PATH(15),
            BACKGROUND_COLOR(16),
            BACKGROUND_NOT_SET(0);

            private final int value;

            private BackgroundCase(int value) {
                this.value = value;
            }

            @Deprecated
            public static BackgroundCase valueOf(int value) {
                return forNumber(value);
            }

            public static BackgroundCase forNumber(int value) {
                if (value == 0) {
                    return BACKGROUND_NOT_SET;
                }
                if (value == 15) {
                    return BACKGROUND_IMAGE_PATH;
                }
                if (value != 16) {
                    return null;
                }
                return BACKGROUND_COLOR;
            }

            @Override // com.google.protobuf.Internal.EnumLite
            public int getNumber() {
                return this.value;
            }
        }
    }

    public interface ClipOrBuilder extends MessageOrBuilder {
        boolean containsAttributes(String key);

        boolean containsSegmentInfoMap(int key);

        @Deprecated
        Map<String, Value> getAttributes();

        int getAttributesCount();

        Map<String, Value> getAttributesMap();

        Value getAttributesOrDefault(String key, Value defaultValue);

        Value getAttributesOrThrow(String key);

        String getAvFilePath();

        ByteString getAvFilePathBytes();

        Clip.BackgroundCase getBackgroundCase();

        String getBackgroundColor();

        ByteString getBackgroundColorBytes();

        String getBackgroundImagePath();

        ByteString getBackgroundImagePathBytes();

        long getEndTime();

        FilterItem getFilters(int index);

        int getFiltersCount();

        List<FilterItem> getFiltersList();

        FilterItemOrBuilder getFiltersOrBuilder(int index);

        List<? extends FilterItemOrBuilder> getFiltersOrBuilderList();

        String getName();

        ByteString getNameBytes();

        @Deprecated
        Map<Integer, SegmentInfo> getSegmentInfoMap();

        int getSegmentInfoMapCount();

        Map<Integer, SegmentInfo> getSegmentInfoMapMap();

        SegmentInfo getSegmentInfoMapOrDefault(int key, SegmentInfo defaultValue);

        SegmentInfo getSegmentInfoMapOrThrow(int key);

        long getSequenceIn();

        long getSequenceOut();

        float getSpeed();

        long getStartTime();

        String getUuid();

        ByteString getUuidBytes();

        int getVolume();

        int getZorder();
    }

    private ClipOuterClass() {
    }

    static {
        String[] descriptorData = {"\n\nclip.proto\u0012\u0003rem\u001a\u000bvalue.proto\u001a\u0011filter_item.proto\u001a\u0012segment_info.proto\"\u0095\u0004\n\u0004Clip\u0012\f\n\u0004uuid\u0018\u0001 \u0001(\t\u0012\f\n\u0004name\u0018\u0002 \u0001(\t\u0012\u0014\n\fav_file_path\u0018\u0004 \u0001(\t\u0012\u0012\n\nstart_time\u0018\u0005 \u0001(\u0003\u0012\u0010\n\bend_time\u0018\u0006 \u0001(\u0003\u0012\u0013\n\u000bsequence_in\u0018\u0007 \u0001(\u0003\u0012\u0014\n\fsequence_out\u0018\b \u0001(\u0003\u0012\r\n\u0005speed\u0018\t \u0001(\u0002\u0012\u000e\n\u0006volume\u0018\n \u0001(\r\u0012 \n\u0007filters\u0018\u000b \u0003(\u000b2\u000f.rem.FilterItem\u0012-\n\nattributes\u0018\f \u0003(\u000b2\u0019.rem.Clip.AttributesEntry\u00127\n\u0010segment_info_map\u0018\r \u0003(\u000b2\u001d.rem.Clip.SegmentInfoMapEntry\u0012\u000e\n\u0006zorder\u0018\u000e \u0001(\u0005\u0012\u001f\n\u0015background_image_path\u0018\u000f \u0001(\tH\u0000\u0012\u001a\n\u0010background_color\u0018\u0010 \u0001(\tH\u0000\u001a=\n\u000fAttributesEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\u0019\n\u0005value\u0018\u0002 \u0001(\u000b2\n.rem.Value:\u00028\u0001\u001aG\n\u0013SegmentInfoMapEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\u0005\u0012\u001f\n\u0005value\u0018\u0002 \u0001(\u000b2\u0010.rem.SegmentInfo:\u00028\u0001B\f\n\nbackgroundB*\n\"com.xingin.library.videoedit.proto\u00a2\u0002\u0003REMb\u0006proto3"};
        FileDescriptor.InternalDescriptorAssigner assigner = new FileDescriptor.InternalDescriptorAssigner() {
            @Override // com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner
            public ExtensionRegistry assignDescriptors(FileDescriptor root) {
                ClipOuterClass.descriptor = root;
                return null;
            }
        };
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new FileDescriptor[]{ValueOuterClass.getDescriptor(), FilterItemOuterClass.getDescriptor(), SegmentInfoOuterClass.getDescriptor()}, assigner);
        internal_static_rem_Clip_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_rem_Clip_fieldAccessorTable = new FieldAccessorTable(internal_static_rem_Clip_descriptor, new String[]{"Uuid", "Name", "AvFilePath", "StartTime", "EndTime", "SequenceIn", "SequenceOut", "Speed", "Volume", "Filters", "Attributes", "SegmentInfoMap", "Zorder", "BackgroundImagePath", "BackgroundColor", "Background"});
        internal_static_rem_Clip_AttributesEntry_descriptor = internal_static_rem_Clip_descriptor.getNestedTypes().get(0);
        internal_static_rem_Clip_AttributesEntry_fieldAccessorTable = new FieldAccessorTable(internal_static_rem_Clip_AttributesEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_rem_Clip_SegmentInfoMapEntry_descriptor = internal_static_rem_Clip_descriptor.getNestedTypes().get(1);
        internal_static_rem_Clip_SegmentInfoMapEntry_fieldAccessorTable = new FieldAccessorTable(internal_static_rem_Clip_SegmentInfoMapEntry_descriptor, new String[]{"Key", "Value"});
        ValueOuterClass.getDescriptor();
        FilterItemOuterClass.getDescriptor();
        SegmentInfoOuterClass.getDescriptor();
    }

    public static FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
}
