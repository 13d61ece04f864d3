/*
 * FollowsRequest carries one required list of Follow records and moves it over the wire through a
 * table of scheme factories keyed by scheme class. read and write look up the factory by the class
 * returned from the protocol's B() and hand the struct to that scheme. The standard scheme writes
 * a tagged field with id 1 and validates on both sides, while the tuple scheme writes only an
 * element count followed by the elements. Java serialization goes through the same write and read,
 * and equality and ordering look only at whether follows is set and what it contains.
 */
package com.calroto.transport.thrift.identity;

import e.a.a.TBase;
import e.a.a.TBaseHelper;
import e.a.a.TException;
import e.a.a.a.FieldMetaData;
import e.a.a.a.ListMetaData;
import e.a.a.a.StructMetaData;
import e.a.a.b.c_2;
import e.a.a.b.TField;
import e.a.a.b.TList;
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

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowsRequest implements TBase, Serializable, Cloneable, Comparable {
  private static final TStruct STRUCT_DESC = new TStruct("FollowsRequest");

  /**
   * Descriptor for field id 1, using type code 15, the same code given to ListMetaData in the
   * static block; only the standard scheme writes it.
   */
  private static final TField FOLLOWS_FIELD_DESC = new TField("follows", (byte)15, (short)1);

  /**
   * Filled once in the static initializer with exactly two entries; a key that is not one of them
   * makes get return null and the getScheme call throw NullPointerException.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  /**
   * Null means unset; validate rejects null, so an empty list is the smallest accepted value.
   */
  public List<Follow> follows;
  public static final Map<_Fields, FieldMetaData> metaDataMap;

  @Override
  public int compareTo(Object other) {
    // A non-FollowsRequest argument fails the cast with ClassCastException.
    return compareToValue((FollowsRequest)other);
  }

  public boolean isSetFollows() {
    return this.follows != null;
  }

  /**
   * Set-ness is derived from follows being non-null, so passing true changes nothing and only
   * false clears the list.
   */
  public void setFollowsIsSet(boolean value) {
    if (!value)
      this.follows = null;
  }

  @Override
  public boolean equals(Object that)
  {
    if ((that == null) || (!(that instanceof FollowsRequest)))
      return false;
    return isEqualTo((FollowsRequest)that);
  }

  public boolean isEqualTo(FollowsRequest that) {
    if (that == null) {
      return false;
    }

    boolean this_present_follows = isSetFollows();
    boolean that_present_follows = that.isSetFollows();
    // Both null gives true, exactly one null gives false, and both set falls to List.equals, which
    // is order-sensitive.
    if ((this_present_follows) || (that_present_follows))
    {
      if ((!this_present_follows) || (!that_present_follows))
        return false;
      if (!this.follows.equals(that.follows)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    // A constant keeps equal objects hashing alike, at the cost of every instance sharing one hash
    // bucket.
    return 0;
  }

  public int compareToValue(FollowsRequest other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    FollowsRequest typedOther = other;

    // Boolean false orders before true, so a request without follows compares negative against one
    // with follows.
    lastComparison = Boolean.valueOf(isSetFollows()).compareTo(Boolean.valueOf(typedOther.isSetFollows()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFollows()) {
      lastComparison = TBaseHelper.a(this.follows, typedOther.follows);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  @Override
  public void read(TProtocol iprot) throws TException {
    // Reading and writing both dispatch through the schemes map, so either scheme may be used
    // depending on the protocol passed in.
    schemes.get(iprot.B()).getScheme().read(iprot, this);
  }

  @Override
  public void write(TProtocol oprot)
    throws TException
  {
    schemes.get(oprot.B()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("FollowsRequest(");
    sb.append("follows:");
    if (this.follows == null)
      sb.append("null");
    else
      sb.append(this.follows);
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws TProtocolException
  {
    if (this.follows == null)
      throw new TProtocolException("Required field 'follows' was not present! Struct: " + toString());
  }

  private void writeObject(ObjectOutputStream out)
    throws IOException
  {
    try
    {
      // Java serialization carries the Thrift encoding rather than default field serialization; a
      // TException is rethrown wrapped in IOException.
      write(new c_2(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  private void readObject(ObjectInputStream in) throws IOException {
    try {
      read(new c_2(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  static
  {
    schemes.put(StandardScheme.class, new FollowsRequestStandardSchemeFactory());
    schemes.put(TupleScheme.class, new FollowsRequestTupleSchemeFactory());

    Map tmpMap = new EnumMap(_Fields.class);
    // Field 1 is registered as a list of Follow structs with requirement byte 1.
    tmpMap.put(_Fields.FOLLOWS, new FieldMetaData("follows", (byte)1, new ListMetaData((byte)15, new StructMetaData((byte)12, Follow.class))));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.a(FollowsRequest.class, metaDataMap);
  }

  private static class FollowsRequestStandardSchemeFactory
    implements SchemeFactory
  {
    @Override
    public FollowsRequest.FollowsRequestStandardScheme getScheme()
    {
      return new FollowsRequest.FollowsRequestStandardScheme();
    }
  }

  private static class FollowsRequestStandardScheme extends StandardScheme<FollowsRequest> {
    @Override
    public void read(TProtocol iprot, FollowsRequest struct) throws TException {
      iprot.g();
      while (true)
      {
        // The loop runs until a field whose b is 0 arrives, so field order in the stream does not
        // matter.
        TField schemeField = iprot.i();
        if (schemeField.b == 0) {
          break;
        }
        switch (schemeField.c) {
        case 1:
          if (schemeField.b == 15) {
            TList _list60 = iprot.m();
            // The list is presized to the announced count and exactly that many Follow elements
            // are read.
            struct.follows = new ArrayList(_list60.b);
            for (int _i61 = 0; _i61 < _list60.b; _i61++) {
              Follow _elem62 = new Follow();
              _elem62.read(iprot);
              struct.follows.add(_elem62);
            }
            iprot.n();
            struct.setFollowsIsSet(true);
          } else {
            // A field 1 with an unexpected type code is passed to TProtocolUtil.a and leaves
            // follows as it was.
            TProtocolUtil.a(iprot, schemeField.b);
          }break;
        default:
          TProtocolUtil.a(iprot, schemeField.b);
        }

        iprot.j();
      }
      iprot.h();
      // Checked after the loop, so a message that never contained field 1 throws
      // TProtocolException here.
      struct.validate();
    }

    @Override
    public void write(TProtocol oprot, FollowsRequest struct) throws TException {
      // Validating first means a null list fails before any bytes are written, which also makes
      // the null check below always pass.
      struct.validate();

      oprot.a(FollowsRequest.STRUCT_DESC);
      if (struct.follows != null) {
        oprot.a(FollowsRequest.FOLLOWS_FIELD_DESC);
        // The list header records the element count with code 12, the code StructMetaData uses for
        // Follow.
        oprot.a(new TList((byte)12, struct.follows.size()));
        for (Follow _iter63 : struct.follows) {
          _iter63.write(oprot);
        }
        oprot.e();
        oprot.b();
      }
      oprot.c();
      oprot.a();
    }
  }

  private static class FollowsRequestTupleScheme extends TupleScheme<FollowsRequest> {
    @Override
    public void write(TProtocol prot, FollowsRequest struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol)prot;
      {
        // No validate and no field header here; a null follows throws NullPointerException on
        // size().
        oprot.a(struct.follows.size());
        for (Follow _iter64 : struct.follows)
        {
          _iter64.write(oprot);
        }
      }
    }

    @Override
    public void read(TProtocol prot, FollowsRequest struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol)prot;
      {
        // The count comes from iprot.t(), pairing with the count written first by tuple write; the
        // element code is fixed rather than read from the stream.
        TList _list65 = new TList((byte)12, iprot.t());

        struct.follows = new ArrayList(_list65.b);
        for (int _i66 = 0; _i66 < _list65.b; _i66++) {
          Follow _elem67 = new Follow();
          _elem67.read(iprot);
          struct.follows.add(_elem67);
        }

        // The tuple read skips validate, but follows is always non-null after it, even for a count
        // of 0.
        struct.setFollowsIsSet(true);
      }
    }
  }

  private static class FollowsRequestTupleSchemeFactory implements SchemeFactory
  {
    @Override
    public FollowsRequest.FollowsRequestTupleScheme getScheme() {
      return new FollowsRequest.FollowsRequestTupleScheme();
    }
  }

  public static enum _Fields
  {
    FOLLOWS((short)1, "follows");

    private static final Map<String, _Fields> BY_NAME = new HashMap();
    private final short thriftId;
    private final String fieldName;

    public static _Fields findByThriftId(int fieldId)
    {
      // Only id 1 is known; any other id returns null.
      switch (fieldId) {
      case 1:
        return FOLLOWS;
      }
      return null;
    }

    public static _Fields findByThriftIdOrThrow(int fieldId)
    {
      _Fields fields = findByThriftId(fieldId);
      // For example, id 2 throws IllegalArgumentException with "Field 2 doesn't exist!".
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    public static _Fields findByName(String name)
    {
      // An unknown name returns null.
      return BY_NAME.get(name);
    }

    private _Fields(short thriftId, String fieldName) {
      this.thriftId = thriftId;
      this.fieldName = fieldName;
    }

    public short getThriftFieldId()
    {
      return this.thriftId;
    }

    public String getFieldName()
    {
      return this.fieldName;
    }

    static {
      // BY_NAME is keyed by each constant's wire field name, so findByName("follows") returns
      // FOLLOWS.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        BY_NAME.put(field.getFieldName(), field);
      }
    }
  }
}
