/*
 * Holds an optional list of string ids and an optional 32-bit page size as a Thrift struct, and
 * moves it to and from a Thrift protocol through one of two encodings: a field-by-field standard
 * scheme with headers, and a tuple scheme that writes a presence bitset followed by bare values.
 * The static block at the end registers both scheme factories, and a(...) and b(...) pick one of
 * them by the key the protocol's B() returns. Ids count as present when the reference is non-null,
 * while page size presence is kept in bit 0 of setFieldsBitfield by setPageSizeIsSet. Java
 * serialization reuses the same path over a compact protocol.
 */
package com.calroto.transport.thrift.identity;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresenceSync implements
        TBase, Serializable, Cloneable, Comparable<PresenceSync> {

    /**
     * Descriptors used by the standard scheme when writing; ids 1 and 2 must match _Fields and the
     * read switch, and type codes 15 and 8 are Thrift's list and i32 types, the same ones
     * META_DATA_MAP declares.
     */
    private static final TStruct STRUCT_DESC = new TStruct("PresenceSync");
    private static final TField IDS_FIELD_DESC = new TField("ids", (byte) 15, (short) 1);
    private static final TField PAGE_SIZE_FIELD_DESC = new TField("page_size", (byte) 8, (short) 2);

    /**
     * If no entry matches the protocol's B() key, get returns null and a(...) or b(...) throws a
     * NullPointerException.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEME_FACTORIES = new HashMap();

    /**
     * Public and unguarded: null means absent, so assigning it directly also changes isSetIds.
     */
    public List<String> ids;
    /**
     * Direct assignment leaves setFieldsBitfield untouched, so use setPageSize to have the value
     * marked as set.
     */
    public int pageSize;

    /**
     * An int has no null to mark absence, so bit 0 records whether page_size was set.
     */
    private byte setFieldsBitfield = 0b00000000;
    private _Fields[] optionals = { _Fields.IDS, _Fields.PAGE_SIZE };

    @Override
    public int compareTo(PresenceSync other) {
        return compareFields(other);
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through;
     * passing null marks ids absent.
     */
    public PresenceSync setIds(List<String> ids) {
        this.ids = ids;
        return this;
    }

    /**
     Returns true if field 'ids' is set
     */

    public boolean isSetIds() { return this.ids != null; }

    /**
     Set the status to 'isSet'; if false, clears any set values
     */

    public void setIdsIsSet(boolean isSet) {
        // Passing true has no effect: ids count as set only once a non-null list is assigned.
        if(!isSet) { this.ids = null; }
    }

    public PresenceSync setPageSize(int pageSize) {
        this.pageSize = pageSize;
        // Marks bit 0 so the value, including 0, is written and compared.
        setPageSizeIsSet(true);
        return this;
    }

    /**
     Returns true if field 'page_size' is set
     */

    public boolean isSetPageSize() { return EncodingUtils.a(this.setFieldsBitfield, 0); }

    /**
     Set the status to 'isSet'; if false, clears any set values
     */

    public void setPageSizeIsSet(boolean isSet) {
        // setBit returns a new byte with bit 0 set or cleared, so the result must be stored back.
        this.setFieldsBitfield = EncodingUtils.setBit(this.setFieldsBitfield, 0, isSet);
    }

    public boolean equals(Object that) { if(that == null) { return false; } if(that instanceof PresenceSync) { return doEquals((PresenceSync) that); } return false; }

    public boolean doEquals(PresenceSync that) {

        if(that == null) { return false; }

        boolean thisPresentIds = isSetIds();
        boolean thatPresentIds = that.isSetIds();

        // Both absent counts as equal and only one present as unequal; otherwise the lists are
        // compared with List.equals, element by element.
        if(thisPresentIds || thatPresentIds) { if(!thisPresentIds || !thatPresentIds) { return false; } if(!this.ids.equals(that.ids)) { return false; } }

        boolean thisPresentPageSize = isSetPageSize();
        boolean thatPresentPageSize = that.isSetPageSize();

        // An unset page size is ignored even if the ints differ: both unset with 5 and 7 are
        // equal, but 5 set on one side and not the other are not.
        if(thisPresentPageSize || thatPresentPageSize) { if(!thisPresentPageSize || !thatPresentPageSize) { return false; } if(this.pageSize != that.pageSize) { return false; } }

        return true;
    }

    public int hashCode() {
        // A constant keeps every pair that doEquals accepts on the same hash, whatever the fields
        // hold.
        return 0;
    }

    public int compareFields(PresenceSync other) {

        int lastComparison = 0;

        // Objects of different runtime classes are ordered by class name before any field is
        // looked at.
        if(!getClass().equals(other.getClass())) { return getClass().getName().compareTo(other.getClass().getName()); }

        // Absent sorts before present because false compares below true: this with ids against
        // other without gives 1.
        lastComparison = Boolean.valueOf(isSetIds()).compareTo(Boolean.valueOf(other.isSetIds()));
        if(lastComparison != 0) { return lastComparison; }
        if(isSetIds()) {
            lastComparison = TBaseHelper.compareTo(this.ids, other.ids);
            if(lastComparison != 0) { return lastComparison; }
        }

        // Page size is only compared after ids tie, so ids decide the order first.
        lastComparison = Boolean.valueOf(isSetPageSize()).compareTo(Boolean.valueOf(other.isSetPageSize()));
        if(lastComparison != 0) { return lastComparison; }
        if(isSetPageSize()) {
            lastComparison = TBaseHelper.compareTo(this.pageSize, other.pageSize);
            if(lastComparison != 0) { return lastComparison; }
        }

        return 0;
    }


    /**
     * The factory's b() builds a scheme whose b(...) reads this struct's fields from iprot.
     */
    public void a(TProtocol iprot) throws TException { SCHEME_FACTORIES.get(iprot.B()).b().b(iprot, this); }

    /**
     * Same lookup as a(...), but the scheme's a(...) writes this struct to oprot.
     */
    public void b(TProtocol oprot) throws TException { SCHEME_FACTORIES.get(oprot.B()).b().a(oprot, this); }



    public String toString() {
        // first decides whether ", " is needed; ids [x, y] with page size 20 give
        // "PresenceSync(ids:[x, y], page_size:20)", and nothing set gives "PresenceSync()".
        StringBuilder sb = new StringBuilder("PresenceSync("); boolean first = true;

        if(isSetIds()) {
            sb.append("ids:");
            if(this.ids == null) { sb.append("null"); } else { sb.append(this.ids); }
            first = false;
        }

        if(isSetPageSize()) {
            if(!first) { sb.append(", "); }
            sb.append("page_size:");
            sb.append(this.pageSize);
        }

        sb.append(")"); return sb.toString();
    }


    /**
     * Empty because both fields are optional; the standard scheme still calls it before writing
     * and after reading.
     */
    public void validate() {}

    /**
     * Writes through b(...) over a compact protocol on the object stream, wrapping any TException
     * in an IOException.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException { try { b(new TCompactProtocol(new TIOStreamTransport(out))); } catch(TException te) { throw new java.io.IOException(te); } }

    /**
     * Clears the presence bits first so page_size counts as set only if the stream carries it.
     */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException { try { this.setFieldsBitfield = 0; a(new TCompactProtocol(new TIOStreamTransport(in))); } catch(TException te) { throw new java.io.IOException(te); } }

    public enum _Fields {

        IDS((short) 1, "ids"),
        PAGE_SIZE((short) 2, "page_size");

        private final short thriftId;
        private final String fieldName;

        private static final Map<String, _Fields> BY_NAME = new HashMap<String, _Fields>();

        static {
            // BY_NAME is keyed by wire names such as page_size, not by enum constant names.
            for(_Fields _fields : EnumSet.allOf(_Fields.class)) { BY_NAME.put(_fields.getFieldName(), _fields); }
        }

        public static _Fields findByThriftId(int fieldId) {

            switch(fieldId) {
                case 1: return IDS;
                case 2: return PAGE_SIZE;
                // Unknown ids return null; findByThriftIdOrThrow turns that into an
                // IllegalArgumentException.
                default: return null;
            }
        }

        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if(fields == null) { throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!"); }
            return fields;
        }

        public static _Fields findByName(String name) { return BY_NAME.get(name); }

        _Fields(short thriftId, String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        public short getThriftFieldId() { return thriftId; }

        public String getFieldName() { return fieldName; }
    }

    /**
     * Assigned once in the static block as an unmodifiable EnumMap.
     */
    public static final Map<_Fields, FieldMetaData> META_DATA_MAP ;

    private static class TupleSchemeFactory implements SchemeFactory {

        public TupleSerializer b() { return new TupleSerializer(); }
    }

    /**
     * No field headers are written, so writer and reader must both use this class and agree on
     * field order.
     */
    private static class TupleSerializer extends TupleScheme<PresenceSync> {

        public void a(TProtocol prot, PresenceSync struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            BitSet optionals = new BitSet();
            if(struct.isSetIds()) { optionals.set(0); }
            if(struct.isSetPageSize()) { optionals.set(1); }
            // Bit 0 stands for ids and bit 1 for page size; ids absent and page size 20 give bits
            // {1} followed only by the int 20.
            oprot.writeBitSet(optionals, 2);
            if(struct.isSetIds()) {
                // Only the count and the strings go out; the reader assumes string elements.
                oprot.writeI32(struct.ids.size());
                for(String element : struct.ids) { oprot.writeString(element); }
            }
            if(struct.isSetPageSize()) { oprot.writeI32(struct.pageSize); }
        }

        public void b(TProtocol prot, PresenceSync struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // Reads the same two bits the writer sent, then the values in the same order.
            BitSet incoming = iprot.readBitSet(2);
            if(incoming.get(0)) {
                // Element type is fixed at 11, Thrift's string type, because the tuple stream does
                // not carry it; the count comes from iprot.t().
                TList list = new TList((byte) 11, iprot.t());
                // Builds a new list, replacing any ids already held.
                struct.ids = new ArrayList<String>(list.b);

                for(int i = 0; i < list.b; i++) {
                    String element = iprot.w();
                    struct.ids.add(element);
                }
                struct.setIdsIsSet(true);
            }
            if(incoming.get(1)) {
                struct.pageSize = iprot.t();
                struct.setPageSizeIsSet(true);
            }
        }
    }

    private static class StandardSchemeFactory implements SchemeFactory {

        public PresenceSyncStandardScheme b() { return new PresenceSyncStandardScheme(); }
    }

    /**
     * Each field carries its own header, so fields may arrive in any order and unknown ones can be
     * passed over.
     */
    private static class PresenceSyncStandardScheme extends StandardScheme<PresenceSync> {

        public void b(TProtocol iprot, PresenceSync struct) throws TException {
            iprot.g();

            for(;;) {

                TField field = iprot.i();

                // The loop ends when a header's b is 0; no field is read for that header.
                if(field.b == 0) { break; }

                // Cases 1 and 2 match the ids in _Fields and the descriptors at the top.
                switch(field.c) {

                    case 1:
                        // A header whose b is not 15 is skipped rather than read, leaving ids as
                        // they were.
                        if(field.b == 15) {
                            TList list = iprot.m();
                            struct.ids = new ArrayList<String>(list.b);

                            for(int i = 0; i < list.b; i++) {
                                String element = iprot.w();
                                struct.ids.add(element);
                            }
                            iprot.n();
                            struct.setIdsIsSet(true);
                        } else { TProtocolUtil.skip(iprot, field.b); }
                        break;

                    case 2:
                        if(field.b == 8) {
                            struct.pageSize = iprot.t();
                            struct.setPageSizeIsSet(true);
                        } else { TProtocolUtil.skip(iprot, field.b); }
                        break;

                    // Field ids other than 1 and 2 are skipped with TProtocolUtil.skip, so extra
                    // fields don't stop the read.
                    default: TProtocolUtil.skip(iprot, field.b);
                }

                // Each field is closed before the next header is read.
                iprot.j();
            }

            iprot.h();
            // Runs only after every field is read, so it sees the finished struct.
            struct.validate();
        }

        public void a(TProtocol oprot, PresenceSync struct) throws TException {
            struct.validate();
            oprot.writeStructBegin(STRUCT_DESC);

            // Absent fields are not written at all, so the reader leaves them unset.
            if(struct.ids != null) {
                if(struct.isSetIds()) {
                    oprot.writeFieldBegin(IDS_FIELD_DESC);
                    // Element type 11 is Thrift's string type, given with the list size.
                    oprot.writeListBegin(new TList((byte) 11, struct.ids.size()));

                    for(String element : struct.ids) { oprot.writeString(element); }
                    oprot.e();
                    oprot.b();
                }
            }

            // Page size is written only when bit 0 is set, whatever pageSize holds.
            if(struct.isSetPageSize()) {
                oprot.writeFieldBegin(PAGE_SIZE_FIELD_DESC);
                oprot.writeI32(struct.pageSize);
                oprot.b();
            }

            oprot.c();
            oprot.a();
        }
    }

    static {

        // Must run before a(...) or b(...) is used; keys are the scheme classes that B() is
        // matched against.
        SCHEME_FACTORIES.put(StandardScheme.class, new StandardSchemeFactory());
        SCHEME_FACTORIES.put(TupleScheme.class, new TupleSchemeFactory());
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        // Both fields are declared optional, which is why validate has nothing to check.
        tmpMap.put(_Fields.IDS, new FieldMetaData("ids", TFieldRequirementType.OPTIONAL, new ListMetaData(TType.LIST, new FieldValueMetaData(TType.STRING))));
        tmpMap.put(_Fields.PAGE_SIZE, new FieldMetaData("page_size", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I32)));
        META_DATA_MAP = Collections.unmodifiableMap(tmpMap);
        // Registers the map with Thrift's FieldMetaData so it can be looked up by this class.
        FieldMetaData.addStructMetaDataMap(PresenceSync.class, META_DATA_MAP);
    }
}
