/*
 * Defines four serializable record types that come in pairs: one carries a call's arguments and
 * the other carries that call's outcome, for a badge-count request and for a partial-sync-hints
 * request. Each record reads itself with a(h) and writes itself with b(h). Both go through a
 * static schemes map that chooses between two encodings. The field-tagged scheme marks each
 * present field with its id and type code and reads until a type-0 header. The compact tuple
 * scheme sends a presence bitset and then the values in a fixed order. A field counts as present
 * exactly when it is non-null, and equality, ordering, printing and both schemes all rely on that
 * test; Java serialization reuses the same encoding.
 */
package com.calroto.transport.thrift.scrlk.badging;

import c.a.a.a.e_2;
import c.a.a.a.f_2;
import c.a.a.a.g_2;
import c.a.a.b.h;
import c.a.a.b.k;
import c.a.a.b.l;
import c.a.a.b.m;
import c.a.a.b.n;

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

/**
 * Has no fields or methods of its own; it only groups the four nested static record classes, which
 * share no state with one another.
 */
public class Badging {

  /**
   * Argument record for the badge-count call, with three optional fields. It implements the raw
   * Comparable, so the Object overload casts its argument and the typed compareTo does the
   * comparing.
   */
  public static class get_badge_counts_args implements c.a.a.c_2, Serializable, Cloneable, Comparable {
    /**
     * Name descriptor handed to the field-tagged writer before any field is written.
     */
    private static final m STRUCT_DESC = new m("get_badge_counts_args");

    /**
     * Each descriptor pairs a field name with a type code and a field id. The id must stay equal
     * to the reader's case label and to _Fields.findByThriftId, and the type code must equal the
     * one the reader tests, or the written field will not be set on read.
     */
    private static final c.a.a.b.d_2 REQUEST_FIELD_DESC = new c.a.a.b.d_2("request", (byte)12, (short)1);
    private static final c.a.a.b.d_2 MESSAGING_VERSIONS_FIELD_DESC = new c.a.a.b.d_2("messaging_versions", (byte)14, (short)2);
    private static final c.a.a.b.d_2 BADGE_MODE_FIELD_DESC = new c.a.a.b.d_2("badge_mode", (byte)8, (short)3);

    /**
     * Maps a scheme base class, as returned by B() on the h object, to a factory. It is filled
     * once in the static block below and only read afterwards, so B() must report one of the two
     * registered classes.
     */
    private static final Map<Class<? extends c.a.a.c.a_2>, c.a.a.c.b_2> schemes = new HashMap<Class<? extends c.a.a.c.a_2>, c.a.a.c.b_2>();
    static {
      schemes.put(c.a.a.c.c_2.class, new get_badge_counts_argsStandardSchemeFactory());
      schemes.put(c.a.a.c.d_2.class, new get_badge_counts_argsTupleSchemeFactory());
    }

    /**
     * Nested request record; null means absent, and an absent request is left out of both
     * encodings.
     */
    public BadgeRequest request;
    /**
     * Read back into a HashSet, so the order in which elements are written is simply that set's
     * iteration order.
     */
    public Set<Integer> messaging_versions;
    /**
     * Written as its getValue() number and rebuilt with BadgeMode.findByValue; null means absent.
     */
    public BadgeMode badge_mode;

    /** The set of fields this struct contains, along with convenience methods for finding them. */
    public enum _Fields {
      /**
       * Ids 1 to 3 mirror the field descriptors above, and declaration order also fixes the
       * iteration order of the EnumMap in metaDataMap.
       */
      REQUEST((short)1, "request"),
      MESSAGING_VERSIONS((short)2, "messaging_versions"),
      /**
       * 
       * @see BadgeMode
       */
      BADGE_MODE((short)3, "badge_mode");

      /**
       * Name lookup table, filled by the static block below once all constants exist.
       */
      private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

      static {
        // Java creates enum constants before an enum's static blocks run, so allOf sees all three
        // constants and byName gets one entry per field name.
        for (_Fields field : EnumSet.allOf(_Fields.class)) {
          byName.put(field.getFieldName(), field);
        }
      }

      /**
       * Find the _Fields constant that matches fieldId, or null if its not found.
       */
      public static _Fields findByThriftId(int fieldId) {
        // A plain switch over the numeric ids; any other id, including 0 and negative values,
        // yields null.
        switch(fieldId) {
          case 1: // REQUEST
          return REQUEST;
          case 2: // MESSAGING_VERSIONS
          return MESSAGING_VERSIONS;
          case 3: // BADGE_MODE
          return BADGE_MODE;
          default:
          return null;
        }
      }

      /**
       * Find the _Fields constant that matches fieldId, throwing an exception
       * if it is not found.
       */
      public static _Fields findByThriftIdOrThrow(int fieldId) {
        // For example, findByThriftId(4) returns null, so this call throws an
        // IllegalArgumentException with the message "Field 4 doesn't exist!".
        _Fields fields = findByThriftId(fieldId);
        if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
        return fields;
      }

      /**
       * Find the _Fields constant that matches name, or null if its not found.
       */
      public static _Fields findByName(String name) {
        // Exact, case-sensitive match against the names given to the constants; an unknown name or
        // null gives null.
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

    /**
     * Per-field metadata keyed by _Fields; it cannot be changed through this reference once the
     * static block finishes.
     */
    public static final Map<_Fields, c.a.a.a.b_2> metaDataMap;
    static {
      // EnumMap keeps entries in enum declaration order regardless of the order in which they are
      // put.
      Map<_Fields, c.a.a.a.b_2> tmpMap = new EnumMap<_Fields, c.a.a.a.b_2>(_Fields.class);
      tmpMap.put(_Fields.REQUEST, new c.a.a.a.b_2("request", (byte)3, 
          new g_2((byte)12, BadgeRequest.class)));
      // The set metadata nests an element descriptor with code 8, the same element code that the
      // field-tagged writer puts in the set header.
      tmpMap.put(_Fields.MESSAGING_VERSIONS, new c.a.a.a.b_2("messaging_versions", (byte)3, 
          new f_2((byte)14, 
              new c.a.a.a.c_2((byte)8))));
      tmpMap.put(_Fields.BADGE_MODE, new c.a.a.a.b_2("badge_mode", (byte)3, 
          new c.a.a.a.a_2((byte)16, BadgeMode.class)));
      // The map is wrapped before it is handed to c.a.a.a.b_2.a, so no one can modify it through
      // metaDataMap afterwards.
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      c.a.a.a.b_2.a(get_badge_counts_args.class, metaDataMap);
    }

    @Override
    public int compareTo(Object other) {
      // Entry point for the raw Comparable; an argument of another type fails the cast with
      // ClassCastException before any field is compared.
      return compareTo((get_badge_counts_args) other);
    }

    /** Returns true if field request is set (has been assigned a value) and false otherwise */
    public boolean isSetRequest() {
      return this.request != null;
    }

    /**
     * Only false has an effect, which is to clear the field; true changes nothing, so a field
     * becomes present only when a non-null value is assigned to it.
     */
    public void setRequestIsSet(boolean value) {
      if (!value) {
        this.request = null;
      }
    }

    /** Returns true if field messaging_versions is set (has been assigned a value) and false otherwise */
    public boolean isSetMessagingVersions() {
      return this.messaging_versions != null;
    }

    public void setMessagingVersionsIsSet(boolean value) {
      if (!value) {
        this.messaging_versions = null;
      }
    }

    /** Returns true if field badge_mode is set (has been assigned a value) and false otherwise */
    public boolean isSetBadgeMode() {
      return this.badge_mode != null;
    }

    public void setBadgeModeIsSet(boolean value) {
      if (!value) {
        this.badge_mode = null;
      }
    }

    @Override
    public boolean equals(Object that) {
      // Accepts instances of this class or its subclasses and leaves the field-by-field checks to
      // equalsTo.
      if (that == null)
        return false;
      if (that instanceof get_badge_counts_args)
        return this.equalsTo((get_badge_counts_args)that);
      return false;
    }

    public boolean equalsTo(get_badge_counts_args that) {
      if (that == null)
        return false;

      // A field that is absent on both sides counts as equal and is skipped; a field present on
      // only one side makes the records unequal at once.
      boolean this_present_request = true && this.isSetRequest();
      boolean that_present_request = true && that.isSetRequest();
      if (this_present_request || that_present_request) {
        if (!(this_present_request && that_present_request))
          return false;
        // Nested request records are compared with their own deepEquals rather than equals.
        if (!this.request.deepEquals(that.request))
          return false;
      }

      boolean this_present_messaging_versions = true && this.isSetMessagingVersions();
      boolean that_present_messaging_versions = true && that.isSetMessagingVersions();
      if (this_present_messaging_versions || that_present_messaging_versions) {
        if (!(this_present_messaging_versions && that_present_messaging_versions))
          return false;
        // Set equality ignores order, so {1, 2} matches {2, 1} whatever order each side was filled
        // in.
        if (!this.messaging_versions.equals(that.messaging_versions))
          return false;
      }

      boolean this_present_badge_mode = true && this.isSetBadgeMode();
      boolean that_present_badge_mode = true && that.isSetBadgeMode();
      if (this_present_badge_mode || that_present_badge_mode) {
        if (!(this_present_badge_mode && that_present_badge_mode))
          return false;
        if (!this.badge_mode.equals(that.badge_mode))
          return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      // Every instance returns 0, which stays consistent with equals because equal records always
      // share this hash code.
      return 0;
    }

    public int compareTo(get_badge_counts_args other) {
      // Only an instance of a subclass reaches this branch; ordering then falls back to comparing
      // the class names as strings.
      if (!getClass().equals(other.getClass())) {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;
      get_badge_counts_args typedOther = (get_badge_counts_args)other;

      // An unset field sorts before a set one. If request is unset here and set in other,
      // Boolean.FALSE.compareTo(true) gives -1 and the comparison ends there.
      lastComparison = Boolean.valueOf(isSetRequest()).compareTo(typedOther.isSetRequest());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetRequest()) {
        // Both requests are set at this point, so the order of their values is delegated to
        // c.a.a.d_2.a; a nonzero result decides the comparison and the later fields are never
        // looked at.
        lastComparison = c.a.a.d_2.a(this.request, typedOther.request);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = Boolean.valueOf(isSetMessagingVersions()).compareTo(typedOther.isSetMessagingVersions());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetMessagingVersions()) {
        lastComparison = c.a.a.d_2.a(this.messaging_versions, typedOther.messaging_versions);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = Boolean.valueOf(isSetBadgeMode()).compareTo(typedOther.isSetBadgeMode());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetBadgeMode()) {
        lastComparison = c.a.a.d_2.a(this.badge_mode, typedOther.badge_mode);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      // Reached only when every field ties in both presence and value.
      return 0;
    }

    @Override
    public void a(h iprot) throws c.a.a.g_2 {
      // Decoding entry point: picks the factory for the class that iprot.B() reports, builds a
      // fresh scheme and calls that scheme's b, which reads into this instance.
      schemes.get(iprot.B()).b().b(iprot, this);
    }

    @Override
    public void b(h oprot) throws c.a.a.g_2 {
      // Encoding entry point: the same lookup, but it calls the scheme's a, which writes this
      // instance out.
      schemes.get(oprot.B()).b().a(oprot, this);
    }

    @Override
    public String toString() {
      // Builds text of the form get_badge_counts_args(request:..., messaging_versions:...,
      // badge_mode:...), using the word null for unset fields and each value's own toString
      // otherwise.
      StringBuilder sb = new StringBuilder("get_badge_counts_args(");

      sb.append("request:");
      if (this.request == null) {
        sb.append("null");
      } else {
        sb.append(this.request);
      }
      sb.append(", ");
      sb.append("messaging_versions:");
      if (this.messaging_versions == null) {
        sb.append("null");
      } else {
        sb.append(this.messaging_versions);
      }
      sb.append(", ");
      sb.append("badge_mode:");
      if (this.badge_mode == null) {
        sb.append("null");
      } else {
        sb.append(this.badge_mode);
      }
      sb.append(")");
      return sb.toString();
    }

    /**
     * Checks only the nested request, and only when it is set, through the request's own validate;
     * unset fields always pass.
     */
    public void validate() {
      if (request != null) {
        request.validate();
      }
    }

    /**
     * Java serialization hook. It skips default field serialization and encodes the record through
     * b, with the object stream wrapped in c.a.a.d.a_2 and then c.a.a.b.c_2. A c.a.a.g_2 is
     * rethrown as the cause of an IOException.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
      try {
        b(new c.a.a.b.c_2(new c.a.a.d.a_2(out)));
      } catch (c.a.a.g_2 te) {
        throw new IOException(te);
      }
    }

    /**
     * The matching read hook. It decodes through a with the same two wrappers, so the bytes it
     * reads must have been produced by writeObject above.
     */
    private void readObject(ObjectInputStream in) throws IOException {
      try {
        a(new c.a.a.b.c_2(new c.a.a.d.a_2(in)));
      } catch (c.a.a.g_2 te) {
        throw new IOException(te);
      }
    }

    /**
     * Each call to b builds a new standard scheme, so no scheme object is shared from one read or
     * write to the next.
     */
    private static class get_badge_counts_argsStandardSchemeFactory implements c.a.a.c.b_2 {
      @Override
      public c.a.a.c.a_2 b() {
        return getScheme();
      }

      public get_badge_counts_argsStandardScheme getScheme() {
        return new get_badge_counts_argsStandardScheme();
      }
    }

    // The untyped entry points route a to writing and b to reading.
    private static class get_badge_counts_argsStandardScheme extends c.a.a.c.c_2 {

      @Override
      public void a(h prot, c.a.a.c_2 struct) throws c.a.a.g_2 {
        write(prot, (get_badge_counts_args) struct);
      }

      @Override
      public void b(h prot, c.a.a.c_2 struct) throws c.a.a.g_2 {
        read(prot, (get_badge_counts_args) struct);
      }

      /**
       * Reads one record in field-tagged form. g() comes before the loop and h() after it, and j()
       * follows every field. The loop takes headers until one has type code 0. Fields missing from
       * the input keep whatever value the instance already held, which matters when an instance is
       * reused.
       */
      public void read(h iprot, get_badge_counts_args struct) throws c.a.a.g_2 {
        c.a.a.b.d_2 schemeField;
        iprot.g();
        while (true)
        {
          schemeField = iprot.i();
          // field type 0 marks the end of the struct
          if (schemeField.b != 0) { 
            // In each header, c is the field id and b is the type code; the comment on each case
            // names the field that id maps to.
            switch (schemeField.c) {
              case 1: // REQUEST
              // The request is parsed only when the type code is 12, the code REQUEST_FIELD_DESC
              // declares; a fresh BadgeRequest then reads itself from the same iprot.
              if (schemeField.b == 12) {
                struct.request = new BadgeRequest();
                struct.request.a(iprot);
                struct.setRequestIsSet(true);
              } else { 
                // A known id that arrives with the wrong type code is not parsed as that field.
                // Its type code goes to k.a exactly as an unknown id's does in the default branch,
                // and the field keeps its previous value.
                k.a(iprot, schemeField.b);
              }
              break;
              case 2: // MESSAGING_VERSIONS
              if (schemeField.b == 14) {
                {
                  // o() yields the set header, whose b is the element count; p() must follow the
                  // last element.
                  l versionSet = iprot.o();
                  // The capacity is twice the count, for example 6 for 3 elements; a negative
                  // count makes the HashSet constructor throw IllegalArgumentException.
                  struct.messaging_versions = new HashSet<Integer>(2*versionSet.b);
                  int version;
                  for (int i = 0; i < versionSet.b; ++i)
                  {
                    version = iprot.t();
                    // Repeated values collapse, so a header count of 3 with elements 1, 1 and 2
                    // leaves a set of size 2.
                    struct.messaging_versions.add(version);
                  }
                  iprot.p();
                }
                struct.setMessagingVersionsIsSet(true);
              } else { 
                k.a(iprot, schemeField.b);
              }
              break;
              case 3: // BADGE_MODE
              if (schemeField.b == 8) {
                // The number read by t() goes through BadgeMode.findByValue. If that returns null
                // for some number, the field reads back as unset, because presence is only a
                // non-null test.
                struct.badge_mode = BadgeMode.findByValue(iprot.t());
                struct.setBadgeModeIsSet(true);
              } else { 
                k.a(iprot, schemeField.b);
              }
              break;
              default:
                k.a(iprot, schemeField.b);
            }
            // Called after every field, including fields handed to k.a, so each header read gets a
            // matching j().
            iprot.j();
          }
          else
          {
            break;
          }
        }
        iprot.h();

        // Validation runs only after the record is fully read, so an exception from the nested
        // request's validate surfaces from read itself.
        struct.validate();
      }

      /**
       * Writes one record in field-tagged form. A null field produces no header at all, so the
       * reader never sees an entry for it.
       */
      public void write(h oprot, get_badge_counts_args struct) throws c.a.a.g_2 {
        // Validation comes before any output, so if it throws, STRUCT_DESC has not yet been given
        // to oprot.
        struct.validate();

        oprot.a(STRUCT_DESC);
        if (struct.request != null) {
          oprot.a(REQUEST_FIELD_DESC);
          // The nested request writes its own body between the field header and the b() call that
          // ends the field.
          struct.request.b(oprot);
          oprot.b();
        }
        if (struct.messaging_versions != null) {
          oprot.a(MESSAGING_VERSIONS_FIELD_DESC);
          {
            // The set header names element code 8 and the set's size, and exactly that many
            // elements follow; the reader loops over that count.
            oprot.a(new l((byte) 8, struct.messaging_versions.size()));
            for (Integer version : struct.messaging_versions)
            {
              // Each Integer is unboxed here, so a null element in the set throws
              // NullPointerException in the middle of writing.
              oprot.a(version.intValue());
            }
            oprot.f();
          }
          oprot.b();
        }
        if (struct.badge_mode != null) {
          oprot.a(BADGE_MODE_FIELD_DESC);
          // The enum is written as its getValue() number, which the reader maps back with
          // findByValue.
          oprot.a(struct.badge_mode.getValue());
          oprot.b();
        }
        // The two closing calls come after the last field and keep the order c() and then a().
        oprot.c();
        oprot.a();
      }

    }

    /**
     * Tuple factory; like the standard factory, it builds a new scheme on every call.
     */
    private static class get_badge_counts_argsTupleSchemeFactory implements c.a.a.c.b_2 {
      @Override
      public c.a.a.c.a_2 b() {
        return getScheme();
      }

      public get_badge_counts_argsTupleScheme getScheme() {
        return new get_badge_counts_argsTupleScheme();
      }
    }

    /**
     * Compact form: no record or field descriptors are written, only a presence bitset and then
     * the values in declaration order, so the writer and reader must agree field by field. Adding
     * or reordering a field means changing both methods together.
     */
    private static class get_badge_counts_argsTupleScheme extends c.a.a.c.d_2<get_badge_counts_args> {

      @Override
      public void a(h prot, get_badge_counts_args struct) throws c.a.a.g_2 {
        // The h passed in must be an n, or the cast throws ClassCastException before anything is
        // written.
        n oprot = (n) prot;
        // bit i marks field i as present
        BitSet optionals = new BitSet();
        if (struct.isSetRequest()) {
          optionals.set(0);
        }
        if (struct.isSetMessagingVersions()) {
          optionals.set(1);
        }
        if (struct.isSetBadgeMode()) {
          optionals.set(2);
        }
        // Width 3, one bit per field. With request and badge_mode set, bits 0 and 2 are on, and
        // what follows is the request body and then the mode number, with nothing written for the
        // set.
        oprot.a(optionals, 3);
        if (struct.isSetRequest()) {
          struct.request.b(oprot);
        }
        if (struct.isSetMessagingVersions()) {
          {
            // Only the element count goes before the elements; no element code is written, so the
            // reader rebuilds the header with code 8 itself.
            oprot.a(struct.messaging_versions.size());
            for (Integer version : struct.messaging_versions)
            {
              oprot.a(version.intValue());
            }
          }
        }
        if (struct.isSetBadgeMode()) {
          oprot.a(struct.badge_mode.getValue());
        }
      }

      @Override
      public void b(h prot, get_badge_counts_args struct) throws c.a.a.g_2 {
        n iprot = (n) prot;
        // Must read the same width of 3 that the writer used; fields whose bit is off are left
        // untouched on this instance.
        BitSet incoming = iprot.b(3);
        if (incoming.get(0)) {
          struct.request = new BadgeRequest();
          struct.request.a(iprot);
          struct.setRequestIsSet(true);
        }
        if (incoming.get(1)) {
          {
            // The header is rebuilt locally from element code 8 and the count read by t(), because
            // the tuple form carries no set header.
            l versionSet = new l((byte) 8, iprot.t()); 
            struct.messaging_versions = new HashSet<Integer>(2*versionSet.b);
            int version;
            for (int i = 0; i < versionSet.b; ++i)
            {
              version = iprot.t();
              struct.messaging_versions.add(version);
            }
          }
          struct.setMessagingVersionsIsSet(true);
        }
        // Bit 2 gates the mode, which is read last because the writer sends it last.
        if (incoming.get(2)) {
          struct.badge_mode = BadgeMode.findByValue(iprot.t());
          struct.setBadgeModeIsSet(true);
        }
      }
    }

  }

  /**
   * Outcome record for the badge-count call: a success map, an ex exception record, or both.
   * Nothing in the class requires exactly one of them to be set.
   */
  public static class get_badge_counts_result implements c.a.a.c_2, Serializable, Cloneable, Comparable {
    private static final m STRUCT_DESC = new m("get_badge_counts_result");

    /**
     * Success takes id 0 and ex takes id 1, matching the reader's switch and findByThriftId. Code
     * 13 is what the reader requires before it parses the map.
     */
    private static final c.a.a.b.d_2 SUCCESS_FIELD_DESC = new c.a.a.b.d_2("success", (byte)13, (short)0);
    private static final c.a.a.b.d_2 EX_FIELD_DESC = new c.a.a.b.d_2("ex", (byte)12, (short)1);

    private static final Map<Class<? extends c.a.a.c.a_2>, c.a.a.c.b_2> schemes = new HashMap<Class<? extends c.a.a.c.a_2>, c.a.a.c.b_2>();
    static {
      schemes.put(c.a.a.c.c_2.class, new get_badge_counts_resultStandardSchemeFactory());
      schemes.put(c.a.a.c.d_2.class, new get_badge_counts_resultTupleSchemeFactory());
    }

    /**
     * An int-to-int map, read back into a HashMap, so entries are written in that map's iteration
     * order.
     */
    public Map<Integer,Integer> success;
    /**
     * Exception record carried as a field; null means absent.
     */
    public BadgingException ex;

    /** The set of fields this struct contains, along with convenience methods for finding them. */
    public enum _Fields {
      /**
       * Declaring id 0 before id 1 orders the EnumMap, and matches the tuple scheme's use of bit 0
       * for success and bit 1 for ex.
       */
      SUCCESS((short)0, "success"),
      EX((short)1, "ex");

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
        // Ids 0 and 1 are the only matches; 2 and above give null.
        switch(fieldId) {
          case 0: // SUCCESS
          return SUCCESS;
          case 1: // EX
          return EX;
          default:
          return null;
        }
      }

      /**
       * Find the _Fields constant that matches fieldId, throwing an exception
       * if it is not found.
       */
      public static _Fields findByThriftIdOrThrow(int fieldId) {
        // For example, findByThriftIdOrThrow(2) throws with the message "Field 2 doesn't exist!".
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

    public static final Map<_Fields, c.a.a.a.b_2> metaDataMap;
    static {
      Map<_Fields, c.a.a.a.b_2> tmpMap = new EnumMap<_Fields, c.a.a.a.b_2>(_Fields.class);
      // Key and value metadata both carry code 8, the same two codes the field-tagged writer puts
      // in the map header.
      tmpMap.put(_Fields.SUCCESS, new c.a.a.a.b_2("success", (byte)3, 
          new e_2((byte)13, 
              new c.a.a.a.c_2((byte)8), 
              new c.a.a.a.c_2((byte)8))));
      // The ex metadata uses c.a.a.a.c_2 with code 12, not the class-bearing g_2 that the argument
      // records use for their nested request.
      tmpMap.put(_Fields.EX, new c.a.a.a.b_2("ex", (byte)3, 
          new c.a.a.a.c_2((byte)12)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      c.a.a.a.b_2.a(get_badge_counts_result.class, metaDataMap);
    }

    @Override
    public int compareTo(Object other) {
      return compareTo((get_badge_counts_result) other);
    }

    /** Returns true if field success is set (has been assigned a value) and false otherwise */
    public boolean isSetSuccess() {
      return this.success != null;
    }

    /**
     * As in the argument record, only false has an effect, and it clears the map.
     */
    public void setSuccessIsSet(boolean value) {
      if (!value) {
        this.success = null;
      }
    }

    /** Returns true if field ex is set (has been assigned a value) and false otherwise */
    public boolean isSetEx() {
      return this.ex != null;
    }

    public void setExIsSet(boolean value) {
      if (!value) {
        this.ex = null;
      }
    }

    @Override
    public boolean equals(Object that) {
      if (that == null)
        return false;
      if (that instanceof get_badge_counts_result)
        return this.equalsTo((get_badge_counts_result)that);
      return false;
    }

    public boolean equalsTo(get_badge_counts_result that) {
      if (that == null)
        return false;

      boolean this_present_success = true && this.isSetSuccess();
      boolean that_present_success = true && that.isSetSuccess();
      if (this_present_success || that_present_success) {
        if (!(this_present_success && that_present_success))
          return false;
        // Map equality compares the sets of entries, so insertion order plays no part.
        if (!this.success.equals(that.success))
          return false;
      }

      boolean this_present_ex = true && this.isSetEx();
      boolean that_present_ex = true && that.isSetEx();
      if (this_present_ex || that_present_ex) {
        if (!(this_present_ex && that_present_ex))
          return false;
        // The exception records are compared with their own deepEquals.
        if (!this.ex.deepEquals(that.ex))
          return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      return 0;
    }

    public int compareTo(get_badge_counts_result other) {
      if (!getClass().equals(other.getClass())) {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;
      get_badge_counts_result typedOther = (get_badge_counts_result)other;

      // An unset success sorts first; ex is consulted only when success ties in both presence and
      // value.
      lastComparison = Boolean.valueOf(isSetSuccess()).compareTo(typedOther.isSetSuccess());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetSuccess()) {
        lastComparison = c.a.a.d_2.a(this.success, typedOther.success);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = Boolean.valueOf(isSetEx()).compareTo(typedOther.isSetEx());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetEx()) {
        lastComparison = c.a.a.d_2.a(this.ex, typedOther.ex);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      return 0;
    }

    @Override
    public void a(h iprot) throws c.a.a.g_2 {
      // Same dispatch as the argument records: the factory chosen by iprot.B() builds a scheme
      // whose b reads into this instance.
      schemes.get(iprot.B()).b().b(iprot, this);
    }

    @Override
    public void b(h oprot) throws c.a.a.g_2 {
      schemes.get(oprot.B()).b().a(oprot, this);
    }

    @Override
    public String toString() {
      // Prints success with the map's own toString, for example {1=5, 2=7}, or the word null when
      // it is unset.
      StringBuilder sb = new StringBuilder("get_badge_counts_result(");

      sb.append("success:");
      if (this.success == null) {
        sb.append("null");
      } else {
        sb.append(this.success);
      }
      sb.append(", ");
      sb.append("ex:");
      if (this.ex == null) {
        sb.append("null");
      } else {
        sb.append(this.ex);
      }
      sb.append(")");
      return sb.toString();
    }

    /**
     * Empty, so the validation calls around read and write never reject a result record.
     */
    public void validate() {
    }

    /**
     * Same serialization route as the argument records, through b and the two wrappers.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
      try {
        b(new c.a.a.b.c_2(new c.a.a.d.a_2(out)));
      } catch (c.a.a.g_2 te) {
        throw new IOException(te);
      }
    }

    private void readObject(ObjectInputStream in) throws IOException {
      try {
        a(new c.a.a.b.c_2(new c.a.a.d.a_2(in)));
      } catch (c.a.a.g_2 te) {
        throw new IOException(te);
      }
    }

    private static class get_badge_counts_resultStandardSchemeFactory implements c.a.a.c.b_2 {
      @Override
      public c.a.a.c.a_2 b() {
        return getScheme();
      }

      public get_badge_counts_resultStandardScheme getScheme() {
        return new get_badge_counts_resultStandardScheme();
      }
    }

    // The untyped entry points route a to writing and b to reading.
    private static class get_badge_counts_resultStandardScheme extends c.a.a.c.c_2 {

      @Override
      public void a(h prot, c.a.a.c_2 struct) throws c.a.a.g_2 {
        write(prot, (get_badge_counts_result) struct);
      }

      @Override
      public void b(h prot, c.a.a.c_2 struct) throws c.a.a.g_2 {
        read(prot, (get_badge_counts_result) struct);
      }

      /**
       * Reads the result in field-tagged form with the same header loop, end-of-field calls and
       * unknown-id handling as the argument reader.
       */
      public void read(h iprot, get_badge_counts_result struct) throws c.a.a.g_2 {
        c.a.a.b.d_2 schemeField;
        iprot.g();
        while (true)
        {
          schemeField = iprot.i();
          // field type 0 marks the end of the struct
          if (schemeField.b != 0) { 
            switch (schemeField.c) {
              case 0: // SUCCESS
              if (schemeField.b == 13) {
                {
                  // k() yields the map header, whose c is the entry count; l() must follow the
                  // last entry.
                  c.a.a.b.g_2 countMap = iprot.k();
                  // The capacity is twice the entry count, for example 8 for 4 entries.
                  struct.success = new HashMap<Integer,Integer>(2*countMap.c);
                  int key;
                  int value;
                  for (int i = 0; i < countMap.c; ++i)
                  {
                    key = iprot.t();
                    value = iprot.t();
                    // A repeated key overwrites the earlier value: entries (1, 5) and then (1, 7)
                    // leave a single entry mapping 1 to 7.
                    struct.success.put(key, value);
                  }
                  iprot.l();
                }
                struct.setSuccessIsSet(true);
              } else { 
                k.a(iprot, schemeField.b);
              }
              break;
              case 1: // EX
              if (schemeField.b == 12) {
                // Only type code 12 is accepted for ex; a fresh BadgingException reads itself from
                // the same iprot.
                struct.ex = new BadgingException();
                struct.ex.a(iprot);
                struct.setExIsSet(true);
              } else { 
                k.a(iprot, schemeField.b);
              }
              break;
              default:
                k.a(iprot, schemeField.b);
            }
            iprot.j();
          }
          else
          {
            break;
          }
        }
        iprot.h();

        struct.validate();
      }

      /**
       * Writes the result in field-tagged form; either field is skipped entirely when null.
       */
      public void write(h oprot, get_badge_counts_result struct) throws c.a.a.g_2 {
        struct.validate();

        oprot.a(STRUCT_DESC);
        if (struct.success != null) {
          oprot.a(SUCCESS_FIELD_DESC);
          {
            // The header carries codes 8 and 8 and the map size, then each entry sends its key
            // before its value, the order the reader expects.
            oprot.a(new c.a.a.b.g_2((byte) 8, (byte) 8, struct.success.size()));
            for (Map.Entry<Integer, Integer> entry : struct.success.entrySet())
            {
              oprot.a(entry.getKey().intValue());
              oprot.a(entry.getValue().intValue());
            }
            oprot.d();
          }
          oprot.b();
        }
        if (struct.ex != null) {
          oprot.a(EX_FIELD_DESC);
          // The exception record writes its own body between its field header and the b() call
          // that ends the field.
          struct.ex.b(oprot);
          oprot.b();
        }
        oprot.c();
        oprot.a();
      }

    }

    private static class get_badge_counts_resultTupleSchemeFactory implements c.a.a.c.b_2 {
      @Override
      public c.a.a.c.a_2 b() {
        return getScheme();
      }

      public get_badge_counts_resultTupleScheme getScheme() {
        return new get_badge_counts_resultTupleScheme();
      }
    }

    /**
     * Compact form for the result: a two-bit presence set, then the map and the exception in that
     * order, with no descriptors.
     */
    private static class get_badge_counts_resultTupleScheme extends c.a.a.c.d_2<get_badge_counts_result> {

      @Override
      public void a(h prot, get_badge_counts_result struct) throws c.a.a.g_2 {
        n oprot = (n) prot;
        // bit i marks field i as present
        BitSet optionals = new BitSet();
        if (struct.isSetSuccess()) {
          optionals.set(0);
        }
        if (struct.isSetEx()) {
          optionals.set(1);
        }
        // Width 2. For a record holding only ex, bit 1 alone is on and the ex body follows
        // directly, with no count.
        oprot.a(optionals, 2);
        if (struct.isSetSuccess()) {
          {
            // Only the entry count goes before the pairs; the key and value codes are not written.
            oprot.a(struct.success.size());
            for (Map.Entry<Integer, Integer> entry : struct.success.entrySet())
            {
              oprot.a(entry.getKey().intValue());
              oprot.a(entry.getValue().intValue());
            }
          }
        }
        if (struct.isSetEx()) {
          struct.ex.b(oprot);
        }
      }

      @Override
      public void b(h prot, get_badge_counts_result struct) throws c.a.a.g_2 {
        n iprot = (n) prot;
        // Reads the same width of 2; a field whose bit is off keeps its previous value.
        BitSet incoming = iprot.b(2);
        if (incoming.get(0)) {
          {
            // The header is rebuilt with codes 8 and 8 and the count read by t(), since the tuple
            // form does not carry it.
            c.a.a.b.g_2 countMap = new c.a.a.b.g_2((byte) 8, (byte) 8, iprot.t()); 
            struct.success = new HashMap<Integer,Integer>(2*countMap.c);
            int key;
            int value;
            for (int i = 0; i < countMap.c; ++i)
            {
              key = iprot.t();
              value = iprot.t();
              struct.success.put(key, value);
            }
          }
          struct.setSuccessIsSet(true);
        }
        if (incoming.get(1)) {
          // A fresh exception record reads itself in the same compact form from the same iprot.
          struct.ex = new BadgingException();
          struct.ex.a(iprot);
          struct.setExIsSet(true);
        }
      }
    }

  }

  /**
   * Argument record for the partial-sync-hints call, holding one optional nested request. Its
   * schemes follow the badge-count argument layout, cut down to a single field.
   */
  public static class get_partial_sync_hints_args implements c.a.a.c_2, Serializable, Cloneable, Comparable {
    private static final m STRUCT_DESC = new m("get_partial_sync_hints_args");

    /**
     * Id 1 with code 12; the reader accepts field 1 only with this same code.
     */
    private static final c.a.a.b.d_2 REQUEST_FIELD_DESC = new c.a.a.b.d_2("request", (byte)12, (short)1);

    private static final Map<Class<? extends c.a.a.c.a_2>, c.a.a.c.b_2> schemes = new HashMap<Class<? extends c.a.a.c.a_2>, c.a.a.c.b_2>();
    static {
      schemes.put(c.a.a.c.c_2.class, new get_partial_sync_hints_argsStandardSchemeFactory());
      schemes.put(c.a.a.c.d_2.class, new get_partial_sync_hints_argsTupleSchemeFactory());
    }

    /**
     * Nested request record; null means absent and leaves the record empty on the wire apart from
     * its framing.
     */
    public PartialSyncHintsRequest request;

    /** The set of fields this struct contains, along with convenience methods for finding them. */
    public enum _Fields {
      /**
       * The only constant, so findByThriftId matches nothing but 1.
       */
      REQUEST((short)1, "request");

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
        switch(fieldId) {
          case 1: // REQUEST
          return REQUEST;
          default:
          return null;
        }
      }

      /**
       * Find the _Fields constant that matches fieldId, throwing an exception
       * if it is not found.
       */
      public static _Fields findByThriftIdOrThrow(int fieldId) {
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

    public static final Map<_Fields, c.a.a.a.b_2> metaDataMap;
    static {
      Map<_Fields, c.a.a.a.b_2> tmpMap = new EnumMap<_Fields, c.a.a.a.b_2>(_Fields.class);
      // The metadata ties field 1 to code 12 and the PartialSyncHintsRequest class.
      tmpMap.put(_Fields.REQUEST, new c.a.a.a.b_2("request", (byte)3, 
          new g_2((byte)12, PartialSyncHintsRequest.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      c.a.a.a.b_2.a(get_partial_sync_hints_args.class, metaDataMap);
    }

    @Override
    public int compareTo(Object other) {
      return compareTo((get_partial_sync_hints_args) other);
    }

    /** Returns true if field request is set (has been assigned a value) and false otherwise */
    public boolean isSetRequest() {
      return this.request != null;
    }

    /**
     * Only false has an effect, clearing the request.
     */
    public void setRequestIsSet(boolean value) {
      if (!value) {
        this.request = null;
      }
    }

    @Override
    public boolean equals(Object that) {
      if (that == null)
        return false;
      if (that instanceof get_partial_sync_hints_args)
        return this.equalsTo((get_partial_sync_hints_args)that);
      return false;
    }

    public boolean equalsTo(get_partial_sync_hints_args that) {
      if (that == null)
        return false;

      boolean this_present_request = true && this.isSetRequest();
      boolean that_present_request = true && that.isSetRequest();
      if (this_present_request || that_present_request) {
        if (!(this_present_request && that_present_request))
          return false;
        // The nested requests are compared with their own deepEquals.
        if (!this.request.deepEquals(that.request))
          return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      return 0;
    }

    public int compareTo(get_partial_sync_hints_args other) {
      // With one field, the ordering is: subclass name first, then presence, then the delegated
      // value comparison.
      if (!getClass().equals(other.getClass())) {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;
      get_partial_sync_hints_args typedOther = (get_partial_sync_hints_args)other;

      lastComparison = Boolean.valueOf(isSetRequest()).compareTo(typedOther.isSetRequest());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetRequest()) {
        lastComparison = c.a.a.d_2.a(this.request, typedOther.request);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      return 0;
    }

    @Override
    public void a(h iprot) throws c.a.a.g_2 {
      // Reads through whichever of the two registered schemes matches iprot.B().
      schemes.get(iprot.B()).b().b(iprot, this);
    }

    @Override
    public void b(h oprot) throws c.a.a.g_2 {
      schemes.get(oprot.B()).b().a(oprot, this);
    }

    @Override
    public String toString() {
      // Prints get_partial_sync_hints_args(request:...), with null when the request is unset.
      StringBuilder sb = new StringBuilder("get_partial_sync_hints_args(");

      sb.append("request:");
      if (this.request == null) {
        sb.append("null");
      } else {
        sb.append(this.request);
      }
      sb.append(")");
      return sb.toString();
    }

    /**
     * Delegates to the request's validate when it is set; an empty record passes.
     */
    public void validate() {
      if (request != null) {
        request.validate();
      }
    }

    /**
     * Encodes through b over the wrapped object stream, replacing default field serialization.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
      try {
        b(new c.a.a.b.c_2(new c.a.a.d.a_2(out)));
      } catch (c.a.a.g_2 te) {
        throw new IOException(te);
      }
    }

    private void readObject(ObjectInputStream in) throws IOException {
      try {
        a(new c.a.a.b.c_2(new c.a.a.d.a_2(in)));
      } catch (c.a.a.g_2 te) {
        throw new IOException(te);
      }
    }

    private static class get_partial_sync_hints_argsStandardSchemeFactory implements c.a.a.c.b_2 {
      @Override
      public c.a.a.c.a_2 b() {
        return getScheme();
      }

      public get_partial_sync_hints_argsStandardScheme getScheme() {
        return new get_partial_sync_hints_argsStandardScheme();
      }
    }

    // The untyped entry points route a to writing and b to reading.
    private static class get_partial_sync_hints_argsStandardScheme extends c.a.a.c.c_2 {

      @Override
      public void a(h prot, c.a.a.c_2 struct) throws c.a.a.g_2 {
        write(prot, (get_partial_sync_hints_args) struct);
      }

      @Override
      public void b(h prot, c.a.a.c_2 struct) throws c.a.a.g_2 {
        read(prot, (get_partial_sync_hints_args) struct);
      }

      /**
       * Field-tagged read with a single known id; any other id, or id 1 with a different type
       * code, is handed to k.a.
       */
      public void read(h iprot, get_partial_sync_hints_args struct) throws c.a.a.g_2 {
        c.a.a.b.d_2 schemeField;
        iprot.g();
        while (true)
        {
          schemeField = iprot.i();
          // field type 0 marks the end of the struct
          if (schemeField.b != 0) { 
            switch (schemeField.c) {
              case 1: // REQUEST
              if (schemeField.b == 12) {
                struct.request = new PartialSyncHintsRequest();
                struct.request.a(iprot);
                struct.setRequestIsSet(true);
              } else { 
                k.a(iprot, schemeField.b);
              }
              break;
              default:
                k.a(iprot, schemeField.b);
            }
            iprot.j();
          }
          else
          {
            break;
          }
        }
        iprot.h();

        struct.validate();
      }

      /**
       * Writes the header and body of the request only when it is non-null; the framing calls are
       * written either way.
       */
      public void write(h oprot, get_partial_sync_hints_args struct) throws c.a.a.g_2 {
        struct.validate();

        oprot.a(STRUCT_DESC);
        if (struct.request != null) {
          oprot.a(REQUEST_FIELD_DESC);
          struct.request.b(oprot);
          oprot.b();
        }
        oprot.c();
        oprot.a();
      }

    }

    private static class get_partial_sync_hints_argsTupleSchemeFactory implements c.a.a.c.b_2 {
      @Override
      public c.a.a.c.a_2 b() {
        return getScheme();
      }

      public get_partial_sync_hints_argsTupleScheme getScheme() {
        return new get_partial_sync_hints_argsTupleScheme();
      }
    }

    /**
     * Compact form with one bit and at most one value.
     */
    private static class get_partial_sync_hints_argsTupleScheme extends c.a.a.c.d_2<get_partial_sync_hints_args> {

      @Override
      public void a(h prot, get_partial_sync_hints_args struct) throws c.a.a.g_2 {
        n oprot = (n) prot;
        // bit i marks field i as present
        BitSet optionals = new BitSet();
        if (struct.isSetRequest()) {
          optionals.set(0);
        }
        // Width 1: a single presence bit, and when it is off nothing else follows.
        oprot.a(optionals, 1);
        if (struct.isSetRequest()) {
          struct.request.b(oprot);
        }
      }

      @Override
      public void b(h prot, get_partial_sync_hints_args struct) throws c.a.a.g_2 {
        n iprot = (n) prot;
        // Reads a one-bit set; with the bit off the request keeps whatever value it held before.
        BitSet incoming = iprot.b(1);
        if (incoming.get(0)) {
          struct.request = new PartialSyncHintsRequest();
          struct.request.a(iprot);
          struct.setRequestIsSet(true);
        }
      }
    }

  }

  /**
   * Outcome record for the hints call: success maps byte-buffer keys to PartialSyncHints records,
   * and ex is an exception record as in the badge-count result.
   */
  public static class get_partial_sync_hints_result implements c.a.a.c_2, Serializable, Cloneable, Comparable {
    private static final m STRUCT_DESC = new m("get_partial_sync_hints_result");

    /**
     * Same ids and codes as the badge-count result: 0 with code 13 for the map and 1 with code 12
     * for ex.
     */
    private static final c.a.a.b.d_2 SUCCESS_FIELD_DESC = new c.a.a.b.d_2("success", (byte)13, (short)0);
    private static final c.a.a.b.d_2 EX_FIELD_DESC = new c.a.a.b.d_2("ex", (byte)12, (short)1);

    private static final Map<Class<? extends c.a.a.c.a_2>, c.a.a.c.b_2> schemes = new HashMap<Class<? extends c.a.a.c.a_2>, c.a.a.c.b_2>();
    static {
      schemes.put(c.a.a.c.c_2.class, new get_partial_sync_hints_resultStandardSchemeFactory());
      schemes.put(c.a.a.c.d_2.class, new get_partial_sync_hints_resultTupleSchemeFactory());
    }

    /**
     * The ByteBuffer keys hash and compare by the bytes between position and limit, so moving a
     * key's position after insertion changes its hash and the entry can no longer be found.
     */
    public Map<ByteBuffer,PartialSyncHints> success;
    public BadgingException ex;

    /** The set of fields this struct contains, along with convenience methods for finding them. */
    public enum _Fields {
      SUCCESS((short)0, "success"),
      EX((short)1, "ex");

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
        switch(fieldId) {
          case 0: // SUCCESS
          return SUCCESS;
          case 1: // EX
          return EX;
          default:
          return null;
        }
      }

      /**
       * Find the _Fields constant that matches fieldId, throwing an exception
       * if it is not found.
       */
      public static _Fields findByThriftIdOrThrow(int fieldId) {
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

    public static final Map<_Fields, c.a.a.a.b_2> metaDataMap;
    static {
      Map<_Fields, c.a.a.a.b_2> tmpMap = new EnumMap<_Fields, c.a.a.a.b_2>(_Fields.class);
      // The key metadata carries code 11 and the label UUID; code 11 is also the key code the
      // writer puts in the map header, with 12 for the values.
      tmpMap.put(_Fields.SUCCESS, new c.a.a.a.b_2("success", (byte)3, 
          new e_2((byte)13, 
              new c.a.a.a.c_2((byte)11 , "UUID"), 
              new g_2((byte)12, PartialSyncHints.class))));
      tmpMap.put(_Fields.EX, new c.a.a.a.b_2("ex", (byte)3, 
          new c.a.a.a.c_2((byte)12)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      c.a.a.a.b_2.a(get_partial_sync_hints_result.class, metaDataMap);
    }

    @Override
    public int compareTo(Object other) {
      return compareTo((get_partial_sync_hints_result) other);
    }

    /** Returns true if field success is set (has been assigned a value) and false otherwise */
    public boolean isSetSuccess() {
      return this.success != null;
    }

    public void setSuccessIsSet(boolean value) {
      if (!value) {
        this.success = null;
      }
    }

    /** Returns true if field ex is set (has been assigned a value) and false otherwise */
    public boolean isSetEx() {
      return this.ex != null;
    }

    public void setExIsSet(boolean value) {
      if (!value) {
        this.ex = null;
      }
    }

    @Override
    public boolean equals(Object that) {
      if (that == null)
        return false;
      if (that instanceof get_partial_sync_hints_result)
        return this.equalsTo((get_partial_sync_hints_result)that);
      return false;
    }

    public boolean equalsTo(get_partial_sync_hints_result that) {
      if (that == null)
        return false;

      boolean this_present_success = true && this.isSetSuccess();
      boolean that_present_success = true && that.isSetSuccess();
      if (this_present_success || that_present_success) {
        if (!(this_present_success && that_present_success))
          return false;
        // HashMap equality here uses ByteBuffer content equality for the keys and each hints
        // record's equals for the values.
        if (!this.success.equals(that.success))
          return false;
      }

      boolean this_present_ex = true && this.isSetEx();
      boolean that_present_ex = true && that.isSetEx();
      if (this_present_ex || that_present_ex) {
        if (!(this_present_ex && that_present_ex))
          return false;
        if (!this.ex.deepEquals(that.ex))
          return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      return 0;
    }

    public int compareTo(get_partial_sync_hints_result other) {
      if (!getClass().equals(other.getClass())) {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;
      get_partial_sync_hints_result typedOther = (get_partial_sync_hints_result)other;

      lastComparison = Boolean.valueOf(isSetSuccess()).compareTo(typedOther.isSetSuccess());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetSuccess()) {
        lastComparison = c.a.a.d_2.a(this.success, typedOther.success);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = Boolean.valueOf(isSetEx()).compareTo(typedOther.isSetEx());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetEx()) {
        lastComparison = c.a.a.d_2.a(this.ex, typedOther.ex);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      return 0;
    }

    @Override
    public void a(h iprot) throws c.a.a.g_2 {
      schemes.get(iprot.B()).b().b(iprot, this);
    }

    @Override
    public void b(h oprot) throws c.a.a.g_2 {
      schemes.get(oprot.B()).b().a(oprot, this);
    }

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder("get_partial_sync_hints_result(");

      sb.append("success:");
      if (this.success == null) {
        sb.append("null");
      } else {
        // ByteBuffer.toString reports position, limit and capacity rather than the bytes, so keys
        // in this printout cannot be told apart by their content.
        sb.append(this.success);
      }
      sb.append(", ");
      sb.append("ex:");
      if (this.ex == null) {
        sb.append("null");
      } else {
        sb.append(this.ex);
      }
      sb.append(")");
      return sb.toString();
    }

    public void validate() {
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
      try {
        b(new c.a.a.b.c_2(new c.a.a.d.a_2(out)));
      } catch (c.a.a.g_2 te) {
        throw new IOException(te);
      }
    }

    private void readObject(ObjectInputStream in) throws IOException {
      try {
        a(new c.a.a.b.c_2(new c.a.a.d.a_2(in)));
      } catch (c.a.a.g_2 te) {
        throw new IOException(te);
      }
    }

    private static class get_partial_sync_hints_resultStandardSchemeFactory implements c.a.a.c.b_2 {
      @Override
      public c.a.a.c.a_2 b() {
        return getScheme();
      }

      public get_partial_sync_hints_resultStandardScheme getScheme() {
        return new get_partial_sync_hints_resultStandardScheme();
      }
    }

    // The untyped entry points route a to writing and b to reading.
    private static class get_partial_sync_hints_resultStandardScheme extends c.a.a.c.c_2 {

      @Override
      public void a(h prot, c.a.a.c_2 struct) throws c.a.a.g_2 {
        write(prot, (get_partial_sync_hints_result) struct);
      }

      @Override
      public void b(h prot, c.a.a.c_2 struct) throws c.a.a.g_2 {
        read(prot, (get_partial_sync_hints_result) struct);
      }

      /**
       * Field-tagged read of the result, with the same loop, end-of-field calls and unknown-id
       * handling as the other readers.
       */
      public void read(h iprot, get_partial_sync_hints_result struct) throws c.a.a.g_2 {
        c.a.a.b.d_2 schemeField;
        iprot.g();
        while (true)
        {
          schemeField = iprot.i();
          // field type 0 marks the end of the struct
          if (schemeField.b != 0) { 
            switch (schemeField.c) {
              case 0: // SUCCESS
              if (schemeField.b == 13) {
                {
                  // The map header's c gives the entry count, which bounds the loop and sets the
                  // capacity to twice that count.
                  c.a.a.b.g_2 hintsMap = iprot.k();
                  struct.success = new HashMap<ByteBuffer,PartialSyncHints>(2*hintsMap.c);
                  ByteBuffer key;
                  PartialSyncHints hints;
                  for (int i = 0; i < hintsMap.c; ++i)
                  {
                    // Each key comes from x() and is read before its value, which is a fresh
                    // PartialSyncHints that reads itself.
                    key = iprot.x();
                    hints = new PartialSyncHints();
                    hints.a(iprot);
                    // Two keys with equal content count as the same key, so the later entry
                    // replaces the earlier one.
                    struct.success.put(key, hints);
                  }
                  iprot.l();
                }
                struct.setSuccessIsSet(true);
              } else { 
                k.a(iprot, schemeField.b);
              }
              break;
              case 1: // EX
              if (schemeField.b == 12) {
                struct.ex = new BadgingException();
                struct.ex.a(iprot);
                struct.setExIsSet(true);
              } else { 
                k.a(iprot, schemeField.b);
              }
              break;
              default:
                k.a(iprot, schemeField.b);
            }
            iprot.j();
          }
          else
          {
            break;
          }
        }
        iprot.h();

        struct.validate();
      }

      /**
       * Writes the result in field-tagged form, with validation first and null fields skipped.
       */
      public void write(h oprot, get_partial_sync_hints_result struct) throws c.a.a.g_2 {
        struct.validate();

        oprot.a(STRUCT_DESC);
        if (struct.success != null) {
          oprot.a(SUCCESS_FIELD_DESC);
          {
            // The header carries key code 11, value code 12 and the map size, and exactly size
            // pairs follow.
            oprot.a(new c.a.a.b.g_2((byte) 11, (byte) 12, struct.success.size()));
            for (Map.Entry<ByteBuffer, PartialSyncHints> entry : struct.success.entrySet())
            {
              // The key goes out through the ByteBuffer overload of a, then the value record
              // writes itself.
              oprot.a(entry.getKey());
              entry.getValue().b(oprot);
            }
            oprot.d();
          }
          oprot.b();
        }
        if (struct.ex != null) {
          oprot.a(EX_FIELD_DESC);
          struct.ex.b(oprot);
          oprot.b();
        }
        oprot.c();
        oprot.a();
      }

    }

    private static class get_partial_sync_hints_resultTupleSchemeFactory implements c.a.a.c.b_2 {
      @Override
      public c.a.a.c.a_2 b() {
        return getScheme();
      }

      public get_partial_sync_hints_resultTupleScheme getScheme() {
        return new get_partial_sync_hints_resultTupleScheme();
      }
    }

    private static class get_partial_sync_hints_resultTupleScheme extends c.a.a.c.d_2<get_partial_sync_hints_result> {

      @Override
      public void a(h prot, get_partial_sync_hints_result struct) throws c.a.a.g_2 {
        n oprot = (n) prot;
        // bit i marks field i as present
        BitSet optionals = new BitSet();
        if (struct.isSetSuccess()) {
          optionals.set(0);
        }
        if (struct.isSetEx()) {
          optionals.set(1);
        }
        // Width 2, with bit 0 for success and bit 1 for ex, followed by their bodies in that
        // order.
        oprot.a(optionals, 2);
        if (struct.isSetSuccess()) {
          {
            // The count, then key and value for each entry, with no codes, so the reader must
            // assume 11 and 12 itself.
            oprot.a(struct.success.size());
            for (Map.Entry<ByteBuffer, PartialSyncHints> entry : struct.success.entrySet())
            {
              oprot.a(entry.getKey());
              entry.getValue().b(oprot);
            }
          }
        }
        if (struct.isSetEx()) {
          struct.ex.b(oprot);
        }
      }

      @Override
      public void b(h prot, get_partial_sync_hints_result struct) throws c.a.a.g_2 {
        n iprot = (n) prot;
        // Must read the same width of 2 that the writer sent.
        BitSet incoming = iprot.b(2);
        if (incoming.get(0)) {
          {
            // The header is rebuilt with codes 11 and 12 and the count read by t(); the pairs are
            // then read in the order the writer sent them.
            c.a.a.b.g_2 hintsMap = new c.a.a.b.g_2((byte) 11, (byte) 12, iprot.t()); 
            struct.success = new HashMap<ByteBuffer,PartialSyncHints>(2*hintsMap.c);
            ByteBuffer key;
            PartialSyncHints hints;
            for (int i = 0; i < hintsMap.c; ++i)
            {
              key = iprot.x();
              hints = new PartialSyncHints();
              hints.a(iprot);
              struct.success.put(key, hints);
            }
          }
          struct.setSuccessIsSet(true);
        }
        if (incoming.get(1)) {
          // A fresh exception record reads itself when bit 1 is on; otherwise ex keeps its prior
          // value.
          struct.ex = new BadgingException();
          struct.ex.a(iprot);
          struct.setExIsSet(true);
        }
      }
    }

  }

}
