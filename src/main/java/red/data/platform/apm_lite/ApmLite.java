package red.data.platform.apm_lite;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

public final class ApmLite {
  public interface EventOrBuilder extends
      MessageOrBuilder {
  }
  /**
   * Protobuf type {@code red.data.platform.apm_lite.Event}
   */
  public  static final class Event extends
      GeneratedMessageV3 implements
      EventOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use Event.newBuilder() to construct.
    private Event(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }

    public Event() {
    }

    private Event(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      this();
      Objects.requireNonNull(extensionRegistry);
      UnknownFieldSet.Builder unknownFields =
              UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(
                      input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 10: {
              Context.Builder subBuilder = null;
              if (context_ != null) {
                subBuilder = context_.toBuilder();
              }
              context_ = input.readMessage(Context.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(context_);
                context_ = subBuilder.buildPartial();
              }

              break;
            }
            case 18: {
              EventInfo.Builder subBuilder = null;
              if (eventInfo_ != null) {
                subBuilder = eventInfo_.toBuilder();
              }
              eventInfo_ = input.readMessage(EventInfo.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(eventInfo_);
                eventInfo_ = subBuilder.buildPartial();
              }

              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
                e).setUnfinishedMessage(this);
      } finally {
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
      return ApmLite.getEventDescriptor();
    }

    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
      return ApmLite.eventFieldAccessorTable
              .ensureFieldAccessorsInitialized(
                      Event.class, Event.Builder.class);
    }

    public Context context_;
    /**
     * <code>.red.data.platform.apm_lite.Context context = 1;</code>
     */
    public boolean hasContext() {
      return context_ != null;
    }
    /**
     * <code>.red.data.platform.apm_lite.Context context = 1;</code>
     */
    public Context getContext() {
      return context_ == null ? Context.getDefaultInstance() : context_;
    }

    public EventInfo eventInfo_;
    /**
     * <code>.red.data.platform.apm_lite.EventInfo event_info = 2;</code>
     */
    public boolean hasEventInfo() {
      return eventInfo_ != null;
    }
    /**
     * <code>.red.data.platform.apm_lite.EventInfo event_info = 2;</code>
     */
    public EventInfo getEventInfo() {
      return eventInfo_ == null ? EventInfo.getDefaultInstance() : eventInfo_;
    }

    public byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      if (context_ != null) {
        output.writeMessage(1, context_);
      }
      if (eventInfo_ != null) {
        output.writeMessage(2, eventInfo_);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (context_ != null) {
        size += CodedOutputStream
          .computeMessageSize(1, context_);
      }
      if (eventInfo_ != null) {
        size += CodedOutputStream
          .computeMessageSize(2, eventInfo_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof Event)) {
        return super.equals(obj);
      }
      Event other = (Event) obj;

      if (hasContext() != other.hasContext()) return false;
      if (hasContext()) {
        if (!getContext()
            .equals(other.getContext())) return false;
      }
      if (hasEventInfo() != other.hasEventInfo()) return false;
      if (hasEventInfo()) {
        if (!getEventInfo()
            .equals(other.getEventInfo())) return false;
      }
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      if (hasContext()) {
        hash = (37 * hash) + 1;
        hash = (53 * hash) + getContext().hashCode();
      }
      if (hasEventInfo()) {
        hash = (37 * hash) + 2;
        hash = (53 * hash) + getEventInfo().hashCode();
      }
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    @Override
    public Builder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code red.data.platform.apm_lite.Event}
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        EventOrBuilder {
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return ApmLite.eventFieldAccessorTable
            .ensureFieldAccessorsInitialized(
                Event.class, Event.Builder.class);
      }

      // Construct using red.data.platform.apm_lite.Event.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      public final void maybeForceBuilderInitialization() {
        if (Event.alwaysUseFieldBuilders) {
        }
      }

      @Override
      public Event getDefaultInstanceForType() {
        return Event.getDefaultInstance();
      }

      @Override
      public Event build() {
        Event result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public Event buildPartial() {
        Event result = new Event(this);
        if (contextBuilder == null) {
          result.context_ = context_;
        } else {
          result.context_ = contextBuilder.build();
        }
        if (eventInfoBuilder == null) {
          result.eventInfo_ = eventInfo_;
        } else {
          result.eventInfo_ = eventInfoBuilder.build();
        }
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        return super.clone();
      }

      public Builder mergeFrom(Event other) {
        if (other == Event.getDefaultInstance()) return this;
        if (other.hasContext()) {
          mergeContext(other.getContext());
        }
        if (other.hasEventInfo()) {
          mergeEventInfo(other.getEventInfo());
        }
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      public Context context_;
      public SingleFieldBuilderV3<
          Context, Context.Builder, ContextOrBuilder> contextBuilder;
      /**
       * <code>.red.data.platform.apm_lite.Context context = 1;</code>
       */
      public Builder setContext(Context value) {
        if (contextBuilder == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          context_ = value;
          onChanged();
        } else {
          contextBuilder.setMessage(value);
        }

        return this;
      }
      /**
       * <code>.red.data.platform.apm_lite.Context context = 1;</code>
       */
      public Builder mergeContext(Context value) {
        if (contextBuilder == null) {
          if (context_ != null) {
            context_ =
              Context.newBuilder(context_).mergeFrom(value).buildPartial();
          } else {
            context_ = value;
          }
          onChanged();
        } else {
          contextBuilder.mergeFrom(value);
        }

        return this;
      }

      public EventInfo eventInfo_;
      public SingleFieldBuilderV3<
          EventInfo, EventInfo.Builder, EventInfoOrBuilder> eventInfoBuilder;
      /**
       * <code>.red.data.platform.apm_lite.EventInfo event_info = 2;</code>
       */
      public Builder setEventInfo(EventInfo value) {
        if (eventInfoBuilder == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          eventInfo_ = value;
          onChanged();
        } else {
          eventInfoBuilder.setMessage(value);
        }

        return this;
      }
      /**
       * <code>.red.data.platform.apm_lite.EventInfo event_info = 2;</code>
       */
      public Builder mergeEventInfo(EventInfo value) {
        if (eventInfoBuilder == null) {
          if (eventInfo_ != null) {
            eventInfo_ =
              EventInfo.newBuilder(eventInfo_).mergeFrom(value).buildPartial();
          } else {
            eventInfo_ = value;
          }
          onChanged();
        } else {
          eventInfoBuilder.mergeFrom(value);
        }

        return this;
      }

      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }
    }

    public static final Event DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new Event();
    }

    public static Event getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final Parser<Event>
        PARSER = new AbstractParser<Event>() {
      @Override
      public Event parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new Event(input, extensionRegistry);
      }
    };

    @Override
    public Event getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  public interface ContextOrBuilder extends
      MessageOrBuilder {
  }
  /**
   * Protobuf type {@code red.data.platform.apm_lite.Context}
   */
  public  static final class Context extends
      GeneratedMessageV3 implements
      ContextOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use Context.newBuilder() to construct.
    private Context(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    public Context() {
      appName_ = "";
      appVersion_ = "";
      appChannel_ = "";
      appAbi_ = "";
      deviceId_ = "";
      platform_ = "";
      osVersion_ = "";
      osVersionCode_ = "";
      deviceAbi_ = "";
      deviceBrand_ = "";
      deviceModel_ = "";
      did_ = "";
      projectName_ = "";
      projectVersion_ = "";
      matchedPath_ = "";
      route_ = "";
      userAgent_ = "";
      userId_ = "";
      userGroupId_ = "";
      languageAndTranslator_ = "";
      accountHolderCountry_ = "";
      accountGeographicZone_ = "";
      networkType_ = "";
      ispName_ = "";
      networkQuality_ = "";
      state_ = "";
      ip_ = "";
      startId_ = "";
      sessionId_ = "";
      launchId_ = "";
      dataEnv_ = "";
    }

    private Context(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      this();
      Objects.requireNonNull(extensionRegistry);
      UnknownFieldSet.Builder unknownFields =
              UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(
                      input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 10: {
              String s = input.readStringRequireUtf8();

              appName_ = s;
              break;
            }
            case 18: {
              String s = input.readStringRequireUtf8();

              appVersion_ = s;
              break;
            }
            case 24: {

              buildVersion_ = input.readInt32();
              break;
            }
            case 34: {
              String s = input.readStringRequireUtf8();

              appChannel_ = s;
              break;
            }
            case 42: {
              String s = input.readStringRequireUtf8();

              appAbi_ = s;
              break;
            }
            case 90: {
              String s = input.readStringRequireUtf8();

              deviceId_ = s;
              break;
            }
            case 98: {
              String s = input.readStringRequireUtf8();

              platform_ = s;
              break;
            }
            case 106: {
              String s = input.readStringRequireUtf8();

              osVersion_ = s;
              break;
            }
            case 114: {
              String s = input.readStringRequireUtf8();

              osVersionCode_ = s;
              break;
            }
            case 122: {
              String s = input.readStringRequireUtf8();

              deviceAbi_ = s;
              break;
            }
            case 130: {
              String s = input.readStringRequireUtf8();

              deviceBrand_ = s;
              break;
            }
            case 138: {
              String s = input.readStringRequireUtf8();

              deviceModel_ = s;
              break;
            }
            case 144: {

              deviceLevel_ = input.readInt32();
              break;
            }
            case 154: {
              String s = input.readStringRequireUtf8();

              did_ = s;
              break;
            }
            case 170: {
              String s = input.readStringRequireUtf8();

              projectName_ = s;
              break;
            }
            case 178: {
              String s = input.readStringRequireUtf8();

              projectVersion_ = s;
              break;
            }
            case 186: {
              String s = input.readStringRequireUtf8();

              matchedPath_ = s;
              break;
            }
            case 194: {
              String s = input.readStringRequireUtf8();

              route_ = s;
              break;
            }
            case 202: {
              String s = input.readStringRequireUtf8();

              userAgent_ = s;
              break;
            }
            case 250: {
              String s = input.readStringRequireUtf8();

              userId_ = s;
              break;
            }
            case 258: {
              String s = input.readStringRequireUtf8();

              userGroupId_ = s;
              break;
            }
            case 264: {

              userApmType_ = input.readInt32();
              break;
            }
            case 274: {
              String s = input.readStringRequireUtf8();

              languageAndTranslator_ = s;
              break;
            }
            case 282: {
              String s = input.readStringRequireUtf8();

              accountHolderCountry_ = s;
              break;
            }
            case 290: {
              String s = input.readStringRequireUtf8();

              accountGeographicZone_ = s;
              break;
            }
            case 330: {
              String s = input.readStringRequireUtf8();

              networkType_ = s;
              break;
            }
            case 338: {
              String s = input.readStringRequireUtf8();

              ispName_ = s;
              break;
            }
            case 346: {
              String s = input.readStringRequireUtf8();

              networkQuality_ = s;
              break;
            }
            case 410: {
              String s = input.readStringRequireUtf8();

              state_ = s;
              break;
            }
            case 418: {
              String s = input.readStringRequireUtf8();

              ip_ = s;
              break;
            }
            case 490: {
              String s = input.readStringRequireUtf8();

              startId_ = s;
              break;
            }
            case 498: {
              String s = input.readStringRequireUtf8();

              sessionId_ = s;
              break;
            }
            case 506: {
              String s = input.readStringRequireUtf8();

              launchId_ = s;
              break;
            }
            case 512: {

              appMode_ = input.readInt32();
              break;
            }
            case 570: {
              String s = input.readStringRequireUtf8();

              dataEnv_ = s;
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
                e).setUnfinishedMessage(this);
      } finally {
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
      return ApmLite.getContextDescriptor();
    }

    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
      return ApmLite.contextFieldAccessorTable
              .ensureFieldAccessorsInitialized(
                      Context.class, Context.Builder.class);
    }

    public volatile Object appName_;
    /**
     * <code>string app_name = 1;</code>
     */
    public String getAppName() {
      Object ref = appName_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        appName_ = s;
        return s;
      }
    }

    public volatile Object appVersion_;
    /**
     * <code>string app_version = 2;</code>
     */
    public String getAppVersion() {
      Object ref = appVersion_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        appVersion_ = s;
        return s;
      }
    }

    public int buildVersion_;
    /**
     * <code>int32 build_version = 3;</code>
     */
    public int getBuildVersion() {
      return buildVersion_;
    }

    public volatile Object appChannel_;
    /**
     * <code>string app_channel = 4;</code>
     */
    public String getAppChannel() {
      Object ref = appChannel_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        appChannel_ = s;
        return s;
      }
    }

    public volatile Object appAbi_;
    /**
     * <code>string app_abi = 5;</code>
     */
    public String getAppAbi() {
      Object ref = appAbi_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        appAbi_ = s;
        return s;
      }
    }

    public volatile Object deviceId_;
    /**
     * <code>string device_id = 11;</code>
     */
    public String getDeviceId() {
      Object ref = deviceId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        deviceId_ = s;
        return s;
      }
    }

    public volatile Object platform_;
    /**
     * <code>string platform = 12;</code>
     */
    public String getPlatform() {
      Object ref = platform_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        platform_ = s;
        return s;
      }
    }

    public volatile Object osVersion_;
    /**
     * <code>string os_version = 13;</code>
     */
    public String getOsVersion() {
      Object ref = osVersion_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        osVersion_ = s;
        return s;
      }
    }

    public volatile Object osVersionCode_;
    /**
     * <code>string os_version_code = 14;</code>
     */
    public String getOsVersionCode() {
      Object ref = osVersionCode_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        osVersionCode_ = s;
        return s;
      }
    }

    public volatile Object deviceAbi_;
    /**
     * <code>string device_abi = 15;</code>
     */
    public String getDeviceAbi() {
      Object ref = deviceAbi_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        deviceAbi_ = s;
        return s;
      }
    }

    public volatile Object deviceBrand_;
    /**
     * <code>string device_brand = 16;</code>
     */
    public String getDeviceBrand() {
      Object ref = deviceBrand_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        deviceBrand_ = s;
        return s;
      }
    }

    public volatile Object deviceModel_;
    /**
     * <code>string device_model = 17;</code>
     */
    public String getDeviceModel() {
      Object ref = deviceModel_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        deviceModel_ = s;
        return s;
      }
    }

    public int deviceLevel_;
    /**
     * <code>int32 device_level = 18;</code>
     */
    public int getDeviceLevel() {
      return deviceLevel_;
    }

    public volatile Object did_;
    /**
     * <code>string did = 19;</code>
     */
    public String getDid() {
      Object ref = did_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        did_ = s;
        return s;
      }
    }

    public volatile Object projectName_;
    /**
     * <code>string project_name = 21;</code>
     */
    public String getProjectName() {
      Object ref = projectName_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        projectName_ = s;
        return s;
      }
    }

    public volatile Object projectVersion_;
    /**
     * <code>string project_version = 22;</code>
     */
    public String getProjectVersion() {
      Object ref = projectVersion_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        projectVersion_ = s;
        return s;
      }
    }

    public volatile Object matchedPath_;
    /**
     * <code>string matched_path = 23;</code>
     */
    public String getMatchedPath() {
      Object ref = matchedPath_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        matchedPath_ = s;
        return s;
      }
    }

    public volatile Object route_;
    /**
     * <code>string route = 24;</code>
     */
    public String getRoute() {
      Object ref = route_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        route_ = s;
        return s;
      }
    }

    public volatile Object userAgent_;
    /**
     * <code>string user_agent = 25;</code>
     */
    public String getUserAgent() {
      Object ref = userAgent_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        userAgent_ = s;
        return s;
      }
    }

    public volatile Object userId_;
    /**
     * <code>string user_id = 31;</code>
     */
    public String getUserId() {
      Object ref = userId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        userId_ = s;
        return s;
      }
    }

    public volatile Object userGroupId_;
    /**
     * <code>string user_group_id = 32;</code>
     */
    public String getUserGroupId() {
      Object ref = userGroupId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        userGroupId_ = s;
        return s;
      }
    }

    public int userApmType_;
    /**
     * <code>int32 user_apm_type = 33;</code>
     */
    public int getUserApmType() {
      return userApmType_;
    }

    public volatile Object languageAndTranslator_;
    /**
     * <code>string language_and_translator = 34;</code>
     */
    public String getLanguageAndTranslator() {
      Object ref = languageAndTranslator_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        languageAndTranslator_ = s;
        return s;
      }
    }

    public volatile Object accountHolderCountry_;
    /**
     * <code>string account_holder_country = 35;</code>
     */
    public String getAccountHolderCountry() {
      Object ref = accountHolderCountry_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        accountHolderCountry_ = s;
        return s;
      }
    }

    public volatile Object accountGeographicZone_;
    /**
     * <code>string account_geographic_zone = 36;</code>
     */
    public String getAccountGeographicZone() {
      Object ref = accountGeographicZone_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        accountGeographicZone_ = s;
        return s;
      }
    }

    public volatile Object networkType_;
    /**
     * <code>string network_type = 41;</code>
     */
    public String getNetworkType() {
      Object ref = networkType_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        networkType_ = s;
        return s;
      }
    }

    public volatile Object ispName_;
    /**
     * <code>string isp_name = 42;</code>
     */
    public String getIspName() {
      Object ref = ispName_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        ispName_ = s;
        return s;
      }
    }

    public volatile Object networkQuality_;
    /**
     * <code>string network_quality = 43;</code>
     */
    public String getNetworkQuality() {
      Object ref = networkQuality_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        networkQuality_ = s;
        return s;
      }
    }

    public volatile Object state_;
    /**
     * <code>string state = 51;</code>
     */
    public String getState() {
      Object ref = state_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        state_ = s;
        return s;
      }
    }

    public volatile Object ip_;
    /**
     * <code>string ip = 52;</code>
     */
    public String getIp() {
      Object ref = ip_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        ip_ = s;
        return s;
      }
    }

    public volatile Object startId_;
    /**
     * <code>string start_id = 61;</code>
     */
    public String getStartId() {
      Object ref = startId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        startId_ = s;
        return s;
      }
    }

    public volatile Object sessionId_;
    /**
     * <code>string session_id = 62;</code>
     */
    public String getSessionId() {
      Object ref = sessionId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        sessionId_ = s;
        return s;
      }
    }

    public volatile Object launchId_;
    /**
     * <code>string launch_id = 63;</code>
     */
    public String getLaunchId() {
      Object ref = launchId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        launchId_ = s;
        return s;
      }
    }

    public int appMode_;
    /**
     * <code>int32 app_mode = 64;</code>
     */
    public int getAppMode() {
      return appMode_;
    }

    public volatile Object dataEnv_;
    /**
     * <code>string data_env = 71;</code>
     */
    public String getDataEnv() {
      Object ref = dataEnv_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        dataEnv_ = s;
        return s;
      }
    }

    public byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      if (!isStringEmpty(appName_)) {
        writeString(output, 1, appName_);
      }
      if (!isStringEmpty(appVersion_)) {
        writeString(output, 2, appVersion_);
      }
      if (buildVersion_ != 0) {
        output.writeInt32(3, buildVersion_);
      }
      if (!isStringEmpty(appChannel_)) {
        writeString(output, 4, appChannel_);
      }
      if (!isStringEmpty(appAbi_)) {
        writeString(output, 5, appAbi_);
      }
      if (!isStringEmpty(deviceId_)) {
        writeString(output, 11, deviceId_);
      }
      if (!isStringEmpty(platform_)) {
        writeString(output, 12, platform_);
      }
      if (!isStringEmpty(osVersion_)) {
        writeString(output, 13, osVersion_);
      }
      if (!isStringEmpty(osVersionCode_)) {
        writeString(output, 14, osVersionCode_);
      }
      if (!isStringEmpty(deviceAbi_)) {
        writeString(output, 15, deviceAbi_);
      }
      if (!isStringEmpty(deviceBrand_)) {
        writeString(output, 16, deviceBrand_);
      }
      if (!isStringEmpty(deviceModel_)) {
        writeString(output, 17, deviceModel_);
      }
      if (deviceLevel_ != 0) {
        output.writeInt32(18, deviceLevel_);
      }
      if (!isStringEmpty(did_)) {
        writeString(output, 19, did_);
      }
      if (!isStringEmpty(projectName_)) {
        writeString(output, 21, projectName_);
      }
      if (!isStringEmpty(projectVersion_)) {
        writeString(output, 22, projectVersion_);
      }
      if (!isStringEmpty(matchedPath_)) {
        writeString(output, 23, matchedPath_);
      }
      if (!isStringEmpty(route_)) {
        writeString(output, 24, route_);
      }
      if (!isStringEmpty(userAgent_)) {
        writeString(output, 25, userAgent_);
      }
      if (!isStringEmpty(userId_)) {
        writeString(output, 31, userId_);
      }
      if (!isStringEmpty(userGroupId_)) {
        writeString(output, 32, userGroupId_);
      }
      if (userApmType_ != 0) {
        output.writeInt32(33, userApmType_);
      }
      if (!isStringEmpty(languageAndTranslator_)) {
        writeString(output, 34, languageAndTranslator_);
      }
      if (!isStringEmpty(accountHolderCountry_)) {
        writeString(output, 35, accountHolderCountry_);
      }
      if (!isStringEmpty(accountGeographicZone_)) {
        writeString(output, 36, accountGeographicZone_);
      }
      if (!isStringEmpty(networkType_)) {
        writeString(output, 41, networkType_);
      }
      if (!isStringEmpty(ispName_)) {
        writeString(output, 42, ispName_);
      }
      if (!isStringEmpty(networkQuality_)) {
        writeString(output, 43, networkQuality_);
      }
      if (!isStringEmpty(state_)) {
        writeString(output, 51, state_);
      }
      if (!isStringEmpty(ip_)) {
        writeString(output, 52, ip_);
      }
      if (!isStringEmpty(startId_)) {
        writeString(output, 61, startId_);
      }
      if (!isStringEmpty(sessionId_)) {
        writeString(output, 62, sessionId_);
      }
      if (!isStringEmpty(launchId_)) {
        writeString(output, 63, launchId_);
      }
      if (appMode_ != 0) {
        output.writeInt32(64, appMode_);
      }
      if (!isStringEmpty(dataEnv_)) {
        writeString(output, 71, dataEnv_);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (!isStringEmpty(appName_)) {
        size += computeStringSize(1, appName_);
      }
      if (!isStringEmpty(appVersion_)) {
        size += computeStringSize(2, appVersion_);
      }
      if (buildVersion_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(3, buildVersion_);
      }
      if (!isStringEmpty(appChannel_)) {
        size += computeStringSize(4, appChannel_);
      }
      if (!isStringEmpty(appAbi_)) {
        size += computeStringSize(5, appAbi_);
      }
      if (!isStringEmpty(deviceId_)) {
        size += computeStringSize(11, deviceId_);
      }
      if (!isStringEmpty(platform_)) {
        size += computeStringSize(12, platform_);
      }
      if (!isStringEmpty(osVersion_)) {
        size += computeStringSize(13, osVersion_);
      }
      if (!isStringEmpty(osVersionCode_)) {
        size += computeStringSize(14, osVersionCode_);
      }
      if (!isStringEmpty(deviceAbi_)) {
        size += computeStringSize(15, deviceAbi_);
      }
      if (!isStringEmpty(deviceBrand_)) {
        size += computeStringSize(16, deviceBrand_);
      }
      if (!isStringEmpty(deviceModel_)) {
        size += computeStringSize(17, deviceModel_);
      }
      if (deviceLevel_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(18, deviceLevel_);
      }
      if (!isStringEmpty(did_)) {
        size += computeStringSize(19, did_);
      }
      if (!isStringEmpty(projectName_)) {
        size += computeStringSize(21, projectName_);
      }
      if (!isStringEmpty(projectVersion_)) {
        size += computeStringSize(22, projectVersion_);
      }
      if (!isStringEmpty(matchedPath_)) {
        size += computeStringSize(23, matchedPath_);
      }
      if (!isStringEmpty(route_)) {
        size += computeStringSize(24, route_);
      }
      if (!isStringEmpty(userAgent_)) {
        size += computeStringSize(25, userAgent_);
      }
      if (!isStringEmpty(userId_)) {
        size += computeStringSize(31, userId_);
      }
      if (!isStringEmpty(userGroupId_)) {
        size += computeStringSize(32, userGroupId_);
      }
      if (userApmType_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(33, userApmType_);
      }
      if (!isStringEmpty(languageAndTranslator_)) {
        size += computeStringSize(34, languageAndTranslator_);
      }
      if (!isStringEmpty(accountHolderCountry_)) {
        size += computeStringSize(35, accountHolderCountry_);
      }
      if (!isStringEmpty(accountGeographicZone_)) {
        size += computeStringSize(36, accountGeographicZone_);
      }
      if (!isStringEmpty(networkType_)) {
        size += computeStringSize(41, networkType_);
      }
      if (!isStringEmpty(ispName_)) {
        size += computeStringSize(42, ispName_);
      }
      if (!isStringEmpty(networkQuality_)) {
        size += computeStringSize(43, networkQuality_);
      }
      if (!isStringEmpty(state_)) {
        size += computeStringSize(51, state_);
      }
      if (!isStringEmpty(ip_)) {
        size += computeStringSize(52, ip_);
      }
      if (!isStringEmpty(startId_)) {
        size += computeStringSize(61, startId_);
      }
      if (!isStringEmpty(sessionId_)) {
        size += computeStringSize(62, sessionId_);
      }
      if (!isStringEmpty(launchId_)) {
        size += computeStringSize(63, launchId_);
      }
      if (appMode_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(64, appMode_);
      }
      if (!isStringEmpty(dataEnv_)) {
        size += computeStringSize(71, dataEnv_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof Context)) {
        return super.equals(obj);
      }
      Context other = (Context) obj;

      if (!getAppName()
          .equals(other.getAppName())) return false;
      if (!getAppVersion()
          .equals(other.getAppVersion())) return false;
      if (getBuildVersion()
          != other.getBuildVersion()) return false;
      if (!getAppChannel()
          .equals(other.getAppChannel())) return false;
      if (!getAppAbi()
          .equals(other.getAppAbi())) return false;
      if (!getDeviceId()
          .equals(other.getDeviceId())) return false;
      if (!getPlatform()
          .equals(other.getPlatform())) return false;
      if (!getOsVersion()
          .equals(other.getOsVersion())) return false;
      if (!getOsVersionCode()
          .equals(other.getOsVersionCode())) return false;
      if (!getDeviceAbi()
          .equals(other.getDeviceAbi())) return false;
      if (!getDeviceBrand()
          .equals(other.getDeviceBrand())) return false;
      if (!getDeviceModel()
          .equals(other.getDeviceModel())) return false;
      if (getDeviceLevel()
          != other.getDeviceLevel()) return false;
      if (!getDid()
          .equals(other.getDid())) return false;
      if (!getProjectName()
          .equals(other.getProjectName())) return false;
      if (!getProjectVersion()
          .equals(other.getProjectVersion())) return false;
      if (!getMatchedPath()
          .equals(other.getMatchedPath())) return false;
      if (!getRoute()
          .equals(other.getRoute())) return false;
      if (!getUserAgent()
          .equals(other.getUserAgent())) return false;
      if (!getUserId()
          .equals(other.getUserId())) return false;
      if (!getUserGroupId()
          .equals(other.getUserGroupId())) return false;
      if (getUserApmType()
          != other.getUserApmType()) return false;
      if (!getLanguageAndTranslator()
          .equals(other.getLanguageAndTranslator())) return false;
      if (!getAccountHolderCountry()
          .equals(other.getAccountHolderCountry())) return false;
      if (!getAccountGeographicZone()
          .equals(other.getAccountGeographicZone())) return false;
      if (!getNetworkType()
          .equals(other.getNetworkType())) return false;
      if (!getIspName()
          .equals(other.getIspName())) return false;
      if (!getNetworkQuality()
          .equals(other.getNetworkQuality())) return false;
      if (!getState()
          .equals(other.getState())) return false;
      if (!getIp()
          .equals(other.getIp())) return false;
      if (!getStartId()
          .equals(other.getStartId())) return false;
      if (!getSessionId()
          .equals(other.getSessionId())) return false;
      if (!getLaunchId()
          .equals(other.getLaunchId())) return false;
      if (getAppMode()
          != other.getAppMode()) return false;
      if (!getDataEnv()
          .equals(other.getDataEnv())) return false;
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + 1;
      hash = (53 * hash) + getAppName().hashCode();
      hash = (37 * hash) + 2;
      hash = (53 * hash) + getAppVersion().hashCode();
      hash = (37 * hash) + 3;
      hash = (53 * hash) + getBuildVersion();
      hash = (37 * hash) + 4;
      hash = (53 * hash) + getAppChannel().hashCode();
      hash = (37 * hash) + 5;
      hash = (53 * hash) + getAppAbi().hashCode();
      hash = (37 * hash) + 11;
      hash = (53 * hash) + getDeviceId().hashCode();
      hash = (37 * hash) + 12;
      hash = (53 * hash) + getPlatform().hashCode();
      hash = (37 * hash) + 13;
      hash = (53 * hash) + getOsVersion().hashCode();
      hash = (37 * hash) + 14;
      hash = (53 * hash) + getOsVersionCode().hashCode();
      hash = (37 * hash) + 15;
      hash = (53 * hash) + getDeviceAbi().hashCode();
      hash = (37 * hash) + 16;
      hash = (53 * hash) + getDeviceBrand().hashCode();
      hash = (37 * hash) + 17;
      hash = (53 * hash) + getDeviceModel().hashCode();
      hash = (37 * hash) + 18;
      hash = (53 * hash) + getDeviceLevel();
      hash = (37 * hash) + 19;
      hash = (53 * hash) + getDid().hashCode();
      hash = (37 * hash) + 21;
      hash = (53 * hash) + getProjectName().hashCode();
      hash = (37 * hash) + 22;
      hash = (53 * hash) + getProjectVersion().hashCode();
      hash = (37 * hash) + 23;
      hash = (53 * hash) + getMatchedPath().hashCode();
      hash = (37 * hash) + 24;
      hash = (53 * hash) + getRoute().hashCode();
      hash = (37 * hash) + 25;
      hash = (53 * hash) + getUserAgent().hashCode();
      hash = (37 * hash) + 31;
      hash = (53 * hash) + getUserId().hashCode();
      hash = (37 * hash) + 32;
      hash = (53 * hash) + getUserGroupId().hashCode();
      hash = (37 * hash) + 33;
      hash = (53 * hash) + getUserApmType();
      hash = (37 * hash) + 34;
      hash = (53 * hash) + getLanguageAndTranslator().hashCode();
      hash = (37 * hash) + 35;
      hash = (53 * hash) + getAccountHolderCountry().hashCode();
      hash = (37 * hash) + 36;
      hash = (53 * hash) + getAccountGeographicZone().hashCode();
      hash = (37 * hash) + 41;
      hash = (53 * hash) + getNetworkType().hashCode();
      hash = (37 * hash) + 42;
      hash = (53 * hash) + getIspName().hashCode();
      hash = (37 * hash) + 43;
      hash = (53 * hash) + getNetworkQuality().hashCode();
      hash = (37 * hash) + 51;
      hash = (53 * hash) + getState().hashCode();
      hash = (37 * hash) + 52;
      hash = (53 * hash) + getIp().hashCode();
      hash = (37 * hash) + 61;
      hash = (53 * hash) + getStartId().hashCode();
      hash = (37 * hash) + 62;
      hash = (53 * hash) + getSessionId().hashCode();
      hash = (37 * hash) + 63;
      hash = (53 * hash) + getLaunchId().hashCode();
      hash = (37 * hash) + 64;
      hash = (53 * hash) + getAppMode();
      hash = (37 * hash) + 71;
      hash = (53 * hash) + getDataEnv().hashCode();
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(Context prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code red.data.platform.apm_lite.Context}
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        ContextOrBuilder {
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return ApmLite.contextFieldAccessorTable
            .ensureFieldAccessorsInitialized(
                Context.class, Context.Builder.class);
      }

      // Construct using red.data.platform.apm_lite.Context.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      public final void maybeForceBuilderInitialization() {
        if (Context.alwaysUseFieldBuilders) {
        }
      }

      @Override
      public Context getDefaultInstanceForType() {
        return Context.getDefaultInstance();
      }

      @Override
      public Context build() {
        Context result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public Context buildPartial() {
        Context result = new Context(this);
        result.appName_ = appName_;
        result.appVersion_ = appVersion_;
        result.buildVersion_ = buildVersion_;
        result.appChannel_ = appChannel_;
        result.appAbi_ = appAbi_;
        result.deviceId_ = deviceId_;
        result.platform_ = platform_;
        result.osVersion_ = osVersion_;
        result.osVersionCode_ = osVersionCode_;
        result.deviceAbi_ = deviceAbi_;
        result.deviceBrand_ = deviceBrand_;
        result.deviceModel_ = deviceModel_;
        result.deviceLevel_ = deviceLevel_;
        result.did_ = did_;
        result.projectName_ = projectName_;
        result.projectVersion_ = projectVersion_;
        result.matchedPath_ = matchedPath_;
        result.route_ = route_;
        result.userAgent_ = userAgent_;
        result.userId_ = userId_;
        result.userGroupId_ = userGroupId_;
        result.userApmType_ = userApmType_;
        result.languageAndTranslator_ = languageAndTranslator_;
        result.accountHolderCountry_ = accountHolderCountry_;
        result.accountGeographicZone_ = accountGeographicZone_;
        result.networkType_ = networkType_;
        result.ispName_ = ispName_;
        result.networkQuality_ = networkQuality_;
        result.state_ = state_;
        result.ip_ = ip_;
        result.startId_ = startId_;
        result.sessionId_ = sessionId_;
        result.launchId_ = launchId_;
        result.appMode_ = appMode_;
        result.dataEnv_ = dataEnv_;
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        return super.clone();
      }

      public Builder mergeFrom(Context other) {
        if (other == Context.getDefaultInstance()) return this;
        if (!other.getAppName().isEmpty()) {
          appName_ = other.appName_;
          onChanged();
        }
        if (!other.getAppVersion().isEmpty()) {
          appVersion_ = other.appVersion_;
          onChanged();
        }
        if (other.getBuildVersion() != 0) {
          setBuildVersion(other.getBuildVersion());
        }
        if (!other.getAppChannel().isEmpty()) {
          appChannel_ = other.appChannel_;
          onChanged();
        }
        if (!other.getAppAbi().isEmpty()) {
          appAbi_ = other.appAbi_;
          onChanged();
        }
        if (!other.getDeviceId().isEmpty()) {
          deviceId_ = other.deviceId_;
          onChanged();
        }
        if (!other.getPlatform().isEmpty()) {
          platform_ = other.platform_;
          onChanged();
        }
        if (!other.getOsVersion().isEmpty()) {
          osVersion_ = other.osVersion_;
          onChanged();
        }
        if (!other.getOsVersionCode().isEmpty()) {
          osVersionCode_ = other.osVersionCode_;
          onChanged();
        }
        if (!other.getDeviceAbi().isEmpty()) {
          deviceAbi_ = other.deviceAbi_;
          onChanged();
        }
        if (!other.getDeviceBrand().isEmpty()) {
          deviceBrand_ = other.deviceBrand_;
          onChanged();
        }
        if (!other.getDeviceModel().isEmpty()) {
          deviceModel_ = other.deviceModel_;
          onChanged();
        }
        if (other.getDeviceLevel() != 0) {
          setDeviceLevel(other.getDeviceLevel());
        }
        if (!other.getDid().isEmpty()) {
          did_ = other.did_;
          onChanged();
        }
        if (!other.getProjectName().isEmpty()) {
          projectName_ = other.projectName_;
          onChanged();
        }
        if (!other.getProjectVersion().isEmpty()) {
          projectVersion_ = other.projectVersion_;
          onChanged();
        }
        if (!other.getMatchedPath().isEmpty()) {
          matchedPath_ = other.matchedPath_;
          onChanged();
        }
        if (!other.getRoute().isEmpty()) {
          route_ = other.route_;
          onChanged();
        }
        if (!other.getUserAgent().isEmpty()) {
          userAgent_ = other.userAgent_;
          onChanged();
        }
        if (!other.getUserId().isEmpty()) {
          userId_ = other.userId_;
          onChanged();
        }
        if (!other.getUserGroupId().isEmpty()) {
          userGroupId_ = other.userGroupId_;
          onChanged();
        }
        if (other.getUserApmType() != 0) {
          setUserApmType(other.getUserApmType());
        }
        if (!other.getLanguageAndTranslator().isEmpty()) {
          languageAndTranslator_ = other.languageAndTranslator_;
          onChanged();
        }
        if (!other.getAccountHolderCountry().isEmpty()) {
          accountHolderCountry_ = other.accountHolderCountry_;
          onChanged();
        }
        if (!other.getAccountGeographicZone().isEmpty()) {
          accountGeographicZone_ = other.accountGeographicZone_;
          onChanged();
        }
        if (!other.getNetworkType().isEmpty()) {
          networkType_ = other.networkType_;
          onChanged();
        }
        if (!other.getIspName().isEmpty()) {
          ispName_ = other.ispName_;
          onChanged();
        }
        if (!other.getNetworkQuality().isEmpty()) {
          networkQuality_ = other.networkQuality_;
          onChanged();
        }
        if (!other.getState().isEmpty()) {
          state_ = other.state_;
          onChanged();
        }
        if (!other.getIp().isEmpty()) {
          ip_ = other.ip_;
          onChanged();
        }
        if (!other.getStartId().isEmpty()) {
          startId_ = other.startId_;
          onChanged();
        }
        if (!other.getSessionId().isEmpty()) {
          sessionId_ = other.sessionId_;
          onChanged();
        }
        if (!other.getLaunchId().isEmpty()) {
          launchId_ = other.launchId_;
          onChanged();
        }
        if (other.getAppMode() != 0) {
          setAppMode(other.getAppMode());
        }
        if (!other.getDataEnv().isEmpty()) {
          dataEnv_ = other.dataEnv_;
          onChanged();
        }
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      public Object appName_ = "";
      /**
       * <code>string app_name = 1;</code>
       */
      public Builder setAppName(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        appName_ = value;
        onChanged();
        return this;
      }

      public Object appVersion_ = "";
      /**
       * <code>string app_version = 2;</code>
       */
      public Builder setAppVersion(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        appVersion_ = value;
        onChanged();
        return this;
      }

      public int buildVersion_;
      /**
       * <code>int32 build_version = 3;</code>
       */
      public Builder setBuildVersion(int value) {

        buildVersion_ = value;
        onChanged();
        return this;
      }

      public Object appChannel_ = "";
      /**
       * <code>string app_channel = 4;</code>
       */
      public Builder setAppChannel(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        appChannel_ = value;
        onChanged();
        return this;
      }

      public Object appAbi_ = "";
      /**
       * <code>string app_abi = 5;</code>
       */
      public Builder setAppAbi(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        appAbi_ = value;
        onChanged();
        return this;
      }

      public Object deviceId_ = "";
      /**
       * <code>string device_id = 11;</code>
       */
      public Builder setDeviceId(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        deviceId_ = value;
        onChanged();
        return this;
      }

      public Object platform_ = "";
      /**
       * <code>string platform = 12;</code>
       */
      public Builder setPlatform(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        platform_ = value;
        onChanged();
        return this;
      }

      public Object osVersion_ = "";
      /**
       * <code>string os_version = 13;</code>
       */
      public Builder setOsVersion(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        osVersion_ = value;
        onChanged();
        return this;
      }

      public Object osVersionCode_ = "";
      /**
       * <code>string os_version_code = 14;</code>
       */
      public Builder setOsVersionCode(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        osVersionCode_ = value;
        onChanged();
        return this;
      }

      public Object deviceAbi_ = "";
      /**
       * <code>string device_abi = 15;</code>
       */
      public Builder setDeviceAbi(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        deviceAbi_ = value;
        onChanged();
        return this;
      }

      public Object deviceBrand_ = "";
      /**
       * <code>string device_brand = 16;</code>
       */
      public Builder setDeviceBrand(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        deviceBrand_ = value;
        onChanged();
        return this;
      }

      public Object deviceModel_ = "";
      /**
       * <code>string device_model = 17;</code>
       */
      public Builder setDeviceModel(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        deviceModel_ = value;
        onChanged();
        return this;
      }

      public int deviceLevel_;
      /**
       * <code>int32 device_level = 18;</code>
       */
      public Builder setDeviceLevel(int value) {

        deviceLevel_ = value;
        onChanged();
        return this;
      }

      public Object did_ = "";
      /**
       * <code>string did = 19;</code>
       */
      public Builder setDid(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        did_ = value;
        onChanged();
        return this;
      }

      public Object projectName_ = "";
      /**
       * <code>string project_name = 21;</code>
       */
      public Builder setProjectName(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        projectName_ = value;
        onChanged();
        return this;
      }

      public Object projectVersion_ = "";
      /**
       * <code>string project_version = 22;</code>
       */
      public Builder setProjectVersion(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        projectVersion_ = value;
        onChanged();
        return this;
      }

      public Object matchedPath_ = "";
      /**
       * <code>string matched_path = 23;</code>
       */
      public Builder setMatchedPath(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        matchedPath_ = value;
        onChanged();
        return this;
      }

      public Object route_ = "";
      /**
       * <code>string route = 24;</code>
       */
      public Builder setRoute(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        route_ = value;
        onChanged();
        return this;
      }

      public Object userAgent_ = "";
      /**
       * <code>string user_agent = 25;</code>
       */
      public Builder setUserAgent(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        userAgent_ = value;
        onChanged();
        return this;
      }

      public Object userId_ = "";
      /**
       * <code>string user_id = 31;</code>
       */
      public Builder setUserId(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        userId_ = value;
        onChanged();
        return this;
      }

      public Object userGroupId_ = "";
      /**
       * <code>string user_group_id = 32;</code>
       */
      public Builder setUserGroupId(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        userGroupId_ = value;
        onChanged();
        return this;
      }

      public int userApmType_;
      /**
       * <code>int32 user_apm_type = 33;</code>
       */
      public Builder setUserApmType(int value) {

        userApmType_ = value;
        onChanged();
        return this;
      }

      public Object languageAndTranslator_ = "";
      /**
       * <code>string language_and_translator = 34;</code>
       */
      public Builder setLanguageAndTranslator(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        languageAndTranslator_ = value;
        onChanged();
        return this;
      }

      public Object accountHolderCountry_ = "";
      /**
       * <code>string account_holder_country = 35;</code>
       */
      public Builder setAccountHolderCountry(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        accountHolderCountry_ = value;
        onChanged();
        return this;
      }

      public Object accountGeographicZone_ = "";
      /**
       * <code>string account_geographic_zone = 36;</code>
       */
      public Builder setAccountGeographicZone(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        accountGeographicZone_ = value;
        onChanged();
        return this;
      }

      public Object networkType_ = "";
      /**
       * <code>string network_type = 41;</code>
       */
      public Builder setNetworkType(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        networkType_ = value;
        onChanged();
        return this;
      }

      public Object ispName_ = "";
      /**
       * <code>string isp_name = 42;</code>
       */
      public Builder setIspName(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        ispName_ = value;
        onChanged();
        return this;
      }

      public Object networkQuality_ = "";
      /**
       * <code>string network_quality = 43;</code>
       */
      public Builder setNetworkQuality(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        networkQuality_ = value;
        onChanged();
        return this;
      }

      public Object state_ = "";

      public Object ip_ = "";
      /**
       * <code>string ip = 52;</code>
       */
      public Builder setIp(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        ip_ = value;
        onChanged();
        return this;
      }

      public Object startId_ = "";
      /**
       * <code>string start_id = 61;</code>
       */
      public Builder setStartId(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        startId_ = value;
        onChanged();
        return this;
      }

      public Object sessionId_ = "";
      /**
       * <code>string session_id = 62;</code>
       */
      public Builder setSessionId(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        sessionId_ = value;
        onChanged();
        return this;
      }

      public Object launchId_ = "";
      /**
       * <code>string launch_id = 63;</code>
       */
      public Builder setLaunchId(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        launchId_ = value;
        onChanged();
        return this;
      }

      public int appMode_;
      /**
       * <code>int32 app_mode = 64;</code>
       */
      public Builder setAppMode(int value) {

        appMode_ = value;
        onChanged();
        return this;
      }

      public Object dataEnv_ = "";
      /**
       * <code>string data_env = 71;</code>
       */
      public Builder setDataEnv(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        dataEnv_ = value;
        onChanged();
        return this;
      }

      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }
    }

    public static final Context DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new Context();
    }

    public static Context getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final Parser<Context>
        PARSER = new AbstractParser<Context>() {
      @Override
      public Context parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new Context(input, extensionRegistry);
      }
    };

    public static Parser<Context> parser() {
      return PARSER;
    }

    @Override
    public Context getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  public interface EventInfoOrBuilder extends
      MessageOrBuilder {
  }
  /**
   * Protobuf type {@code red.data.platform.apm_lite.EventInfo}
   */
  public  static final class EventInfo extends
      GeneratedMessageV3 implements
      EventInfoOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use EventInfo.newBuilder() to construct.
    private EventInfo(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    public EventInfo() {
      eventId_ = "";
      eventName_ = "";
      containerType_ = "";
    }

    private EventInfo(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      this();
      Objects.requireNonNull(extensionRegistry);
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields =
              UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(
                      input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 10: {
              String s = input.readStringRequireUtf8();

              eventId_ = s;
              break;
            }
            case 16: {

              eventSeq_ = input.readInt32();
              break;
            }
            case 24: {

              eventTime_ = input.readInt64();
              break;
            }
            case 90: {
              String s = input.readStringRequireUtf8();

              eventName_ = s;
              break;
            }
            case 98: {
              String s = input.readStringRequireUtf8();

              containerType_ = s;
              break;
            }
            case 106: {
              if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                eventData_ = MapField.newMapField(
                    EventDataDefaultEntryHolder.defaultEntry);
                mutable_bitField0_ |= 0x00000001;
              }
              MapEntry<String, String>
              eventData__ = input.readMessage(
                  EventDataDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
              eventData_.getMutableMap().put(
                  eventData__.getKey(), eventData__.getValue());
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
                e).setUnfinishedMessage(this);
      } finally {
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
      return ApmLite.getEventInfoDescriptor();
    }

    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
      return ApmLite.eventInfoFieldAccessorTable
              .ensureFieldAccessorsInitialized(
                      EventInfo.class, EventInfo.Builder.class);
    }

    public volatile Object eventId_;
    /**
     * <code>string event_id = 1;</code>
     */
    public String getEventId() {
      Object ref = eventId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        eventId_ = s;
        return s;
      }
    }

    public int eventSeq_;
    /**
     * <code>int32 event_seq = 2;</code>
     */
    public int getEventSeq() {
      return eventSeq_;
    }

    public long eventTime_;
    /**
     * <code>int64 event_time = 3;</code>
     */
    public long getEventTime() {
      return eventTime_;
    }

    public volatile Object eventName_;
    /**
     * <code>string event_name = 11;</code>
     */
    public String getEventName() {
      Object ref = eventName_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        eventName_ = s;
        return s;
      }
    }

    public volatile Object containerType_;
    /**
     * <code>string container_type = 12;</code>
     */
    public String getContainerType() {
      Object ref = containerType_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        containerType_ = s;
        return s;
      }
    }

    public static final class EventDataDefaultEntryHolder {
      public static final MapEntry<
          String, String> defaultEntry =
              MapEntry
              .<String, String>newDefaultInstance(
                  ApmLite.getEventDataEntryDescriptor(),
                  WireFormat.FieldType.STRING,
                  "",
                  WireFormat.FieldType.STRING,
                  "");
    }
    public MapField<
        String, String> eventData_;
    /**
     * <code>map&lt;string, string&gt; event_data = 13;</code>
     */
    public final MapField<String, String>
    internalGetEventData() {
      if (eventData_ == null) {
        return MapField.emptyMapField(
            EventDataDefaultEntryHolder.defaultEntry);
      }
      return eventData_;
    }

    public byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      if (!isStringEmpty(eventId_)) {
        writeString(output, 1, eventId_);
      }
      if (eventSeq_ != 0) {
        output.writeInt32(2, eventSeq_);
      }
      if (eventTime_ != 0L) {
        output.writeInt64(3, eventTime_);
      }
      if (!isStringEmpty(eventName_)) {
        writeString(output, 11, eventName_);
      }
      if (!isStringEmpty(containerType_)) {
        writeString(output, 12, containerType_);
      }
      serializeStringMapTo(
        output,
        internalGetEventData(),
        EventDataDefaultEntryHolder.defaultEntry,
        13);
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (!isStringEmpty(eventId_)) {
        size += computeStringSize(1, eventId_);
      }
      if (eventSeq_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(2, eventSeq_);
      }
      if (eventTime_ != 0L) {
        size += CodedOutputStream
          .computeInt64Size(3, eventTime_);
      }
      if (!isStringEmpty(eventName_)) {
        size += computeStringSize(11, eventName_);
      }
      if (!isStringEmpty(containerType_)) {
        size += computeStringSize(12, containerType_);
      }
      for (Map.Entry<String, String> entry
           : internalGetEventData().getMap().entrySet()) {
        MapEntry<String, String>
        eventData__ = EventDataDefaultEntryHolder.defaultEntry.newBuilderForType()
            .setKey(entry.getKey())
            .setValue(entry.getValue())
            .build();
        size += CodedOutputStream
            .computeMessageSize(13, eventData__);
      }
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof EventInfo)) {
        return super.equals(obj);
      }
      EventInfo other = (EventInfo) obj;

      if (!getEventId()
          .equals(other.getEventId())) return false;
      if (getEventSeq()
          != other.getEventSeq()) return false;
      if (getEventTime()
          != other.getEventTime()) return false;
      if (!getEventName()
          .equals(other.getEventName())) return false;
      if (!getContainerType()
          .equals(other.getContainerType())) return false;
      if (!internalGetEventData().equals(
          other.internalGetEventData())) return false;
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + 1;
      hash = (53 * hash) + getEventId().hashCode();
      hash = (37 * hash) + 2;
      hash = (53 * hash) + getEventSeq();
      hash = (37 * hash) + 3;
      hash = (53 * hash) + Internal.hashLong(
          getEventTime());
      hash = (37 * hash) + 11;
      hash = (53 * hash) + getEventName().hashCode();
      hash = (37 * hash) + 12;
      hash = (53 * hash) + getContainerType().hashCode();
      if (!internalGetEventData().getMap().isEmpty()) {
        hash = (37 * hash) + 13;
        hash = (53 * hash) + internalGetEventData().hashCode();
      }
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(EventInfo prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code red.data.platform.apm_lite.EventInfo}
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        EventInfoOrBuilder {
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return ApmLite.eventInfoFieldAccessorTable
            .ensureFieldAccessorsInitialized(
                EventInfo.class, EventInfo.Builder.class);
      }

      // Construct using red.data.platform.apm_lite.EventInfo.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      public final void maybeForceBuilderInitialization() {
        if (EventInfo.alwaysUseFieldBuilders) {
        }
      }

      @Override
      public EventInfo getDefaultInstanceForType() {
        return EventInfo.getDefaultInstance();
      }

      @Override
      public EventInfo build() {
        EventInfo result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public EventInfo buildPartial() {
        EventInfo result = new EventInfo(this);
        result.eventId_ = eventId_;
        result.eventSeq_ = eventSeq_;
        result.eventTime_ = eventTime_;
        result.eventName_ = eventName_;
        result.containerType_ = containerType_;
        result.eventData_ = internalGetEventData();
        result.eventData_.makeImmutable();
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        return super.clone();
      }

      public Builder mergeFrom(EventInfo other) {
        if (other == EventInfo.getDefaultInstance()) return this;
        if (!other.getEventId().isEmpty()) {
          eventId_ = other.eventId_;
          onChanged();
        }
        if (other.getEventSeq() != 0) {
          setEventSeq(other.getEventSeq());
        }
        if (other.getEventTime() != 0L) {
          setEventTime(other.getEventTime());
        }
        if (!other.getEventName().isEmpty()) {
          eventName_ = other.eventName_;
          onChanged();
        }
        if (!other.getContainerType().isEmpty()) {
          containerType_ = other.containerType_;
          onChanged();
        }
        internalGetMutableEventData().mergeFrom(
            other.internalGetEventData());
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      public Object eventId_ = "";
      /**
       * <code>string event_id = 1;</code>
       */
      public Builder setEventId(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        eventId_ = value;
        onChanged();
        return this;
      }

      public int eventSeq_;
      /**
       * <code>int32 event_seq = 2;</code>
       */
      public Builder setEventSeq(int value) {

        eventSeq_ = value;
        onChanged();
        return this;
      }

      public long eventTime_;
      /**
       * <code>int64 event_time = 3;</code>
       */
      public Builder setEventTime(long value) {

        eventTime_ = value;
        onChanged();
        return this;
      }

      public Object eventName_ = "";
      /**
       * <code>string event_name = 11;</code>
       */
      public Builder setEventName(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }

        eventName_ = value;
        onChanged();
        return this;
      }

      public Object containerType_ = "";

      public MapField<
          String, String> eventData_;
      public final MapField<String, String>
      internalGetEventData() {
        if (eventData_ == null) {
          return MapField.emptyMapField(
              EventDataDefaultEntryHolder.defaultEntry);
        }
        return eventData_;
      }
      public final MapField<String, String>
      internalGetMutableEventData() {
        onChanged();
        if (eventData_ == null) {
          eventData_ = MapField.newMapField(
              EventDataDefaultEntryHolder.defaultEntry);
        }
        if (!eventData_.isMutable()) {
          eventData_ = eventData_.copy();
        }
        return eventData_;
      }

      /**
       * <code>map&lt;string, string&gt; event_data = 13;</code>
       */
      public Builder putAllEventData(
          Map<String, String> values) {
        internalGetMutableEventData().getMutableMap()
            .putAll(values);
        return this;
      }

      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }
    }

    public static final EventInfo DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new EventInfo();
    }

    public static EventInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final Parser<EventInfo>
        PARSER = new AbstractParser<EventInfo>() {
      @Override
      public EventInfo parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new EventInfo(input, extensionRegistry);
      }
    };

    public static Parser<EventInfo> parser() {
      return PARSER;
    }

    @Override
    public EventInfo getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  public static final Descriptors.Descriptor
    eventDescriptor;
  public static final
    GeneratedMessageV3.FieldAccessorTable
      eventFieldAccessorTable;
  public static final Descriptors.Descriptor
    contextDescriptor;
  public static final
    GeneratedMessageV3.FieldAccessorTable
      contextFieldAccessorTable;
  public static final Descriptors.Descriptor
    eventInfoDescriptor;
  public static final
    GeneratedMessageV3.FieldAccessorTable
      eventInfoFieldAccessorTable;
  public static final Descriptors.Descriptor
    eventDataEntryDescriptor;
  public static final
    GeneratedMessageV3.FieldAccessorTable
      eventDataEntryFieldAccessorTable;

  public static Descriptors.Descriptor getEventDescriptor() {
    return eventDescriptor;
  }

  public static Descriptors.Descriptor getContextDescriptor() {
    return contextDescriptor;
  }

  public static Descriptors.Descriptor getEventInfoDescriptor() {
    return eventInfoDescriptor;
  }

  public static Descriptors.Descriptor getEventDataEntryDescriptor() {
    return eventDataEntryDescriptor;
  }

  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  public static Descriptors.FileDescriptor
      descriptor;
  static {
    String[] descriptorData = {
      "\n\u000eapm_lite.proto\u0012\u001ared.data.platform.apm_lite\"x\n\u0005Event\u00124\n\u0007context\u0018\u0001 \u0001(\u000b2#.red.data.platform.apm_lite.Context\u00129\n\nevent_info\u0018\u0002 \u0001(\u000b2%.red.data.platform.apm_lite.EventInfo\"\u00e4\u0005\n\u0007Context\u0012\u0010\n\bapp_name\u0018\u0001 \u0001(\t\u0012\u0013\n\u000bapp_version\u0018\u0002 \u0001(\t\u0012\u0015\n\rbuild_version\u0018\u0003 \u0001(\u0005\u0012\u0013\n\u000bapp_channel\u0018\u0004 \u0001(\t\u0012\u000f\n\u0007app_abi\u0018\u0005 \u0001(\t\u0012\u0011\n\tdevice_id\u0018\u000b \u0001(\t\u0012\u0010\n\bplatform\u0018\f \u0001(\t\u0012\u0012\n\nos_version\u0018\r \u0001(\t\u0012\u0017\n\u000fos_version_code\u0018\u000e \u0001(\t\u0012\u0012\n\ndevice_abi\u0018\u000f \u0001(\t\u0012\u0014\n\fdevice_brand\u0018\u0010 \u0001(\t\u0012\u0014\n\fdevice_model\u0018\u0011 \u0001(\t\u0012\u0014\n\fdevice_level\u0018\u0012 \u0001(\u0005\u0012\u000b\n\u0003did\u0018\u0013 \u0001(\t\u0012\u0014\n\fproject_name\u0018\u0015 \u0001(\t\u0012\u0017\n\u000fproject_version\u0018\u0016 \u0001(\t\u0012\u0014\n\fmatched_path\u0018\u0017 \u0001(\t\u0012\r\n\u0005route\u0018\u0018 \u0001(\t\u0012\u0012\n\nuser_agent\u0018\u0019 \u0001(\t\u0012\u000f\n\u0007user_id\u0018\u001f \u0001(\t\u0012\u0015\n\ruser_group_id\u0018  \u0001(\t\u0012\u0015\n\ruser_apm_type\u0018! \u0001(\u0005\u0012\u001f\n\u0017language_and_translator\u0018\" \u0001(\t\u0012\u001e\n\u0016account_holder_country\u0018# \u0001(\t\u0012\u001f\n\u0017account_geographic_zone\u0018$ \u0001(\t\u0012\u0014\n\fnetwork_type\u0018) \u0001(\t\u0012\u0010\n\bisp_name\u0018* \u0001(\t\u0012\u0017\n\u000fnetwork_quality\u0018+ \u0001(\t\u0012\r\n\u0005state\u00183 \u0001(\t\u0012\n\n\u0002ip\u00184 \u0001(\t\u0012\u0010\n\bstart_id\u0018= \u0001(\t\u0012\u0012\n\nsession_id\u0018> \u0001(\t\u0012\u0011\n\tlaunch_id\u0018? \u0001(\t\u0012\u0010\n\bapp_mode\u0018@ \u0001(\u0005\u0012\u0010\n\bdata_env\u0018G \u0001(\t\"\u00ec\u0001\n\tEventInfo\u0012\u0010\n\bevent_id\u0018\u0001 \u0001(\t\u0012\u0011\n\tevent_seq\u0018\u0002 \u0001(\u0005\u0012\u0012\n\nevent_time\u0018\u0003 \u0001(\u0003\u0012\u0012\n\nevent_name\u0018\u000b \u0001(\t\u0012\u0016\n\u000econtainer_type\u0018\f \u0001(\t\u0012H\n\nevent_data\u0018\r \u0003(\u000b24.red.data.platform.apm_lite.EventInfo.EventDataEntry\u001a0\n\u000eEventDataEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001B\u001c\n\u001ared.data.platform.apm_liteb\u0006proto3"
    };
    descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
        descriptorData, new Descriptors.FileDescriptor[] {
        });
    eventDescriptor =
      getDescriptor().getMessageTypes().get(0);
    eventFieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        eventDescriptor,
        new String[] { "Context", "EventInfo", });
    contextDescriptor =
      getDescriptor().getMessageTypes().get(1);
    contextFieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        contextDescriptor,
        new String[] { "AppName", "AppVersion", "BuildVersion", "AppChannel", "AppAbi", "DeviceId", "Platform", "OsVersion", "OsVersionCode", "DeviceAbi", "DeviceBrand", "DeviceModel", "DeviceLevel", "Did", "ProjectName", "ProjectVersion", "MatchedPath", "Route", "UserAgent", "UserId", "UserGroupId", "UserApmType", "LanguageAndTranslator", "AccountHolderCountry", "AccountGeographicZone", "NetworkType", "IspName", "NetworkQuality", "State", "Ip", "StartId", "SessionId", "LaunchId", "AppMode", "DataEnv", });
    eventInfoDescriptor =
      getDescriptor().getMessageTypes().get(2);
    eventInfoFieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        eventInfoDescriptor,
        new String[] { "EventId", "EventSeq", "EventTime", "EventName", "ContainerType", "EventData", });
    eventDataEntryDescriptor =
      eventInfoDescriptor.getNestedTypes().get(0);
    eventDataEntryFieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        eventDataEntryDescriptor,
        new String[] { "Key", "Value", });
  }
}
