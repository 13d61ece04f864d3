/*
 * Parses and writes a list item as raw protobuf bytes without decoding them. The parser copies
 * each field it meets into a byte buffer, and the message holds those bytes. Writing and sizing
 * use the bytes as they are, and the builder joins the bytes of merged items.
 */
package messages;

import java.io.IOException;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

/**
 * An item of MessageList. Its fields are not known here: it keeps every field it reads as an unknown field and
 * writes them back as read.
 */
public final class MessageItem extends GeneratedMessageLite {
  /**
   * Holds no bytes, so it is the item with no fields.
   */
  private static final MessageItem defaultInstance = new MessageItem(ByteString.EMPTY);

  private final ByteString unknownFields;

  private MessageItem(ByteString unknownFields) {
    this.unknownFields = unknownFields;
  }

  public static Parser<MessageItem> PARSER =
      new AbstractParser<MessageItem>() {
    @Override
    public MessageItem parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      ByteString.Output unknownFields = ByteString.newOutput();
      // skipField copies each skipped field's bytes into this stream. The flush at the end moves
      // any bytes the stream still holds into the output before toByteString is called.
      CodedOutputStream output = CodedOutputStream.newInstance(unknownFields, 1);
      try {
        int tag = input.readTag();
        // Reading stops at tag 0, the end of input, or when skipField returns false. skipField
        // returns false at an end-group tag, so an item inside a group ends there.
        while (tag != 0 && input.skipField(tag, output)) {
          tag = input.readTag();
        }
        output.flush();
      } catch (InvalidProtocolBufferException e) {
        throw e;
      } catch (IOException e) {
        // Any other read error is rethrown as the parser's protobuf exception with the same
        // message.
        throw new InvalidProtocolBufferException(e.getMessage());
      }
      return new MessageItem(unknownFields.toByteString());
    }
  };

  @Override
  public Parser<MessageItem> getParserForType() {
    return PARSER;
  }

  @Override
  public MessageItem getDefaultInstanceForType() {
    return defaultInstance;
  }

  @Override
  public boolean isInitialized() {
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // The stored bytes are written unchanged, so parsing and then writing gives back the same
    // bytes, and getSerializedSize is their length.
    output.writeRawBytes(unknownFields);
  }

  @Override
  public int getSerializedSize() {
    return unknownFields.size();
  }

  @Override
  public Builder newBuilderForType() {
    return new Builder();
  }

  @Override
  public Builder toBuilder() {
    return new Builder().mergeFrom(this);
  }

  public static final class Builder extends GeneratedMessageLite.Builder<MessageItem, Builder> {
    private Builder() {
    }

    @Override
    public MessageItem getDefaultInstanceForType() {
      return defaultInstance;
    }

    @Override
    public boolean isInitialized() {
      return true;
    }

    @Override
    public MessageItem build() {
      // No field is required, so every item is complete and build gives the same result as
      // buildPartial.
      return buildPartial();
    }

    @Override
    public MessageItem buildPartial() {
      return new MessageItem(getUnknownFields());
    }

    @Override
    public Builder clone() {
      return new Builder().mergeFrom(buildPartial());
    }

    @Override
    public Builder mergeFrom(MessageItem other) {
      // The other item's bytes go after the bytes already held, so merging A and then B writes A's
      // fields followed by B's.
      return setUnknownFields(getUnknownFields().concat(other.unknownFields));
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return mergeFrom(PARSER.parsePartialFrom(input, extensionRegistry));
    }
  }
}
