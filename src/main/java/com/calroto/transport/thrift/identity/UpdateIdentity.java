/*
 * Holds an identity update as two optional parts, a map of string properties and a list of removed
 * property names, and moves it to and from a protocol stream. Reading and writing go through a and
 * b, which pick a scheme from schemeFactories by the class that the protocol's B() returns. The
 * standard scheme writes a tagged header per present field and hands unknown ids to k.a, while the
 * tuple scheme writes a two-bit presence mask and then only the present fields. A field counts as
 * set exactly when it is non-null, and equality, ordering and toString all follow that rule. Java
 * serialization runs through the same write and read paths.
 */
package com.calroto.transport.thrift.identity;

import e.a.a.a.e_2;
import e.a.a.b.f_2;
import e.a.a.b.h;
import e.a.a.b.k;
import e.a.a.b.m;
import e.a.a.b.n;
import e.a.a.g_2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateIdentity
  implements e.a.a.c_2, Serializable, Cloneable, Comparable
{
  private static final m STRUCT_DESC = new m("UpdateIdentity");
  /**
   * Id 1 must match PROPERTIES in _Fields and case 1 in readStruct, and type code 13 is the one
   * readStruct checks before reading a map.
   */
  private static final e.a.a.b.d_2 PROPERTIES_FIELD_DESC = new e.a.a.b.d_2("properties", (byte)13, (short)1);
  /**
   * Id 2 and type code 15 pair with case 2 and its type check in readStruct.
   */
  private static final e.a.a.b.d_2 PROPERTIES_REMOVED_FIELD_DESC = new e.a.a.b.d_2("properties_removed", (byte)15, (short)2);
  /**
   * Present only while non-null; assigning null marks it absent for every serializer and for
   * equals, compareTo and toString.
   */
  public Map<String, String> properties;
  public List<String> propertiesRemoved;
  /**
   * Keyed by scheme class and filled once in the static block; a protocol whose B() returns an
   * unregistered class gets null here, so the call in a or b fails with NullPointerException.
   */
  private static final Map<Class<? extends e.a.a.c.a_2>, e.a.a.c.b_2> schemeFactories = new HashMap<>();
  private _Fields[] optionals = { _Fields.PROPERTIES, _Fields.PROPERTIES_REMOVED };
  public static final Map<_Fields, e.a.a.a.b_2> metaDataMap;

  @Override
  public int compareTo(Object other)
  {
    return compareTo((UpdateIdentity)other);
  }

  public int compareTo(UpdateIdentity other)
  {
    // other must be non-null; a struct of a different runtime class is ordered by class name
    // alone.
    if (!getClass().equals(other.getClass()))
      return getClass().getName().compareTo(other.getClass().getName());
    // Boolean ordering puts false first, so a struct without properties sorts before one that has
    // them, and the maps are compared only when both sides are set.
    int lastComparison = Boolean.valueOf(isSetProperties()).compareTo(Boolean.valueOf(other.isSetProperties()));
    if (lastComparison != 0)
      return lastComparison;
    if (isSetProperties())
    {
      lastComparison = e.a.a.d_2.a(this.properties, other.properties);
      if (lastComparison != 0)
        return lastComparison;
    }
    lastComparison = Boolean.valueOf(isSetPropertiesRemoved()).compareTo(Boolean.valueOf(other.isSetPropertiesRemoved()));
    if (lastComparison != 0)
      return lastComparison;
    if (isSetPropertiesRemoved())
    {
      lastComparison = e.a.a.d_2.a(this.propertiesRemoved, other.propertiesRemoved);
      if (lastComparison != 0)
        return lastComparison;
    }
    return 0;
  }

  public boolean isSetProperties()
  {
    return this.properties != null;
  }

  /**
   * Passing true does nothing, since presence is derived from null-ness; only false changes state,
   * by dropping the map.
   */
  public void setPropertiesIsSet(boolean value)
  {
    if (!value)
      this.properties = null;
  }

  public boolean isSetPropertiesRemoved()
  {
    return this.propertiesRemoved != null;
  }

  public void setPropertiesRemovedIsSet(boolean value)
  {
    if (!value)
      this.propertiesRemoved = null;
  }

  @Override
  public boolean equals(Object that)
  {
    if ((that == null) || (!(that instanceof UpdateIdentity)))
      return false;
    return isEqualTo((UpdateIdentity)that);
  }

  public boolean isEqualTo(UpdateIdentity that)
  {
    if (that == null)
      return false;
    boolean thisPresentProperties = isSetProperties();
    boolean thatPresentProperties = that.isSetProperties();
    // Passes only when both sides lack properties or both hold equal maps; one set and one unset
    // returns false.
    if (!((!thisPresentProperties && !thatPresentProperties)
        || (thisPresentProperties && thatPresentProperties && this.properties.equals(that.properties))))
      return false;
    boolean thisPresentPropertiesRemoved = isSetPropertiesRemoved();
    boolean thatPresentPropertiesRemoved = that.isSetPropertiesRemoved();
    if (!((!thisPresentPropertiesRemoved && !thatPresentPropertiesRemoved)
        || (thisPresentPropertiesRemoved && thatPresentPropertiesRemoved && this.propertiesRemoved.equals(that.propertiesRemoved))))
      return false;
    return true;
  }

  @Override
  public int hashCode()
  {
    // Returns the same value for every instance, so equal structs always share a hash code as
    // equals requires.
    return 0;
  }

  // Reads this struct through the scheme registered for the protocol.
  @Override
  public void a(h iprot)
    throws g_2
  {
    // The factory builds a new scheme object on each call, so no scheme state carries over between
    // structs.
    schemeFactories.get(iprot.B()).b().b(iprot, this);
  }

  // Writes this struct through the scheme registered for the protocol.
  @Override
  public void b(h oprot)
    throws g_2
  {
    schemeFactories.get(oprot.B()).b().a(oprot, this);
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder("UpdateIdentity(");
    boolean first = true;
    // Absent fields are left out entirely, so an empty struct prints as UpdateIdentity() and one
    // holding only propertiesRemoved [x] prints as UpdateIdentity(properties_removed:[x]); first
    // decides whether a comma is needed.
    if (isSetProperties())
    {
      sb.append("properties:");
      if (this.properties == null)
        sb.append("null");
      else
        sb.append(this.properties);
      first = false;
    }
    if (isSetPropertiesRemoved())
    {
      if (!first)
        sb.append(", ");
      sb.append("properties_removed:");
      if (this.propertiesRemoved == null)
        sb.append("null");
      else
        sb.append(this.propertiesRemoved);
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Makes no checks, so a struct with neither field set is written and read without error.
   */
  public void validate()
  {
  }

  /**
   * Java serialization calls this hook; the struct's own write path b runs over objects built
   * around the stream, and a g_2 is rethrown as an IOException carrying it as the cause, since the
   * hook may throw only IOException.
   */
  private void writeObject(ObjectOutputStream out)
    throws IOException
  {
    try
    {
      b(new e.a.a.b.c_2(new e.a.a.d.a_2(out)));
      return;
    }
    catch (g_2 te)
    {
      throw new IOException(te);
    }
  }

  /**
   * Mirror of writeObject, filling this instance through a.
   */
  private void readObject(ObjectInputStream in)
    throws IOException
  {
    try
    {
      a(new e.a.a.b.c_2(new e.a.a.d.a_2(in)));
      return;
    }
    catch (g_2 te)
    {
      throw new IOException(te);
    }
  }

  static
  {
    // The keys must be the classes that protocols report through B(), since a and b look schemes
    // up by that value.
    schemeFactories.put(e.a.a.c.c_2.class, new UpdateIdentityStandardSchemeFactory());
    schemeFactories.put(e.a.a.c.d_2.class, new UpdateIdentityTupleSchemeFactory());
    Map tmpMap = new EnumMap<>(_Fields.class);
    tmpMap.put(_Fields.PROPERTIES, new e.a.a.a.b_2("properties", (byte)2, new e_2((byte)13, new e.a.a.a.c_2((byte)11), new e.a.a.a.c_2((byte)11))));

    tmpMap.put(_Fields.PROPERTIES_REMOVED, new e.a.a.a.b_2("properties_removed", (byte)2, new e.a.a.a.d_2((byte)15, new e.a.a.a.c_2((byte)11))));

    // Published read-only and then passed to e.a.a.a.b_2.a together with this class.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    e.a.a.a.b_2.a(UpdateIdentity.class, metaDataMap);
  }

  public static enum _Fields
  {
    PROPERTIES((short)1, "properties"),
    PROPERTIES_REMOVED((short)2, "properties_removed");

    private static final Map<String, _Fields> byName = new HashMap<>();
    private final short thriftId;
    private final String fieldName;

    public static _Fields findByThriftId(int fieldId)
    {
      // Case 2 has no return and falls out of the switch to the final return, so 1 gives
      // PROPERTIES, 2 gives PROPERTIES_REMOVED and any other id, such as 7, gives null.
      switch (fieldId)
      {
      default:
        return null;
      case 1:
        return PROPERTIES;
      case 2:
      }
      return PROPERTIES_REMOVED;
    }

    public static _Fields findByThriftIdOrThrow(int fieldId)
    {
      _Fields fields = findByThriftId(fieldId);
      if (fields == null)
        throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    public static _Fields findByName(String name)
    {
      return byName.get(name);
    }

    private _Fields(short thriftId, String fieldName)
    {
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

    static
    {
      // Filled once when the enum loads, so findByName matches the wire names such as
      // properties_removed, not the constant names.
      for (_Fields field : EnumSet.allOf(_Fields.class))
        byName.put(field.getFieldName(), field);
    }
  }

  private static class UpdateIdentityTupleScheme extends e.a.a.c.d_2<UpdateIdentity>
  {
    // Writes the set-flags bit set followed by the present fields.
    @Override
    public void a(h prot, UpdateIdentity struct)
      throws g_2
    {
      n oprot = (n)prot;
      // Bit 0 marks properties and bit 1 propertiesRemoved; this order and the width of 2 must
      // match the reader. With only propertiesRemoved = [x, y] set, just bit 1 is set, then the
      // count 2, then x and y follow.
      BitSet optionals = new BitSet();
      if (struct.isSetProperties())
        optionals.set(0);
      if (struct.isSetPropertiesRemoved())
        optionals.set(1);
      oprot.a(optionals, 2);
      if (struct.isSetProperties())
      {
        // After the count each entry goes out as key then value, the order the reader pulls them
        // back in.
        oprot.a(struct.properties.size());
        for (Map.Entry<String, String> entry : struct.properties.entrySet())
        {
          oprot.a(entry.getKey());
          oprot.a(entry.getValue());
        }
      }
      if (struct.isSetPropertiesRemoved())
      {
        oprot.a(struct.propertiesRemoved.size());
        for (String element : struct.propertiesRemoved)
        {
          oprot.a(element);
        }
      }
    }

    // Reads the set-flags bit set followed by the present fields.
    @Override
    public void b(h prot, UpdateIdentity struct)
      throws g_2
    {
      n iprot = (n)prot;
      // Fields come back in the same order they were written, and a cleared bit leaves that field
      // null, that is, absent.
      BitSet incoming = iprot.b(2);
      if (incoming.get(0))
      {
        e.a.a.b.g_2 map = new e.a.a.b.g_2((byte)11, (byte)11, iprot.t());
        // Capacity is twice the entry count, so 5 entries give an initial capacity of 10.
        struct.properties = new HashMap<>(map.c * 2);
        for (int i = 0; i < map.c; i++)
        {
          String key = iprot.w();
          String value = iprot.w();
          struct.properties.put(key, value);
        }
        struct.setPropertiesIsSet(true);
      }
      if (incoming.get(1))
      {
        f_2 list = new f_2((byte)11, iprot.t());
        struct.propertiesRemoved = new ArrayList<>(list.b);
        for (int i = 0; i < list.b; i++)
        {
          String element = iprot.w();
          struct.propertiesRemoved.add(element);
        }
        struct.setPropertiesRemovedIsSet(true);
      }
    }
  }

  private static class UpdateIdentityTupleSchemeFactory
    implements e.a.a.c.b_2
  {
    public UpdateIdentityTupleScheme getScheme()
    {
      return new UpdateIdentityTupleScheme();
    }

    @Override
    public e.a.a.c.a_2 b()
    {
      return getScheme();
    }
  }

  private static class UpdateIdentityStandardScheme extends e.a.a.c.c_2
  {
    @Override
    public void a(h prot, e.a.a.c_2 struct)
      throws g_2
    {
      writeStruct(prot, (UpdateIdentity)struct);
    }

    @Override
    public void b(h prot, e.a.a.c_2 struct)
      throws g_2
    {
      readStruct(prot, (UpdateIdentity)struct);
    }

    public void readStruct(h iprot, UpdateIdentity struct)
      throws g_2
    {
      iprot.g();
      while (true)
      {
        // The loop ends at a header whose type is 0; any other header's id picks a branch below.
        e.a.a.b.d_2 schemeField = iprot.i();
        if (schemeField.b == 0)
          break;
        switch (schemeField.c)
        {
        case 1:
          // The map is read only when the type matches PROPERTIES_FIELD_DESC; a mismatched type,
          // or an unknown id in the default branch, goes to k.a with that type instead, and the
          // field keeps its prior value.
          if (schemeField.b == 13)
          {
            e.a.a.b.g_2 map = iprot.k();
            struct.properties = new HashMap<>(map.c * 2);
            for (int i = 0; i < map.c; i++)
            {
              String key = iprot.w();
              String value = iprot.w();
              struct.properties.put(key, value);
            }
            iprot.l();
            struct.setPropertiesIsSet(true);
          }
          else
          {
            k.a(iprot, schemeField.b);
          }
          break;
        case 2:
          if (schemeField.b == 15)
          {
            f_2 list = iprot.m();
            struct.propertiesRemoved = new ArrayList<>(list.b);
            for (int i = 0; i < list.b; i++)
            {
              String element = iprot.w();
              struct.propertiesRemoved.add(element);
            }
            iprot.n();
            struct.setPropertiesRemovedIsSet(true);
          }
          else
          {
            k.a(iprot, schemeField.b);
          }
          break;
        default:
          k.a(iprot, schemeField.b);
          break;
        }
        // Runs after every field, whichever branch handled it.
        iprot.j();
      }
      iprot.h();
      // validate makes no checks here, so a stream carrying neither field yields a struct with
      // both left null.
      struct.validate();
    }

    public void writeStruct(h oprot, UpdateIdentity struct)
      throws g_2
    {
      // Only non-null fields are written, so an absent field produces no header and reads back as
      // null.
      struct.validate();
      oprot.a(UpdateIdentity.STRUCT_DESC);
      if ((struct.properties != null) && (struct.isSetProperties()))
      {
        oprot.a(UpdateIdentity.PROPERTIES_FIELD_DESC);
        oprot.a(new e.a.a.b.g_2((byte)11, (byte)11, struct.properties.size()));
        for (Map.Entry<String, String> entry : struct.properties.entrySet())
        {
          oprot.a(entry.getKey());
          oprot.a(entry.getValue());
        }
        oprot.d();
        oprot.b();
      }
      if ((struct.propertiesRemoved != null) && (struct.isSetPropertiesRemoved()))
      {
        oprot.a(UpdateIdentity.PROPERTIES_REMOVED_FIELD_DESC);
        // The element count is written before the elements, matching what readStruct reads back.
        oprot.a(new f_2((byte)11, struct.propertiesRemoved.size()));
        for (String element : struct.propertiesRemoved)
        {
          oprot.a(element);
        }
        oprot.e();
        oprot.b();
      }
      oprot.c();
      oprot.a();
    }
  }

  private static class UpdateIdentityStandardSchemeFactory
    implements e.a.a.c.b_2
  {
    public UpdateIdentityStandardScheme getScheme()
    {
      return new UpdateIdentityStandardScheme();
    }

    @Override
    public e.a.a.c.a_2 b()
    {
      return getScheme();
    }
  }
}
