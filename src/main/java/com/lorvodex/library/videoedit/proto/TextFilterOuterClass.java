package com.lorvodex.library.videoedit.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;
import com.lorvodex.library.videoedit.proto.PropertiesSetOuterClass.PropertiesSet;
import com.lorvodex.library.videoedit.proto.ValueOuterClass.Value;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Objects;

public final class TextFilterOuterClass {
    private static final Descriptors.Descriptor internal_static_rem_TextFilter_ExtraInfoByTypeEntry_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_rem_TextFilter_ExtraInfoByTypeEntry_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_rem_TextFilter_ParametersEntry_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_rem_TextFilter_ParametersEntry_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_rem_TextFilter_PropertiesByIndexEntry_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_rem_TextFilter_PropertiesByIndexEntry_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_rem_TextFilter_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_rem_TextFilter_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    private TextFilterOuterClass() {
    }

    public interface TextFilterOrBuilder extends MessageOrBuilder {
        boolean containsExtraInfoByType(int key);

        boolean containsParameters(String key);

        boolean containsPropertiesByIndex(int key);

        @Deprecated
        Map<Integer, String> getExtraInfoByType();

        int getExtraInfoByTypeCount();

        Map<Integer, String> getExtraInfoByTypeMap();

        String getExtraInfoByTypeOrDefault(int key, String defaultValue);

        String getExtraInfoByTypeOrThrow(int key);

        String getFontFilePath();

        ByteString getFontFilePathBytes();

        int getLastTime();

        String getName();

        ByteString getNameBytes();

        @Deprecated
        Map<String, Value> getParameters();

        int getParametersCount();

        Map<String, Value> getParametersMap();

        Value getParametersOrDefault(String key, Value defaultValue);

        Value getParametersOrThrow(String key);

        @Deprecated
        Map<Integer, PropertiesSet> getPropertiesByIndex();

        int getPropertiesByIndexCount();

        Map<Integer, PropertiesSet> getPropertiesByIndexMap();

        PropertiesSet getPropertiesByIndexOrDefault(int key, PropertiesSet defaultValue);

        PropertiesSet getPropertiesByIndexOrThrow(int key);

        String getResourceDir();

        ByteString getResourceDirBytes();

        String getResourceId();

        ByteString getResourceIdBytes();

        int getStartTime();

        String getUuid();

        ByteString getUuidBytes();

        int getZorder();
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u0011text_filter.proto\u0012\u0003rem\u001a\u0014properties_set.proto\u001a\u000bvalue.proto\"\u00a3\u0004\n\nTextFilter\u0012\f\n\u0004uuid\u0018\u0001 \u0001(\t\u0012\f\n\u0004name\u0018\u0002 \u0001(\t\u0012\u0012\n\nstart_time\u0018\u0003 \u0001(\u0005\u0012\u0011\n\tlast_time\u0018\u0004 \u0001(\u0005\u0012\u0014\n\fresource_dir\u0018\u0005 \u0001(\t\u0012\u0016\n\u000efont_file_path\u0018\u0006 \u0001(\t\u0012\u0013\n\u000bresource_id\u0018\u0007 \u0001(\t\u0012C\n\u0013properties_by_index\u0018\b \u0003(\u000b2&.rem.TextFilter.PropertiesByIndexEntry\u00123\n\nparameters\u0018\t \u0003(\u000b2\u001f.rem.TextFilter.ParametersEntry\u0012@\n\u0012extra_info_by_type\u0018\f \u0003(\u000b2$.rem.TextFilter.ExtraInfoByTypeEntry\u0012\u000e\n\u0006zorder\u0018\r \u0001(\u0005\u001aL\n\u0016PropertiesByIndexEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\u0005\u0012!\n\u0005value\u0018\u0002 \u0001(\u000b2\u0012.rem.PropertiesSet:\u00028\u0001\u001a=\n\u000fParametersEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\u0019\n\u0005value\u0018\u0002 \u0001(\u000b2\n.rem.Value:\u00028\u0001\u001a6\n\u0014ExtraInfoByTypeEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\u0005\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001B*\n\"com.xingin.library.videoedit.proto\u00a2\u0002\u0003REMb\u0006proto3"}, new Descriptors.FileDescriptor[]{PropertiesSetOuterClass.getDescriptor(), ValueOuterClass.getDescriptor()}, new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor fileDescriptor) {
                TextFilterOuterClass.descriptor = fileDescriptor;
                return null;
            }
        });
        Descriptors.Descriptor textFilterDescriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_rem_TextFilter_descriptor = textFilterDescriptor;
        internal_static_rem_TextFilter_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(textFilterDescriptor, new String[]{"Uuid", "Name", "StartTime", "LastTime", "ResourceDir", "FontFilePath", "ResourceId", "PropertiesByIndex", "Parameters", "ExtraInfoByType", "Zorder"});
        internal_static_rem_TextFilter_PropertiesByIndexEntry_descriptor = textFilterDescriptor.getNestedTypes().get(0);
        internal_static_rem_TextFilter_PropertiesByIndexEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rem_TextFilter_PropertiesByIndexEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_rem_TextFilter_ParametersEntry_descriptor = textFilterDescriptor.getNestedTypes().get(1);
        internal_static_rem_TextFilter_ParametersEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rem_TextFilter_ParametersEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_rem_TextFilter_ExtraInfoByTypeEntry_descriptor = textFilterDescriptor.getNestedTypes().get(2);
        internal_static_rem_TextFilter_ExtraInfoByTypeEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rem_TextFilter_ExtraInfoByTypeEntry_descriptor, new String[]{"Key", "Value"});
        PropertiesSetOuterClass.getDescriptor();
        ValueOuterClass.getDescriptor();
    }

    public static final class TextFilter extends GeneratedMessageV3 implements TextFilterOrBuilder {
        public static final int EXTRA_INFO_BY_TYPE_FIELD_NUMBER = 12;
        public static final int FONT_FILE_PATH_FIELD_NUMBER = 6;
        public static final int LAST_TIME_FIELD_NUMBER = 4;
        public static final int NAME_FIELD_NUMBER = 2;
        public static final int PARAMETERS_FIELD_NUMBER = 9;
        public static final int PROPERTIES_BY_INDEX_FIELD_NUMBER = 8;
        public static final int RESOURCE_DIR_FIELD_NUMBER = 5;
        public static final int RESOURCE_ID_FIELD_NUMBER = 7;
        public static final int START_TIME_FIELD_NUMBER = 3;
        public static final int UUID_FIELD_NUMBER = 1;
        public static final int ZORDER_FIELD_NUMBER = 13;
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private MapField<Integer, String> extraInfoByType_;
        private volatile Object fontFilePath_;
        private int lastTime_;
        private volatile Object name_;
        private MapField<String, Value> parameters_;
        private MapField<Integer, PropertiesSet> propertiesByIndex_;
        private volatile Object resourceDir_;
        private volatile Object resourceId_;
        private int startTime_;
        private volatile Object uuid_;
        private int zorder_;
        private byte memoizedIsInitialized = -1;
        private static final TextFilter DEFAULT_INSTANCE = new TextFilter();
        private static final Parser<TextFilter> PARSER = new AbstractParser<TextFilter>() {
            @Override
            public TextFilter parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new TextFilter(input, extensionRegistry);
            }
        };

        private TextFilter(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private TextFilter() {
            this.uuid_ = "";
            this.name_ = "";
            this.resourceDir_ = "";
            this.fontFilePath_ = "";
            this.resourceId_ = "";
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public String getUuid() {
            Object ref = this.uuid_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.uuid_ = s;
            return s;
        }

        @Override
        public ByteString getUuidBytes() {
            Object ref = this.uuid_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.uuid_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        @Override
        public String getName() {
            Object ref = this.name_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.name_ = s;
            return s;
        }

        @Override
        public ByteString getNameBytes() {
            Object ref = this.name_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.name_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        @Override
        public int getStartTime() {
            return this.startTime_;
        }

        @Override
        public int getLastTime() {
            return this.lastTime_;
        }

        @Override
        public String getResourceDir() {
            Object ref = this.resourceDir_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.resourceDir_ = s;
            return s;
        }

        @Override
        public ByteString getResourceDirBytes() {
            Object ref = this.resourceDir_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.resourceDir_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        @Override
        public String getFontFilePath() {
            Object ref = this.fontFilePath_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.fontFilePath_ = s;
            return s;
        }

        @Override
        public ByteString getFontFilePathBytes() {
            Object ref = this.fontFilePath_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.fontFilePath_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        @Override
        public String getResourceId() {
            Object ref = this.resourceId_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.resourceId_ = s;
            return s;
        }

        @Override
        public ByteString getResourceIdBytes() {
            Object ref = this.resourceId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.resourceId_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        private MapField<Integer, PropertiesSet> internalGetPropertiesByIndex() {
            MapField<Integer, PropertiesSet> mapField = this.propertiesByIndex_;
            return mapField == null ? MapField.emptyMapField(PropertiesByIndexDefaultEntryHolder.defaultEntry) : mapField;
        }

        @Override
        public int getPropertiesByIndexCount() {
            return internalGetPropertiesByIndex().getMap().size();
        }

        @Override
        public boolean containsPropertiesByIndex(int key) {
            return internalGetPropertiesByIndex().getMap().containsKey(Integer.valueOf(key));
        }

        @Override
        @Deprecated
        public Map<Integer, PropertiesSet> getPropertiesByIndex() {
            return getPropertiesByIndexMap();
        }

        @Override
        public Map<Integer, PropertiesSet> getPropertiesByIndexMap() {
            return internalGetPropertiesByIndex().getMap();
        }

        @Override
        public PropertiesSet getPropertiesByIndexOrDefault(int key, PropertiesSet defaultValue) {
            Map<Integer, PropertiesSet> map = internalGetPropertiesByIndex().getMap();
            return map.containsKey(Integer.valueOf(key)) ? map.get(Integer.valueOf(key)) : defaultValue;
        }

        @Override
        public PropertiesSet getPropertiesByIndexOrThrow(int key) {
            Map<Integer, PropertiesSet> map = internalGetPropertiesByIndex().getMap();
            if (map.containsKey(Integer.valueOf(key))) {
                return map.get(Integer.valueOf(key));
            }
            throw new IllegalArgumentException();
        }

        private MapField<String, Value> internalGetParameters() {
            MapField<String, Value> mapField = this.parameters_;
            return mapField == null ? MapField.emptyMapField(ParametersDefaultEntryHolder.defaultEntry) : mapField;
        }

        @Override
        public int getParametersCount() {
            return internalGetParameters().getMap().size();
        }

        @Override
        public boolean containsParameters(String key) {
            if (key != null) {
                return internalGetParameters().getMap().containsKey(key);
            }
            throw new NullPointerException();
        }

        @Override
        @Deprecated
        public Map<String, Value> getParameters() {
            return getParametersMap();
        }

        @Override
        public Map<String, Value> getParametersMap() {
            return internalGetParameters().getMap();
        }

        @Override
        public Value getParametersOrDefault(String key, Value defaultValue) {
            if (key != null) {
                Map<String, Value> map = internalGetParameters().getMap();
                return map.containsKey(key) ? map.get(key) : defaultValue;
            }
            throw new NullPointerException();
        }

        @Override
        public Value getParametersOrThrow(String key) {
            if (key != null) {
                Map<String, Value> map = internalGetParameters().getMap();
                if (map.containsKey(key)) {
                    return map.get(key);
                }
                throw new IllegalArgumentException();
            }
            throw new NullPointerException();
        }

        private MapField<Integer, String> internalGetExtraInfoByType() {
            MapField<Integer, String> mapField = this.extraInfoByType_;
            return mapField == null ? MapField.emptyMapField(ExtraInfoByTypeDefaultEntryHolder.defaultEntry) : mapField;
        }

        @Override
        public int getExtraInfoByTypeCount() {
            return internalGetExtraInfoByType().getMap().size();
        }

        @Override
        public boolean containsExtraInfoByType(int key) {
            return internalGetExtraInfoByType().getMap().containsKey(Integer.valueOf(key));
        }

        @Override
        @Deprecated
        public Map<Integer, String> getExtraInfoByType() {
            return getExtraInfoByTypeMap();
        }

        @Override
        public Map<Integer, String> getExtraInfoByTypeMap() {
            return internalGetExtraInfoByType().getMap();
        }

        @Override
        public String getExtraInfoByTypeOrDefault(int key, String defaultValue) {
            Map<Integer, String> map = internalGetExtraInfoByType().getMap();
            return map.containsKey(Integer.valueOf(key)) ? map.get(Integer.valueOf(key)) : defaultValue;
        }

        @Override
        public String getExtraInfoByTypeOrThrow(int key) {
            Map<Integer, String> map = internalGetExtraInfoByType().getMap();
            if (map.containsKey(Integer.valueOf(key))) {
                return map.get(Integer.valueOf(key));
            }
            throw new IllegalArgumentException();
        }

        @Override
        public int getZorder() {
            return this.zorder_;
        }

        @Override
        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == 1) {
                return true;
            }
            if (b == 0) {
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if (!getUuidBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 1, this.uuid_);
            }
            if (!getNameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 2, this.name_);
            }
            int startTime = this.startTime_;
            if (startTime != 0) {
                codedOutputStream.writeInt32(3, startTime);
            }
            int lastTime = this.lastTime_;
            if (lastTime != 0) {
                codedOutputStream.writeInt32(4, lastTime);
            }
            if (!getResourceDirBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 5, this.resourceDir_);
            }
            if (!getFontFilePathBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 6, this.fontFilePath_);
            }
            if (!getResourceIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 7, this.resourceId_);
            }
            GeneratedMessageV3.serializeIntegerMapTo(codedOutputStream, internalGetPropertiesByIndex(), PropertiesByIndexDefaultEntryHolder.defaultEntry, 8);
            GeneratedMessageV3.serializeStringMapTo(codedOutputStream, internalGetParameters(), ParametersDefaultEntryHolder.defaultEntry, 9);
            GeneratedMessageV3.serializeIntegerMapTo(codedOutputStream, internalGetExtraInfoByType(), ExtraInfoByTypeDefaultEntryHolder.defaultEntry, 12);
            int zorder = this.zorder_;
            if (zorder != 0) {
                codedOutputStream.writeInt32(13, zorder);
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public int getSerializedSize() {
            int cached = this.memoizedSize;
            if (cached != -1) {
                return cached;
            }
            int computeStringSize = getUuidBytes().isEmpty() ? 0 : GeneratedMessageV3.computeStringSize(1, this.uuid_) + 0;
            if (!getNameBytes().isEmpty()) {
                computeStringSize += GeneratedMessageV3.computeStringSize(2, this.name_);
            }
            int startTime = this.startTime_;
            if (startTime != 0) {
                computeStringSize += CodedOutputStream.computeInt32Size(3, startTime);
            }
            int lastTime = this.lastTime_;
            if (lastTime != 0) {
                computeStringSize += CodedOutputStream.computeInt32Size(4, lastTime);
            }
            if (!getResourceDirBytes().isEmpty()) {
                computeStringSize += GeneratedMessageV3.computeStringSize(5, this.resourceDir_);
            }
            if (!getFontFilePathBytes().isEmpty()) {
                computeStringSize += GeneratedMessageV3.computeStringSize(6, this.fontFilePath_);
            }
            if (!getResourceIdBytes().isEmpty()) {
                computeStringSize += GeneratedMessageV3.computeStringSize(7, this.resourceId_);
            }
            for (Map.Entry<Integer, PropertiesSet> entry : internalGetPropertiesByIndex().getMap().entrySet()) {
                computeStringSize += CodedOutputStream.computeMessageSize(8, PropertiesByIndexDefaultEntryHolder.defaultEntry.newBuilderForType().setKey(entry.getKey()).setValue(entry.getValue()).build());
            }
            for (Map.Entry<String, Value> entry2 : internalGetParameters().getMap().entrySet()) {
                computeStringSize += CodedOutputStream.computeMessageSize(9, ParametersDefaultEntryHolder.defaultEntry.newBuilderForType().setKey(entry2.getKey()).setValue(entry2.getValue()).build());
            }
            for (Map.Entry<Integer, String> entry3 : internalGetExtraInfoByType().getMap().entrySet()) {
                computeStringSize += CodedOutputStream.computeMessageSize(12, ExtraInfoByTypeDefaultEntryHolder.defaultEntry.newBuilderForType().setKey(entry3.getKey()).setValue(entry3.getValue()).build());
            }
            int zorder = this.zorder_;
            if (zorder != 0) {
                computeStringSize += CodedOutputStream.computeInt32Size(13, zorder);
            }
            int serializedSize = computeStringSize + this.unknownFields.getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof TextFilter)) {
                return super.equals(obj);
            }
            TextFilter textFilter = (TextFilter) obj;
            return getUuid().equals(textFilter.getUuid()) && getName().equals(textFilter.getName()) && getStartTime() == textFilter.getStartTime() && getLastTime() == textFilter.getLastTime() && getResourceDir().equals(textFilter.getResourceDir()) && getFontFilePath().equals(textFilter.getFontFilePath()) && getResourceId().equals(textFilter.getResourceId()) && internalGetPropertiesByIndex().equals(textFilter.internalGetPropertiesByIndex()) && internalGetParameters().equals(textFilter.internalGetParameters()) && internalGetExtraInfoByType().equals(textFilter.internalGetExtraInfoByType()) && getZorder() == textFilter.getZorder() && this.unknownFields.equals(textFilter.unknownFields);
        }

        @Override
        public int hashCode() {
            int cached = this.memoizedHashCode;
            if (cached != 0) {
                return cached;
            }
            int hashCode = ((((((((((((((((((((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getUuid().hashCode()) * 37) + 2) * 53) + getName().hashCode()) * 37) + 3) * 53) + getStartTime()) * 37) + 4) * 53) + getLastTime()) * 37) + 5) * 53) + getResourceDir().hashCode()) * 37) + 6) * 53) + getFontFilePath().hashCode()) * 37) + 7) * 53) + getResourceId().hashCode();
            if (!internalGetPropertiesByIndex().getMap().isEmpty()) {
                hashCode = (((hashCode * 37) + 8) * 53) + internalGetPropertiesByIndex().hashCode();
            }
            if (!internalGetParameters().getMap().isEmpty()) {
                hashCode = (((hashCode * 37) + 9) * 53) + internalGetParameters().hashCode();
            }
            if (!internalGetExtraInfoByType().getMap().isEmpty()) {
                hashCode = (((hashCode * 37) + 12) * 53) + internalGetExtraInfoByType().hashCode();
            }
            int result = (((((hashCode * 37) + 13) * 53) + getZorder()) * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = result;
            return result;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return TextFilterOuterClass.internal_static_rem_TextFilter_fieldAccessorTable.ensureFieldAccessorsInitialized(TextFilter.class, Builder.class);
        }

        @Override
        public MapField internalGetMapField(int number) {
            if (number == 8) {
                return internalGetPropertiesByIndex();
            }
            if (number == 9) {
                return internalGetParameters();
            }
            if (number == 12) {
                return internalGetExtraInfoByType();
            }
            throw new RuntimeException("Invalid map field number: " + number);
        }

        public static final class PropertiesByIndexDefaultEntryHolder {
            public static final MapEntry<Integer, PropertiesSet> defaultEntry = MapEntry.newDefaultInstance(TextFilterOuterClass.internal_static_rem_TextFilter_PropertiesByIndexEntry_descriptor, WireFormat.FieldType.INT32, 0, WireFormat.FieldType.MESSAGE, PropertiesSet.getDefaultInstance());

            private PropertiesByIndexDefaultEntryHolder() {
            }
        }

        public static final class ParametersDefaultEntryHolder {
            public static final MapEntry<String, Value> defaultEntry = MapEntry.newDefaultInstance(TextFilterOuterClass.internal_static_rem_TextFilter_ParametersEntry_descriptor, WireFormat.FieldType.STRING, "", WireFormat.FieldType.MESSAGE, Value.getDefaultInstance());

            private ParametersDefaultEntryHolder() {
            }
        }

        public static final class ExtraInfoByTypeDefaultEntryHolder {
            public static final MapEntry<Integer, String> defaultEntry = MapEntry.newDefaultInstance(TextFilterOuterClass.internal_static_rem_TextFilter_ExtraInfoByTypeEntry_descriptor, WireFormat.FieldType.INT32, 0, WireFormat.FieldType.STRING, "");

            private ExtraInfoByTypeDefaultEntryHolder() {
            }
        }

        public static TextFilter parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static TextFilter parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
        }

        public static TextFilter parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static TextFilter parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static TextFilter parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TextFilter parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistryLite);
        }

        public static TextFilter parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
        }

        public static TextFilter parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static TextFilter parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
        }

        public static TextFilter parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static TextFilter parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
        }

        public static TextFilter parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(TextFilter textFilter) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(textFilter);
        }

        @Override
        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements TextFilterOrBuilder {
            private int bitField0_;
            private MapField<Integer, String> extraInfoByType_;
            private Object fontFilePath_;
            private int lastTime_;
            private Object name_;
            private MapField<Integer, PropertiesSet> propertiesByIndex_;
            private Object resourceDir_;
            private Object resourceId_;
            private int startTime_;
            private Object uuid_;
            private MapField<String, Value> parameters_;
            private int zorder_;

            public static final Descriptors.Descriptor getDescriptor() {
                return TextFilterOuterClass.internal_static_rem_TextFilter_descriptor;
            }

            private Builder() {
                this.uuid_ = "";
                this.name_ = "";
                this.resourceDir_ = "";
                this.fontFilePath_ = "";
                this.resourceId_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent builderParent) {
                super(builderParent);
                this.uuid_ = "";
                this.name_ = "";
                this.resourceDir_ = "";
                this.fontFilePath_ = "";
                this.resourceId_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean z = GeneratedMessageV3.alwaysUseFieldBuilders;
            }

            @Override
            public Builder clear() {
                super.clear();
                this.uuid_ = "";
                this.name_ = "";
                this.startTime_ = 0;
                this.lastTime_ = 0;
                this.resourceDir_ = "";
                this.fontFilePath_ = "";
                this.resourceId_ = "";
                internalGetMutablePropertiesByIndex().clear();
                internalGetMutableParameters().clear();
                internalGetMutableExtraInfoByType().clear();
                this.zorder_ = 0;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return TextFilterOuterClass.internal_static_rem_TextFilter_descriptor;
            }

            @Override
            public TextFilter getDefaultInstanceForType() {
                return TextFilter.getDefaultInstance();
            }

            @Override
            public TextFilter build() {
                TextFilter buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw newUninitializedMessageException((Message) buildPartial);
            }

            @Override
            public TextFilter buildPartial() {
                TextFilter textFilter = new TextFilter(this);
                textFilter.uuid_ = this.uuid_;
                textFilter.name_ = this.name_;
                textFilter.startTime_ = this.startTime_;
                textFilter.lastTime_ = this.lastTime_;
                textFilter.resourceDir_ = this.resourceDir_;
                textFilter.fontFilePath_ = this.fontFilePath_;
                textFilter.resourceId_ = this.resourceId_;
                textFilter.propertiesByIndex_ = internalGetPropertiesByIndex();
                textFilter.propertiesByIndex_.makeImmutable();
                textFilter.parameters_ = internalGetParameters();
                textFilter.parameters_.makeImmutable();
                textFilter.extraInfoByType_ = internalGetExtraInfoByType();
                textFilter.extraInfoByType_.makeImmutable();
                textFilter.zorder_ = this.zorder_;
                textFilter.bitField0_ = 0;
                onBuilt();
                return textFilter;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
                return super.setField(fieldDescriptor, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
                return super.clearField(fieldDescriptor);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
                return super.clearOneof(oneofDescriptor);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int index, Object value) {
                return super.setRepeatedField(fieldDescriptor, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
                return super.addRepeatedField(fieldDescriptor, value);
            }

            @Override
            public Builder mergeFrom(Message message) {
                if (message instanceof TextFilter) {
                    return mergeFrom((TextFilter) message);
                }
                super.mergeFrom(message);
                return this;
            }

            public Builder mergeFrom(TextFilter textFilter) {
                if (textFilter == TextFilter.getDefaultInstance()) {
                    return this;
                }
                if (!textFilter.getUuid().isEmpty()) {
                    this.uuid_ = textFilter.uuid_;
                    onChanged();
                }
                if (!textFilter.getName().isEmpty()) {
                    this.name_ = textFilter.name_;
                    onChanged();
                }
                if (textFilter.getStartTime() != 0) {
                    setStartTime(textFilter.getStartTime());
                }
                if (textFilter.getLastTime() != 0) {
                    setLastTime(textFilter.getLastTime());
                }
                if (!textFilter.getResourceDir().isEmpty()) {
                    this.resourceDir_ = textFilter.resourceDir_;
                    onChanged();
                }
                if (!textFilter.getFontFilePath().isEmpty()) {
                    this.fontFilePath_ = textFilter.fontFilePath_;
                    onChanged();
                }
                if (!textFilter.getResourceId().isEmpty()) {
                    this.resourceId_ = textFilter.resourceId_;
                    onChanged();
                }
                internalGetMutablePropertiesByIndex().mergeFrom(textFilter.internalGetPropertiesByIndex());
                internalGetMutableParameters().mergeFrom(textFilter.internalGetParameters());
                internalGetMutableExtraInfoByType().mergeFrom(textFilter.internalGetExtraInfoByType());
                if (textFilter.getZorder() != 0) {
                    setZorder(textFilter.getZorder());
                }
                mergeUnknownFields(textFilter.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                TextFilter unfinishedMessage = null;
                TextFilter parsePartialFrom;
                try {
                    parsePartialFrom = TextFilter.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                } catch (InvalidProtocolBufferException e) {
                    unfinishedMessage = (TextFilter) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    // Keep whatever was read before a parse failure
                    if (unfinishedMessage != null) {
                        mergeFrom(unfinishedMessage);
                    }
                }
                if (parsePartialFrom != null) {
                    mergeFrom(parsePartialFrom);
                }
                return this;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
                return super.setUnknownFields(unknownFieldSet);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
                return super.mergeUnknownFields(unknownFieldSet);
            }

            @Override
            public String getUuid() {
                Object ref = this.uuid_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                this.uuid_ = s;
                return s;
            }

            @Override
            public ByteString getUuidBytes() {
                Object ref = this.uuid_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.uuid_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setUuid(String value) {
                Objects.requireNonNull(value);
                this.uuid_ = value;
                onChanged();
                return this;
            }

            public Builder clearUuid() {
                this.uuid_ = TextFilter.getDefaultInstance().getUuid();
                onChanged();
                return this;
            }

            public Builder setUuidBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                TextFilter.checkByteStringIsUtf8(byteString);
                this.uuid_ = byteString;
                onChanged();
                return this;
            }

            @Override
            public String getName() {
                Object ref = this.name_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                this.name_ = s;
                return s;
            }

            @Override
            public ByteString getNameBytes() {
                Object ref = this.name_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.name_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setName(String value) {
                Objects.requireNonNull(value);
                this.name_ = value;
                onChanged();
                return this;
            }

            public Builder clearName() {
                this.name_ = TextFilter.getDefaultInstance().getName();
                onChanged();
                return this;
            }

            public Builder setNameBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                TextFilter.checkByteStringIsUtf8(byteString);
                this.name_ = byteString;
                onChanged();
                return this;
            }

            @Override
            public int getStartTime() {
                return this.startTime_;
            }

            public Builder setStartTime(int value) {
                this.startTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearStartTime() {
                this.startTime_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getLastTime() {
                return this.lastTime_;
            }

            public Builder setLastTime(int value) {
                this.lastTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearLastTime() {
                this.lastTime_ = 0;
                onChanged();
                return this;
            }

            @Override
            public String getResourceDir() {
                Object ref = this.resourceDir_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                this.resourceDir_ = s;
                return s;
            }

            @Override
            public ByteString getResourceDirBytes() {
                Object ref = this.resourceDir_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.resourceDir_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setResourceDir(String value) {
                Objects.requireNonNull(value);
                this.resourceDir_ = value;
                onChanged();
                return this;
            }

            public Builder clearResourceDir() {
                this.resourceDir_ = TextFilter.getDefaultInstance().getResourceDir();
                onChanged();
                return this;
            }

            public Builder setResourceDirBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                TextFilter.checkByteStringIsUtf8(byteString);
                this.resourceDir_ = byteString;
                onChanged();
                return this;
            }

            @Override
            public String getFontFilePath() {
                Object ref = this.fontFilePath_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                this.fontFilePath_ = s;
                return s;
            }

            @Override
            public ByteString getFontFilePathBytes() {
                Object ref = this.fontFilePath_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.fontFilePath_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setFontFilePath(String value) {
                Objects.requireNonNull(value);
                this.fontFilePath_ = value;
                onChanged();
                return this;
            }

            public Builder clearFontFilePath() {
                this.fontFilePath_ = TextFilter.getDefaultInstance().getFontFilePath();
                onChanged();
                return this;
            }

            public Builder setFontFilePathBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                TextFilter.checkByteStringIsUtf8(byteString);
                this.fontFilePath_ = byteString;
                onChanged();
                return this;
            }

            @Override
            public String getResourceId() {
                Object ref = this.resourceId_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                this.resourceId_ = s;
                return s;
            }

            @Override
            public ByteString getResourceIdBytes() {
                Object ref = this.resourceId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.resourceId_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setResourceId(String value) {
                Objects.requireNonNull(value);
                this.resourceId_ = value;
                onChanged();
                return this;
            }

            public Builder clearResourceId() {
                this.resourceId_ = TextFilter.getDefaultInstance().getResourceId();
                onChanged();
                return this;
            }

            public Builder setResourceIdBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                TextFilter.checkByteStringIsUtf8(byteString);
                this.resourceId_ = byteString;
                onChanged();
                return this;
            }

            private MapField<Integer, PropertiesSet> internalGetPropertiesByIndex() {
                MapField<Integer, PropertiesSet> mapField = this.propertiesByIndex_;
                return mapField == null ? MapField.emptyMapField(PropertiesByIndexDefaultEntryHolder.defaultEntry) : mapField;
            }

            private MapField<Integer, PropertiesSet> internalGetMutablePropertiesByIndex() {
                onChanged();
                if (this.propertiesByIndex_ == null) {
                    this.propertiesByIndex_ = MapField.newMapField(PropertiesByIndexDefaultEntryHolder.defaultEntry);
                }
                if (!this.propertiesByIndex_.isMutable()) {
                    this.propertiesByIndex_ = this.propertiesByIndex_.copy();
                }
                return this.propertiesByIndex_;
            }

            @Override
            public int getPropertiesByIndexCount() {
                return internalGetPropertiesByIndex().getMap().size();
            }

            @Override
            public boolean containsPropertiesByIndex(int key) {
                return internalGetPropertiesByIndex().getMap().containsKey(Integer.valueOf(key));
            }

            @Override
            @Deprecated
            public Map<Integer, PropertiesSet> getPropertiesByIndex() {
                return getPropertiesByIndexMap();
            }

            @Override
            public Map<Integer, PropertiesSet> getPropertiesByIndexMap() {
                return internalGetPropertiesByIndex().getMap();
            }

            @Override
            public PropertiesSet getPropertiesByIndexOrDefault(int key, PropertiesSet defaultValue) {
                Map<Integer, PropertiesSet> map = internalGetPropertiesByIndex().getMap();
                return map.containsKey(Integer.valueOf(key)) ? map.get(Integer.valueOf(key)) : defaultValue;
            }

            @Override
            public PropertiesSet getPropertiesByIndexOrThrow(int key) {
                Map<Integer, PropertiesSet> map = internalGetPropertiesByIndex().getMap();
                if (map.containsKey(Integer.valueOf(key))) {
                    return map.get(Integer.valueOf(key));
                }
                throw new IllegalArgumentException();
            }

            public Builder clearPropertiesByIndex() {
                internalGetMutablePropertiesByIndex().getMutableMap().clear();
                return this;
            }

            public Builder removePropertiesByIndex(int key) {
                internalGetMutablePropertiesByIndex().getMutableMap().remove(Integer.valueOf(key));
                return this;
            }

            @Deprecated
            public Map<Integer, PropertiesSet> getMutablePropertiesByIndex() {
                return internalGetMutablePropertiesByIndex().getMutableMap();
            }

            public Builder putPropertiesByIndex(int key, PropertiesSet value) {
                Objects.requireNonNull(value);
                internalGetMutablePropertiesByIndex().getMutableMap().put(Integer.valueOf(key), value);
                return this;
            }

            public Builder putAllPropertiesByIndex(Map<Integer, PropertiesSet> map) {
                internalGetMutablePropertiesByIndex().getMutableMap().putAll(map);
                return this;
            }

            private MapField<String, Value> internalGetParameters() {
                MapField<String, Value> mapField = this.parameters_;
                return mapField == null ? MapField.emptyMapField(ParametersDefaultEntryHolder.defaultEntry) : mapField;
            }

            private MapField<String, Value> internalGetMutableParameters() {
                onChanged();
                if (this.parameters_ == null) {
                    this.parameters_ = MapField.newMapField(ParametersDefaultEntryHolder.defaultEntry);
                }
                if (!this.parameters_.isMutable()) {
                    this.parameters_ = this.parameters_.copy();
                }
                return this.parameters_;
            }

            @Override
            public int getParametersCount() {
                return internalGetParameters().getMap().size();
            }

            @Override
            public boolean containsParameters(String key) {
                if (key != null) {
                    return internalGetParameters().getMap().containsKey(key);
                }
                throw new NullPointerException();
            }

            @Override
            @Deprecated
            public Map<String, Value> getParameters() {
                return getParametersMap();
            }

            @Override
            public Map<String, Value> getParametersMap() {
                return internalGetParameters().getMap();
            }

            @Override
            public Value getParametersOrDefault(String key, Value defaultValue) {
                if (key != null) {
                    Map<String, Value> map = internalGetParameters().getMap();
                    return map.containsKey(key) ? map.get(key) : defaultValue;
                }
                throw new NullPointerException();
            }

            @Override
            public Value getParametersOrThrow(String key) {
                if (key != null) {
                    Map<String, Value> map = internalGetParameters().getMap();
                    if (map.containsKey(key)) {
                        return map.get(key);
                    }
                    throw new IllegalArgumentException();
                }
                throw new NullPointerException();
            }

            public Builder clearParameters() {
                internalGetMutableParameters().getMutableMap().clear();
                return this;
            }

            public Builder removeParameters(String key) {
                if (key != null) {
                    internalGetMutableParameters().getMutableMap().remove(key);
                    return this;
                }
                throw new NullPointerException();
            }

            @Deprecated
            public Map<String, Value> getMutableParameters() {
                return internalGetMutableParameters().getMutableMap();
            }

            public Builder putParameters(String key, Value value) {
                if (key == null) {
                    throw new NullPointerException();
                } else if (value != null) {
                    internalGetMutableParameters().getMutableMap().put(key, value);
                    return this;
                } else {
                    throw new NullPointerException();
                }
            }

            public Builder putAllParameters(Map<String, Value> map) {
                internalGetMutableParameters().getMutableMap().putAll(map);
                return this;
            }

            private MapField<Integer, String> internalGetExtraInfoByType() {
                MapField<Integer, String> mapField = this.extraInfoByType_;
                return mapField == null ? MapField.emptyMapField(ExtraInfoByTypeDefaultEntryHolder.defaultEntry) : mapField;
            }

            private MapField<Integer, String> internalGetMutableExtraInfoByType() {
                onChanged();
                if (this.extraInfoByType_ == null) {
                    this.extraInfoByType_ = MapField.newMapField(ExtraInfoByTypeDefaultEntryHolder.defaultEntry);
                }
                if (!this.extraInfoByType_.isMutable()) {
                    this.extraInfoByType_ = this.extraInfoByType_.copy();
                }
                return this.extraInfoByType_;
            }

            @Override
            public int getExtraInfoByTypeCount() {
                return internalGetExtraInfoByType().getMap().size();
            }

            @Override
            public boolean containsExtraInfoByType(int key) {
                return internalGetExtraInfoByType().getMap().containsKey(Integer.valueOf(key));
            }

            @Override
            @Deprecated
            public Map<Integer, String> getExtraInfoByType() {
                return getExtraInfoByTypeMap();
            }

            @Override
            public Map<Integer, String> getExtraInfoByTypeMap() {
                return internalGetExtraInfoByType().getMap();
            }

            @Override
            public String getExtraInfoByTypeOrDefault(int key, String defaultValue) {
                Map<Integer, String> map = internalGetExtraInfoByType().getMap();
                return map.containsKey(Integer.valueOf(key)) ? map.get(Integer.valueOf(key)) : defaultValue;
            }

            @Override
            public String getExtraInfoByTypeOrThrow(int key) {
                Map<Integer, String> map = internalGetExtraInfoByType().getMap();
                if (map.containsKey(Integer.valueOf(key))) {
                    return map.get(Integer.valueOf(key));
                }
                throw new IllegalArgumentException();
            }

            public Builder clearExtraInfoByType() {
                internalGetMutableExtraInfoByType().getMutableMap().clear();
                return this;
            }

            public Builder removeExtraInfoByType(int key) {
                internalGetMutableExtraInfoByType().getMutableMap().remove(Integer.valueOf(key));
                return this;
            }

            @Deprecated
            public Map<Integer, String> getMutableExtraInfoByType() {
                return internalGetMutableExtraInfoByType().getMutableMap();
            }

            public Builder putExtraInfoByType(int key, String value) {
                Objects.requireNonNull(value);
                internalGetMutableExtraInfoByType().getMutableMap().put(Integer.valueOf(key), value);
                return this;
            }

            public Builder putAllExtraInfoByType(Map<Integer, String> map) {
                internalGetMutableExtraInfoByType().getMutableMap().putAll(map);
                return this;
            }

            @Override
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

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return TextFilterOuterClass.internal_static_rem_TextFilter_fieldAccessorTable.ensureFieldAccessorsInitialized(TextFilter.class, Builder.class);
            }

            @Override
            public MapField internalGetMapField(int number) {
                if (number == 8) {
                    return internalGetPropertiesByIndex();
                }
                if (number == 9) {
                    return internalGetParameters();
                }
                if (number == 12) {
                    return internalGetExtraInfoByType();
                }
                throw new RuntimeException("Invalid map field number: " + number);
            }

            @Override
            public MapField internalGetMutableMapField(int number) {
                if (number == 8) {
                    return internalGetMutablePropertiesByIndex();
                }
                if (number == 9) {
                    return internalGetMutableParameters();
                }
                if (number == 12) {
                    return internalGetMutableExtraInfoByType();
                }
                throw new RuntimeException("Invalid map field number: " + number);
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }
        }

        public static TextFilter getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<TextFilter> parser() {
            return PARSER;
        }

        @Override
        public Parser<TextFilter> getParserForType() {
            return PARSER;
        }

        @Override
        public TextFilter getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        private TextFilter(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistryLite);
            boolean done = false;
            int mutableBitField = 0;
            UnknownFieldSet.Builder newBuilder = UnknownFieldSet.newBuilder();
            try {
                while (!done) {
                    int readTag = codedInputStream.readTag();
                    if (readTag == 0) {
                        done = true;
                    } else if (readTag == 10) {
                        this.uuid_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 18) {
                        this.name_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 24) {
                        this.startTime_ = codedInputStream.readInt32();
                    } else if (readTag == 32) {
                        this.lastTime_ = codedInputStream.readInt32();
                    } else if (readTag == 42) {
                        this.resourceDir_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 50) {
                        this.fontFilePath_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 58) {
                        this.resourceId_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 66) {
                        if ((mutableBitField & 128) == 0) {
                            this.propertiesByIndex_ = MapField.newMapField(PropertiesByIndexDefaultEntryHolder.defaultEntry);
                            mutableBitField |= 128;
                        }
                        MapEntry mapEntry = (MapEntry) codedInputStream.readMessage(PropertiesByIndexDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistryLite);
                        this.propertiesByIndex_.getMutableMap().put((Integer) mapEntry.getKey(), (PropertiesSet) mapEntry.getValue());
                    } else if (readTag == 74) {
                        if ((mutableBitField & 256) == 0) {
                            this.parameters_ = MapField.newMapField(ParametersDefaultEntryHolder.defaultEntry);
                            mutableBitField |= 256;
                        }
                        MapEntry mapEntry2 = (MapEntry) codedInputStream.readMessage(ParametersDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistryLite);
                        this.parameters_.getMutableMap().put((String) mapEntry2.getKey(), (Value) mapEntry2.getValue());
                    } else if (readTag == 98) {
                        if ((mutableBitField & 512) == 0) {
                            this.extraInfoByType_ = MapField.newMapField(ExtraInfoByTypeDefaultEntryHolder.defaultEntry);
                            mutableBitField |= 512;
                        }
                        MapEntry mapEntry3 = (MapEntry) codedInputStream.readMessage(ExtraInfoByTypeDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistryLite);
                        this.extraInfoByType_.getMutableMap().put((Integer) mapEntry3.getKey(), (String) mapEntry3.getValue());
                    } else if (readTag == 104) {
                        this.zorder_ = codedInputStream.readInt32();
                    } else if (!parseUnknownField(codedInputStream, newBuilder, extensionRegistryLite, readTag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e2) {
                throw new InvalidProtocolBufferException(e2).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = newBuilder.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return TextFilterOuterClass.internal_static_rem_TextFilter_descriptor;
        }
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }
}
