/*
 * Holds a request of five fields (two byte-buffer identifiers, a string identifier, an int version
 * and an optional set of byte-buffer identifiers) and converts it to and from a wire form through
 * one of two encodings. The read and write entry points look up a factory in the shared static
 * SCHEMES table, keyed by what B() returns on their argument, and hand this object to a freshly
 * built scheme. One scheme writes each field behind its own descriptor and reads by matching field
 * ids; the other leads with a five-bit presence mask and then writes only the flagged values.
 * Presence is tracked by null for reference fields and by one bit in a byte for the int field.
 * Java serialization reuses the same write and read paths.
 */
package com.calroto.transport.thrift.scrlk.badging;

import c.a.a.a.f_2;
import c.a.a.b.h;
import c.a.a.b.k;
import c.a.a.b.l;
import c.a.a.b.m;
import c.a.a.b.n;
import c.a.a.g_2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PartialSyncHintsRequest implements c.a.a.c_2, Serializable, Cloneable, Comparable {
  private static final m STRUCT_DESC = new m("PartialSyncHintsRequest");

  /**
   * Each descriptor pairs a wire name with a type code and the field id. The tagged writer emits
   * them in id order 1 to 5, and the type codes here are the same ones read() checks before it
   * stores a value.
   */
  private static final c.a.a.b.d_2 APP_ID_FIELD_DESC = new c.a.a.b.d_2("app_id", (byte) 11, (short)1);
  private static final c.a.a.b.d_2 USER_ID_FIELD_DESC = new c.a.a.b.d_2("user_id", (byte) 11, (short)2);
  private static final c.a.a.b.d_2 PROVIDER_USER_ID_FIELD_DESC = new c.a.a.b.d_2("provider_user_id", (byte) 11, (short)3);
  private static final c.a.a.b.d_2 MESSAGING_VERSION_FIELD_DESC = new c.a.a.b.d_2("messaging_version", (byte) 8, (short)4);
  private static final c.a.a.b.d_2 CONVERSATION_IDS_FIELD_DESC = new c.a.a.b.d_2("conversation_ids", (byte) 14, (short)5);

  /**
   * Filled once in the static block below with exactly two entries. A lookup with any other key
   * returns null, and the following call on that null makes read or write fail with a
   * NullPointerException.
   */
  private static final Map<Class<? extends c.a.a.c.a_2>, c.a.a.c.b_2> SCHEMES = new HashMap<Class<? extends c.a.a.c.a_2>, c.a.a.c.b_2>();

  /**
   * Reference fields count as set exactly when non-null. The required markers are not enforced:
   * validate() checks nothing, and the tagged writer simply omits null fields.
   */
  public ByteBuffer appId; // required
  public ByteBuffer userId; // required
  public String providerUserId; // required
  /**
   * A primitive can't be null, so its presence lives in bit 0 of __isset_bitfield instead.
   * Assigning this field directly does not touch that bit.
   */
  public int messagingVersion; // required
  public Set<ByteBuffer> conversationIds; // optional

  /** The set of fields this struct contains, along with methods for finding them. */
  public enum _Fields {
    APP_ID((short)1, "app_id"),
    USER_ID((short)2, "user_id"),
    PROVIDER_USER_ID((short)3, "provider_user_id"),
    MESSAGING_VERSION((short)4, "messaging_version"),
    CONVERSATION_IDS((short)5, "conversation_ids");

    /**
     * Built once at class initialization from every constant. findByName is therefore an exact,
     * case-sensitive lookup by wire name such as "app_id", and any other string gives null.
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
      // Ids 1 to 5 mirror the descriptor ids above. Any other id, including 0 or a negative one,
      // yields null.
      switch(fieldId) {
        case 1: // APP_ID
          return APP_ID;
        case 2: // USER_ID
          return USER_ID;
        case 3: // PROVIDER_USER_ID
          return PROVIDER_USER_ID;
        case 4: // MESSAGING_VERSION
          return MESSAGING_VERSION;
        case 5: // CONVERSATION_IDS
          return CONVERSATION_IDS;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // For example, id 6 finds nothing and raises IllegalArgumentException with the message
      // "Field 6 doesn't exist!".
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      return byName.get(name);
    }

    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __MESSAGINGVERSION_ISSET_ID = 0;
  /**
   * Only bit 0 (__MESSAGINGVERSION_ISSET_ID) is used.
   */
  private byte __isset_bitfield = 0;
  private _Fields optionals[] = {_Fields.CONVERSATION_IDS};
  public static final Map<_Fields, c.a.a.a.b_2> metaDataMap;

  static {
    // A read or write resolves its factory here on every call. Each factory builds a new scheme
    // object for each lookup.
    SCHEMES.put(c.a.a.c.c_2.class, new PartialSyncHintsRequestStandardSchemeFactory());
    SCHEMES.put(c.a.a.c.d_2.class, new PartialSyncHintsRequestTupleSchemeFactory());
    Map<_Fields, c.a.a.a.b_2> tmpMap = new EnumMap<_Fields, c.a.a.a.b_2>(_Fields.class);
    tmpMap.put(_Fields.APP_ID, new c.a.a.a.b_2("app_id", (byte) 3, 
        new c.a.a.a.c_2((byte) 11, "UUID")));
    tmpMap.put(_Fields.USER_ID, new c.a.a.a.b_2("user_id", (byte) 3, 
        new c.a.a.a.c_2((byte) 11, "UUID")));
    tmpMap.put(_Fields.PROVIDER_USER_ID, new c.a.a.a.b_2("provider_user_id", (byte) 3, 
        new c.a.a.a.c_2((byte) 11)));
    tmpMap.put(_Fields.MESSAGING_VERSION, new c.a.a.a.b_2("messaging_version", (byte) 3, 
        new c.a.a.a.c_2((byte) 8)));
    tmpMap.put(_Fields.CONVERSATION_IDS, new c.a.a.a.b_2("conversation_ids", (byte) 2, 
        new f_2((byte) 14, 
            new c.a.a.a.c_2((byte) 11, "UUID"))));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    c.a.a.a.b_2.a(PartialSyncHintsRequest.class, metaDataMap);
  }

  @Override
  public int compareTo(Object other) {
    // Bridges the raw Comparable signature to the typed overload. Any other type throws
    // ClassCastException. A null argument passes the cast and then fails on other.getClass().
    return compareTo((PartialSyncHintsRequest) other);
  }

  /** Returns true if field appId is set (has been assigned a value) and false otherwise */
  public boolean isSetAppId() {
    return this.appId != null;
  }

  /**
   * Passing false clears the field by nulling it, while passing true does nothing. A reference
   * field becomes set only by assigning a non-null value, which is why the readers assign first
   * and then call this with true. The userId, providerUserId and conversationIds setters below
   * follow the same pattern.
   */
  public void setAppIdIsSet(boolean value) {
    if (!value) {
      this.appId = null;
    }
  }

  /** Returns true if field userId is set (has been assigned a value) and false otherwise */
  public boolean isSetUserId() {
    return this.userId != null;
  }

  public void setUserIdIsSet(boolean value) {
    if (!value) {
      this.userId = null;
    }
  }

  /** Returns true if field providerUserId is set (has been assigned a value) and false otherwise */
  public boolean isSetProviderUserId() {
    return this.providerUserId != null;
  }

  public void setProviderUserIdIsSet(boolean value) {
    if (!value) {
      this.providerUserId = null;
    }
  }

  /** Returns true if field messagingVersion is set (has been assigned a value) and false otherwise */
  public boolean isSetMessagingVersion() {
    // The answer comes from __isset_bitfield, not from the int itself. So a messagingVersion of 0
    // can count as set, and a nonzero value assigned directly can still read as unset.
    return c.a.a.a_2.a(__isset_bitfield, __MESSAGINGVERSION_ISSET_ID);
  }

  public void setMessagingVersionIsSet(boolean value) {
    // The result is stored back into __isset_bitfield. Both readers call this with true right
    // after assigning messagingVersion.
    __isset_bitfield = c.a.a.a_2.a(__isset_bitfield, __MESSAGINGVERSION_ISSET_ID, value);
  }

  /** Returns true if field conversationIds is set (has been assigned a value) and false otherwise */
  public boolean isSetConversationIds() {
    return this.conversationIds != null;
  }

  public void setConversationIdsIsSet(boolean value) {
    if (!value) {
      this.conversationIds = null;
    }
  }

  @Override
  public boolean equals(Object that) {
    // Null and any object that is not a PartialSyncHintsRequest give false. Subclass instances
    // pass the instanceof test.
    if (that == null)
      return false;
    if (that instanceof PartialSyncHintsRequest)
      return this.equalsTo((PartialSyncHintsRequest)that);
    return false;
  }

  public boolean equalsTo(PartialSyncHintsRequest that) {
    if (that == null)
      return false;

    // Each reference field is compared the same way. If neither side has it, the field is skipped;
    // if only one side has it, the objects differ; otherwise equals decides. For example, two
    // requests with appId null both move on to userId. The leading true && has no effect.
    boolean this_present_appId = true && this.isSetAppId();
    boolean that_present_appId = true && that.isSetAppId();
    if (this_present_appId || that_present_appId) {
      if (!(this_present_appId && that_present_appId))
        return false;
      // ByteBuffer.equals compares only the remaining bytes, so moving a buffer's position changes
      // the outcome.
      if (!this.appId.equals(that.appId))
        return false;
    }

    boolean this_present_userId = true && this.isSetUserId();
    boolean that_present_userId = true && that.isSetUserId();
    if (this_present_userId || that_present_userId) {
      if (!(this_present_userId && that_present_userId))
        return false;
      if (!this.userId.equals(that.userId))
        return false;
    }

    boolean this_present_providerUserId = true && this.isSetProviderUserId();
    boolean that_present_providerUserId = true && that.isSetProviderUserId();
    if (this_present_providerUserId || that_present_providerUserId) {
      if (!(this_present_providerUserId && that_present_providerUserId))
        return false;
      if (!this.providerUserId.equals(that.providerUserId))
        return false;
    }

    // Compared by value alone, ignoring the set bit, so an unset 0 equals a set 0.
    if (this.messagingVersion != that.messagingVersion)
      return false;

    boolean this_present_conversationIds = true && this.isSetConversationIds();
    boolean that_present_conversationIds = true && that.isSetConversationIds();
    if (this_present_conversationIds || that_present_conversationIds) {
      if (!(this_present_conversationIds && that_present_conversationIds))
        return false;
      // Set equality ignores iteration order and capacity. Because membership uses ByteBuffer
      // equality and hashing on remaining content, a buffer whose position moves after insertion
      // may no longer be found.
      if (!this.conversationIds.equals(that.conversationIds))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  public int compareTo(PartialSyncHintsRequest other) {
    // Objects of different runtime classes are ordered by class name. Otherwise each field is
    // compared in id order, first by presence (unset sorts before set) and then by value, and the
    // first nonzero result wins. For example, if this has no appId and other has one,
    // false.compareTo(true) gives -1 and that is returned.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    lastComparison = Boolean.valueOf(isSetAppId()).compareTo(other.isSetAppId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAppId()) {
      lastComparison = c.a.a.d_2.a(this.appId, other.appId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUserId()).compareTo(other.isSetUserId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUserId()) {
      lastComparison = c.a.a.d_2.a(this.userId, other.userId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetProviderUserId()).compareTo(other.isSetProviderUserId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetProviderUserId()) {
      lastComparison = c.a.a.d_2.a(this.providerUserId, other.providerUserId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMessagingVersion()).compareTo(other.isSetMessagingVersion());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMessagingVersion()) {
      // Values are compared here only when both set bits are on, because a presence difference has
      // already returned above.
      lastComparison = c.a.a.d_2.a(this.messagingVersion, other.messagingVersion);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetConversationIds()).compareTo(other.isSetConversationIds());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetConversationIds()) {
      lastComparison = c.a.a.d_2.a(this.conversationIds, other.conversationIds);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  // reads this struct from the protocol
  @Override
  public void a(h iprot) throws g_2 {
    // The scheme's b casts and reads into this object in both schemes defined below.
    SCHEMES.get(iprot.B()).b().b(iprot, this);
  }

  // writes this struct to the protocol
  @Override
  public void b(h oprot) throws g_2 {
    // The scheme's a casts and writes this object in both schemes defined below.
    SCHEMES.get(oprot.B()).b().a(oprot, this);
  }

  @Override
  public String toString() {
    // A fresh instance prints as PartialSyncHintsRequest(app_id:null, user_id:null,
    // provider_user_id:null, messaging_version:0). ByteBuffer values print through their own
    // toString, which describes position, limit and capacity rather than the bytes.
    StringBuilder sb = new StringBuilder("PartialSyncHintsRequest(");

    sb.append("app_id:");
    if (this.appId == null) {
      sb.append("null");
    } else {
      sb.append(this.appId);
    }
    sb.append(", ");
    sb.append("user_id:");
    if (this.userId == null) {
      sb.append("null");
    } else {
      sb.append(this.userId);
    }
    sb.append(", ");
    sb.append("provider_user_id:");
    if (this.providerUserId == null) {
      sb.append("null");
    } else {
      sb.append(this.providerUserId);
    }
    sb.append(", ");
    sb.append("messaging_version:");
    // Printed even when its set bit is off.
    sb.append(this.messagingVersion);
    // conversation_ids appears only when the set is non-null.
    if (isSetConversationIds()) {
      sb.append(", ");
      sb.append("conversation_ids:");
      if (this.conversationIds == null) {
        sb.append("null");
      } else {
        sb.append(this.conversationIds);
      }
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Called at the end of read and at the start of the tagged write. With no checks, absent
   * required fields pass.
   */
  public void validate() {
    // no checks are performed
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      // Any g_2 raised while encoding is rethrown as an IOException with it as the cause.
      b(new c.a.a.b.c_2(new c.a.a.d.a_2(out)));
    } catch (g_2 te) {
      throw new IOException(te);
    }
  }

  private void readObject(ObjectInputStream in) throws IOException {
    try {
      // java serialization doesn't call the default constructor, so the isset bits are reset here.
      __isset_bitfield = 0;
      // Decodes through the same scheme lookup as a(); g_2 failures surface as IOException.
      a(new c.a.a.b.c_2(new c.a.a.d.a_2(in)));
    } catch (g_2 te) {
      throw new IOException(te);
    }
  }

  private static class PartialSyncHintsRequestStandardSchemeFactory implements c.a.a.c.b_2 {
    @Override
    public c.a.a.c.a_2 b() {
      return getScheme();
    }

    /**
     * No caching: each call returns a new scheme.
     */
    public PartialSyncHintsRequestStandardScheme getScheme() {
      return new PartialSyncHintsRequestStandardScheme();
    }
  }

  private static class PartialSyncHintsRequestStandardScheme extends c.a.a.c.c_2 {

    @Override
    public void a(h prot, c.a.a.c_2 struct) throws g_2 {
      write(prot, (PartialSyncHintsRequest) struct);
    }

    @Override
    public void b(h prot, c.a.a.c_2 struct) throws g_2 {
      read(prot, (PartialSyncHintsRequest) struct);
    }

    public void read(h iprot, PartialSyncHintsRequest struct) throws g_2 {
      c.a.a.b.d_2 schemeField;
      // Reads headers in a loop until the type-0 marker. It dispatches on the field id, matching
      // ids 1 to 5 as labelled. A known id whose type code differs from the expected one, and any
      // unknown id, go to k.a with the type code instead of being stored.
      iprot.g();
      while (true)
      {
        schemeField = iprot.i();
        // field type 0 marks the end of the struct
        if (schemeField.b == 0) { 
          break;
        }
        switch (schemeField.c) {
          case 1: // APP_ID
            if (schemeField.b == 11) {
              // The value is assigned first and then flagged. For reference fields the call with
              // true changes nothing, because presence already follows from the non-null value.
              struct.appId = iprot.x();
              struct.setAppIdIsSet(true);
            } else { 
              k.a(iprot, schemeField.b);
            }
            break;
          case 2: // USER_ID
            if (schemeField.b == 11) {
              struct.userId = iprot.x();
              struct.setUserIdIsSet(true);
            } else { 
              k.a(iprot, schemeField.b);
            }
            break;
          case 3: // PROVIDER_USER_ID
            if (schemeField.b == 11) {
              struct.providerUserId = iprot.w();
              struct.setProviderUserIdIsSet(true);
            } else { 
              k.a(iprot, schemeField.b);
            }
            break;
          case 4: // MESSAGING_VERSION
            if (schemeField.b == 8) {
              // messagingVersion is the only field whose flag call actually changes state during
              // reading.
              struct.messagingVersion = iprot.t();
              struct.setMessagingVersionIsSet(true);
            } else { 
              k.a(iprot, schemeField.b);
            }
            break;
          case 5: // CONVERSATION_IDS
            if (schemeField.b == 14) {
              {
                // set.b drives both the loop and the HashSet capacity. For example, 3 ids give an
                // initial capacity of 6, which keeps 3 entries under the resize threshold at the
                // default 0.75 load factor. Buffers with equal content collapse, so the set can
                // end up smaller than the count.
                l set = iprot.o();
                struct.conversationIds = new HashSet<ByteBuffer>(2*set.b);
                for (int i = 0; i < set.b; ++i)
                {
                  ByteBuffer element;
                  element = iprot.x();
                  struct.conversationIds.add(element);
                }
                iprot.p();
              }
              struct.setConversationIdsIsSet(true);
            } else { 
              k.a(iprot, schemeField.b);
            }
            break;
          default:
            k.a(iprot, schemeField.b);
        }
        iprot.j();
      }
      iprot.h();
      // Runs only after the whole struct has been consumed.
      struct.validate();
    }

    /**
     * Null reference fields are omitted entirely, while messagingVersion is always written even
     * when its set bit is off. The tagged reader then marks it set on the other side.
     */
    public void write(h oprot, PartialSyncHintsRequest struct) throws g_2 {
      struct.validate();

      oprot.a(STRUCT_DESC);
      if (struct.appId != null) {
        oprot.a(APP_ID_FIELD_DESC);
        oprot.a(struct.appId);
        oprot.b();
      }
      if (struct.userId != null) {
        oprot.a(USER_ID_FIELD_DESC);
        oprot.a(struct.userId);
        oprot.b();
      }
      if (struct.providerUserId != null) {
        oprot.a(PROVIDER_USER_ID_FIELD_DESC);
        oprot.a(struct.providerUserId);
        oprot.b();
      }
      oprot.a(MESSAGING_VERSION_FIELD_DESC);
      oprot.a(struct.messagingVersion);
      oprot.b();
      if (struct.conversationIds != null) {
        if (struct.isSetConversationIds()) {
          oprot.a(CONVERSATION_IDS_FIELD_DESC);
          {
            // The header carries element type code 11 and the set's size taken before the loop.
            // The set must not change while it is iterated, or the count and the written elements
            // can disagree.
            oprot.a(new l((byte) 11, struct.conversationIds.size()));
            for (ByteBuffer element : struct.conversationIds)
            {
              oprot.a(element);
            }
            oprot.f();
          }
          oprot.b();
        }
      }
      oprot.c();
      oprot.a();
    }

  }

  private static class PartialSyncHintsRequestTupleSchemeFactory implements c.a.a.c.b_2 {
    @Override
    public c.a.a.c.a_2 b() {
      return getScheme();
    }

    public PartialSyncHintsRequestTupleScheme getScheme() {
      return new PartialSyncHintsRequestTupleScheme();
    }
  }

  private static class PartialSyncHintsRequestTupleScheme extends c.a.a.c.d_2<PartialSyncHintsRequest> {

    @Override
    public void a(h prot, PartialSyncHintsRequest struct) throws g_2 {
      n oprot = (n) prot;
      // Bit i stands for field id i+1; for example, appId and messagingVersion set give bits 0 and
      // 3. Unlike the tagged writer, messagingVersion is sent only when its set bit is on, so a
      // value assigned without setMessagingVersionIsSet(true) is not sent.
      BitSet optionals = new BitSet();
      if (struct.isSetAppId()) {
        optionals.set(0);
      }
      if (struct.isSetUserId()) {
        optionals.set(1);
      }
      if (struct.isSetProviderUserId()) {
        optionals.set(2);
      }
      if (struct.isSetMessagingVersion()) {
        optionals.set(3);
      }
      if (struct.isSetConversationIds()) {
        optionals.set(4);
      }
      // The mask width 5 and the order of the values that follow must match the reader's b
      // exactly, because nothing else in this form identifies a field.
      oprot.a(optionals, 5);
      if (struct.isSetAppId()) {
        oprot.a(struct.appId);
      }
      if (struct.isSetUserId()) {
        oprot.a(struct.userId);
      }
      if (struct.isSetProviderUserId()) {
        oprot.a(struct.providerUserId);
      }
      if (struct.isSetMessagingVersion()) {
        oprot.a(struct.messagingVersion);
      }
      if (struct.isSetConversationIds()) {
        {
          // Only the count is sent, with no element type. The reader rebuilds the set with the
          // fixed code 11.
          oprot.a(struct.conversationIds.size());
          for (ByteBuffer element : struct.conversationIds)
          {
            oprot.a(element);
          }
        }
      }
    }

    @Override
    public void b(h prot, PartialSyncHintsRequest struct) throws g_2 {
      n iprot = (n) prot;
      // Reads the 5-bit mask and then only the flagged values, in the same order. Fields whose bit
      // is clear keep whatever the target object already held, since nothing is reset.
      BitSet incoming = iprot.b(5);
      if (incoming.get(0)) {
        struct.appId = iprot.x();
        struct.setAppIdIsSet(true);
      }
      if (incoming.get(1)) {
        struct.userId = iprot.x();
        struct.setUserIdIsSet(true);
      }
      if (incoming.get(2)) {
        struct.providerUserId = iprot.w();
        struct.setProviderUserIdIsSet(true);
      }
      if (incoming.get(3)) {
        struct.messagingVersion = iprot.t();
        struct.setMessagingVersionIsSet(true);
      }
      if (incoming.get(4)) {
        {
          // The count comes from the same call used for messagingVersion. It is wrapped in an l
          // with code 11 so the sizing and the loop match the tagged reader.
          l set = new l((byte) 11, iprot.t());
          struct.conversationIds = new HashSet<ByteBuffer>(2*set.b);
          for (int i = 0; i < set.b; ++i)
          {
            ByteBuffer element;
            element = iprot.x();
            struct.conversationIds.add(element);
          }
        }
        struct.setConversationIdsIsSet(true);
      }
    }
  }

}
