/*
 * Protocol-buffer lite message with one repeated field, number 1, holding MessageItem messages.
 * The parsing constructor reads tags until tag 0. It adds each field-1 message to a list and
 * copies any other field into unknownFields as raw bytes. The Builder collects items, and
 * buildPartial hands the result an unmodifiable list. After construction the message does not
 * change, which lets getSerializedSize cache its result.
 */
package messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class MessageList extends
    GeneratedMessageLite implements MessageLiteOrBuilder {
  // Use MessageList.newBuilder() to construct.
  private MessageList(GeneratedMessageLite.Builder builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used only for the default instance; the static block then sets its items to the empty list.
   */
  private MessageList(boolean noInit) { this.unknownFields = ByteString.EMPTY; }
  
  private static final MessageList defaultInstance;
  public static MessageList getDefaultInstance() {
    return defaultInstance;
  }

  public MessageList getDefaultInstanceForType() {
    return defaultInstance;
  }
  
  private final ByteString unknownFields;

  private MessageList(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    initFields();
    // Bit 0 records whether items_ has been replaced with a list owned by this parse.
    int mutable_bitField0_ = 0;
    ByteString.Output unknownFields =
        ByteString.newOutput();
    CodedOutputStream _output = CodedOutputStream
        .newInstance(unknownFields, 1);
    try {
      boolean done = false;
      while (!done) {
        // A tag is the field number shifted left by three, combined with the wire type. Field 1
        // with wire type 2 (length-delimited) gives 1<<3|2 = 10.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            // parseUnknownField returns false on an end-group tag, which ends the loop.
            if (!parseUnknownField(input, _output,
                extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 10: {
            // The first item replaces the shared empty list set by initFields.
            if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
              items_ = new ArrayList();
              mutable_bitField0_ |= 0x00000001;
            }
            items_.add(input.readMessage(MessageItem.PARSER, extensionRegistry));
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly read message is attached so callers can recover what was parsed before the
      // error.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      throw new InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs in finally, so even a failed parse leaves items_ unmodifiable.
      if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
        items_ = Collections.unmodifiableList(items_);
      }
      // Flushing moves bytes buffered in _output into unknownFields before the conversion.
      try { _output.flush(); } catch (java.io.IOException ignored) { } finally {
        this.unknownFields =
            unknownFields.toByteString();
      }
      makeExtensionsImmutable();
    }
  }
  
  public static Parser<MessageList> PARSER =
      new AbstractParser<MessageList>() {
    @Override
    public MessageList parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return new MessageList(input, extensionRegistry);
    }
  };

  private List items_;
  public List getItemsList() {
    return items_;  }
  public int getItemsCount() {
    return items_.size();
  }

  /**
   * -1 means not computed yet, 0 false, 1 true. This message has no required fields, so the check
   * always settles on true.
   */
  private byte memoizedIsInitialized = -1;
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
                      throws java.io.IOException {
    // Called for its side effect of filling the size cache before fields are written.
    getSerializedSize();
    for (int i = 0; i < items_.size(); i++) {
      output.writeMessage(1, (MessageLite) items_.get(i));
    }
    output.writeRawBytes(unknownFields);
  }

  private int memoizedSerializedSize = -1;
  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    for (int i = 0; i < items_.size(); i++) {
      // computeMessageSize counts the tag and the length prefix as well as the item bytes.
      size += CodedOutputStream
        .computeMessageSize(1, (MessageLite) items_.get(i));
    }
    size += unknownFields.size();
    // The cache stays valid because the message is immutable after construction.
    memoizedSerializedSize = size;
    return size;
  }

  public static Builder newBuilder() { return Builder.create(); }
  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder(MessageList prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() { return newBuilder(this); }

  public static final class Builder extends
      GeneratedMessageLite.Builder
      implements MessageLiteOrBuilder {
    // Construct using messages.MessageList.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private void maybeForceBuilderInitialization() {
    }
    private static Builder create() {
      return new Builder();
    }

    @Override
    public Builder clone() {
      // buildPartial freezes this builder's list. The new builder then shares it and will copy it
      // on its first addition.
      return create().mergeFrom(buildPartial());
    }

    public MessageList getDefaultInstanceForType() {
      return MessageList.getDefaultInstance();
    }

    public final boolean isInitialized() {
      return true;
    }

    @Override
    public MessageList build() {
      MessageList result = buildPartial();
      if (!result.isInitialized()) {
        throw AbstractMessageLite.Builder
          .newUninitializedMessageException(result);
      }
      return result;
    }

    public MessageList buildPartial() {
      MessageList result = new MessageList(this);
      // When bit 0 is set, items_ is this builder's own mutable list. Freezing it and clearing the
      // bit means a later addition copies it first, so the built message's list never changes.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        items_ = Collections.unmodifiableList(items_);
        bitField0_ = (bitField0_ & ~0x00000001);
      }
      result.items_ = items_;
      return result;
    }
    private int bitField0_;

    @Override
    public GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite other) {
      return mergeFrom((MessageList) other);
    }
  
    public Builder mergeFrom(MessageList other) {
      // Merging the default instance adds nothing.
      if (other == MessageList.getDefaultInstance()) return this;
      if (!other.items_.isEmpty()) {
        if (items_.isEmpty()) {
          // Shares the other message's unmodifiable list. Clearing the bit makes
          // ensureItemsIsMutable copy it before any later addition.
          items_ = other.items_;
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          ensureItemsIsMutable();
          items_.addAll(other.items_);
        }

      }
      setUnknownFields(getUnknownFields().concat(other.unknownFields));
      return this;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      MessageList parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // The partly parsed message is still merged through the finally block before the exception
        // reaches the caller.
        parsedMessage = (MessageList) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    private List items_ = java.util.Collections.emptyList();
    private void ensureItemsIsMutable() {
      // Copy-on-write: a shared or unmodifiable list is copied into a new ArrayList before the
      // first change.
      if (!((bitField0_ & 0x00000001) == 0x00000001)) {
        items_ = new ArrayList(items_);
        bitField0_ |= 0x00000001;
       }
    }

  }
  
  static {
    defaultInstance = new MessageList(true);
    defaultInstance.initFields();
  }
  
  private void initFields() {
    items_ = Collections.emptyList();
  }

}
