package com.lorvodex.library.videoedit.proto;

import com.google.protobuf.AbstractMessageLite;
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
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class TrackOuterClass {
   private static Descriptors.FileDescriptor descriptor;
   private static final Descriptors.Descriptor internal_static_rem_Track_AttributesEntry_descriptor;
   private static final GeneratedMessageV3.FieldAccessorTable internal_static_rem_Track_AttributesEntry_fieldAccessorTable;
   private static final Descriptors.Descriptor internal_static_rem_Track_TransitionsEntry_descriptor;
   private static final GeneratedMessageV3.FieldAccessorTable internal_static_rem_Track_TransitionsEntry_fieldAccessorTable;
   private static final Descriptors.Descriptor internal_static_rem_Track_descriptor;
   private static final GeneratedMessageV3.FieldAccessorTable internal_static_rem_Track_fieldAccessorTable;

   static {
      String[] descriptorData = new String[]{"\n\u000btrack.proto\u0012\u0003rem\u001a\u000bvalue.proto\u001a\u0011filter_item.proto\u001a\nclip.proto\u001a\u0010transition.proto\"\u00ee\u0002\n\u0005Track\u0012\f\n\u0004uuid\u0018\u0001 \u0001(\t\u0012\f\n\u0004name\u0018\u0002 \u0001(\t\u0012\u0013\n\u000btransform_z\u0018\u0003 \u0001(\u0005\u0012\u0012\n\ntrack_type\u0018\u0004 \u0001(\t\u0012\u0018\n\u0005clips\u0018\u0005 \u0003(\u000b2\t.rem.Clip\u00120\n\u000btransitions\u0018\u0006 \u0003(\u000b2\u001b.rem.Track.TransitionsEntry\u0012 \n\u0007filters\u0018\u0007 \u0003(\u000b2\u000f.rem.FilterItem\u0012.\n\nattributes\u0018\b \u0003(\u000b2\u001a.rem.Track.AttributesEntry\u001aC\n\u0010TransitionsEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\u001e\n\u0005value\u0018\u0002 \u0001(\u000b2\u000f.rem.Transition:\u00028\u0001\u001a=\n\u000fAttributesEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\u0019\n\u0005value\u0018\u0002 \u0001(\u000b2\n.rem.Value:\u00028\u0001B*\n\"com.xingin.library.videoedit.proto\u00a2\u0002\u0003REMb\u0006proto3"};
      Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
         public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor fileDescriptor) {
            TrackOuterClass.descriptor = fileDescriptor;
            return null;
         }
      };
      Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{ValueOuterClass.getDescriptor(), FilterItemOuterClass.getDescriptor(), ClipOuterClass.getDescriptor(), TransitionOuterClass.getDescriptor()}, assigner);
      internal_static_rem_Track_descriptor = getDescriptor().getMessageTypes().get(0);
      internal_static_rem_Track_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rem_Track_descriptor, new String[]{"Uuid", "Name", "TransformZ", "TrackType", "Clips", "Transitions", "Filters", "Attributes"});
      internal_static_rem_Track_TransitionsEntry_descriptor = internal_static_rem_Track_descriptor.getNestedTypes().get(0);
      internal_static_rem_Track_TransitionsEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rem_Track_TransitionsEntry_descriptor, new String[]{"Key", "Value"});
      internal_static_rem_Track_AttributesEntry_descriptor = internal_static_rem_Track_descriptor.getNestedTypes().get(1);
      internal_static_rem_Track_AttributesEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rem_Track_AttributesEntry_descriptor, new String[]{"Key", "Value"});
      ValueOuterClass.getDescriptor();
      FilterItemOuterClass.getDescriptor();
      ClipOuterClass.getDescriptor();
      TransitionOuterClass.getDescriptor();
   }

   private TrackOuterClass() {
   }

   public static Descriptors.FileDescriptor getDescriptor() {
      return descriptor;
   }

   public static void registerAllExtensions(ExtensionRegistry registry) {
      registerAllExtensions((ExtensionRegistryLite)registry);
   }

   public static void registerAllExtensions(ExtensionRegistryLite registry) {
   }

   public static final class Track extends GeneratedMessageV3 implements TrackOuterClass.TrackOrBuilder {
      public static final int ATTRIBUTES_FIELD_NUMBER = 8;
      public static final int CLIPS_FIELD_NUMBER = 5;
      private static final TrackOuterClass.Track DEFAULT_INSTANCE = new TrackOuterClass.Track();
      public static final int FILTERS_FIELD_NUMBER = 7;
      public static final int NAME_FIELD_NUMBER = 2;
      private static final Parser<TrackOuterClass.Track> PARSER;
      public static final int TRACK_TYPE_FIELD_NUMBER = 4;
      public static final int TRANSFORM_Z_FIELD_NUMBER = 3;
      public static final int TRANSITIONS_FIELD_NUMBER = 6;
      public static final int UUID_FIELD_NUMBER = 1;
      private static final long serialVersionUID = 0L;
      private int bitField0_;
      private byte memoizedIsInitialized = -1;
      private List<ClipOuterClass.Clip> clips_;
      private List<FilterItemOuterClass.FilterItem> filters_;
      private volatile Object name_;
      private MapField<String, ValueOuterClass.Value> attributes_;
      private MapField<String, TransitionOuterClass.Transition> transitions_;
      private volatile Object trackType_;
      private int transformZ_;
      private volatile Object uuid_;

      static {
         PARSER = new AbstractParser<TrackOuterClass.Track>() {
            public TrackOuterClass.Track parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
               return new TrackOuterClass.Track(input, extensionRegistry);
            }
         };
      }

      private Track() {
         this.uuid_ = "";
         this.name_ = "";
         this.trackType_ = "";
         this.clips_ = Collections.emptyList();
         this.filters_ = Collections.emptyList();
      }

      private Track(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         Objects.requireNonNull(extensionRegistry);
         boolean done = false;
         int mutableBits = 0;
         UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();

         try {
            while(!done) {
               int tag = input.readTag();
               if (tag != 0) {
                  if (tag != 10) {
                     if (tag != 18) {
                        String value;
                        if (tag != 24) {
                           if (tag != 34) {
                              if (tag != 42) {
                                 if (tag != 50) {
                                    if (tag != 58) {
                                       if (tag != 66) {
                                          if (!this.parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                                             done = true;
                                          }
                                          continue;
                                       }

                                       if ((mutableBits & 128) == 0) {
                                          this.attributes_ = MapField.newMapField(TrackOuterClass.Track.AttributesDefaultEntryHolder.defaultEntry);
                                          mutableBits |= 128;
                                       }

                                       MapEntry attributesEntry = (MapEntry)input.readMessage(TrackOuterClass.Track.AttributesDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                                       this.attributes_.getMutableMap().put((String)attributesEntry.getKey(), (ValueOuterClass.Value)attributesEntry.getValue());
                                       continue;
                                    }

                                    if ((mutableBits & 64) == 0) {
                                       this.filters_ = new ArrayList<>();
                                       mutableBits |= 64;
                                    }

                                    this.filters_.add(input.readMessage(FilterItemOuterClass.FilterItem.parser(), extensionRegistry));
                                    continue;
                                 }

                                 if ((mutableBits & 32) == 0) {
                                    this.transitions_ = MapField.newMapField(TrackOuterClass.Track.TransitionsDefaultEntryHolder.defaultEntry);
                                    mutableBits |= 32;
                                 }

                                 MapEntry transitionsEntry = (MapEntry)input.readMessage(TrackOuterClass.Track.TransitionsDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                                 this.transitions_.getMutableMap().put((String)transitionsEntry.getKey(), (TransitionOuterClass.Transition)transitionsEntry.getValue());
                                 continue;
                              }

                              if ((mutableBits & 16) == 0) {
                                 this.clips_ = new ArrayList<>();
                                 mutableBits |= 16;
                              }

                              this.clips_.add(input.readMessage(ClipOuterClass.Clip.parser(), extensionRegistry));
                              continue;
                           }

                           value = input.readStringRequireUtf8();
                           this.trackType_ = value;
                           continue;
                        }

                        this.transformZ_ = input.readInt32();
                        continue;
                     }

                     String value = input.readStringRequireUtf8();
                     this.name_ = value;
                     continue;
                  }

                  String uuid = input.readStringRequireUtf8();
                  this.uuid_ = uuid;
                  continue;
               }

               done = true;
            }
         } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
         } catch (IOException e) {
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
         } finally {
            if ((mutableBits & 16) != 0) {
               this.clips_ = Collections.unmodifiableList(this.clips_);
            }

            if ((mutableBits & 64) != 0) {
               this.filters_ = Collections.unmodifiableList(this.filters_);
            }

            this.unknownFields = unknownFieldsBuilder.build();
            this.makeExtensionsImmutable();
         }

      }

      private Track(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
      }

      public static TrackOuterClass.Track getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return TrackOuterClass.internal_static_rem_Track_descriptor;
      }

      private MapField<String, ValueOuterClass.Value> internalGetAttributes() {
         return this.attributes_ == null ? MapField.emptyMapField(TrackOuterClass.Track.AttributesDefaultEntryHolder.defaultEntry) : this.attributes_;
      }

      private MapField<String, TransitionOuterClass.Transition> internalGetTransitions() {
         return this.transitions_ == null ? MapField.emptyMapField(TrackOuterClass.Track.TransitionsDefaultEntryHolder.defaultEntry) : this.transitions_;
      }

      public static TrackOuterClass.Track.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static TrackOuterClass.Track.Builder newBuilder(TrackOuterClass.Track prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public static TrackOuterClass.Track parseDelimitedFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static TrackOuterClass.Track parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static TrackOuterClass.Track parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static TrackOuterClass.Track parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static TrackOuterClass.Track parseFrom(CodedInputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static TrackOuterClass.Track parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static TrackOuterClass.Track parseFrom(InputStream input) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static TrackOuterClass.Track parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static TrackOuterClass.Track parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static TrackOuterClass.Track parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static TrackOuterClass.Track parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data);
      }

      public static TrackOuterClass.Track parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return PARSER.parseFrom(data, extensionRegistry);
      }

      public static Parser<TrackOuterClass.Track> parser() {
         return PARSER;
      }

      public boolean containsAttributes(String key) {
         if (key != null) {
            return this.internalGetAttributes().getMap().containsKey(key);
         } else {
            throw new NullPointerException();
         }
      }

      public boolean containsTransitions(String key) {
         if (key != null) {
            return this.internalGetTransitions().getMap().containsKey(key);
         } else {
            throw new NullPointerException();
         }
      }

      public boolean equals(Object other) {
         if (other == this) {
            return true;
         } else if (!(other instanceof TrackOuterClass.Track)) {
            return super.equals(other);
         } else {
            TrackOuterClass.Track track = (TrackOuterClass.Track)other;
            if (!this.getUuid().equals(track.getUuid())) {
               return false;
            } else if (!this.getName().equals(track.getName())) {
               return false;
            } else if (this.getTransformZ() != track.getTransformZ()) {
               return false;
            } else if (!this.getTrackType().equals(track.getTrackType())) {
               return false;
            } else if (!this.getClipsList().equals(track.getClipsList())) {
               return false;
            } else if (!this.internalGetTransitions().equals(track.internalGetTransitions())) {
               return false;
            } else if (!this.getFiltersList().equals(track.getFiltersList())) {
               return false;
            } else if (!this.internalGetAttributes().equals(track.internalGetAttributes())) {
               return false;
            } else {
               return this.unknownFields.equals(track.unknownFields);
            }
         }
      }

      @Deprecated
      public Map<String, ValueOuterClass.Value> getAttributes() {
         return this.getAttributesMap();
      }

      public int getAttributesCount() {
         return this.internalGetAttributes().getMap().size();
      }

      public Map<String, ValueOuterClass.Value> getAttributesMap() {
         return this.internalGetAttributes().getMap();
      }

      public ValueOuterClass.Value getAttributesOrDefault(String key, ValueOuterClass.Value defaultValue) {
         if (key != null) {
            Map map = this.internalGetAttributes().getMap();
            if (map.containsKey(key)) {
               defaultValue = (ValueOuterClass.Value)map.get(key);
            }

            return defaultValue;
         } else {
            throw new NullPointerException();
         }
      }

      public ValueOuterClass.Value getAttributesOrThrow(String key) {
         if (key != null) {
            Map map = this.internalGetAttributes().getMap();
            if (map.containsKey(key)) {
               return (ValueOuterClass.Value)map.get(key);
            } else {
               throw new IllegalArgumentException();
            }
         } else {
            throw new NullPointerException();
         }
      }

      public ClipOuterClass.Clip getClips(int index) {
         return this.clips_.get(index);
      }

      public int getClipsCount() {
         return this.clips_.size();
      }

      public List<ClipOuterClass.Clip> getClipsList() {
         return this.clips_;
      }

      public ClipOuterClass.ClipOrBuilder getClipsOrBuilder(int index) {
         return this.clips_.get(index);
      }

      public List<? extends ClipOuterClass.ClipOrBuilder> getClipsOrBuilderList() {
         return this.clips_;
      }

      public TrackOuterClass.Track getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public FilterItemOuterClass.FilterItem getFilters(int index) {
         return this.filters_.get(index);
      }

      public int getFiltersCount() {
         return this.filters_.size();
      }

      public List<FilterItemOuterClass.FilterItem> getFiltersList() {
         return this.filters_;
      }

      public FilterItemOuterClass.FilterItemOrBuilder getFiltersOrBuilder(int index) {
         return this.filters_.get(index);
      }

      public List<? extends FilterItemOuterClass.FilterItemOrBuilder> getFiltersOrBuilderList() {
         return this.filters_;
      }

      public String getName() {
         Object ref = this.name_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bytes = (ByteString)ref;
            String s = bytes.toStringUtf8();
            this.name_ = s;
            return s;
         }
      }

      public ByteString getNameBytes() {
         Object ref = this.name_;
         if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String)ref);
            this.name_ = bytes;
            return bytes;
         } else {
            return (ByteString)ref;
         }
      }

      public Parser<TrackOuterClass.Track> getParserForType() {
         return PARSER;
      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            boolean empty = this.getUuidBytes().isEmpty();
            if (!empty) {
               size = 0 + GeneratedMessageV3.computeStringSize(1, this.uuid_);
            } else {
               size = 0;
            }

            empty = this.getNameBytes().isEmpty();
            if (!empty) {
               size += GeneratedMessageV3.computeStringSize(2, this.name_);
            }

            int transformZ = this.transformZ_;
            if (transformZ != 0) {
               size += CodedOutputStream.computeInt32Size(3, transformZ);
            }

            empty = this.getTrackTypeBytes().isEmpty();
            if (!empty) {
               size += GeneratedMessageV3.computeStringSize(4, this.trackType_);
            }

            for(int i = 0; i < this.clips_.size(); ++i) {
               size += CodedOutputStream.computeMessageSize(5, this.clips_.get(i));
            }

            for(Map.Entry<String, TransitionOuterClass.Transition> entry : this.internalGetTransitions().getMap().entrySet()) {
               size += CodedOutputStream.computeMessageSize(6, TrackOuterClass.Track.TransitionsDefaultEntryHolder.defaultEntry.newBuilderForType().setKey(entry.getKey()).setValue(entry.getValue()).build());
            }

            for(int i = 0; i < this.filters_.size(); ++i) {
               size += CodedOutputStream.computeMessageSize(7, this.filters_.get(i));
            }

            for(Map.Entry<String, ValueOuterClass.Value> entry : this.internalGetAttributes().getMap().entrySet()) {
               size += CodedOutputStream.computeMessageSize(8, TrackOuterClass.Track.AttributesDefaultEntryHolder.defaultEntry.newBuilderForType().setKey(entry.getKey()).setValue(entry.getValue()).build());
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      public int getTransformZ() {
         return this.transformZ_;
      }

      @Deprecated
      public Map<String, TransitionOuterClass.Transition> getTransitions() {
         return this.getTransitionsMap();
      }

      public int getTransitionsCount() {
         return this.internalGetTransitions().getMap().size();
      }

      public Map<String, TransitionOuterClass.Transition> getTransitionsMap() {
         return this.internalGetTransitions().getMap();
      }

      public TransitionOuterClass.Transition getTransitionsOrDefault(String key, TransitionOuterClass.Transition defaultValue) {
         if (key != null) {
            Map map = this.internalGetTransitions().getMap();
            if (map.containsKey(key)) {
               defaultValue = (TransitionOuterClass.Transition)map.get(key);
            }

            return defaultValue;
         } else {
            throw new NullPointerException();
         }
      }

      public TransitionOuterClass.Transition getTransitionsOrThrow(String key) {
         if (key != null) {
            Map map = this.internalGetTransitions().getMap();
            if (map.containsKey(key)) {
               return (TransitionOuterClass.Transition)map.get(key);
            } else {
               throw new IllegalArgumentException();
            }
         } else {
            throw new NullPointerException();
         }
      }

      public String getTrackType() {
         Object ref = this.trackType_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bytes = (ByteString)ref;
            String s = bytes.toStringUtf8();
            this.trackType_ = s;
            return s;
         }
      }

      public ByteString getTrackTypeBytes() {
         Object ref = this.trackType_;
         if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String)ref);
            this.trackType_ = bytes;
            return bytes;
         } else {
            return (ByteString)ref;
         }
      }

      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      public String getUuid() {
         Object ref = this.uuid_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bytes = (ByteString)ref;
            String s = bytes.toStringUtf8();
            this.uuid_ = s;
            return s;
         }
      }

      public ByteString getUuidBytes() {
         Object ref = this.uuid_;
         if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String)ref);
            this.uuid_ = bytes;
            return bytes;
         } else {
            return (ByteString)ref;
         }
      }

      public int hashCode() {
         int hash = this.memoizedHashCode;
         if (hash != 0) {
            return hash;
         } else {
            int result = 779 + getDescriptor().hashCode();
            result = ((result * 37 + 1) * 53 + this.getUuid().hashCode()) * 37 + 2;
            result = (((result * 53 + this.getName().hashCode()) * 37 + 3) * 53 + this.getTransformZ()) * 37 + 4;
            result = result * 53 + this.getTrackType().hashCode();
            hash = result;
            if (this.getClipsCount() > 0) {
               hash = (result * 37 + 5) * 53 + this.getClipsList().hashCode();
            }

            result = hash;
            if (!this.internalGetTransitions().getMap().isEmpty()) {
               result = (hash * 37 + 6) * 53 + this.internalGetTransitions().hashCode();
            }

            hash = result;
            if (this.getFiltersCount() > 0) {
               hash = (result * 37 + 7) * 53 + this.getFiltersList().hashCode();
            }

            result = hash;
            if (!this.internalGetAttributes().getMap().isEmpty()) {
               result = (hash * 37 + 8) * 53 + this.internalGetAttributes().hashCode();
            }

            result = result * 29 + this.unknownFields.hashCode();
            this.memoizedHashCode = result;
            return result;
         }
      }

      public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return TrackOuterClass.internal_static_rem_Track_fieldAccessorTable.ensureFieldAccessorsInitialized(TrackOuterClass.Track.class, TrackOuterClass.Track.Builder.class);
      }

      public MapField internalGetMapField(int number) {
         if (number != 6) {
            if (number == 8) {
               return this.internalGetAttributes();
            } else {
               throw new RuntimeException("Invalid map field number: " + number);
            }
         } else {
            return this.internalGetTransitions();
         }
      }

      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      public TrackOuterClass.Track.Builder newBuilderForType() {
         return newBuilder();
      }

      public TrackOuterClass.Track.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         return new TrackOuterClass.Track.Builder(parent);
      }

      public TrackOuterClass.Track.Builder toBuilder() {
         TrackOuterClass.Track.Builder builder;
         if (this == DEFAULT_INSTANCE) {
            builder = new TrackOuterClass.Track.Builder();
         } else {
            builder = (new TrackOuterClass.Track.Builder()).mergeFrom(this);
         }

         return builder;
      }

      public void writeTo(CodedOutputStream output) throws IOException {
         boolean empty = this.getUuidBytes().isEmpty();
         if (!empty) {
            GeneratedMessageV3.writeString(output, 1, this.uuid_);
         }

         empty = this.getNameBytes().isEmpty();
         if (!empty) {
            GeneratedMessageV3.writeString(output, 2, this.name_);
         }

         int transformZ = this.transformZ_;
         if (transformZ != 0) {
            output.writeInt32(3, transformZ);
         }

         empty = this.getTrackTypeBytes().isEmpty();
         if (!empty) {
            GeneratedMessageV3.writeString(output, 4, this.trackType_);
         }

         for(int i = 0; i < this.clips_.size(); ++i) {
            output.writeMessage(5, this.clips_.get(i));
         }

         GeneratedMessageV3.serializeStringMapTo(output, this.internalGetTransitions(), TrackOuterClass.Track.TransitionsDefaultEntryHolder.defaultEntry, 6);

         for(int i = 0; i < this.filters_.size(); ++i) {
            output.writeMessage(7, this.filters_.get(i));
         }

         GeneratedMessageV3.serializeStringMapTo(output, this.internalGetAttributes(), TrackOuterClass.Track.AttributesDefaultEntryHolder.defaultEntry, 8);
         this.unknownFields.writeTo(output);
      }

      public static final class AttributesDefaultEntryHolder {
         public static final MapEntry<String, ValueOuterClass.Value> defaultEntry;

         static {
            defaultEntry = MapEntry.newDefaultInstance(TrackOuterClass.internal_static_rem_Track_AttributesEntry_descriptor, WireFormat.FieldType.STRING, "", WireFormat.FieldType.MESSAGE, ValueOuterClass.Value.getDefaultInstance());
         }

         private AttributesDefaultEntryHolder() {
         }
      }

      public static final class Builder extends GeneratedMessageV3.Builder<TrackOuterClass.Track.Builder> implements TrackOuterClass.TrackOrBuilder {
         private int bitField0_;
         private RepeatedFieldBuilderV3<ClipOuterClass.Clip, ClipOuterClass.Clip.Builder, ClipOuterClass.ClipOrBuilder> clipsBuilder_;
         private List<ClipOuterClass.Clip> clips_;
         private RepeatedFieldBuilderV3<FilterItemOuterClass.FilterItem, FilterItemOuterClass.FilterItem.Builder, FilterItemOuterClass.FilterItemOrBuilder> filtersBuilder_;
         private List<FilterItemOuterClass.FilterItem> filters_;
         private Object name_;
         private MapField<String, ValueOuterClass.Value> attributes_;
         private MapField<String, TransitionOuterClass.Transition> transitions_;
         private Object trackType_;
         private int transformZ_;
         private Object uuid_;

         private Builder() {
            this.name_ = "";
            this.uuid_ = "";
            this.trackType_ = "";
            this.clips_ = Collections.emptyList();
            this.filters_ = Collections.emptyList();
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.name_ = "";
            this.uuid_ = "";
            this.trackType_ = "";
            this.clips_ = Collections.emptyList();
            this.filters_ = Collections.emptyList();
            this.maybeForceBuilderInitialization();
         }

         private void ensureClipsIsMutable() {
            if ((this.bitField0_ & 16) == 0) {
               this.clips_ = new ArrayList<>(this.clips_);
               this.bitField0_ |= 16;
            }

         }

         private void ensureFiltersIsMutable() {
            if ((this.bitField0_ & 64) == 0) {
               this.filters_ = new ArrayList<>(this.filters_);
               this.bitField0_ |= 64;
            }

         }

         public static final Descriptors.Descriptor getDescriptor() {
            return TrackOuterClass.internal_static_rem_Track_descriptor;
         }

         private RepeatedFieldBuilderV3<ClipOuterClass.Clip, ClipOuterClass.Clip.Builder, ClipOuterClass.ClipOrBuilder> getClipsFieldBuilder() {
            if (this.clipsBuilder_ == null) {
               this.clipsBuilder_ = new RepeatedFieldBuilderV3(this.clips_, (this.bitField0_ & 16) != 0, this.getParentForChildren(), this.isClean());
               this.clips_ = null;
            }

            return this.clipsBuilder_;
         }

         private RepeatedFieldBuilderV3<FilterItemOuterClass.FilterItem, FilterItemOuterClass.FilterItem.Builder, FilterItemOuterClass.FilterItemOrBuilder> getFiltersFieldBuilder() {
            if (this.filtersBuilder_ == null) {
               this.filtersBuilder_ = new RepeatedFieldBuilderV3(this.filters_, (this.bitField0_ & 64) != 0, this.getParentForChildren(), this.isClean());
               this.filters_ = null;
            }

            return this.filtersBuilder_;
         }

         private MapField<String, ValueOuterClass.Value> internalGetAttributes() {
            MapField<String, ValueOuterClass.Value> attributes = this.attributes_;
            return attributes == null ? MapField.emptyMapField(TrackOuterClass.Track.AttributesDefaultEntryHolder.defaultEntry) : attributes;
         }

         private MapField<String, ValueOuterClass.Value> internalGetMutableAttributes() {
            this.onChanged();
            if (this.attributes_ == null) {
               this.attributes_ = MapField.newMapField(TrackOuterClass.Track.AttributesDefaultEntryHolder.defaultEntry);
            }

            if (!this.attributes_.isMutable()) {
               this.attributes_ = this.attributes_.copy();
            }

            return this.attributes_;
         }

         private MapField<String, TransitionOuterClass.Transition> internalGetMutableTransitions() {
            this.onChanged();
            if (this.transitions_ == null) {
               this.transitions_ = MapField.newMapField(TrackOuterClass.Track.TransitionsDefaultEntryHolder.defaultEntry);
            }

            if (!this.transitions_.isMutable()) {
               this.transitions_ = this.transitions_.copy();
            }

            return this.transitions_;
         }

         private MapField<String, TransitionOuterClass.Transition> internalGetTransitions() {
            MapField<String, TransitionOuterClass.Transition> transitions = this.transitions_;
            return transitions == null ? MapField.emptyMapField(TrackOuterClass.Track.TransitionsDefaultEntryHolder.defaultEntry) : transitions;
         }

         private void maybeForceBuilderInitialization() {
            if (TrackOuterClass.Track.alwaysUseFieldBuilders) {
               this.getClipsFieldBuilder();
               this.getFiltersFieldBuilder();
            }

         }

         public TrackOuterClass.Track.Builder addAllClips(Iterable<? extends ClipOuterClass.Clip> values) {
            RepeatedFieldBuilderV3 fieldBuilder = this.clipsBuilder_;
            if (fieldBuilder == null) {
               this.ensureClipsIsMutable();
               AbstractMessageLite.Builder.addAll(values, this.clips_);
               this.onChanged();
            } else {
               fieldBuilder.addAllMessages(values);
            }

            return this;
         }

         public TrackOuterClass.Track.Builder addAllFilters(Iterable<? extends FilterItemOuterClass.FilterItem> values) {
            RepeatedFieldBuilderV3 fieldBuilder = this.filtersBuilder_;
            if (fieldBuilder == null) {
               this.ensureFiltersIsMutable();
               AbstractMessageLite.Builder.addAll(values, this.filters_);
               this.onChanged();
            } else {
               fieldBuilder.addAllMessages(values);
            }

            return this;
         }

         public TrackOuterClass.Track.Builder addClips(ClipOuterClass.Clip value) {
            RepeatedFieldBuilderV3 fieldBuilder = this.clipsBuilder_;
            TrackOuterClass.Track.Builder result;
            if (fieldBuilder == null) {
               if (value == null) {
                  throw new NullPointerException();
               }

               this.ensureClipsIsMutable();
               this.clips_.add(value);
               this.onChanged();
               result = this;
            } else {
               result = this;
               fieldBuilder.addMessage(value);
            }

            return result;
         }

         public TrackOuterClass.Track.Builder addClips(int index, ClipOuterClass.Clip value) {
            RepeatedFieldBuilderV3 fieldBuilder = this.clipsBuilder_;
            TrackOuterClass.Track.Builder result;
            if (fieldBuilder == null) {
               if (value == null) {
                  throw new NullPointerException();
               }

               this.ensureClipsIsMutable();
               this.clips_.add(index, value);
               this.onChanged();
               result = this;
            } else {
               result = this;
               fieldBuilder.addMessage(index, value);
            }

            return result;
         }

         public TrackOuterClass.Track.Builder addClips(ClipOuterClass.Clip.Builder builderForValue) {
            RepeatedFieldBuilderV3 fieldBuilder = this.clipsBuilder_;
            TrackOuterClass.Track.Builder result;
            if (fieldBuilder == null) {
               this.ensureClipsIsMutable();
               this.clips_.add(builderForValue.build());
               this.onChanged();
               result = this;
            } else {
               result = this;
               fieldBuilder.addMessage(builderForValue.build());
            }

            return result;
         }

         public TrackOuterClass.Track.Builder addClips(int index, ClipOuterClass.Clip.Builder builderForValue) {
            RepeatedFieldBuilderV3 fieldBuilder = this.clipsBuilder_;
            TrackOuterClass.Track.Builder result;
            if (fieldBuilder == null) {
               this.ensureClipsIsMutable();
               this.clips_.add(index, builderForValue.build());
               this.onChanged();
               result = this;
            } else {
               result = this;
               fieldBuilder.addMessage(index, builderForValue.build());
            }

            return result;
         }

         public ClipOuterClass.Clip.Builder addClipsBuilder() {
            return this.getClipsFieldBuilder().addBuilder(ClipOuterClass.Clip.getDefaultInstance());
         }

         public ClipOuterClass.Clip.Builder addClipsBuilder(int index) {
            return this.getClipsFieldBuilder().addBuilder(index, ClipOuterClass.Clip.getDefaultInstance());
         }

         public TrackOuterClass.Track.Builder addFilters(FilterItemOuterClass.FilterItem value) {
            RepeatedFieldBuilderV3 fieldBuilder = this.filtersBuilder_;
            TrackOuterClass.Track.Builder result;
            if (fieldBuilder == null) {
               if (value == null) {
                  throw new NullPointerException();
               }

               this.ensureFiltersIsMutable();
               this.filters_.add(value);
               this.onChanged();
               result = this;
            } else {
               result = this;
               fieldBuilder.addMessage(value);
            }

            return result;
         }

         public TrackOuterClass.Track.Builder addFilters(int index, FilterItemOuterClass.FilterItem value) {
            RepeatedFieldBuilderV3 fieldBuilder = this.filtersBuilder_;
            TrackOuterClass.Track.Builder result;
            if (fieldBuilder == null) {
               if (value == null) {
                  throw new NullPointerException();
               }

               this.ensureFiltersIsMutable();
               this.filters_.add(index, value);
               this.onChanged();
               result = this;
            } else {
               result = this;
               fieldBuilder.addMessage(index, value);
            }

            return result;
         }

         public TrackOuterClass.Track.Builder addFilters(FilterItemOuterClass.FilterItem.Builder builderForValue) {
            RepeatedFieldBuilderV3 fieldBuilder = this.filtersBuilder_;
            TrackOuterClass.Track.Builder result;
            if (fieldBuilder == null) {
               this.ensureFiltersIsMutable();
               this.filters_.add(builderForValue.build());
               this.onChanged();
               result = this;
            } else {
               result = this;
               fieldBuilder.addMessage(builderForValue.build());
            }

            return result;
         }

         public TrackOuterClass.Track.Builder addFilters(int index, FilterItemOuterClass.FilterItem.Builder builderForValue) {
            RepeatedFieldBuilderV3 fieldBuilder = this.filtersBuilder_;
            TrackOuterClass.Track.Builder result;
            if (fieldBuilder == null) {
               this.ensureFiltersIsMutable();
               this.filters_.add(index, builderForValue.build());
               this.onChanged();
               result = this;
            } else {
               result = this;
               fieldBuilder.addMessage(index, builderForValue.build());
            }

            return result;
         }

         public FilterItemOuterClass.FilterItem.Builder addFiltersBuilder() {
            return this.getFiltersFieldBuilder().addBuilder(FilterItemOuterClass.FilterItem.getDefaultInstance());
         }

         public FilterItemOuterClass.FilterItem.Builder addFiltersBuilder(int index) {
            return this.getFiltersFieldBuilder().addBuilder(index, FilterItemOuterClass.FilterItem.getDefaultInstance());
         }

         public TrackOuterClass.Track.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
         }

         public TrackOuterClass.Track build() {
            TrackOuterClass.Track result = this.buildPartial();
            if (result.isInitialized()) {
               return result;
            } else {
               throw newUninitializedMessageException(result);
            }
         }

         public TrackOuterClass.Track buildPartial() {
            TrackOuterClass.Track result = new TrackOuterClass.Track(this);
            result.uuid_ = this.uuid_;
            result.name_ = this.name_;
            result.transformZ_ = this.transformZ_;
            result.trackType_ = this.trackType_;
            Object fieldBuilder = this.clipsBuilder_;
            if (fieldBuilder == null) {
               if ((this.bitField0_ & 16) != 0) {
                  this.clips_ = Collections.unmodifiableList(this.clips_);
                  this.bitField0_ &= -17;
               }

               result.clips_ = this.clips_;
            } else {
               result.clips_ = ((RepeatedFieldBuilderV3)fieldBuilder).build();
            }

            result.transitions_ = this.internalGetTransitions();
            result.transitions_.makeImmutable();
            fieldBuilder = this.filtersBuilder_;
            if (fieldBuilder == null) {
               if ((this.bitField0_ & 64) != 0) {
                  this.filters_ = Collections.unmodifiableList(this.filters_);
                  this.bitField0_ &= -65;
               }

               result.filters_ = this.filters_;
            } else {
               result.filters_ = ((RepeatedFieldBuilderV3)fieldBuilder).build();
            }

            result.attributes_ = this.internalGetAttributes();
            result.attributes_.makeImmutable();
            result.bitField0_ = 0;
            this.onBuilt();
            return result;
         }

         public TrackOuterClass.Track.Builder clear() {
            super.clear();
            this.uuid_ = "";
            this.name_ = "";
            this.transformZ_ = 0;
            this.trackType_ = "";
            Object fieldBuilder = this.clipsBuilder_;
            if (fieldBuilder == null) {
               this.clips_ = Collections.emptyList();
               this.bitField0_ &= -17;
            } else {
               ((RepeatedFieldBuilderV3)fieldBuilder).clear();
            }

            this.internalGetMutableTransitions().clear();
            fieldBuilder = this.filtersBuilder_;
            if (fieldBuilder == null) {
               this.filters_ = Collections.emptyList();
               this.bitField0_ &= -65;
            } else {
               ((RepeatedFieldBuilderV3)fieldBuilder).clear();
            }

            this.internalGetMutableAttributes().clear();
            return this;
         }

         public TrackOuterClass.Track.Builder clearAttributes() {
            this.internalGetMutableAttributes().getMutableMap().clear();
            return this;
         }

         public TrackOuterClass.Track.Builder clearClips() {
            RepeatedFieldBuilderV3 fieldBuilder = this.clipsBuilder_;
            TrackOuterClass.Track.Builder result;
            if (fieldBuilder == null) {
               this.clips_ = Collections.emptyList();
               this.bitField0_ &= -17;
               this.onChanged();
               result = this;
            } else {
               result = this;
               fieldBuilder.clear();
            }

            return result;
         }

         public TrackOuterClass.Track.Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
         }

         public TrackOuterClass.Track.Builder clearFilters() {
            RepeatedFieldBuilderV3 fieldBuilder = this.filtersBuilder_;
            TrackOuterClass.Track.Builder result;
            if (fieldBuilder == null) {
               this.filters_ = Collections.emptyList();
               this.bitField0_ &= -65;
               this.onChanged();
               result = this;
            } else {
               result = this;
               fieldBuilder.clear();
            }

            return result;
         }

         public TrackOuterClass.Track.Builder clearName() {
            this.name_ = TrackOuterClass.Track.getDefaultInstance().getName();
            this.onChanged();
            return this;
         }

         public TrackOuterClass.Track.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
         }

         public TrackOuterClass.Track.Builder clearTrackType() {
            this.trackType_ = TrackOuterClass.Track.getDefaultInstance().getTrackType();
            this.onChanged();
            return this;
         }

         public TrackOuterClass.Track.Builder clearTransformZ() {
            this.transformZ_ = 0;
            this.onChanged();
            return this;
         }

         public TrackOuterClass.Track.Builder clearTransitions() {
            this.internalGetMutableTransitions().getMutableMap().clear();
            return this;
         }

         public TrackOuterClass.Track.Builder clearUuid() {
            this.uuid_ = TrackOuterClass.Track.getDefaultInstance().getUuid();
            this.onChanged();
            return this;
         }

         public TrackOuterClass.Track.Builder clone() {
            return super.clone();
         }

         public boolean containsAttributes(String key) {
            if (key != null) {
               return this.internalGetAttributes().getMap().containsKey(key);
            } else {
               throw new NullPointerException();
            }
         }

         public boolean containsTransitions(String key) {
            if (key != null) {
               return this.internalGetTransitions().getMap().containsKey(key);
            } else {
               throw new NullPointerException();
            }
         }

         @Deprecated
         public Map<String, ValueOuterClass.Value> getAttributes() {
            return this.getAttributesMap();
         }

         public int getAttributesCount() {
            return this.internalGetAttributes().getMap().size();
         }

         public Map<String, ValueOuterClass.Value> getAttributesMap() {
            return this.internalGetAttributes().getMap();
         }

         public ValueOuterClass.Value getAttributesOrDefault(String key, ValueOuterClass.Value defaultValue) {
            if (key != null) {
               Map map = this.internalGetAttributes().getMap();
               if (map.containsKey(key)) {
                  defaultValue = (ValueOuterClass.Value)map.get(key);
               }

               return defaultValue;
            } else {
               throw new NullPointerException();
            }
         }

         public ValueOuterClass.Value getAttributesOrThrow(String key) {
            if (key != null) {
               Map map = this.internalGetAttributes().getMap();
               if (map.containsKey(key)) {
                  return (ValueOuterClass.Value)map.get(key);
               } else {
                  throw new IllegalArgumentException();
               }
            } else {
               throw new NullPointerException();
            }
         }

         public ClipOuterClass.Clip getClips(int index) {
            RepeatedFieldBuilderV3 fieldBuilder = this.clipsBuilder_;
            Object clip;
            if (fieldBuilder == null) {
               clip = this.clips_.get(index);
            } else {
               clip = fieldBuilder.getMessage(index);
            }

            return (ClipOuterClass.Clip)clip;
         }

         public ClipOuterClass.Clip.Builder getClipsBuilder(int index) {
            return this.getClipsFieldBuilder().getBuilder(index);
         }

         public List<ClipOuterClass.Clip.Builder> getClipsBuilderList() {
            return this.getClipsFieldBuilder().getBuilderList();
         }

         public int getClipsCount() {
            RepeatedFieldBuilderV3 fieldBuilder = this.clipsBuilder_;
            int count;
            if (fieldBuilder == null) {
               count = this.clips_.size();
            } else {
               count = fieldBuilder.getCount();
            }

            return count;
         }

         public List<ClipOuterClass.Clip> getClipsList() {
            RepeatedFieldBuilderV3 fieldBuilder = this.clipsBuilder_;
            List list;
            if (fieldBuilder == null) {
               list = Collections.unmodifiableList(this.clips_);
            } else {
               list = fieldBuilder.getMessageList();
            }

            return list;
         }

         public ClipOuterClass.ClipOrBuilder getClipsOrBuilder(int index) {
            RepeatedFieldBuilderV3 fieldBuilder = this.clipsBuilder_;
            Object clip;
            if (fieldBuilder == null) {
               clip = this.clips_.get(index);
            } else {
               clip = fieldBuilder.getMessageOrBuilder(index);
            }

            return (ClipOuterClass.ClipOrBuilder)clip;
         }

         public List<? extends ClipOuterClass.ClipOrBuilder> getClipsOrBuilderList() {
            RepeatedFieldBuilderV3 fieldBuilder = this.clipsBuilder_;
            if (fieldBuilder != null) {
               return fieldBuilder.getMessageOrBuilderList();
            } else {
               return Collections.unmodifiableList(this.clips_);
            }
         }

         public TrackOuterClass.Track getDefaultInstanceForType() {
            return TrackOuterClass.Track.getDefaultInstance();
         }

         public Descriptors.Descriptor getDescriptorForType() {
            return TrackOuterClass.internal_static_rem_Track_descriptor;
         }

         public FilterItemOuterClass.FilterItem getFilters(int index) {
            RepeatedFieldBuilderV3 fieldBuilder = this.filtersBuilder_;
            Object filter;
            if (fieldBuilder == null) {
               filter = this.filters_.get(index);
            } else {
               filter = fieldBuilder.getMessage(index);
            }

            return (FilterItemOuterClass.FilterItem)filter;
         }

         public FilterItemOuterClass.FilterItem.Builder getFiltersBuilder(int index) {
            return this.getFiltersFieldBuilder().getBuilder(index);
         }

         public List<FilterItemOuterClass.FilterItem.Builder> getFiltersBuilderList() {
            return this.getFiltersFieldBuilder().getBuilderList();
         }

         public int getFiltersCount() {
            RepeatedFieldBuilderV3 fieldBuilder = this.filtersBuilder_;
            int count;
            if (fieldBuilder == null) {
               count = this.filters_.size();
            } else {
               count = fieldBuilder.getCount();
            }

            return count;
         }

         public List<FilterItemOuterClass.FilterItem> getFiltersList() {
            RepeatedFieldBuilderV3 fieldBuilder = this.filtersBuilder_;
            List list;
            if (fieldBuilder == null) {
               list = Collections.unmodifiableList(this.filters_);
            } else {
               list = fieldBuilder.getMessageList();
            }

            return list;
         }

         public FilterItemOuterClass.FilterItemOrBuilder getFiltersOrBuilder(int index) {
            RepeatedFieldBuilderV3 fieldBuilder = this.filtersBuilder_;
            Object filter;
            if (fieldBuilder == null) {
               filter = this.filters_.get(index);
            } else {
               filter = fieldBuilder.getMessageOrBuilder(index);
            }

            return (FilterItemOuterClass.FilterItemOrBuilder)filter;
         }

         public List<? extends FilterItemOuterClass.FilterItemOrBuilder> getFiltersOrBuilderList() {
            RepeatedFieldBuilderV3 fieldBuilder = this.filtersBuilder_;
            if (fieldBuilder != null) {
               return fieldBuilder.getMessageOrBuilderList();
            } else {
               return Collections.unmodifiableList(this.filters_);
            }
         }

         public String getName() {
            Object ref = this.name_;
            if (!(ref instanceof String)) {
               ByteString bytes = (ByteString)ref;
               String s = bytes.toStringUtf8();
               this.name_ = s;
               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getNameBytes() {
            Object ref = this.name_;
            if (ref instanceof String) {
               ByteString bytes = ByteString.copyFromUtf8((String)ref);
               this.name_ = bytes;
               return bytes;
            } else {
               return (ByteString)ref;
            }
         }

         @Deprecated
         public Map<String, ValueOuterClass.Value> getMutableAttributes() {
            return this.internalGetMutableAttributes().getMutableMap();
         }

         @Deprecated
         public Map<String, TransitionOuterClass.Transition> getMutableTransitions() {
            return this.internalGetMutableTransitions().getMutableMap();
         }

         public String getTrackType() {
            Object ref = this.trackType_;
            if (!(ref instanceof String)) {
               ByteString bytes = (ByteString)ref;
               String s = bytes.toStringUtf8();
               this.trackType_ = s;
               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getTrackTypeBytes() {
            Object ref = this.trackType_;
            if (ref instanceof String) {
               ByteString bytes = ByteString.copyFromUtf8((String)ref);
               this.trackType_ = bytes;
               return bytes;
            } else {
               return (ByteString)ref;
            }
         }

         public int getTransformZ() {
            return this.transformZ_;
         }

         @Deprecated
         public Map<String, TransitionOuterClass.Transition> getTransitions() {
            return this.getTransitionsMap();
         }

         public int getTransitionsCount() {
            return this.internalGetTransitions().getMap().size();
         }

         public Map<String, TransitionOuterClass.Transition> getTransitionsMap() {
            return this.internalGetTransitions().getMap();
         }

         public TransitionOuterClass.Transition getTransitionsOrDefault(String key, TransitionOuterClass.Transition defaultValue) {
            if (key != null) {
               Map map = this.internalGetTransitions().getMap();
               if (map.containsKey(key)) {
                  defaultValue = (TransitionOuterClass.Transition)map.get(key);
               }

               return defaultValue;
            } else {
               throw new NullPointerException();
            }
         }

         public TransitionOuterClass.Transition getTransitionsOrThrow(String key) {
            if (key != null) {
               Map map = this.internalGetTransitions().getMap();
               if (map.containsKey(key)) {
                  return (TransitionOuterClass.Transition)map.get(key);
               } else {
                  throw new IllegalArgumentException();
               }
            } else {
               throw new NullPointerException();
            }
         }

         public String getUuid() {
            Object ref = this.uuid_;
            if (!(ref instanceof String)) {
               ByteString bytes = (ByteString)ref;
               String s = bytes.toStringUtf8();
               this.uuid_ = s;
               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getUuidBytes() {
            Object ref = this.uuid_;
            if (ref instanceof String) {
               ByteString bytes = ByteString.copyFromUtf8((String)ref);
               this.uuid_ = bytes;
               return bytes;
            } else {
               return (ByteString)ref;
            }
         }

         public MapField internalGetMapField(int number) {
            if (number != 6) {
               if (number == 8) {
                  return this.internalGetAttributes();
               } else {
                  throw new RuntimeException("Invalid map field number: " + number);
               }
            } else {
               return this.internalGetTransitions();
            }
         }

         public MapField internalGetMutableMapField(int number) {
            if (number != 6) {
               if (number == 8) {
                  return this.internalGetMutableAttributes();
               } else {
                  throw new RuntimeException("Invalid map field number: " + number);
               }
            } else {
               return this.internalGetMutableTransitions();
            }
         }

         public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return TrackOuterClass.internal_static_rem_Track_fieldAccessorTable.ensureFieldAccessorsInitialized(TrackOuterClass.Track.class, TrackOuterClass.Track.Builder.class);
         }

         public final boolean isInitialized() {
            return true;
         }

         public TrackOuterClass.Track.Builder mergeFrom(Message other) {
            TrackOuterClass.Track.Builder result;
            if (other instanceof TrackOuterClass.Track) {
               result = this.mergeFrom((TrackOuterClass.Track)other);
            } else {
               super.mergeFrom(other);
               result = this;
            }

            return result;
         }

         public TrackOuterClass.Track.Builder mergeFrom(TrackOuterClass.Track other) {
            if (other == TrackOuterClass.Track.getDefaultInstance()) {
               return this;
            } else {
               if (!other.getUuid().isEmpty()) {
                  this.uuid_ = other.uuid_;
                  this.onChanged();
               }

               if (!other.getName().isEmpty()) {
                  this.name_ = other.name_;
                  this.onChanged();
               }

               if (other.getTransformZ() != 0) {
                  this.setTransformZ(other.getTransformZ());
               }

               if (!other.getTrackType().isEmpty()) {
                  this.trackType_ = other.trackType_;
                  this.onChanged();
               }

               if (this.clipsBuilder_ == null) {
                  if (!other.clips_.isEmpty()) {
                     if (this.clips_.isEmpty()) {
                        this.clips_ = other.clips_;
                        this.bitField0_ &= -17;
                     } else {
                        this.ensureClipsIsMutable();
                        this.clips_.addAll(other.clips_);
                     }

                     this.onChanged();
                  }
               } else if (!other.clips_.isEmpty()) {
                  if (this.clipsBuilder_.isEmpty()) {
                     this.clipsBuilder_.dispose();
                     this.clipsBuilder_ = null;
                     this.clips_ = other.clips_;
                     this.bitField0_ &= -17;
                     Object fieldBuilder;
                     if (TrackOuterClass.Track.alwaysUseFieldBuilders) {
                        fieldBuilder = this.getClipsFieldBuilder();
                     } else {
                        fieldBuilder = null;
                     }

                     this.clipsBuilder_ = (RepeatedFieldBuilderV3)fieldBuilder;
                  } else {
                     this.clipsBuilder_.addAllMessages(other.clips_);
                  }
               }

               this.internalGetMutableTransitions().mergeFrom(other.internalGetTransitions());
               if (this.filtersBuilder_ == null) {
                  if (!other.filters_.isEmpty()) {
                     if (this.filters_.isEmpty()) {
                        this.filters_ = other.filters_;
                        this.bitField0_ &= -65;
                     } else {
                        this.ensureFiltersIsMutable();
                        this.filters_.addAll(other.filters_);
                     }

                     this.onChanged();
                  }
               } else if (!other.filters_.isEmpty()) {
                  if (this.filtersBuilder_.isEmpty()) {
                     this.filtersBuilder_.dispose();
                     this.filtersBuilder_ = null;
                     this.filters_ = other.filters_;
                     this.bitField0_ &= -65;
                     Object fieldBuilder;
                     if (TrackOuterClass.Track.alwaysUseFieldBuilders) {
                        fieldBuilder = this.getFiltersFieldBuilder();
                     } else {
                        fieldBuilder = null;
                     }

                     this.filtersBuilder_ = (RepeatedFieldBuilderV3)fieldBuilder;
                  } else {
                     this.filtersBuilder_.addAllMessages(other.filters_);
                  }
               }

               this.internalGetMutableAttributes().mergeFrom(other.internalGetAttributes());
               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         public TrackOuterClass.Track.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            TrackOuterClass.Track parsedMessage = null;

            try {
               parsedMessage = TrackOuterClass.Track.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               // keep whatever was read before the failure
               parsedMessage = (TrackOuterClass.Track)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }
            }

            return this;
         }

         public final TrackOuterClass.Track.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
         }

         public TrackOuterClass.Track.Builder putAllAttributes(Map<String, ValueOuterClass.Value> values) {
            this.internalGetMutableAttributes().getMutableMap().putAll(values);
            return this;
         }

         public TrackOuterClass.Track.Builder putAllTransitions(Map<String, TransitionOuterClass.Transition> values) {
            this.internalGetMutableTransitions().getMutableMap().putAll(values);
            return this;
         }

         public TrackOuterClass.Track.Builder putAttributes(String key, ValueOuterClass.Value value) {
            if (key == null) {
               throw new NullPointerException();
            } else if (value != null) {
               this.internalGetMutableAttributes().getMutableMap().put(key, value);
               return this;
            } else {
               throw new NullPointerException();
            }
         }

         public TrackOuterClass.Track.Builder putTransitions(String key, TransitionOuterClass.Transition value) {
            if (key == null) {
               throw new NullPointerException();
            } else if (value != null) {
               this.internalGetMutableTransitions().getMutableMap().put(key, value);
               return this;
            } else {
               throw new NullPointerException();
            }
         }

         public TrackOuterClass.Track.Builder removeAttributes(String key) {
            if (key != null) {
               this.internalGetMutableAttributes().getMutableMap().remove(key);
               return this;
            } else {
               throw new NullPointerException();
            }
         }

         public TrackOuterClass.Track.Builder removeClips(int index) {
            RepeatedFieldBuilderV3 fieldBuilder = this.clipsBuilder_;
            TrackOuterClass.Track.Builder result;
            if (fieldBuilder == null) {
               this.ensureClipsIsMutable();
               this.clips_.remove(index);
               this.onChanged();
               result = this;
            } else {
               result = this;
               fieldBuilder.remove(index);
            }

            return result;
         }

         public TrackOuterClass.Track.Builder removeFilters(int index) {
            RepeatedFieldBuilderV3 fieldBuilder = this.filtersBuilder_;
            TrackOuterClass.Track.Builder result;
            if (fieldBuilder == null) {
               this.ensureFiltersIsMutable();
               this.filters_.remove(index);
               this.onChanged();
               result = this;
            } else {
               result = this;
               fieldBuilder.remove(index);
            }

            return result;
         }

         public TrackOuterClass.Track.Builder removeTransitions(String key) {
            if (key != null) {
               this.internalGetMutableTransitions().getMutableMap().remove(key);
               return this;
            } else {
               throw new NullPointerException();
            }
         }

         public TrackOuterClass.Track.Builder setClips(int index, ClipOuterClass.Clip value) {
            RepeatedFieldBuilderV3 fieldBuilder = this.clipsBuilder_;
            TrackOuterClass.Track.Builder result;
            if (fieldBuilder == null) {
               if (value == null) {
                  throw new NullPointerException();
               }

               this.ensureClipsIsMutable();
               this.clips_.set(index, value);
               this.onChanged();
               result = this;
            } else {
               result = this;
               fieldBuilder.setMessage(index, value);
            }

            return result;
         }

         public TrackOuterClass.Track.Builder setClips(int index, ClipOuterClass.Clip.Builder builderForValue) {
            RepeatedFieldBuilderV3 fieldBuilder = this.clipsBuilder_;
            TrackOuterClass.Track.Builder result;
            if (fieldBuilder == null) {
               this.ensureClipsIsMutable();
               this.clips_.set(index, builderForValue.build());
               this.onChanged();
               result = this;
            } else {
               result = this;
               fieldBuilder.setMessage(index, builderForValue.build());
            }

            return result;
         }

         public TrackOuterClass.Track.Builder setFilters(int index, FilterItemOuterClass.FilterItem value) {
            RepeatedFieldBuilderV3 fieldBuilder = this.filtersBuilder_;
            TrackOuterClass.Track.Builder result;
            if (fieldBuilder == null) {
               if (value == null) {
                  throw new NullPointerException();
               }

               this.ensureFiltersIsMutable();
               this.filters_.set(index, value);
               this.onChanged();
               result = this;
            } else {
               result = this;
               fieldBuilder.setMessage(index, value);
            }

            return result;
         }

         public TrackOuterClass.Track.Builder setFilters(int index, FilterItemOuterClass.FilterItem.Builder builderForValue) {
            RepeatedFieldBuilderV3 fieldBuilder = this.filtersBuilder_;
            TrackOuterClass.Track.Builder result;
            if (fieldBuilder == null) {
               this.ensureFiltersIsMutable();
               this.filters_.set(index, builderForValue.build());
               this.onChanged();
               result = this;
            } else {
               result = this;
               fieldBuilder.setMessage(index, builderForValue.build());
            }

            return result;
         }

         public TrackOuterClass.Track.Builder setName(String value) {
            if (value != null) {
               this.name_ = value;
               this.onChanged();
               return this;
            } else {
               throw new NullPointerException();
            }
         }

         public TrackOuterClass.Track.Builder setNameBytes(ByteString value) {
            if (value != null) {
               TrackOuterClass.Track.checkByteStringIsUtf8(value);
               this.name_ = value;
               this.onChanged();
               return this;
            } else {
               throw new NullPointerException();
            }
         }

         public TrackOuterClass.Track.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
         }

         public TrackOuterClass.Track.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
         }

         public final TrackOuterClass.Track.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
         }

         public TrackOuterClass.Track.Builder setTrackType(String value) {
            if (value != null) {
               this.trackType_ = value;
               this.onChanged();
               return this;
            } else {
               throw new NullPointerException();
            }
         }

         public TrackOuterClass.Track.Builder setTrackTypeBytes(ByteString value) {
            if (value != null) {
               TrackOuterClass.Track.checkByteStringIsUtf8(value);
               this.trackType_ = value;
               this.onChanged();
               return this;
            } else {
               throw new NullPointerException();
            }
         }

         public TrackOuterClass.Track.Builder setTransformZ(int value) {
            this.transformZ_ = value;
            this.onChanged();
            return this;
         }

         public TrackOuterClass.Track.Builder setUuid(String value) {
            if (value != null) {
               this.uuid_ = value;
               this.onChanged();
               return this;
            } else {
               throw new NullPointerException();
            }
         }

         public TrackOuterClass.Track.Builder setUuidBytes(ByteString value) {
            if (value != null) {
               TrackOuterClass.Track.checkByteStringIsUtf8(value);
               this.uuid_ = value;
               this.onChanged();
               return this;
            } else {
               throw new NullPointerException();
            }
         }
      }

      public static final class TransitionsDefaultEntryHolder {
         public static final MapEntry<String, TransitionOuterClass.Transition> defaultEntry;

         static {
            defaultEntry = MapEntry.newDefaultInstance(TrackOuterClass.internal_static_rem_Track_TransitionsEntry_descriptor, WireFormat.FieldType.STRING, "", WireFormat.FieldType.MESSAGE, TransitionOuterClass.Transition.getDefaultInstance());
         }

         private TransitionsDefaultEntryHolder() {
         }
      }
   }

   public interface TrackOrBuilder extends MessageOrBuilder {
      boolean containsAttributes(String key);

      boolean containsTransitions(String key);

      @Deprecated
      Map<String, ValueOuterClass.Value> getAttributes();

      int getAttributesCount();

      Map<String, ValueOuterClass.Value> getAttributesMap();

      ValueOuterClass.Value getAttributesOrDefault(String key, ValueOuterClass.Value defaultValue);

      ValueOuterClass.Value getAttributesOrThrow(String key);

      ClipOuterClass.Clip getClips(int index);

      int getClipsCount();

      List<ClipOuterClass.Clip> getClipsList();

      ClipOuterClass.ClipOrBuilder getClipsOrBuilder(int index);

      List<? extends ClipOuterClass.ClipOrBuilder> getClipsOrBuilderList();

      FilterItemOuterClass.FilterItem getFilters(int index);

      int getFiltersCount();

      List<FilterItemOuterClass.FilterItem> getFiltersList();

      FilterItemOuterClass.FilterItemOrBuilder getFiltersOrBuilder(int index);

      List<? extends FilterItemOuterClass.FilterItemOrBuilder> getFiltersOrBuilderList();

      String getName();

      ByteString getNameBytes();

      String getTrackType();

      ByteString getTrackTypeBytes();

      int getTransformZ();

      @Deprecated
      Map<String, TransitionOuterClass.Transition> getTransitions();

      int getTransitionsCount();

      Map<String, TransitionOuterClass.Transition> getTransitionsMap();

      TransitionOuterClass.Transition getTransitionsOrDefault(String key, TransitionOuterClass.Transition defaultValue);

      TransitionOuterClass.Transition getTransitionsOrThrow(String key);

      String getUuid();

      ByteString getUuidBytes();
   }
}
