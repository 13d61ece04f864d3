/*
 * Carries a list of strings named follows, which validate requires to be non-null, and moves it to
 * and from a protocol stream. a and b look up a scheme from schemeFactories by the class the
 * protocol's B() returns. The standard scheme reads field headers until one with type 0 and then
 * calls validate, and it writes only after validate passes. The tuple scheme writes the list count
 * and elements with no presence mask and calls validate in neither direction. Equality, ordering
 * and toString treat a null list as absent, and Java serialization runs through the same paths.
 */
package com.calroto.transport.thrift.identity;

import e.a.a.b.f_2;
import e.a.a.b.h;
import e.a.a.b.i;
import e.a.a.b.k;
import e.a.a.b.m;
import e.a.a.b.n;
import e.a.a.g_2;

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

public class UserAddFollowRequest
  implements e.a.a.c_2, Serializable, Cloneable, Comparable
{
  private static final m STRUCT_DESC = new m("UserAddFollowRequest");
  /**
   * Id 1 and type code 15 must match case 1 and its type check in readStruct.
   */
  private static final e.a.a.b.d_2 FOLLOWS_FIELD_DESC = new e.a.a.b.d_2("follows", (byte)15, (short)1);
  public List<String> follows;
  /**
   * Keyed by scheme class and filled in the static block; an unregistered protocol class gives
   * null and makes a or b fail with NullPointerException.
   */
  private static final Map<Class<? extends e.a.a.c.a_2>, e.a.a.c.b_2> schemeFactories = new HashMap<>();
  public static final Map<_Fields, e.a.a.a.b_2> metaDataMap;

  @Override
  public int compareTo(Object other)
  {
    return compareTo((UserAddFollowRequest)other);
  }

  public int compareTo(UserAddFollowRequest other)
  {
    // other must be non-null; an absent list sorts before a present one because false orders
    // first, and the lists are compared only when both are set.
    if (!getClass().equals(other.getClass()))
      return getClass().getName().compareTo(other.getClass().getName());
    int lastComparison = Boolean.valueOf(isSetFollows()).compareTo(Boolean.valueOf(other.isSetFollows()));
    if (lastComparison != 0)
      return lastComparison;
    if (isSetFollows())
    {
      lastComparison = e.a.a.d_2.a(this.follows, other.follows);
      if (lastComparison != 0)
        return lastComparison;
    }
    return 0;
  }

  public boolean isSetFollows()
  {
    return this.follows != null;
  }

  /**
   * true does nothing; false clears follows, after which validate and writeStruct throw.
   */
  public void setFollowsIsSet(boolean value)
  {
    if (!value)
      this.follows = null;
  }

  @Override
  public boolean equals(Object that)
  {
    if ((that == null) || (!(that instanceof UserAddFollowRequest)))
      return false;
    return isEqualTo((UserAddFollowRequest)that);
  }

  public boolean isEqualTo(UserAddFollowRequest that)
  {
    if (that == null)
      return false;
    boolean thisPresentFollows = isSetFollows();
    boolean thatPresentFollows = that.isSetFollows();
    // True when both lists are null or both are present and equal element by element in the same
    // order.
    return (!thisPresentFollows && !thatPresentFollows)
        || (thisPresentFollows && thatPresentFollows && this.follows.equals(that.follows));
  }

  @Override
  public int hashCode()
  {
    // Same value for every instance, which keeps it consistent with equals.
    return 0;
  }

  // Reads this struct through the scheme registered for the protocol.
  @Override
  public void a(h iprot)
    throws g_2
  {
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
    // Unlike validate, prints a null list rather than failing, e.g.
    // UserAddFollowRequest(follows:null), while [a, b] prints as UserAddFollowRequest(follows:[a,
    // b]).
    StringBuilder sb = new StringBuilder("UserAddFollowRequest(");
    sb.append("follows:");
    if (this.follows == null)
      sb.append("null");
    else
      sb.append(this.follows);
    sb.append(")");
    return sb.toString();
  }

  public void validate()
    throws i
  {
    // readStruct calls this after reading and writeStruct before writing, so a missing list fails
    // the standard scheme in both directions with i carrying the struct's text.
    if (this.follows == null)
      throw new i("Required field 'follows' was not present! Struct: " + toString());
  }

  /**
   * Serialization hook routed through b; a g_2 is wrapped in an IOException because the hook may
   * throw only that.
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
    // Keys must be the classes that protocols return from B(), the value a and b look up.
    schemeFactories.put(e.a.a.c.c_2.class, new UserAddFollowRequestStandardSchemeFactory());
    schemeFactories.put(e.a.a.c.d_2.class, new UserAddFollowRequestTupleSchemeFactory());
    Map tmpMap = new EnumMap<>(_Fields.class);
    tmpMap.put(_Fields.FOLLOWS, new e.a.a.a.b_2("follows", (byte)1, new e.a.a.a.d_2((byte)15, new e.a.a.a.c_2((byte)11))));

    metaDataMap = Collections.unmodifiableMap(tmpMap);
    e.a.a.a.b_2.a(UserAddFollowRequest.class, metaDataMap);
  }

  public static enum _Fields
  {
    FOLLOWS((short)1, "follows");

    private static final Map<String, _Fields> byName = new HashMap<>();
    private final short thriftId;
    private final String fieldName;

    public static _Fields findByThriftId(int fieldId)
    {
      // Only id 1 is known; any other id returns null, which findByThriftIdOrThrow turns into
      // IllegalArgumentException.
      switch (fieldId)
      {
      case 1:
        return FOLLOWS;
      default:
        return null;
      }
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
      for (_Fields field : EnumSet.allOf(_Fields.class))
        byName.put(field.getFieldName(), field);
    }
  }

  private static class UserAddFollowRequestTupleScheme extends e.a.a.c.d_2<UserAddFollowRequest>
  {
    @Override
    public void a(h prot, UserAddFollowRequest struct)
      throws g_2
    {
      n oprot = (n)prot;
      // No presence mask precedes the list, so follows must be non-null here; a null list throws
      // NullPointerException at size() because this path skips validate. For [a, b] the count 2
      // goes out, then a and b.
      oprot.a(struct.follows.size());
      for (String element : struct.follows)
      {
        oprot.a(element);
      }
    }

    @Override
    public void b(h prot, UserAddFollowRequest struct)
      throws g_2
    {
      n iprot = (n)prot;
      // Always reads a list, mirroring the writer; the count from iprot.t() sizes both the
      // ArrayList and the loop.
      f_2 list = new f_2((byte)11, iprot.t());
      struct.follows = new ArrayList<>(list.b);
      for (int index = 0; index < list.b; index++)
      {
        String element = iprot.w();
        struct.follows.add(element);
      }
      struct.setFollowsIsSet(true);
    }
  }

  private static class UserAddFollowRequestTupleSchemeFactory
    implements e.a.a.c.b_2
  {
    public UserAddFollowRequestTupleScheme getScheme()
    {
      return new UserAddFollowRequestTupleScheme();
    }

    @Override
    public e.a.a.c.a_2 b()
    {
      return getScheme();
    }
  }

  private static class UserAddFollowRequestStandardScheme extends e.a.a.c.c_2
  {
    @Override
    public void a(h prot, e.a.a.c_2 struct)
      throws g_2
    {
      writeStruct(prot, (UserAddFollowRequest)struct);
    }

    @Override
    public void b(h prot, e.a.a.c_2 struct)
      throws g_2
    {
      readStruct(prot, (UserAddFollowRequest)struct);
    }

    public void readStruct(h iprot, UserAddFollowRequest struct)
      throws g_2
    {
      iprot.g();
      while (true)
      {
        // A header with type 0 ends the loop; otherwise the id picks the branch.
        e.a.a.b.d_2 schemeField = iprot.i();
        if (schemeField.b == 0)
          break;
        switch (schemeField.c)
        {
        case 1:
          // Reads only when the type matches FOLLOWS_FIELD_DESC; a mismatch, or any unknown id
          // below, goes to k.a with that type and leaves follows unchanged.
          if (schemeField.b == 15)
          {
            f_2 list = iprot.m();
            struct.follows = new ArrayList<>(list.b);
            for (int index = 0; index < list.b; index++)
            {
              String element = iprot.w();
              struct.follows.add(element);
            }
            iprot.n();
            struct.setFollowsIsSet(true);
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
        // Runs after every field, matched or not.
        iprot.j();
      }
      iprot.h();
      // A stream with no usable field 1 leaves follows null, so validate throws here after the
      // whole struct has been consumed.
      struct.validate();
    }

    public void writeStruct(h oprot, UserAddFollowRequest struct)
      throws g_2
    {
      // validate comes first, so a null list throws before anything is written.
      struct.validate();
      oprot.a(UserAddFollowRequest.STRUCT_DESC);
      if (struct.follows != null)
      {
        oprot.a(UserAddFollowRequest.FOLLOWS_FIELD_DESC);
        oprot.a(new f_2((byte)11, struct.follows.size()));
        for (String element : struct.follows)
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

  private static class UserAddFollowRequestStandardSchemeFactory
    implements e.a.a.c.b_2
  {
    public UserAddFollowRequestStandardScheme getScheme()
    {
      return new UserAddFollowRequestStandardScheme();
    }

    @Override
    public e.a.a.c.a_2 b()
    {
      return getScheme();
    }
  }
}
