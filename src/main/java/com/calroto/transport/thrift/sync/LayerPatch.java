/*
 * Represents one change to a named property: an operation from LayerPatchOperation, the property
 * name, and an optional list of string values, with read and write paths for two encodings. a and
 * b pick a scheme factory from the static registry by protocol, and the scheme fills or emits the
 * fields in place. The tagged form carries field headers and validates at both ends, while the
 * tuple form writes operation and property bare and flags the optional values with a one-bit set.
 * operation and property are required, as validate enforces, and values may be absent. Java
 * serialization reuses the same write and read methods.
 */
package com.calroto.transport.thrift.sync;

import e.a.a.TBase;
import e.a.a.TBaseHelper;
import e.a.a.TException;
import e.a.a.a.EnumMetaData;
import e.a.a.a.FieldMetaData;
import e.a.a.a.FieldValueMetaData;
import e.a.a.a.ListMetaData;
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
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LayerPatch implements TBase, Serializable, Cloneable, Comparable {

    private static final TStruct STRUCT_DESC = new TStruct("LayerPatch");
    /**
     * Ids 1, 2 and 3 here must match the tagged reader's case labels and _Fields, so all of them
     * change together.
     */
    private static final TField OPERATION_FIELD_DESC = new TField("operation", (byte) 8, (short) 1);
    private static final TField PROPERTY_FIELD_DESC = new TField("property", (byte) 11, (short) 2);
    private static final TField VALUES_FIELD_DESC = new TField("values", (byte) 15, (short) 3);
    private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEMES = new HashMap();
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    /**
     * Null means unset for all three fields; each isSet method tests only for null.
     */
    public LayerPatchOperation operation;
    public String property;
    /**
     * Optional: when null, toString and both writers leave it out.
     */
    public List<String> values;
    private _Fields[] optionals = new _Fields[]{_Fields.VALUES};

    @Override
    public int compareTo(Object other) {
        // The cast means comparing with anything that is not a LayerPatch throws
        // ClassCastException.
        return this.compareFields((LayerPatch) other);
    }

    public boolean isSetOperation() {
        return this.operation != null;
    }

    /**
     * Passing false clears operation; passing true changes nothing.
     */
    public void setOperationIsSet(boolean value) {
        if (!value) {
            this.operation = null;
        }

    }

    public boolean isSetProperty() {
        return this.property != null;
    }

    public void setPropertyIsSet(boolean value) {
        if (!value) {
            this.property = null;
        }

    }

    public boolean isSetValues() {
        return this.values != null;
    }

    public void setValuesIsSet(boolean value) {
        if (!value) {
            this.values = null;
        }

    }

    @Override
    public boolean equals(Object other) {
        return other != null && other instanceof LayerPatch ? this.matches((LayerPatch) other) : false;
    }

    public boolean matches(LayerPatch other) {
        if (other == null) {
            return false;
        } else {
            boolean thisIsSet = this.isSetOperation();
            boolean otherIsSet = other.isSetOperation();
            // Fields are checked in turn and the first mismatch returns false: both unset counts
            // as equal, one set and one unset as unequal; e.g. two ADD patches on property "x"
            // with values null and [] differ at the last step.
            if (!thisIsSet && !otherIsSet || thisIsSet && otherIsSet && this.operation.equals(other.operation)) {
                thisIsSet = this.isSetProperty();
                otherIsSet = other.isSetProperty();
                if (!thisIsSet && !otherIsSet || thisIsSet && otherIsSet && this.property.equals(other.property)) {
                    thisIsSet = this.isSetValues();
                    otherIsSet = other.isSetValues();
                    return !thisIsSet && !otherIsSet ? true : thisIsSet && otherIsSet && this.values.equals(other.values);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        // Returns the same value for every instance, which stays consistent with equals whatever
        // the fields hold.
        return 0;
    }

    public int compareFields(LayerPatch other) {
        // Different runtime classes are ordered by class name alone.
        if (!this.getClass().equals(other.getClass())) {
            return this.getClass().getName().compareTo(other.getClass().getName());
        } else {
            // Fields are compared in the order operation, property, values; within each, unset
            // sorts before set, and the first nonzero result decides.
            int comparison = Boolean.valueOf(this.isSetOperation()).compareTo(other.isSetOperation());
            if (comparison != 0) {
                return comparison;
            } else {
                if (this.isSetOperation()) {
                    comparison = TBaseHelper.a(this.operation, other.operation);
                    if (comparison != 0) {
                        return comparison;
                    }
                }

                comparison = Boolean.valueOf(this.isSetProperty()).compareTo(other.isSetProperty());
                if (comparison != 0) {
                    return comparison;
                } else {
                    if (this.isSetProperty()) {
                        comparison = TBaseHelper.a(this.property, other.property);
                        if (comparison != 0) {
                            return comparison;
                        }
                    }

                    // E.g. equal operation and property with values unset here and set on the
                    // other side gives a negative result.
                    comparison = Boolean.valueOf(this.isSetValues()).compareTo(other.isSetValues());
                    if (comparison != 0) {
                        return comparison;
                    } else {
                        if (this.isSetValues()) {
                            comparison = TBaseHelper.a(this.values, other.values);
                            if (comparison != 0) {
                                return comparison;
                            }
                        }

                        return 0;
                    }
                }
            }
        }
    }

    // Reads this struct through the scheme that matches the protocol.
    @Override
    public void a(TProtocol protocol) throws TException {
        // A new scheme is made per call and fills this object in place; any TException from it
        // propagates unchanged.
        SCHEMES.get(protocol.B()).b().b(protocol, this);
    }

    // Writes this struct through the scheme that matches the protocol.
    @Override
    public void b(TProtocol protocol) throws TException {
        // writeObject also calls this, so serialization follows the same scheme choice.
        SCHEMES.get(protocol.B()).b().a(protocol, this);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("LayerPatch(");
        builder.append("operation:");
        if (this.operation == null) {
            builder.append("null");
        } else {
            builder.append(this.operation);
        }

        builder.append(", ");
        builder.append("property:");
        if (this.property == null) {
            builder.append("null");
        } else {
            builder.append(this.property);
        }

        // values appears only when set, so an absent list prints as LayerPatch(operation:ADD,
        // property:x) with no values part.
        if (this.isSetValues()) {
            builder.append(", ");
            builder.append("values:");
            if (this.values == null) {
                builder.append("null");
            } else {
                builder.append(this.values);
            }
        }

        builder.append(")");
        return builder.toString();
    }

    public void validate() throws TProtocolException {
        // operation is checked first, so when both are missing the message names operation; values
        // may be null.
        if (this.operation == null) {
            throw new TProtocolException("Required field 'operation' was not present! Struct: " + this.toString());
        } else if (this.property == null) {
            throw new TProtocolException("Required field 'property' was not present! Struct: " + this.toString());
        }
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        try {
            // The struct's own write path produces the bytes; TException is rewrapped because
            // writeObject may only throw IOException.
            this.b(new e.a.a.b.c_2(new TIOStreamTransport(stream)));
        } catch (TException exception) {
            throw new IOException(exception);
        }
    }

    private void readObject(ObjectInputStream stream) throws IOException {
        try {
            // defaultReadObject is never called, so every field comes from the protocol read.
            this.a(new e.a.a.b.c_2(new TIOStreamTransport(stream)));
        } catch (TException exception) {
            throw new IOException(exception);
        }
    }

    static {
        // Both factories must be registered before any a or b call looks them up.
        SCHEMES.put(StandardScheme.class, new LayerPatchStandardSchemeFactory());
        SCHEMES.put(TupleScheme.class, new LayerPatchTupleSchemeFactory());
        Map fieldMap = new EnumMap(_Fields.class);
        // operation and property get the same requirement code here and values a different one, in
        // line with validate.
        fieldMap.put(_Fields.OPERATION, new FieldMetaData("operation", (byte) 1, new EnumMetaData((byte) 16, LayerPatchOperation.class)));
        fieldMap.put(_Fields.PROPERTY, new FieldMetaData("property", (byte) 1, new FieldValueMetaData((byte) 11)));
        fieldMap.put(_Fields.VALUES, new FieldMetaData("values", (byte) 2, new ListMetaData((byte) 15, new FieldValueMetaData((byte) 11))));
        metaDataMap = Collections.unmodifiableMap(fieldMap);
        FieldMetaData.a(LayerPatch.class, metaDataMap);
    }

    /**
     * Tuple layout: operation number, property string, a one-bit set for values, then the count
     * and each string when that bit is 1; no field ids are sent, so reader and writer must keep
     * this exact order.
     */
    private static class LayerPatchTupleScheme extends TupleScheme<LayerPatch> {

        // Writes the struct in tuple form; a bit set marks whether the optional values are present.
        @Override
        public void a(TProtocol protocol, LayerPatch struct) throws TException {
            TTupleProtocol tupleProtocol = (TTupleProtocol) protocol;
            // No validate runs in this scheme, so operation and property must already be non-null.
            tupleProtocol.a(struct.operation.getValue());
            tupleProtocol.a(struct.property);
            BitSet optionalsSet = new BitSet();
            if (struct.isSetValues()) {
                optionalsSet.set(0);
            }

            // One bit covers the single optional field: with values set, bit 0 is 1 and the list
            // follows; unset, it is 0 and nothing more is written.
            tupleProtocol.a(optionalsSet, 1);
            if (struct.isSetValues()) {
                tupleProtocol.a(struct.values.size());
                Iterator iterator = struct.values.iterator();

                while (iterator.hasNext()) {
                    String value = (String) iterator.next();
                    tupleProtocol.a(value);
                }
            }

        }

        // Reads the struct in tuple form.
        @Override
        public void b(TProtocol protocol, LayerPatch struct) throws TException {
            TTupleProtocol tupleProtocol = (TTupleProtocol) protocol;
            // findByValue returns null for numbers outside 1 to 4, so an unknown operation leaves
            // operation null; the call below never sets anything when given true.
            struct.operation = LayerPatchOperation.findByValue(tupleProtocol.t());
            struct.setOperationIsSet(true);
            struct.property = tupleProtocol.w();
            struct.setPropertyIsSet(true);
            // The width 1 must match the width the writer passed, or later values are misread.
            BitSet optionalsSet = tupleProtocol.b(1);
            if (optionalsSet.get(0)) {
                // The tuple form sends no list header, so the bare count is wrapped with a fixed
                // element type and bounds the loop.
                TList list = new TList((byte) 11, tupleProtocol.t());
                struct.values = new ArrayList(list.b);

                for (int index = 0; index < list.b; ++index) {
                    String value = tupleProtocol.w();
                    struct.values.add(value);
                }

                struct.setValuesIsSet(true);
            }

        }
    }

    private static class LayerPatchTupleSchemeFactory implements SchemeFactory {

        public LayerPatchTupleScheme newScheme() {
            return new LayerPatchTupleScheme();
        }

        @Override
        public IScheme b() {
            return this.newScheme();
        }
    }

    /**
     * Tagged form: each field has a header, so fields may come in any order and unknown ids can be
     * skipped.
     */
    private static class LayerPatchStandardScheme extends StandardScheme {

        @Override
        public void a(TProtocol protocol, TBase struct) throws TException {
            write(protocol, (LayerPatch) struct);
        }

        @Override
        public void b(TProtocol protocol, TBase struct) throws TException {
            read(protocol, (LayerPatch) struct);
        }

        public void read(TProtocol protocol, LayerPatch struct) throws TException {
            // validate runs only at the stop marker, so operation and property may arrive in any
            // order but both must have arrived by then.
            protocol.g();

            // Reads fields until the stop field, skipping unknown or mistyped ones.
            while (true) {
                TField field = protocol.i();
                if (field.b == 0) {
                    protocol.h();
                    struct.validate();
                    return;
                }

                switch (field.c) {
                    case 1:
                        // A wrong type code under id 1 skips the value instead of failing;
                        // operation keeps its earlier value, and validate rejects it at the end if
                        // still null.
                        if (field.b == 8) {
                            // An unknown number such as 7 yields null, and validate later throws
                            // "Required field 'operation' was not present!".
                            struct.operation = LayerPatchOperation.findByValue(protocol.t());
                            struct.setOperationIsSet(true);
                        } else {
                            TProtocolUtil.a(protocol, field.b);
                        }
                        break;
                    case 2:
                        if (field.b == 11) {
                            struct.property = protocol.w();
                            struct.setPropertyIsSet(true);
                        } else {
                            TProtocolUtil.a(protocol, field.b);
                        }
                        break;
                    case 3:
                        if (field.b == 15) {
                            TList list = protocol.m();
                            // A repeated id 3 replaces the earlier list rather than adding to it.
                            struct.values = new ArrayList(list.b);

                            for (int index = 0; index < list.b; ++index) {
                                String value = protocol.w();
                                struct.values.add(value);
                            }

                            protocol.n();
                            struct.setValuesIsSet(true);
                        } else {
                            TProtocolUtil.a(protocol, field.b);
                        }
                        break;
                    default:
                        // Unknown ids are skipped, so a stream with extra fields still parses.
                        TProtocolUtil.a(protocol, field.b);
                }

                protocol.j();
            }
        }

        public void write(TProtocol protocol, LayerPatch struct) throws TException {
            // Validation comes first, so a missing operation or property throws before anything
            // reaches the protocol.
            struct.validate();
            protocol.a(LayerPatch.STRUCT_DESC);
            // This and the property check always pass after validate; only the values check below
            // can be false.
            if (struct.operation != null) {
                protocol.a(LayerPatch.OPERATION_FIELD_DESC);
                protocol.a(struct.operation.getValue());
                protocol.b();
            }

            if (struct.property != null) {
                protocol.a(LayerPatch.PROPERTY_FIELD_DESC);
                protocol.a(struct.property);
                protocol.b();
            }

            // Both conditions test the same null check, so an empty list is still written, with
            // count 0.
            if (struct.values != null && struct.isSetValues()) {
                protocol.a(LayerPatch.VALUES_FIELD_DESC);
                // The count goes before the strings so the reader can size the list and bound its
                // loop.
                protocol.a(new TList((byte) 11, struct.values.size()));
                Iterator iterator = struct.values.iterator();

                while (iterator.hasNext()) {
                    String value = (String) iterator.next();
                    protocol.a(value);
                }

                protocol.e();
                protocol.b();
            }

            protocol.c();
            protocol.a();
        }
    }

    private static class LayerPatchStandardSchemeFactory implements SchemeFactory {

        public LayerPatchStandardScheme newScheme() {
            return new LayerPatchStandardScheme();
        }

        @Override
        public IScheme b() {
            return this.newScheme();
        }
    }

    /**
     * Ids 1 to 3 here match the field descriptors and findByThriftId's cases.
     */
    public static enum _Fields {
        OPERATION((short) 1, "operation"),
        PROPERTY((short) 2, "property"),
        VALUES((short) 3, "values");

        private static final Map<String, _Fields> BY_NAME = new HashMap();
        private final short thriftId;
        private final String fieldName;

        /**
         * Unknown ids return null rather than throwing.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return OPERATION;
                case 2:
                    return PROPERTY;
                case 3:
                    return VALUES;
                default:
                    return null;
            }
        }

        /**
         * E.g. id 4 throws IllegalArgumentException "Field 4 doesn't exist!".
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields field = findByThriftId(fieldId);
            if (field == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            } else {
                return field;
            }
        }

        /**
         * Exact, case-sensitive match on the name; an unknown name gives null.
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

        static {
            // Fills BY_NAME once when the enum loads, after all constants exist.
            Iterator iterator = EnumSet.allOf(_Fields.class).iterator();

            while (iterator.hasNext()) {
                _Fields field = (_Fields) iterator.next();
                BY_NAME.put(field.getFieldName(), field);
            }

        }
    }
}
