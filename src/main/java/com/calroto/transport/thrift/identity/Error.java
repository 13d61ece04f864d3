/*
 * Holds an error record, a required ErrorCode plus an optional message and an optional
 * string-to-string details map, and converts it to and from Thrift protocols. Reading and writing
 * go through the static schemes map: a and b pick a factory using the key that the protocol's B()
 * returns. That factory returns either the field-by-field standard scheme or the compact tuple
 * scheme. Whether each field is present depends only on whether it is null, and equals, compareTo,
 * toString and both schemes all rely on that. Java serialization is routed through the same Thrift
 * path.
 */
package com.calroto.transport.thrift.identity;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.MapMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class Error
    implements TBase, java.io.Serializable, Cloneable, Comparable {
    /**
     * Only the standard scheme's writer uses these descriptors; each pairs a field name with the
     * type byte and field id that readTyped checks when decoding.
     */
    private static final TStruct STRUCT_DESC = new TStruct("Error");
    private static final TField CODE_FIELD_DESC = new TField("code", (byte) 8, (short) 1);
    private static final TField MESSAGE_FIELD_DESC = new TField("message", (byte) 11, (short) 2);
    private static final TField DETAILS_FIELD_DESC = new TField("details", (byte) 13, (short) 3);
    /**
     * The static block fills this once with one factory per scheme class; a lookup with any other
     * key returns null.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<>();
    /**
     * Read-only per-field metadata, which the static block also registers globally for Error.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    public ErrorCode code;
    public String message;
    public Map<String, String> details;
    private _Fields[] optionals = {_Fields.MESSAGE, _Fields.DETAILS};

    /**
     * The cast is unchecked, so comparing with a non-Error throws ClassCastException.
     */
    @Override
    public int compareTo(Object other) {
        return compareToTyped((Error) other);
    }

    public ErrorCode getCode() {
        return this.code;
    }


    /**
     * Null means unset and there is no separate flag, so this same check serves as the presence
     * test everywhere.
     */
    public boolean isSetCode() {
        return this.code != null;
    }


    /**
     * Passing true changes nothing, because presence comes from the field itself; only false
     * clears the value. Readers call this with true right after assigning, so it has no effect
     * there.
     */
    public void setCodeIsSet(boolean value) {
        if (!value) {
            this.code = null;
        }
    }


    public String getMessage() {
        return this.message;
    }


    public boolean isSetMessage() {
        return this.message != null;
    }


    public void setMessageIsSet(boolean value) {
        if (!value) {
            this.message = null;
        }
    }


    public boolean isSetDetails() {
        return this.details != null;
    }


    public void setDetailsIsSet(boolean value) {
        if (!value) {
            this.details = null;
        }
    }


    /**
     * A new instance starts with code set to AT_UNSPECIFIED_ERROR, so a fresh Error passes
     * validate; message and details start unset.
     */
    public Error() {
        this.code = ErrorCode.AT_UNSPECIFIED_ERROR;
    }


    /**
     * Any non-Error, including null, is unequal; otherwise doEquals compares field by field.
     */
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if ((that instanceof Error)) {
            return doEquals((Error) that);
        }
        return false;
    }


    public boolean doEquals(Error that) {
        if (that == null) {
            return false;
        }

        boolean this_present_code = isSetCode();
        boolean that_present_code = that.isSetCode();
        // A field differs when exactly one side has a value, or both have values and equals fails;
        // two unset fields count as equal. For example, an Error with message "x" and one with
        // message null are unequal even when code and details match.
        if ((this_present_code || that_present_code) &&
                (!this_present_code || !that_present_code ||
                        !this.code.equals(that.code))) {
            return false;
        }

        boolean this_present_message = isSetMessage();
        boolean that_present_message = that.isSetMessage();
        if ((this_present_message || that_present_message) &&
                (!this_present_message || !that_present_message ||
                        !this.message.equals(that.message))) {
            return false;
        }

        boolean this_present_details = isSetDetails();
        boolean that_present_details = that.isSetDetails();
        if ((this_present_details || that_present_details) &&
                (!this_present_details || !that_present_details ||
                        !this.details.equals(that.details))) {
            return false;
        }

        return true;
    }


    public int hashCode() {
        return 0;
    }


    /**
     * Orders first by class name, then by each field in id order, comparing presence and then
     * value, and returns at the first difference.
     */
    public int compareToTyped(Error other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;


        // Boolean ordering puts false before true, so an Error with code unset sorts before one
        // with code set; unset against set gives a negative result.
        lastComparison = Boolean.valueOf(isSetCode()).compareTo(Boolean.valueOf(other.isSetCode()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetCode()) {
            lastComparison = TBaseHelper.compareTo(this.code, other.code);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = Boolean.valueOf(isSetMessage()).compareTo(Boolean.valueOf(other.isSetMessage()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMessage()) {
            lastComparison = TBaseHelper.compareTo(this.message, other.message);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = Boolean.valueOf(isSetDetails()).compareTo(Boolean.valueOf(other.isSetDetails()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDetails()) {
            lastComparison = TBaseHelper.compareTo(this.details, other.details);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        return 0;
    }


    /**
     * Reads this struct from the protocol: the factory stored under iprot.B() builds a new scheme
     * object, and that scheme's b method fills this instance.
     */
    @Override
    public void a(TProtocol iprot) throws TException {
        schemes.get(iprot.B()).b().b(iprot, this);
    }


    /**
     * Mirror of a: it calls the scheme's a method to write this instance.
     */
    @Override
    public void b(TProtocol oprot) throws TException {
        schemes.get(oprot.B()).b().a(oprot, this);
    }


    /**
     * code is always printed, as "null" if unset, while message and details appear only when set.
     * With message "x" and no details the result reads "Error(code:<code>, message:x)".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("Error(");
        boolean first = true;

        sb.append("code:");
        if (this.code == null) {
            sb.append("null");
        } else {
            sb.append(this.code);
        }
        // Set here because code is always emitted, so every later field gets a leading comma.
        first = false;
        if (isSetMessage()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("message:");
            if (this.message == null) {
                sb.append("null");
            } else {
                sb.append(this.message);
            }
            first = false;
        }
        if (isSetDetails()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("details:");
            if (this.details == null) {
                sb.append("null");
            } else {
                sb.append(this.details);
            }
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }


    /**
     * Only code is required; message and details may be null. The standard scheme calls this on
     * writing before any bytes go out, and on reading after all fields are consumed.
     */
    public void validate()
            throws TProtocolException {
        if (this.code == null) {
            throw new TProtocolException("Required field 'code' was not present! Struct: " + toString());
        }
    }


    /**
     * Java serialization hook: it encodes through b over a TIOStreamTransport on the stream, and
     * the scheme then follows from that protocol object's B(). TException is wrapped because this
     * hook may throw only IOException.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            b(new e.a.a.b.c_2(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }


    /**
     * Counterpart of writeObject: it decodes through a with the same protocol class, so the two
     * stay compatible.
     */
    private void readObject(ObjectInputStream in) throws IOException {
        try {
            a(new e.a.a.b.c_2(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    static {
        // Each factory is stored under the scheme base class, and a and b look it up by the result
        // of the protocol's B().
        schemes.put(StandardScheme.class, new ErrorStandardSchemeFactory());
        schemes.put(TupleScheme.class, new ErrorTupleSchemeFactory());


        Map<_Fields, FieldMetaData> tmpMap = new EnumMap(_Fields.class);
        // Code is marked with requirement byte 1 and the other fields with 2, the same
        // required/optional split that validate enforces. Message and details reuse their
        // descriptors' type bytes, while code is described as an ErrorCode enum.
        tmpMap.put(_Fields.CODE, new FieldMetaData("code", (byte) 1, new EnumMetaData((byte) 16, ErrorCode.class)));
        tmpMap.put(_Fields.MESSAGE, new FieldMetaData("message", (byte) 2, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.DETAILS, new FieldMetaData("details", (byte) 2, new MapMetaData((byte) 13, new FieldValueMetaData((byte) 11), new FieldValueMetaData((byte) 11))));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers this map under Error.class so that Thrift metadata lookups by class can find
        // it.
        FieldMetaData.addStructMetaDataMap(Error.class, metaDataMap);
    }


    /**
     * Maps Thrift field ids 1 to 3 to field names; these ids must stay in step with the field
     * descriptors and the case labels in readTyped.
     */
    public static enum _Fields {
        CODE((short) 1, "code"),
        MESSAGE((short) 2, "message"),
        DETAILS((short) 3, "details");

        /**
         * The static block below fills this, keyed by each field's name, after all constants
         * exist.
         */
        private static final Map<String, _Fields> BY_NAME = new HashMap();


        private final short thriftId;


        private final String fieldName;


        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }
        }


        /**
         * An unknown id returns null rather than throwing, so callers must check the result.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return CODE;
                case 2:
                    return MESSAGE;
                case 3:
                    return DETAILS;
            }
            return null;
        }


        /**
         * Same lookup, but an id outside 1 to 3 raises IllegalArgumentException naming the id,
         * e.g. "Field 7 doesn't exist!".
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            }
            return fields;
        }


        /**
         * Matches names exactly and case-sensitively, such as "message"; any other name returns
         * null.
         */
        public static _Fields findByName(String name) {
            return BY_NAME.get(name);
        }

        private _Fields(short thriftId, String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }


        public short getThriftFieldId() {
            return this.thriftId;
        }


        public String getFieldName() {
            return this.fieldName;
        }
    }

    /**
     * Returns a fresh standard scheme on each b call; Error.a and Error.b reach the scheme through
     * this.
     */
    private static class ErrorStandardSchemeFactory
            implements SchemeFactory {
        public Error.ErrorStandardScheme getScheme() {
            return new Error.ErrorStandardScheme();
        }


        public IScheme b() {
            return getScheme();
        }
    }

    /**
     * Same pattern as the standard factory, for the tuple scheme.
     */
    private static class ErrorTupleSchemeFactory
            implements SchemeFactory {
        public Error.ErrorTupleScheme getScheme() {
            return new Error.ErrorTupleScheme();
        }


        public IScheme b() {
            return getScheme();
        }
    }

    // Compact form: the required code first, then a bit set telling which optional fields follow.
    private static class ErrorTupleScheme
            extends TupleScheme<Error> {
        /**
         * Code is written with no presence marker, so it must be non-null here, and this path does
         * not call validate.
         */
        @Override
        public void a(TProtocol prot, Error struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            oprot.writeI32(struct.code.getValue());
            // Bit 0 marks message and bit 1 marks details, written two bits wide. For example,
            // with only message set the bits are {0}, and the reader then expects just one string
            // after code.
            BitSet optionals = new BitSet();
            if (struct.isSetMessage()) {
                optionals.set(0);
            }
            if (struct.isSetDetails()) {
                optionals.set(1);
            }
            oprot.writeBitSet(optionals, 2);
            if (struct.isSetMessage()) {
                oprot.writeString(struct.message);
            }
            if (struct.isSetDetails()) {
                // The entry count is written before the pairs so the reader knows how many key and
                // value strings to consume.
                oprot.writeI32(struct.details.size());
                for (Map.Entry<String, String> entry : struct.details.entrySet()) {
                    oprot.writeString(entry.getKey());
                    oprot.writeString(entry.getValue());
                }
            }
        }


        /**
         * Must read in exactly the order a wrote: code, the two-bit set, then each present field.
         * Unlike the standard reader, it does not call validate.
         */
        @Override
        public void b(TProtocol prot, Error struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // findByValue maps the value from iprot.t() to an ErrorCode.
            struct.code = ErrorCode.findByValue(iprot.t());
            struct.setCodeIsSet(true);
            BitSet incoming = iprot.readBitSet(2);
            if (incoming.get(0)) {
                struct.message = iprot.w();
                struct.setMessageIsSet(true);
            }
            if (incoming.get(1)) {
                // No map header is read; a TMap is built locally from the count that follows, and
                // the loop reads map.c key-value pairs.
                TMap map = new TMap((byte) 11, (byte) 11, iprot.t());
                // Asking for twice the entry count keeps the HashMap from resizing while it fills;
                // for example, 3 entries request capacity 6.
                struct.details = new HashMap(2 * map.c);
                for (int i = 0; i < map.c; i++) {
                    String key = iprot.w();
                    String value = iprot.w();
                    struct.details.put(key, value);
                }
                struct.setDetailsIsSet(true);
            }
        }
    }

    // Field-by-field form with a header per field; unknown fields are skipped.
    private static class ErrorStandardScheme
            extends StandardScheme {
        /**
         * Adapts the untyped scheme entry points to the typed methods; the cast fails for anything
         * other than an Error.
         */
        @Override
        public void a(TProtocol prot, TBase struct) throws TException {
            writeTyped(prot, (Error) struct);
        }


        @Override
        public void b(TProtocol prot, TBase struct) throws TException {
            readTyped(prot, (Error) struct);
        }


        /**
         * Loops over field headers until one whose b is 0, dispatching on the field id in c. A
         * known id with an unexpected type byte is skipped, as is any unknown id, so unfamiliar
         * fields do not stop decoding.
         */
        public void readTyped(TProtocol iprot, Error struct)
                throws TException {
            iprot.g();
            for (; ; ) {
                TField schemeField = iprot.i();
                if (schemeField.b == 0) {
                    break;
                }
                // Case labels are the descriptors' field ids, and each type check compares against
                // that descriptor's type byte: 8, 11 or 13.
                switch (schemeField.c) {
                    case 1:
                        if (schemeField.b == 8) {
                            struct.code = ErrorCode.findByValue(iprot.t());
                            struct.setCodeIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.b);
                        }
                        break;
                    case 2:
                        if (schemeField.b == 11) {
                            struct.message = iprot.w();
                            struct.setMessageIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.b);
                        }
                        break;
                    case 3:
                        // A fresh map is built each time, so if details appears twice only the
                        // last occurrence is kept.
                        if (schemeField.b == 13) {
                            TMap map = iprot.k();
                            struct.details = new HashMap(2 * map.c);
                            for (int i = 0; i < map.c; i++) {
                                String key = iprot.w();
                                String value = iprot.w();
                                struct.details.put(key, value);
                            }
                            iprot.l();
                            struct.setDetailsIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.b);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.b);
                }


                iprot.j();
            }

            iprot.h();

            // Runs after all fields are read and fails if code is null at that point. An instance
            // made by the constructor already holds a default code, so input without field 1 still
            // passes.
            struct.validate();
        }


        /**
         * Calls validate before writing anything, so a null code fails without emitting a partial
         * struct. Each present field is then written with its descriptor header, and unset
         * optional fields are left out entirely.
         */
        public void writeTyped(TProtocol oprot, Error struct)
                throws TException {
            struct.validate();

            oprot.writeStructBegin(Error.STRUCT_DESC);
            if (struct.code != null) {
                oprot.writeFieldBegin(Error.CODE_FIELD_DESC);
                oprot.writeI32(struct.code.getValue());
                oprot.b();
            }
            // Both conditions are the same non-null test, since isSetMessage is itself a null
            // check.
            if ((struct.message != null) && (struct.isSetMessage())) {
                oprot.writeFieldBegin(Error.MESSAGE_FIELD_DESC);
                oprot.writeString(struct.message);
                oprot.b();
            }
            if ((struct.details != null) && (struct.isSetDetails())) {
                oprot.writeFieldBegin(Error.DETAILS_FIELD_DESC);
                // The map header records string key and value types and the entry count before the
                // pairs.
                oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, struct.details.size()));
                for (Map.Entry<String, String> entry : struct.details.entrySet()) {
                    oprot.writeString(entry.getKey());
                    oprot.writeString(entry.getValue());
                }
                oprot.d();
                oprot.b();
            }


            oprot.c();
            oprot.a();
        }
    }
}
