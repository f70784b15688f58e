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

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Objects;

public final class StickerFilterOuterClass {
  private static final Descriptors.Descriptor internal_static_rem_StickerFilter_ExtraInfoByTypeEntry_descriptor;

  private static final GeneratedMessageV3.FieldAccessorTable internal_static_rem_StickerFilter_ExtraInfoByTypeEntry_fieldAccessorTable;

  private static final Descriptors.Descriptor internal_static_rem_StickerFilter_ParametersEntry_descriptor;

  private static final GeneratedMessageV3.FieldAccessorTable internal_static_rem_StickerFilter_ParametersEntry_fieldAccessorTable;

  private static final Descriptors.Descriptor internal_static_rem_StickerFilter_PropertiesByIndexEntry_descriptor;

  private static final GeneratedMessageV3.FieldAccessorTable internal_static_rem_StickerFilter_PropertiesByIndexEntry_fieldAccessorTable;

  private static final Descriptors.Descriptor internal_static_rem_StickerFilter_descriptor;

  private static final GeneratedMessageV3.FieldAccessorTable internal_static_rem_StickerFilter_fieldAccessorTable;

  private static Descriptors.FileDescriptor descriptor;

  static {
    String[] descriptorData = {"\n\u0014sticker_filter.proto\u0012\u0003rem\u001a\u0014properties_set.proto\u001a\u000bvalue.proto\"\u0097\u0004\n\rStickerFilter\u0012\f\n\u0004uuid\u0018\u0001 \u0001(\t\u0012\f\n\u0004name\u0018\u0002 \u0001(\t\u0012\u0012\n\nstart_time\u0018\u0003 \u0001(\u0005\u0012\u0011\n\tlast_time\u0018\u0004 \u0001(\u0005\u0012\u0014\n\fresource_dir\u0018\u0005 \u0001(\t\u0012\u0013\n\u000bresource_id\u0018\u0006 \u0001(\t\u0012F\n\u0013properties_by_index\u0018\u0007 \u0003(\u000b2).rem.StickerFilter.PropertiesByIndexEntry\u00126\n\nparameters\u0018\b \u0003(\u000b2\".rem.StickerFilter.ParametersEntry\u0012C\n\u0012extra_info_by_type\u0018\t \u0003(\u000b2'.rem.StickerFilter.ExtraInfoByTypeEntry\u0012\u000e\n\u0006zorder\u0018\n \u0001(\u0005\u001aL\n\u0016PropertiesByIndexEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\u0005\u0012!\n\u0005value\u0018\u0002 \u0001(\u000b2\u0012.rem.PropertiesSet:\u00028\u0001\u001a=\n\u000fParametersEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\u0019\n\u0005value\u0018\u0002 \u0001(\u000b2\n.rem.Value:\u00028\u0001\u001a6\n\u0014ExtraInfoByTypeEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\u0005\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001B*\n\"com.xingin.library.videoedit.proto\u00a2\u0002\u0003REMb\u0006proto3"};
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
          StickerFilterOuterClass.descriptor = root;
          return null;
        }
      };
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] { PropertiesSetOuterClass.getDescriptor(), ValueOuterClass.getDescriptor() }, assigner);
    internal_static_rem_StickerFilter_descriptor = getDescriptor().getMessageTypes().get(0);
    internal_static_rem_StickerFilter_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rem_StickerFilter_descriptor, new String[] { "Uuid", "Name", "StartTime", "LastTime", "ResourceDir", "ResourceId", "PropertiesByIndex", "Parameters", "ExtraInfoByType", "Zorder" });
    internal_static_rem_StickerFilter_PropertiesByIndexEntry_descriptor = internal_static_rem_StickerFilter_descriptor.getNestedTypes().get(0);
    internal_static_rem_StickerFilter_PropertiesByIndexEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rem_StickerFilter_PropertiesByIndexEntry_descriptor, new String[] { "Key", "Value" });
    internal_static_rem_StickerFilter_ParametersEntry_descriptor = internal_static_rem_StickerFilter_descriptor.getNestedTypes().get(1);
    internal_static_rem_StickerFilter_ParametersEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rem_StickerFilter_ParametersEntry_descriptor, new String[] { "Key", "Value" });
    internal_static_rem_StickerFilter_ExtraInfoByTypeEntry_descriptor = internal_static_rem_StickerFilter_descriptor.getNestedTypes().get(2);
    internal_static_rem_StickerFilter_ExtraInfoByTypeEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rem_StickerFilter_ExtraInfoByTypeEntry_descriptor, new String[] { "Key", "Value" });
    PropertiesSetOuterClass.getDescriptor();
    ValueOuterClass.getDescriptor();
  }

  private StickerFilterOuterClass() {}

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }

  public static void registerAllExtensions(ExtensionRegistryLite registry) {}

  public static void registerAllExtensions(ExtensionRegistry registry) {
    registerAllExtensions((ExtensionRegistryLite)registry);
  }

  public static final class StickerFilter extends GeneratedMessageV3 implements StickerFilterOuterClass.StickerFilterOrBuilder {
    private static final StickerFilter DEFAULT_INSTANCE = new StickerFilter();

    public static final int EXTRA_INFO_BY_TYPE_FIELD_NUMBER = 9;

    public static final int LAST_TIME_FIELD_NUMBER = 4;

    public static final int NAME_FIELD_NUMBER = 2;

    public static final int PARAMETERS_FIELD_NUMBER = 8;

    public static final int PROPERTIES_BY_INDEX_FIELD_NUMBER = 7;

    private static final Parser<StickerFilter> PARSER;

    public static final int RESOURCE_DIR_FIELD_NUMBER = 5;

    public static final int RESOURCE_ID_FIELD_NUMBER = 6;

    public static final int START_TIME_FIELD_NUMBER = 3;

    public static final int UUID_FIELD_NUMBER = 1;

    public static final int ZORDER_FIELD_NUMBER = 10;

    private static final long serialVersionUID = 0L;

    private int bitField0_;

    private byte memoizedIsInitialized = -1;

    private MapField<Integer, String> extraInfoByType_;

    private int lastTime_;

    private volatile Object name_;

    private MapField<String, ValueOuterClass.Value> parameters_;

    private MapField<Integer, PropertiesSetOuterClass.PropertiesSet> propertiesByIndex_;

    private volatile Object resourceDir_;

    private volatile Object resourceId_;

    private int startTime_;

    private volatile Object uuid_;

    private int zorder_;

    static {
      PARSER = new AbstractParser<StickerFilter>() {
          public StickerFilterOuterClass.StickerFilter parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new StickerFilterOuterClass.StickerFilter(input, extensionRegistry);
          }
        };
    }

    private StickerFilter() {
      this.uuid_ = "";
      this.name_ = "";
      this.resourceDir_ = "";
      this.resourceId_ = "";
    }

    private StickerFilter(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }

    private StickerFilter(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      this();
      Objects.requireNonNull(extensionRegistry);
      UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
      boolean done = false;
      // bits record which map fields have already been allocated while parsing
      int mutableBits = 0;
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
            case 24:
              this.startTime_ = input.readInt32();
              break;
            case 32:
              this.lastTime_ = input.readInt32();
              break;
            case 42:
              this.resourceDir_ = input.readStringRequireUtf8();
              break;
            case 50:
              this.resourceId_ = input.readStringRequireUtf8();
              break;
            case 58: {
              if ((mutableBits & 0x40) == 0) {
                this.propertiesByIndex_ = MapField.newMapField(PropertiesByIndexDefaultEntryHolder.defaultEntry);
                mutableBits |= 0x40;
              }
              MapEntry<Integer, PropertiesSetOuterClass.PropertiesSet> entry = input.readMessage(PropertiesByIndexDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
              this.propertiesByIndex_.getMutableMap().put(entry.getKey(), entry.getValue());
              break;
            }
            case 66: {
              if ((mutableBits & 0x80) == 0) {
                this.parameters_ = MapField.newMapField(ParametersDefaultEntryHolder.defaultEntry);
                mutableBits |= 0x80;
              }
              MapEntry<String, ValueOuterClass.Value> entry = input.readMessage(ParametersDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
              this.parameters_.getMutableMap().put(entry.getKey(), entry.getValue());
              break;
            }
            case 74: {
              if ((mutableBits & 0x100) == 0) {
                this.extraInfoByType_ = MapField.newMapField(ExtraInfoByTypeDefaultEntryHolder.defaultEntry);
                mutableBits |= 0x100;
              }
              MapEntry<Integer, String> entry = input.readMessage(ExtraInfoByTypeDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
              this.extraInfoByType_.getMutableMap().put(entry.getKey(), entry.getValue());
              break;
            }
            case 80:
              this.zorder_ = input.readInt32();
              break;
            default:
              if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag))
                done = true;
              break;
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
      } finally {
        this.unknownFields = unknownFieldsBuilder.build();
        makeExtensionsImmutable();
      }
    }

    private MapField<Integer, String> internalGetExtraInfoByType() {
      return (this.extraInfoByType_ == null) ? MapField.emptyMapField(ExtraInfoByTypeDefaultEntryHolder.defaultEntry) : this.extraInfoByType_;
    }

    private MapField<String, ValueOuterClass.Value> internalGetParameters() {
      return (this.parameters_ == null) ? MapField.emptyMapField(ParametersDefaultEntryHolder.defaultEntry) : this.parameters_;
    }

    private MapField<Integer, PropertiesSetOuterClass.PropertiesSet> internalGetPropertiesByIndex() {
      return (this.propertiesByIndex_ == null) ? MapField.emptyMapField(PropertiesByIndexDefaultEntryHolder.defaultEntry) : this.propertiesByIndex_;
    }

    public static StickerFilter getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
      return StickerFilterOuterClass.internal_static_rem_StickerFilter_descriptor;
    }

    public static Parser<StickerFilter> parser() {
      return PARSER;
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(StickerFilter prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public boolean containsExtraInfoByType(int key) {
      return internalGetExtraInfoByType().getMap().containsKey(key);
    }

    public boolean containsParameters(String key) {
      Objects.requireNonNull(key);
      return internalGetParameters().getMap().containsKey(key);
    }

    public boolean containsPropertiesByIndex(int key) {
      return internalGetPropertiesByIndex().getMap().containsKey(key);
    }

    public boolean equals(Object obj) {
      if (obj == this)
        return true; 
      if (!(obj instanceof StickerFilter))
        return super.equals(obj); 
      StickerFilter other = (StickerFilter)obj;
      return getUuid().equals(other.getUuid())
        && getName().equals(other.getName())
        && getStartTime() == other.getStartTime()
        && getLastTime() == other.getLastTime()
        && getResourceDir().equals(other.getResourceDir())
        && getResourceId().equals(other.getResourceId())
        && internalGetPropertiesByIndex().equals(other.internalGetPropertiesByIndex())
        && internalGetParameters().equals(other.internalGetParameters())
        && internalGetExtraInfoByType().equals(other.internalGetExtraInfoByType())
        && getZorder() == other.getZorder()
        && this.unknownFields.equals(other.unknownFields);
    }

    @Deprecated
    public Map<Integer, String> getExtraInfoByType() {
      return getExtraInfoByTypeMap();
    }

    public int getExtraInfoByTypeCount() {
      return internalGetExtraInfoByType().getMap().size();
    }

    public Map<Integer, String> getExtraInfoByTypeMap() {
      return internalGetExtraInfoByType().getMap();
    }

    public String getExtraInfoByTypeOrDefault(int key, String defaultValue) {
      Map<Integer, String> map = internalGetExtraInfoByType().getMap();
      return map.containsKey(Integer.valueOf(key)) ? map.get(Integer.valueOf(key)) : defaultValue;
    }

    public String getExtraInfoByTypeOrThrow(int key) {
      Map<Integer, String> map = internalGetExtraInfoByType().getMap();
      if (!map.containsKey(Integer.valueOf(key)))
        throw new IllegalArgumentException(); 
      return map.get(Integer.valueOf(key));
    }

    public int getLastTime() {
      return this.lastTime_;
    }

    public String getName() {
      Object ref = this.name_;
      if (ref instanceof String)
        return (String)ref; 
      String value = ((ByteString)ref).toStringUtf8();
      this.name_ = value;
      return value;
    }

    public ByteString getNameBytes() {
      Object ref = this.name_;
      if (ref instanceof String) {
        ByteString bytes = ByteString.copyFromUtf8((String)ref);
        this.name_ = bytes;
        return bytes;
      } 
      return (ByteString)ref;
    }

    @Deprecated
    public Map<String, ValueOuterClass.Value> getParameters() {
      return getParametersMap();
    }

    public int getParametersCount() {
      return internalGetParameters().getMap().size();
    }

    public Map<String, ValueOuterClass.Value> getParametersMap() {
      return internalGetParameters().getMap();
    }

    public ValueOuterClass.Value getParametersOrDefault(String key, ValueOuterClass.Value defaultValue) {
      Objects.requireNonNull(key);
      Map<String, ValueOuterClass.Value> map = internalGetParameters().getMap();
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    public ValueOuterClass.Value getParametersOrThrow(String key) {
      Objects.requireNonNull(key);
      Map<String, ValueOuterClass.Value> map = internalGetParameters().getMap();
      if (!map.containsKey(key))
        throw new IllegalArgumentException(); 
      return map.get(key);
    }

    @Deprecated
    public Map<Integer, PropertiesSetOuterClass.PropertiesSet> getPropertiesByIndex() {
      return getPropertiesByIndexMap();
    }

    public int getPropertiesByIndexCount() {
      return internalGetPropertiesByIndex().getMap().size();
    }

    public Map<Integer, PropertiesSetOuterClass.PropertiesSet> getPropertiesByIndexMap() {
      return internalGetPropertiesByIndex().getMap();
    }

    public PropertiesSetOuterClass.PropertiesSet getPropertiesByIndexOrDefault(int key, PropertiesSetOuterClass.PropertiesSet defaultValue) {
      Map<Integer, PropertiesSetOuterClass.PropertiesSet> map = internalGetPropertiesByIndex().getMap();
      return map.containsKey(Integer.valueOf(key)) ? map.get(Integer.valueOf(key)) : defaultValue;
    }

    public PropertiesSetOuterClass.PropertiesSet getPropertiesByIndexOrThrow(int key) {
      Map<Integer, PropertiesSetOuterClass.PropertiesSet> map = internalGetPropertiesByIndex().getMap();
      if (!map.containsKey(Integer.valueOf(key)))
        throw new IllegalArgumentException(); 
      return map.get(Integer.valueOf(key));
    }

    public Parser<StickerFilter> getParserForType() {
      return PARSER;
    }

    public StickerFilter getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

    public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
    }

    public String getResourceDir() {
      Object ref = this.resourceDir_;
      if (ref instanceof String)
        return (String)ref; 
      String value = ((ByteString)ref).toStringUtf8();
      this.resourceDir_ = value;
      return value;
    }

    public ByteString getResourceDirBytes() {
      Object ref = this.resourceDir_;
      if (ref instanceof String) {
        ByteString bytes = ByteString.copyFromUtf8((String)ref);
        this.resourceDir_ = bytes;
        return bytes;
      } 
      return (ByteString)ref;
    }

    public String getResourceId() {
      Object ref = this.resourceId_;
      if (ref instanceof String)
        return (String)ref; 
      String value = ((ByteString)ref).toStringUtf8();
      this.resourceId_ = value;
      return value;
    }

    public ByteString getResourceIdBytes() {
      Object ref = this.resourceId_;
      if (ref instanceof String) {
        ByteString bytes = ByteString.copyFromUtf8((String)ref);
        this.resourceId_ = bytes;
        return bytes;
      } 
      return (ByteString)ref;
    }

    public int getSerializedSize() {
      int size = this.memoizedSize;
      if (size != -1)
        return size; 
      size = 0;
      if (!getUuidBytes().isEmpty())
        size += GeneratedMessageV3.computeStringSize(1, this.uuid_); 
      if (!getNameBytes().isEmpty())
        size += GeneratedMessageV3.computeStringSize(2, this.name_); 
      int value = this.startTime_;
      if (value != 0)
        size += CodedOutputStream.computeInt32Size(3, value); 
      value = this.lastTime_;
      if (value != 0)
        size += CodedOutputStream.computeInt32Size(4, value); 
      if (!getResourceDirBytes().isEmpty())
        size += GeneratedMessageV3.computeStringSize(5, this.resourceDir_); 
      if (!getResourceIdBytes().isEmpty())
        size += GeneratedMessageV3.computeStringSize(6, this.resourceId_); 
      for (Map.Entry<Integer, PropertiesSetOuterClass.PropertiesSet> entry : internalGetPropertiesByIndex().getMap().entrySet())
        size += CodedOutputStream.computeMessageSize(7, 
            PropertiesByIndexDefaultEntryHolder.defaultEntry
            .newBuilderForType()
            .setKey(entry.getKey())
            .setValue(entry.getValue())
            .build()); 
      for (Map.Entry<String, ValueOuterClass.Value> entry : internalGetParameters().getMap().entrySet())
        size += CodedOutputStream.computeMessageSize(8, 
            ParametersDefaultEntryHolder.defaultEntry
            .newBuilderForType()
            .setKey(entry.getKey())
            .setValue(entry.getValue())
            .build()); 
      for (Map.Entry<Integer, String> entry : internalGetExtraInfoByType().getMap().entrySet())
        size += CodedOutputStream.computeMessageSize(9, 
            ExtraInfoByTypeDefaultEntryHolder.defaultEntry
            .newBuilderForType()
            .setKey(entry.getKey())
            .setValue(entry.getValue())
            .build()); 
      value = this.zorder_;
      if (value != 0)
        size += CodedOutputStream.computeInt32Size(10, value); 
      size += this.unknownFields.getSerializedSize();
      this.memoizedSize = size;
      return size;
    }

    public int getStartTime() {
      return this.startTime_;
    }

    public String getUuid() {
      Object ref = this.uuid_;
      if (ref instanceof String)
        return (String)ref; 
      String value = ((ByteString)ref).toStringUtf8();
      this.uuid_ = value;
      return value;
    }

    public ByteString getUuidBytes() {
      Object ref = this.uuid_;
      if (ref instanceof String) {
        ByteString bytes = ByteString.copyFromUtf8((String)ref);
        this.uuid_ = bytes;
        return bytes;
      } 
      return (ByteString)ref;
    }

    public int getZorder() {
      return this.zorder_;
    }

    public int hashCode() {
      if (this.memoizedHashCode != 0)
        return this.memoizedHashCode; 
      int hash = ((((((((((((779 + getDescriptor().hashCode()) * 37 + 1) * 53 + getUuid().hashCode()) * 37 + 2) * 53 + getName().hashCode()) * 37 + 3) * 53 + getStartTime()) * 37 + 4) * 53 + getLastTime()) * 37 + 5) * 53 + getResourceDir().hashCode()) * 37 + 6) * 53 + getResourceId().hashCode();
      if (!internalGetPropertiesByIndex().getMap().isEmpty())
        hash = (hash * 37 + 7) * 53 + internalGetPropertiesByIndex().hashCode(); 
      if (!internalGetParameters().getMap().isEmpty())
        hash = (hash * 37 + 8) * 53 + internalGetParameters().hashCode(); 
      if (!internalGetExtraInfoByType().getMap().isEmpty())
        hash = (hash * 37 + 9) * 53 + internalGetExtraInfoByType().hashCode(); 
      hash = ((hash * 37 + 10) * 53 + getZorder()) * 29 + this.unknownFields.hashCode();
      this.memoizedHashCode = hash;
      return hash;
    }

    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return StickerFilterOuterClass.internal_static_rem_StickerFilter_fieldAccessorTable
        .ensureFieldAccessorsInitialized(StickerFilter.class, Builder.class);
    }

    public MapField internalGetMapField(int number) {
      MapField mapField;
      if (number != 7) {
        if (number != 8) {
          if (number != 9)
            throw new RuntimeException("Invalid map field number: " + number); 
          mapField = internalGetExtraInfoByType();
        } else {
          mapField = internalGetParameters();
        } 
      } else {
        mapField = internalGetPropertiesByIndex();
      } 
      return mapField;
    }

    public final boolean isInitialized() {
      byte isInitialized = this.memoizedIsInitialized;
      if (isInitialized == 1)
        return true; 
      if (isInitialized == 0)
        return false; 
      this.memoizedIsInitialized = 1;
      return true;
    }

    public Builder newBuilderForType() {
      return newBuilder();
    }

    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
      return new Builder(parent);
    }

    public Builder toBuilder() {
      return (this == DEFAULT_INSTANCE) ? new Builder() : (new Builder()).mergeFrom(this);
    }

    public void writeTo(CodedOutputStream output) throws IOException {
      if (!getUuidBytes().isEmpty())
        GeneratedMessageV3.writeString(output, 1, this.uuid_); 
      if (!getNameBytes().isEmpty())
        GeneratedMessageV3.writeString(output, 2, this.name_); 
      int value = this.startTime_;
      if (value != 0)
        output.writeInt32(3, value); 
      value = this.lastTime_;
      if (value != 0)
        output.writeInt32(4, value); 
      if (!getResourceDirBytes().isEmpty())
        GeneratedMessageV3.writeString(output, 5, this.resourceDir_); 
      if (!getResourceIdBytes().isEmpty())
        GeneratedMessageV3.writeString(output, 6, this.resourceId_); 
      GeneratedMessageV3.serializeIntegerMapTo(output, 
          internalGetPropertiesByIndex(), 
          PropertiesByIndexDefaultEntryHolder.defaultEntry, 7);
      GeneratedMessageV3.serializeStringMapTo(output, 
          internalGetParameters(), 
          ParametersDefaultEntryHolder.defaultEntry, 8);
      GeneratedMessageV3.serializeIntegerMapTo(output, 
          internalGetExtraInfoByType(), 
          ExtraInfoByTypeDefaultEntryHolder.defaultEntry, 9);
      value = this.zorder_;
      if (value != 0)
        output.writeInt32(10, value); 
      this.unknownFields.writeTo(output);
    }

    public static StickerFilter parseDelimitedFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.<StickerFilter>parseDelimitedWithIOException(PARSER, input);
    }

    public static StickerFilter parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.<StickerFilter>parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static StickerFilter parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }

    public static StickerFilter parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }

    public static StickerFilter parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }

    public static StickerFilter parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }

    public static StickerFilter parseFrom(CodedInputStream input) throws IOException {
      return GeneratedMessageV3.<StickerFilter>parseWithIOException(PARSER, input);
    }

    public static StickerFilter parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.<StickerFilter>parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static StickerFilter parseFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.<StickerFilter>parseWithIOException(PARSER, input);
    }

    public static StickerFilter parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.<StickerFilter>parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static StickerFilter parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }

    public static StickerFilter parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }

    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements StickerFilterOuterClass.StickerFilterOrBuilder {
      private int bitField0_;

      private MapField<Integer, String> extraInfoByType_;

      private int lastTime_;

      private Object name_ = "";

      private MapField<String, ValueOuterClass.Value> parameters_;

      private MapField<Integer, PropertiesSetOuterClass.PropertiesSet> propertiesByIndex_;

      private Object resourceDir_ = "";

      private Object resourceId_ = "";

      private int startTime_;

      private Object uuid_ = "";

      private int zorder_;

      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }

      public static final Descriptors.Descriptor getDescriptor() {
        return StickerFilterOuterClass.internal_static_rem_StickerFilter_descriptor;
      }

      private MapField<Integer, String> internalGetExtraInfoByType() {
        MapField<Integer, String> mapField = this.extraInfoByType_;
        return (mapField == null) ? MapField.emptyMapField(StickerFilterOuterClass.StickerFilter.ExtraInfoByTypeDefaultEntryHolder.defaultEntry) : mapField;
      }

      private MapField<String, ValueOuterClass.Value> internalGetParameters() {
        MapField<String, ValueOuterClass.Value> mapField = this.parameters_;
        return (mapField == null) ? MapField.emptyMapField(StickerFilterOuterClass.StickerFilter.ParametersDefaultEntryHolder.defaultEntry) : mapField;
      }

      private MapField<Integer, PropertiesSetOuterClass.PropertiesSet> internalGetPropertiesByIndex() {
        MapField<Integer, PropertiesSetOuterClass.PropertiesSet> mapField = this.propertiesByIndex_;
        return (mapField == null) ? MapField.emptyMapField(StickerFilterOuterClass.StickerFilter.PropertiesByIndexDefaultEntryHolder.defaultEntry) : mapField;
      }

      private MapField<Integer, String> internalGetMutableExtraInfoByType() {
        onChanged();
        if (this.extraInfoByType_ == null)
          this.extraInfoByType_ = MapField.newMapField(StickerFilterOuterClass.StickerFilter.ExtraInfoByTypeDefaultEntryHolder.defaultEntry); 
        if (!this.extraInfoByType_.isMutable())
          this.extraInfoByType_ = this.extraInfoByType_.copy(); 
        return this.extraInfoByType_;
      }

      private MapField<String, ValueOuterClass.Value> internalGetMutableParameters() {
        onChanged();
        if (this.parameters_ == null)
          this.parameters_ = MapField.newMapField(StickerFilterOuterClass.StickerFilter.ParametersDefaultEntryHolder.defaultEntry); 
        if (!this.parameters_.isMutable())
          this.parameters_ = this.parameters_.copy(); 
        return this.parameters_;
      }

      private MapField<Integer, PropertiesSetOuterClass.PropertiesSet> internalGetMutablePropertiesByIndex() {
        onChanged();
        if (this.propertiesByIndex_ == null)
          this.propertiesByIndex_ = MapField.newMapField(StickerFilterOuterClass.StickerFilter.PropertiesByIndexDefaultEntryHolder.defaultEntry); 
        if (!this.propertiesByIndex_.isMutable())
          this.propertiesByIndex_ = this.propertiesByIndex_.copy(); 
        return this.propertiesByIndex_;
      }

      private void maybeForceBuilderInitialization() {
        boolean alwaysUse = StickerFilterOuterClass.StickerFilter.alwaysUseFieldBuilders;
      }

      public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
        return super.addRepeatedField(field, value);
      }

      public StickerFilterOuterClass.StickerFilter build() {
        StickerFilterOuterClass.StickerFilter stickerFilter = buildPartial();
        if (stickerFilter.isInitialized())
          return stickerFilter; 
        throw newUninitializedMessageException(stickerFilter);
      }

      public StickerFilterOuterClass.StickerFilter buildPartial() {
        StickerFilterOuterClass.StickerFilter stickerFilter = new StickerFilterOuterClass.StickerFilter(this);
        stickerFilter.uuid_ = this.uuid_;
        stickerFilter.name_ = this.name_;
        stickerFilter.startTime_ = this.startTime_;
        stickerFilter.lastTime_ = this.lastTime_;
        stickerFilter.resourceDir_ = this.resourceDir_;
        stickerFilter.resourceId_ = this.resourceId_;
        stickerFilter.propertiesByIndex_ = internalGetPropertiesByIndex();
        stickerFilter.propertiesByIndex_.makeImmutable();
        stickerFilter.parameters_ = internalGetParameters();
        stickerFilter.parameters_.makeImmutable();
        stickerFilter.extraInfoByType_ = internalGetExtraInfoByType();
        stickerFilter.extraInfoByType_.makeImmutable();
        stickerFilter.zorder_ = this.zorder_;
        stickerFilter.bitField0_ = 0;
        onBuilt();
        return stickerFilter;
      }

      public Builder clear() {
        super.clear();
        this.uuid_ = "";
        this.name_ = "";
        this.startTime_ = 0;
        this.lastTime_ = 0;
        this.resourceDir_ = "";
        this.resourceId_ = "";
        internalGetMutablePropertiesByIndex().clear();
        internalGetMutableParameters().clear();
        internalGetMutableExtraInfoByType().clear();
        this.zorder_ = 0;
        return this;
      }

      public Builder clearExtraInfoByType() {
        internalGetMutableExtraInfoByType().getMutableMap().clear();
        return this;
      }

      public Builder clearField(Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }

      public Builder clearLastTime() {
        this.lastTime_ = 0;
        onChanged();
        return this;
      }

      public Builder clearName() {
        this.name_ = StickerFilterOuterClass.StickerFilter.getDefaultInstance().getName();
        onChanged();
        return this;
      }

      public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }

      public Builder clearParameters() {
        internalGetMutableParameters().getMutableMap().clear();
        return this;
      }

      public Builder clearPropertiesByIndex() {
        internalGetMutablePropertiesByIndex().getMutableMap().clear();
        return this;
      }

      public Builder clearResourceDir() {
        this.resourceDir_ = StickerFilterOuterClass.StickerFilter.getDefaultInstance().getResourceDir();
        onChanged();
        return this;
      }

      public Builder clearResourceId() {
        this.resourceId_ = StickerFilterOuterClass.StickerFilter.getDefaultInstance().getResourceId();
        onChanged();
        return this;
      }

      public Builder clearStartTime() {
        this.startTime_ = 0;
        onChanged();
        return this;
      }

      public Builder clearUuid() {
        this.uuid_ = StickerFilterOuterClass.StickerFilter.getDefaultInstance().getUuid();
        onChanged();
        return this;
      }

      public Builder clearZorder() {
        this.zorder_ = 0;
        onChanged();
        return this;
      }

      public Builder clone() {
        return super.clone();
      }

      public boolean containsExtraInfoByType(int key) {
        return internalGetExtraInfoByType().getMap().containsKey(key);
      }

      public boolean containsParameters(String key) {
        Objects.requireNonNull(key);
        return internalGetParameters().getMap().containsKey(key);
      }

      public boolean containsPropertiesByIndex(int key) {
        return internalGetPropertiesByIndex().getMap().containsKey(key);
      }

      @Deprecated
      public Map<Integer, String> getExtraInfoByType() {
        return getExtraInfoByTypeMap();
      }

      public int getExtraInfoByTypeCount() {
        return internalGetExtraInfoByType().getMap().size();
      }

      public Map<Integer, String> getExtraInfoByTypeMap() {
        return internalGetExtraInfoByType().getMap();
      }

      public String getExtraInfoByTypeOrDefault(int key, String defaultValue) {
        Map<Integer, String> map = internalGetExtraInfoByType().getMap();
        return map.containsKey(Integer.valueOf(key)) ? map.get(Integer.valueOf(key)) : defaultValue;
      }

      public String getExtraInfoByTypeOrThrow(int key) {
        Map<Integer, String> map = internalGetExtraInfoByType().getMap();
        if (!map.containsKey(Integer.valueOf(key)))
          throw new IllegalArgumentException(); 
        return map.get(Integer.valueOf(key));
      }

      public Descriptors.Descriptor getDescriptorForType() {
        return StickerFilterOuterClass.internal_static_rem_StickerFilter_descriptor;
      }

      public StickerFilterOuterClass.StickerFilter getDefaultInstanceForType() {
        return StickerFilterOuterClass.StickerFilter.getDefaultInstance();
      }

      @Deprecated
      public Map<Integer, String> getMutableExtraInfoByType() {
        return internalGetMutableExtraInfoByType().getMutableMap();
      }

      @Deprecated
      public Map<String, ValueOuterClass.Value> getMutableParameters() {
        return internalGetMutableParameters().getMutableMap();
      }

      @Deprecated
      public Map<Integer, PropertiesSetOuterClass.PropertiesSet> getMutablePropertiesByIndex() {
        return internalGetMutablePropertiesByIndex().getMutableMap();
      }

      public int getLastTime() {
        return this.lastTime_;
      }

      public String getName() {
        Object ref = this.name_;
        if (!(ref instanceof String)) {
          String value = ((ByteString)ref).toStringUtf8();
          this.name_ = value;
          return value;
        } 
        return (String)ref;
      }

      public ByteString getNameBytes() {
        Object ref = this.name_;
        if (ref instanceof String) {
          ByteString bytes = ByteString.copyFromUtf8((String)ref);
          this.name_ = bytes;
          return bytes;
        } 
        return (ByteString)ref;
      }

      @Deprecated
      public Map<String, ValueOuterClass.Value> getParameters() {
        return getParametersMap();
      }

      public int getParametersCount() {
        return internalGetParameters().getMap().size();
      }

      public Map<String, ValueOuterClass.Value> getParametersMap() {
        return internalGetParameters().getMap();
      }

      public ValueOuterClass.Value getParametersOrDefault(String key, ValueOuterClass.Value defaultValue) {
        Objects.requireNonNull(key);
        Map<String, ValueOuterClass.Value> map = internalGetParameters().getMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
      }

      public ValueOuterClass.Value getParametersOrThrow(String key) {
        Objects.requireNonNull(key);
        Map<String, ValueOuterClass.Value> map = internalGetParameters().getMap();
        if (!map.containsKey(key))
          throw new IllegalArgumentException(); 
        return map.get(key);
      }

      @Deprecated
      public Map<Integer, PropertiesSetOuterClass.PropertiesSet> getPropertiesByIndex() {
        return getPropertiesByIndexMap();
      }

      public int getPropertiesByIndexCount() {
        return internalGetPropertiesByIndex().getMap().size();
      }

      public Map<Integer, PropertiesSetOuterClass.PropertiesSet> getPropertiesByIndexMap() {
        return internalGetPropertiesByIndex().getMap();
      }

      public PropertiesSetOuterClass.PropertiesSet getPropertiesByIndexOrDefault(int key, PropertiesSetOuterClass.PropertiesSet defaultValue) {
        Map<Integer, PropertiesSetOuterClass.PropertiesSet> map = internalGetPropertiesByIndex().getMap();
        return map.containsKey(Integer.valueOf(key)) ? map.get(Integer.valueOf(key)) : defaultValue;
      }

      public PropertiesSetOuterClass.PropertiesSet getPropertiesByIndexOrThrow(int key) {
        Map<Integer, PropertiesSetOuterClass.PropertiesSet> map = internalGetPropertiesByIndex().getMap();
        if (!map.containsKey(Integer.valueOf(key)))
          throw new IllegalArgumentException(); 
        return map.get(Integer.valueOf(key));
      }

      public String getResourceDir() {
        Object ref = this.resourceDir_;
        if (!(ref instanceof String)) {
          String value = ((ByteString)ref).toStringUtf8();
          this.resourceDir_ = value;
          return value;
        } 
        return (String)ref;
      }

      public ByteString getResourceDirBytes() {
        Object ref = this.resourceDir_;
        if (ref instanceof String) {
          ByteString bytes = ByteString.copyFromUtf8((String)ref);
          this.resourceDir_ = bytes;
          return bytes;
        } 
        return (ByteString)ref;
      }

      public String getResourceId() {
        Object ref = this.resourceId_;
        if (!(ref instanceof String)) {
          String value = ((ByteString)ref).toStringUtf8();
          this.resourceId_ = value;
          return value;
        } 
        return (String)ref;
      }

      public ByteString getResourceIdBytes() {
        Object ref = this.resourceId_;
        if (ref instanceof String) {
          ByteString bytes = ByteString.copyFromUtf8((String)ref);
          this.resourceId_ = bytes;
          return bytes;
        } 
        return (ByteString)ref;
      }

      public int getStartTime() {
        return this.startTime_;
      }

      public String getUuid() {
        Object ref = this.uuid_;
        if (!(ref instanceof String)) {
          String value = ((ByteString)ref).toStringUtf8();
          this.uuid_ = value;
          return value;
        } 
        return (String)ref;
      }

      public ByteString getUuidBytes() {
        Object ref = this.uuid_;
        if (ref instanceof String) {
          ByteString bytes = ByteString.copyFromUtf8((String)ref);
          this.uuid_ = bytes;
          return bytes;
        } 
        return (ByteString)ref;
      }

      public int getZorder() {
        return this.zorder_;
      }

      public MapField internalGetMapField(int number) {
        MapField mapField;
        if (number != 7) {
          if (number != 8) {
            if (number != 9)
              throw new RuntimeException("Invalid map field number: " + number); 
            mapField = internalGetExtraInfoByType();
          } else {
            mapField = internalGetParameters();
          } 
        } else {
          mapField = internalGetPropertiesByIndex();
        } 
        return mapField;
      }

      public MapField internalGetMutableMapField(int number) {
        MapField mapField;
        if (number != 7) {
          if (number != 8) {
            if (number != 9)
              throw new RuntimeException("Invalid map field number: " + number); 
            mapField = internalGetMutableExtraInfoByType();
          } else {
            mapField = internalGetMutableParameters();
          } 
        } else {
          mapField = internalGetMutablePropertiesByIndex();
        } 
        return mapField;
      }

      public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return StickerFilterOuterClass.internal_static_rem_StickerFilter_fieldAccessorTable
          .ensureFieldAccessorsInitialized(StickerFilterOuterClass.StickerFilter.class, Builder.class);
      }

      public final boolean isInitialized() {
        return true;
      }

      public Builder mergeFrom(Message other) {
        if (other instanceof StickerFilterOuterClass.StickerFilter)
          return mergeFrom((StickerFilterOuterClass.StickerFilter)other); 
        super.mergeFrom(other);
        return this;
      }

      public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        StickerFilterOuterClass.StickerFilter parsedMessage = null;
        try {
          parsedMessage = StickerFilterOuterClass.StickerFilter.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (StickerFilterOuterClass.StickerFilter)e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null)
            mergeFrom(parsedMessage); 
        } 
        return this;
      }

      public Builder mergeFrom(StickerFilterOuterClass.StickerFilter other) {
        if (other == StickerFilterOuterClass.StickerFilter.getDefaultInstance())
          return this; 
        if (!other.getUuid().isEmpty()) {
          this.uuid_ = other.uuid_;
          onChanged();
        } 
        if (!other.getName().isEmpty()) {
          this.name_ = other.name_;
          onChanged();
        } 
        if (other.getStartTime() != 0)
          setStartTime(other.getStartTime()); 
        if (other.getLastTime() != 0)
          setLastTime(other.getLastTime()); 
        if (!other.getResourceDir().isEmpty()) {
          this.resourceDir_ = other.resourceDir_;
          onChanged();
        } 
        if (!other.getResourceId().isEmpty()) {
          this.resourceId_ = other.resourceId_;
          onChanged();
        } 
        internalGetMutablePropertiesByIndex().mergeFrom(other.internalGetPropertiesByIndex());
        internalGetMutableParameters().mergeFrom(other.internalGetParameters());
        internalGetMutableExtraInfoByType().mergeFrom(other.internalGetExtraInfoByType());
        if (other.getZorder() != 0)
          setZorder(other.getZorder()); 
        mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      public final Builder mergeUnknownFields(UnknownFieldSet fields) {
        return super.mergeUnknownFields(fields);
      }

      public Builder putAllExtraInfoByType(Map<Integer, String> values) {
        internalGetMutableExtraInfoByType().getMutableMap().putAll(values);
        return this;
      }

      public Builder putAllParameters(Map<String, ValueOuterClass.Value> values) {
        internalGetMutableParameters().getMutableMap().putAll(values);
        return this;
      }

      public Builder putAllPropertiesByIndex(Map<Integer, PropertiesSetOuterClass.PropertiesSet> values) {
        internalGetMutablePropertiesByIndex().getMutableMap().putAll(values);
        return this;
      }

      public Builder putExtraInfoByType(int key, String value) {
        Objects.requireNonNull(value);
        internalGetMutableExtraInfoByType().getMutableMap().put(Integer.valueOf(key), value);
        return this;
      }

      public Builder putParameters(String key, ValueOuterClass.Value value) {
        Objects.requireNonNull(key);
        Objects.requireNonNull(value);
        internalGetMutableParameters().getMutableMap().put(key, value);
        return this;
      }

      public Builder putPropertiesByIndex(int key, PropertiesSetOuterClass.PropertiesSet value) {
        Objects.requireNonNull(value);
        internalGetMutablePropertiesByIndex().getMutableMap().put(Integer.valueOf(key), value);
        return this;
      }

      public Builder removeExtraInfoByType(int key) {
        internalGetMutableExtraInfoByType().getMutableMap().remove(Integer.valueOf(key));
        return this;
      }

      public Builder removeParameters(String key) {
        Objects.requireNonNull(key);
        internalGetMutableParameters().getMutableMap().remove(key);
        return this;
      }

      public Builder removePropertiesByIndex(int key) {
        internalGetMutablePropertiesByIndex().getMutableMap().remove(Integer.valueOf(key));
        return this;
      }

      public Builder setField(Descriptors.FieldDescriptor field, Object value) {
        return super.setField(field, value);
      }

      public Builder setLastTime(int value) {
        this.lastTime_ = value;
        onChanged();
        return this;
      }

      public Builder setName(String value) {
        Objects.requireNonNull(value);
        this.name_ = value;
        onChanged();
        return this;
      }

      public Builder setNameBytes(ByteString value) {
        Objects.requireNonNull(value);
        StickerFilterOuterClass.StickerFilter.checkByteStringIsUtf8(value);
        this.name_ = value;
        onChanged();
        return this;
      }

      public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }

      public Builder setResourceDir(String value) {
        Objects.requireNonNull(value);
        this.resourceDir_ = value;
        onChanged();
        return this;
      }

      public Builder setResourceDirBytes(ByteString value) {
        Objects.requireNonNull(value);
        StickerFilterOuterClass.StickerFilter.checkByteStringIsUtf8(value);
        this.resourceDir_ = value;
        onChanged();
        return this;
      }

      public Builder setResourceId(String value) {
        Objects.requireNonNull(value);
        this.resourceId_ = value;
        onChanged();
        return this;
      }

      public Builder setResourceIdBytes(ByteString value) {
        Objects.requireNonNull(value);
        StickerFilterOuterClass.StickerFilter.checkByteStringIsUtf8(value);
        this.resourceId_ = value;
        onChanged();
        return this;
      }

      public Builder setStartTime(int value) {
        this.startTime_ = value;
        onChanged();
        return this;
      }

      public final Builder setUnknownFields(UnknownFieldSet fields) {
        return super.setUnknownFields(fields);
      }

      public Builder setUuid(String value) {
        Objects.requireNonNull(value);
        this.uuid_ = value;
        onChanged();
        return this;
      }

      public Builder setUuidBytes(ByteString value) {
        Objects.requireNonNull(value);
        StickerFilterOuterClass.StickerFilter.checkByteStringIsUtf8(value);
        this.uuid_ = value;
        onChanged();
        return this;
      }

      public Builder setZorder(int value) {
        this.zorder_ = value;
        onChanged();
        return this;
      }
    }

    public static final class ExtraInfoByTypeDefaultEntryHolder {
      public static final MapEntry<Integer, String> defaultEntry = MapEntry.newDefaultInstance(StickerFilterOuterClass.internal_static_rem_StickerFilter_ExtraInfoByTypeEntry_descriptor, WireFormat.FieldType.INT32, Integer.valueOf(0), WireFormat.FieldType.STRING, "");

      private ExtraInfoByTypeDefaultEntryHolder() {}
    }

    public static final class ParametersDefaultEntryHolder {
      public static final MapEntry<String, ValueOuterClass.Value> defaultEntry = MapEntry.newDefaultInstance(StickerFilterOuterClass.internal_static_rem_StickerFilter_ParametersEntry_descriptor, WireFormat.FieldType.STRING, "", WireFormat.FieldType.MESSAGE, ValueOuterClass.Value.getDefaultInstance());

      private ParametersDefaultEntryHolder() {}
    }

    public static final class PropertiesByIndexDefaultEntryHolder {
      public static final MapEntry<Integer, PropertiesSetOuterClass.PropertiesSet> defaultEntry = MapEntry.newDefaultInstance(StickerFilterOuterClass.internal_static_rem_StickerFilter_PropertiesByIndexEntry_descriptor, WireFormat.FieldType.INT32, Integer.valueOf(0), WireFormat.FieldType.MESSAGE, PropertiesSetOuterClass.PropertiesSet.getDefaultInstance());

      private PropertiesByIndexDefaultEntryHolder() {}
    }
  }

  public static interface StickerFilterOrBuilder extends MessageOrBuilder {
    boolean containsExtraInfoByType(int key);

    boolean containsParameters(String key);

    boolean containsPropertiesByIndex(int key);

    @Deprecated
    Map<Integer, String> getExtraInfoByType();

    int getExtraInfoByTypeCount();

    Map<Integer, String> getExtraInfoByTypeMap();

    String getExtraInfoByTypeOrDefault(int key, String defaultValue);

    String getExtraInfoByTypeOrThrow(int key);

    int getLastTime();

    String getName();

    ByteString getNameBytes();

    @Deprecated
    Map<String, ValueOuterClass.Value> getParameters();

    int getParametersCount();

    Map<String, ValueOuterClass.Value> getParametersMap();

    ValueOuterClass.Value getParametersOrDefault(String key, ValueOuterClass.Value defaultValue);

    ValueOuterClass.Value getParametersOrThrow(String key);

    @Deprecated
    Map<Integer, PropertiesSetOuterClass.PropertiesSet> getPropertiesByIndex();

    int getPropertiesByIndexCount();

    Map<Integer, PropertiesSetOuterClass.PropertiesSet> getPropertiesByIndexMap();

    PropertiesSetOuterClass.PropertiesSet getPropertiesByIndexOrDefault(int key, PropertiesSetOuterClass.PropertiesSet defaultValue);

    PropertiesSetOuterClass.PropertiesSet getPropertiesByIndexOrThrow(int key);

    String getResourceDir();

    ByteString getResourceDirBytes();

    String getResourceId();

    ByteString getResourceIdBytes();

    int getStartTime();

    String getUuid();

    ByteString getUuidBytes();

    int getZorder();
  }
}
