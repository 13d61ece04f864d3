/*
 * Holds a user id, a stream id and an optional sequence number as a Thrift struct, and converts it
 * to and from a protocol. Reading and writing go through the schemes map: a and b pick a scheme
 * factory by the protocol's B() result. The standard scheme encodes tagged fields, while the tuple
 * scheme encodes them by position. user_id and stream_id count as present when non-null and are
 * required by validate, which the standard scheme runs after reading and before writing; whether
 * seq is present lives in a separate bit. Java serialization is routed through the same write and
 * read paths.
 */
package com.calroto.transport.thrift.sync;

import e.a.a.EncodingUtils;
import e.a.a.TBase;
import e.a.a.TBaseHelper;
import e.a.a.TException;
import e.a.a.a.FieldMetaData;
import e.a.a.a.FieldValueMetaData;
import e.a.a.b.TField;
import e.a.a.b.TProtocol;
import e.a.a.b.TProtocolException;
import e.a.a.b.TProtocolUtil;
import e.a.a.b.TStruct;
import e.a.a.b.TTupleProtocol;
import e.a.a.c.IScheme;
import e.a.a.c.SchemeFactory;
import e.a.a.c.StandardScheme;
import e.a.a.c.TupleScheme;
import e.a.a.d.TIOStreamTransport;
import e.a.a.d.TTransportException;

import java.nio.ByteBuffer;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * SyncUserMutations represents the mutations between a sync stream and a user.
 */
public class SyncUserMutations implements TBase, java.io.Serializable, Cloneable, Comparable {
  private static final TStruct STRUCT_DESC = new TStruct("SyncUserMutations");

  /**
   * Descriptors carry a name, a type code and a field id. The standard reader matches incoming
   * fields by id and stores a value only when its type code equals the one given here: 11 for ids
   * 1 and 2, 8 for seq.
   */
  private static final TField USER_ID_FIELD_DESC = new TField("user_id", (byte) 11, (short) 1);
  private static final TField STREAM_ID_FIELD_DESC = new TField("stream_id", (byte) 11, (short) 2);
  private static final TField SEQ_FIELD_DESC = new TField("seq", (byte) 8, (short) 3);

  /**
   * Filled once at class load and only read afterwards. a and b look up the factory by the class
   * the protocol returns from B(), so a B() result other than StandardScheme or TupleScheme finds
   * no entry.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<>();
  static {
    schemes.put(StandardScheme.class, (SchemeFactory) new SyncUserMutationsStandardSchemeFactory());
    schemes.put(TupleScheme.class, (SchemeFactory) new SyncUserMutationsTupleSchemeFactory());
  }

  /**
   * user_id and stream_id have no separate flag. Null means unset, so clearing one is done by
   * nulling it.
   */
  public ByteBuffer userId;
  public ByteBuffer streamId;
  /**
   * An int can't be null, so whether seq is present is kept in bit SEQ_ISSET_ID of issetBitfield.
   * A seq of 0 with the bit clear is unset and is skipped by write, equals and compare.
   */
  public int seq;

  /**
   * The set of fields this struct contains, along with convenience methods for finding and manipulating them.
   */
  public enum _Fields {
    USER_ID((short) 1, "user_id"),
    STREAM_ID((short) 2, "stream_id"),
    SEQ((short) 3, "seq");

    /**
     * Filled from every constant in the static block and keyed by wire name, so findByName
     * resolves "stream_id" but not "STREAM_ID".
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Ids follow the field descriptors: 1, 2 and 3. Any other id gives null, and
      // findByThriftIdOrThrow turns that null into an IllegalArgumentException.
      switch (fieldId) {
      case 1: // USER_ID
        return USER_ID;
      case 2: // STREAM_ID
        return STREAM_ID;
      case 3: // SEQ
        return SEQ;
      default:
        return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) {
        throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      }

      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      return byName.get(name);
    }

    private final short thriftId;
    private final String fieldName;

    _Fields(short thriftId, String fieldName) {
      this.thriftId = thriftId;
      this.fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return thriftId;
    }

    public String getFieldName() {
      return fieldName;
    }
  }

  // isset id assignments
  private static final int SEQ_ISSET_ID = 0;
  /**
   * Starts at 0, so a new struct reports seq unset until setSeqIsSet(true) is called, which both
   * readers do after storing seq.
   */
  private byte issetBitfield = 0;

  // isSet methods for the primitive seq field, tracked in issetBitfield
  public boolean isSetSeq() {
    return EncodingUtils.a(this.issetBitfield, SEQ_ISSET_ID);
  }

  public void setSeqIsSet(boolean seqIsSet) {
    this.issetBitfield = EncodingUtils.a(this.issetBitfield, SEQ_ISSET_ID, seqIsSet);
  }

  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    // The second argument separates required from optional fields. user_id and stream_id get 1 and
    // match the checks in validate, while seq gets 2 and is the only entry in optionals. The map
    // is wrapped as unmodifiable before it is registered.
    tmpMap.put(_Fields.USER_ID, new FieldMetaData("user_id", (byte) 1,
        new FieldValueMetaData((byte) 11, "UUID")));
    tmpMap.put(_Fields.STREAM_ID, new FieldMetaData("stream_id", (byte) 1,
        new FieldValueMetaData((byte) 11, "UUID")));
    tmpMap.put(_Fields.SEQ, new FieldMetaData("seq", (byte) 2, new FieldValueMetaData((byte) 8)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.a(SyncUserMutations.class, metaDataMap);
  }

  @SuppressWarnings("hiding")
  private _Fields optionals[] = { _Fields.SEQ };

  @Override
  public int compareTo(Object other) {
    return compareMutations((SyncUserMutations) other);
  }

  // isSet methods
  public boolean isSetUserId() {
    return this.userId != null;
  }

  /**
   * Passing true changes nothing, because presence is just non-null; the readers call it with true
   * only after assigning the field.
   */
  public void setUserIdIsSet(boolean value) {
    if (!value) {
      this.userId = null;
    }
  }

  public boolean isSetStreamId() {
    return this.streamId != null;
  }

  public void setStreamIdIsSet(boolean value) {
    if (!value) {
      this.streamId = null;
    }
  }

  @Override
  public boolean equals(Object that) {
    if (that == null) {
      return false;
    }
    if (!(that instanceof SyncUserMutations)) {
      return false;
    }
    return this.deepEquals((SyncUserMutations) that);
  }

  /**
   * Check if two SyncUserMutations structs are equal.
   */
  public boolean deepEquals(SyncUserMutations that) {
    // Each field is compared only if it is set on either side. Both unset counts as equal, one set
    // and one unset as unequal, and set values are then compared. So two structs with seq unset
    // but seq fields holding 5 and 9 are still equal, and ByteBuffer ids compare by their
    // remaining bytes.
    if (that == null) {
      return false;
    }

    // UserId
    boolean thisUserId = this.isSetUserId();
    boolean thatUserId = that.isSetUserId();
    if (thisUserId || thatUserId) {
      if (!(thisUserId && thatUserId)) {
        return false;
      }

      if (!this.userId.equals(that.userId)) {
        return false;
      }

    }

    // StreamId
    boolean thisStreamId = this.isSetStreamId();
    boolean thatStreamId = that.isSetStreamId();
    if (thisStreamId || thatStreamId) {
      if (!(thisStreamId && thatStreamId)) {
        return false;
      }

      if (!this.streamId.equals(that.streamId)) {
        return false;
      }

    }

    // Seq
    boolean thisSeq = this.isSetSeq();
    boolean thatSeq = that.isSetSeq();
    if (thisSeq || thatSeq) {
      if (!(thisSeq && thatSeq)) {
        return false;
      }

      if (this.seq != that.seq) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Orders by user_id, then stream_id, then seq. For each field, presence decides first through
   * Boolean.compareTo, so unset sorts before set (false against true gives -1). Values are
   * compared only when both are set. Objects of different runtime classes are ordered by class
   * name instead.
   */
  public int compareMutations(SyncUserMutations other) {
    int lastComparison = 0;
    SyncUserMutations typedOther = (SyncUserMutations) other;

    if (!(this.getClass().equals(other.getClass()))) {
      return this.getClass().getName().compareTo(other.getClass().getName());
    }

    lastComparison = Boolean.valueOf(isSetUserId()).compareTo(typedOther.isSetUserId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUserId()) {
      lastComparison = TBaseHelper.a(this.userId, typedOther.userId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetStreamId()).compareTo(typedOther.isSetStreamId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetStreamId()) {
      lastComparison = TBaseHelper.a(this.streamId, typedOther.streamId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSeq()).compareTo(typedOther.isSetSeq());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSeq()) {
      lastComparison = TBaseHelper.a(this.seq, typedOther.seq);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  // reads this struct
  @Override
  public void a(TProtocol iprot) throws TException {
    // Resolves the scheme for this protocol, takes a new scheme object from the factory and calls
    // its b, which is the reading side in both schemes. The standard reader ends by calling
    // validate.
    schemes.get(iprot.B()).b().b(iprot, this);
  }

  // writes this struct
  @Override
  public void b(TProtocol oprot) throws TException {
    // Same lookup as a, but calls the scheme's a, the writing side. The standard scheme validates
    // first, so a struct missing user_id or stream_id throws before anything is written.
    schemes.get(oprot.B()).b().a(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("SyncUserMutations(");
    boolean first = true;

    sb.append("user_id:");
    if (this.userId == null) {
      sb.append("null");
    }
    else {
      sb.append(this.userId);
    }
    first = false;
    if (!first) {
      sb.append(", ");
    }
    sb.append("stream_id:");
    if (this.streamId == null) {
      sb.append("null");
    }
    else {
      sb.append(this.streamId);
    }
    first = false;
    if (isSetSeq()) {
      if (!first) {
        sb.append(", ");
      }
      sb.append("seq:");
      sb.append(this.seq);
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Only null checks: the bytes of the ids aren't examined and seq is never required. The message
   * embeds toString so the failing struct can be seen.
   */
  public void validate() throws TProtocolException {
    // check for required fields
    if (userId == null) {
      throw new TProtocolException("Required field 'user_id' was not present! Struct: " + toString());
    }
    if (streamId == null) {
      throw new TProtocolException("Required field 'stream_id' was not present! Struct: " + toString());
    }
  }

  /**
   * Java serialization delegates to the Thrift write path b, and a TException is rethrown wrapped
   * in an IOException.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      b(new e.a.a.b.c_2(new TIOStreamTransport(out)));
    }
    catch (TException te) {
      throw new java.io.IOException(te);
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException {
    try {
      // it doesn't seem like you should have to do this, but java serialization is wacky, and doesn't call the default
      // constructor.
      this.issetBitfield = 0;
      a(new e.a.a.b.c_2(new TIOStreamTransport(in)));
    }
    catch (TException te) {
      throw new java.io.IOException(te);
    }
  }

  private static class SyncUserMutationsTupleScheme extends TupleScheme<SyncUserMutations> {

    // writes the struct
    @Override
    public void a(TProtocol prot, SyncUserMutations struct) throws TTransportException {
      // The tuple form has no field ids or stop marker. Both ids are passed with no presence
      // check, then a one-bit set whose bit 0 flags seq, then seq only if that bit is set. The
      // reader must take them in exactly this order.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      oprot.a(struct.userId);
      oprot.a(struct.streamId);
      BitSet optionals = new BitSet();
      if (struct.isSetSeq()) {
        optionals.set(0);
      }
      oprot.a(optionals, 1);
      if (struct.isSetSeq()) {
        oprot.a(struct.seq);
      }
    }

    // reads the struct
    @Override
    public void b(TProtocol prot, SyncUserMutations struct) throws TProtocolException, TTransportException {
      // Mirrors the writer's order. Both ids are taken as present, and seq stays unset unless bit
      // 0 arrives set. Unlike the standard reader, this one doesn't call validate.
      TTupleProtocol iprot = (TTupleProtocol) prot;
      struct.userId = iprot.x();
      struct.setUserIdIsSet(true);
      struct.streamId = iprot.x();
      struct.setStreamIdIsSet(true);
      BitSet incoming = iprot.b(1);
      if (incoming.get(0)) {
        struct.seq = iprot.t();
        struct.setSeqIsSet(true);
      }
    }
  }

  private static class SyncUserMutationsTupleSchemeFactory implements SchemeFactory {
    @Override
    public IScheme b() {
      // Returns a fresh scheme on every call, so no scheme object is shared between reads or
      // writes.
      return getScheme();
    }

    public SyncUserMutationsTupleScheme getScheme() {
      return new SyncUserMutationsTupleScheme();
    }
  }

  private static class SyncUserMutationsStandardScheme extends StandardScheme {

    @Override
    public void a(TProtocol oprot, TBase struct) throws TException {
      write(oprot, (SyncUserMutations) struct);
    }

    @Override
    public void b(TProtocol iprot, TBase struct) throws TException {
      read(iprot, (SyncUserMutations) struct);
    }

    public void read(TProtocol iprot, SyncUserMutations struct) throws TException {
      TField schemeField;
      // Reads field headers until one whose type byte b is 0, which ends the loop. Each header's
      // id c picks the field, and its type must match. Otherwise the header goes to
      // TProtocolUtil.a and the struct keeps its current value. A field id seen twice keeps the
      // later value.
      iprot.g();
      while (true) {
        schemeField = iprot.i();
        if (schemeField.b == 0) {
          break;
        }
        switch (schemeField.c) {
        case 1: // USER_ID
          if (schemeField.b == 11) {
            struct.userId = iprot.x();
            struct.setUserIdIsSet(true);
          }
          else {
            TProtocolUtil.a(iprot, schemeField.b);
          }
          break;
        case 2: // STREAM_ID
          if (schemeField.b == 11) {
            struct.streamId = iprot.x();
            struct.setStreamIdIsSet(true);
          }
          else {
            TProtocolUtil.a(iprot, schemeField.b);
          }
          break;
        case 3: // SEQ
          if (schemeField.b == 8) {
            struct.seq = iprot.t();
            struct.setSeqIsSet(true);
          }
          else {
            TProtocolUtil.a(iprot, schemeField.b);
          }
          break;
        default:
          TProtocolUtil.a(iprot, schemeField.b);
          break;
        }
        iprot.j();
      }
      iprot.h();
      // Runs after all fields are read, so a message lacking user_id or stream_id is rejected even
      // though it parsed.
      struct.validate();
    }

    public void write(TProtocol oprot, SyncUserMutations struct) throws TException {
      struct.validate();

      oprot.a(STRUCT_DESC);
      // After validate, the two id checks always pass. seq is written only when its bit is set, so
      // an unset seq leaves nothing on the wire and reads back as unset.
      if (struct.userId != null) {
        oprot.a(USER_ID_FIELD_DESC);
        oprot.a(struct.userId);
        oprot.b();
      }
      if (struct.streamId != null) {
        oprot.a(STREAM_ID_FIELD_DESC);
        oprot.a(struct.streamId);
        oprot.b();
      }
      if (struct.isSetSeq()) {
        oprot.a(SEQ_FIELD_DESC);
        oprot.a(struct.seq);
        oprot.b();
      }
      oprot.c();
      oprot.a();
    }

  }

  private static class SyncUserMutationsStandardSchemeFactory implements SchemeFactory {
    @Override
    public IScheme b() {
      return getScheme();
    }

    public SyncUserMutationsStandardScheme getScheme() {
      return new SyncUserMutationsStandardScheme();
    }
  }

}
