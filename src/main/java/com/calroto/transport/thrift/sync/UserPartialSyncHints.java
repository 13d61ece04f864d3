/*
 * Wraps one optional map, from byte-buffer keys to PartialSyncHints values, as a Thrift struct and
 * converts it to and from a protocol. a and b pick a scheme by the protocol's B() result. The
 * standard scheme writes the map as a tagged field with a map header, while the tuple scheme
 * writes a presence bit, the entry count and the entries. Each value is read and written by
 * calling its own a or b with the same protocol. validate checks nothing, so a null map is
 * accepted and simply omitted.
 */
package com.calroto.transport.thrift.sync;

import e.a.a.TBase;
import e.a.a.TBaseHelper;
import e.a.a.TException;
import e.a.a.a.FieldMetaData;
import e.a.a.a.FieldValueMetaData;
import e.a.a.a.MapMetaData;
import e.a.a.a.StructMetaData;
import e.a.a.b.TField;
import e.a.a.b.TMap;
import e.a.a.b.TProtocol;
import e.a.a.b.TProtocolUtil;
import e.a.a.b.TStruct;
import e.a.a.b.TTupleProtocol;
import e.a.a.c.IScheme;
import e.a.a.c.SchemeFactory;
import e.a.a.c.StandardScheme;
import e.a.a.c.TupleScheme;
import e.a.a.d.TIOStreamTransport;

import java.nio.ByteBuffer;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * UserPartialSyncHints contains information about user partial syncs.
 * Maps UUID to PartialSyncHints.
 *
 */
public class UserPartialSyncHints implements TBase, java.io.Serializable, Cloneable, Comparable {
  private static final TStruct STRUCT_DESC = new TStruct("UserPartialSyncHints");
  private static final TField HINTS_FIELD_DESC = new TField("hints", (byte) 13, (short) 1);

  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<>();
  static {
    schemes.put(StandardScheme.class, (SchemeFactory) new UserPartialSyncHintsStandardSchemeFactory());
    schemes.put(TupleScheme.class, (SchemeFactory) new UserPartialSyncHintsTupleSchemeFactory());
  }

  /**
   * Null means unset; an empty map is set, and both schemes keep it distinct from null. Keys are
   * ByteBuffers, whose equals and hashCode depend on their remaining bytes, so changing a key's
   * position or contents after insertion breaks lookup.
   */
  public Map<ByteBuffer, PartialSyncHints> hints;

  /**
   * The set of fields this struct contains, along with convenience methods for finding and manipulating them.
   */
  public enum _Fields {
    HINTS((short) 1, "hints");

    /**
     * Keyed by wire name, so findByName("hints") finds HINTS and any other string gives null.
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
      switch (fieldId) {
      case 1: // HINTS
        return HINTS;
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

  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    // The map is declared with key type 11 named "UUID" and with struct values of
    // PartialSyncHints. It uses requirement byte 3, and validate has no check for it.
    tmpMap.put(
        _Fields.HINTS,
        new FieldMetaData("hints", (byte) 3, new MapMetaData((byte) 13, new FieldValueMetaData(
            (byte) 11, "UUID"), new StructMetaData((byte) 12, PartialSyncHints.class))));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.a(UserPartialSyncHints.class, metaDataMap);
  }

  @Override
  public int compareTo(Object other) {
    return compareHints((UserPartialSyncHints) other);
  }

  // isSet methods
  public boolean isSetHints() {
    return this.hints != null;
  }

  /**
   * Only false has an effect, dropping the whole map; the readers call it with true after they
   * have assigned a new map.
   */
  public void setHintsIsSet(boolean value) {
    if (!value) {
      this.hints = null;
    }
  }

  @Override
  public boolean equals(Object that) {
    if (that == null) {
      return false;
    }
    if (!(that instanceof UserPartialSyncHints)) {
      return false;
    }
    return this.deepEquals((UserPartialSyncHints) that);
  }

  /**
   * Check if two UserPartialSyncHints structs are equal.
   */
  public boolean deepEquals(UserPartialSyncHints that) {
    // Both null counts as equal and one null as unequal; otherwise Map.equals decides. That
    // compares entry by entry using each PartialSyncHints value's own equals, so an empty map
    // equals another empty map but not null.
    if (that == null) {
      return false;
    }

    boolean thisIsset = this.isSetHints();
    boolean thatIsSet = that.isSetHints();
    if (thisIsset || thatIsSet) {
      if (!(thisIsset && thatIsSet)) {
        return false;
      }
      if (!this.hints.equals(that.hints)) {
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
   * Unset sorts before set, as Boolean false compares below true. Two set maps are then ordered by
   * TBaseHelper.a, and objects of different runtime classes fall back to their class names.
   */
  public int compareHints(UserPartialSyncHints other) {
    int lastComparison = 0;
    UserPartialSyncHints typedOther = (UserPartialSyncHints) other;

    if (!(this.getClass().equals(other.getClass()))) {
      return this.getClass().getName().compareTo(other.getClass().getName());
    }

    lastComparison = Boolean.valueOf(isSetHints()).compareTo(typedOther.isSetHints());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetHints()) {
      lastComparison = TBaseHelper.a(this.hints, typedOther.hints);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  // reads this struct
  @Override
  public void a(TProtocol iprot) throws TException {
    // Looks up the factory for the protocol's B() result and reads through the new scheme's b. The
    // standard reader finishes with validate, which accepts anything.
    schemes.get(iprot.B()).b().b(iprot, this);
  }

  // writes this struct
  @Override
  public void b(TProtocol oprot) throws TException {
    // Writes through the scheme's a; each nested value is written by its own b with the same
    // protocol.
    schemes.get(oprot.B()).b().a(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("UserPartialSyncHints(");

    sb.append("hints:");
    if (this.hints == null) {
      sb.append("null");
    }
    else {
      sb.append(this.hints);
    }
    sb.append(")");
    return sb.toString();
  }

  public void validate() {
    // no required fields to check
  }

  /**
   * Java serialization goes through the Thrift write path, and any TException becomes an
   * IOException.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      b(new e.a.a.b.c_2(new TIOStreamTransport(out)));
    }
    catch (TException te) {
      throw new java.io.IOException(te);
    }
  }

  /**
   * Unlike SyncUserMutations, there is no isset byte to reset here, since presence is only the map
   * being non-null.
   */
  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException {
    try {
      a(new e.a.a.b.c_2(new TIOStreamTransport(in)));
    }
    catch (TException te) {
      throw new java.io.IOException(te);
    }
  }

  private static class UserPartialSyncHintsTupleScheme extends TupleScheme<UserPartialSyncHints> {

    // writes the struct
    @Override
    public void a(TProtocol prot, UserPartialSyncHints struct) throws TException {
      // Layout: a one-bit set flagging presence, then, if the bit is set, the entry count followed
      // by each key and its value in the map's iteration order. For an empty map the bit is set
      // and the count is 0; for null only the cleared bit is written.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      BitSet optionals = new BitSet();
      if (struct.isSetHints()) {
        optionals.set(0);
      }
      oprot.a(optionals, 1);
      if (struct.isSetHints()) {
        {
          oprot.a(struct.hints.size());
          for (Map.Entry<ByteBuffer, PartialSyncHints> iter5 : struct.hints.entrySet()) {
            oprot.a(iter5.getKey());
            iter5.getValue().b(oprot);
          }
        }
      }
    }

    // reads the struct
    @Override
    public void b(TProtocol prot, UserPartialSyncHints struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      BitSet incoming = iprot.b(1);
      if (incoming.get(0)) {
        {
          // No map header is read here. The count comes from iprot.t(), and the key and value type
          // codes are fixed at 11 and 12. Capacity is twice the count, so a count of 3 allocates
          // 6. A negative count makes the HashMap constructor throw IllegalArgumentException, and
          // a repeated key keeps its last value.
          TMap map6 = new TMap((byte) 11, (byte) 12, iprot.t());
          struct.hints = new HashMap<ByteBuffer, PartialSyncHints>(2 * map6.c);
          for (int i7 = 0; i7 < map6.c; ++i7) {
            ByteBuffer key8;
            key8 = iprot.x();
            PartialSyncHints val9;
            val9 = new PartialSyncHints();
            val9.a(iprot);
            struct.hints.put(key8, val9);
          }
        }
        struct.setHintsIsSet(true);
      }
    }
  }

  private static class UserPartialSyncHintsTupleSchemeFactory implements SchemeFactory {
    @Override
    public IScheme b() {
      return getScheme();
    }

    /**
     * Returns a new scheme per call, as the standard factory does.
     */
    public UserPartialSyncHintsTupleScheme getScheme() {
      return new UserPartialSyncHintsTupleScheme();
    }
  }

  private static class UserPartialSyncHintsStandardScheme extends StandardScheme {

    @Override
    public void a(TProtocol oprot, TBase struct) throws TException {
      write(oprot, (UserPartialSyncHints) struct);
    }

    @Override
    public void b(TProtocol iprot, TBase struct) throws TException {
      read(iprot, (UserPartialSyncHints) struct);
    }

    public void read(TProtocol iprot, UserPartialSyncHints struct) throws TException {
      TField schemeField;
      // Reads fields until a header with type byte 0. Field 1 is accepted only with type 13.
      // Anything else, including an unknown id, goes to TProtocolUtil.a and leaves hints
      // untouched.
      iprot.g();
      while (true) {
        schemeField = iprot.i();
        if (schemeField.b == 0) {
          break;
        }
        switch (schemeField.c) {
        case 1: // HINTS
          if (schemeField.b == 13) {
            {
              // The header's c is the entry count. Each key is taken with x(), and each value is a
              // new PartialSyncHints filled by its own a(iprot). A duplicate key replaces the
              // earlier value, so the map can end up smaller than the count.
              TMap map0 = iprot.k();
              struct.hints = new HashMap<ByteBuffer, PartialSyncHints>(2 * map0.c);
              for (int i1 = 0; i1 < map0.c; ++i1) {
                ByteBuffer key2;
                key2 = iprot.x();

                PartialSyncHints val3;
                val3 = new PartialSyncHints();
                val3.a(iprot);
                struct.hints.put(key2, val3);
              }
              iprot.l();
            }
            struct.setHintsIsSet(true);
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
      struct.validate();
    }

    public void write(TProtocol oprot, UserPartialSyncHints struct) throws TException {
      struct.validate();

      oprot.a(STRUCT_DESC);
      // A null map writes no field at all, so the reader leaves hints null. An empty map writes a
      // header with size 0 and reads back as an empty map.
      if (struct.hints != null) {
        oprot.a(HINTS_FIELD_DESC);
        {
          oprot.a(new TMap((byte) 11, (byte) 12, struct.hints.size()));
          for (Map.Entry<ByteBuffer, PartialSyncHints> iter4 : struct.hints.entrySet()) {
            oprot.a(iter4.getKey());
            iter4.getValue().b(oprot);
          }
          oprot.d();
        }
        oprot.b();
      }
      oprot.c();
      oprot.a();
    }

  }

  private static class UserPartialSyncHintsStandardSchemeFactory implements SchemeFactory {
    @Override
    public IScheme b() {
      return getScheme();
    }

    public UserPartialSyncHintsStandardScheme getScheme() {
      return new UserPartialSyncHintsStandardScheme();
    }
  }

}
