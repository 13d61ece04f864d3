/*
 * Holds an optional Stream and an optional set of SyncUserMutation, and converts them to and from
 * a protocol through two interchangeable schemes. A field counts as set exactly when it is
 * non-null, and equality, ordering, toString and both schemes all rely on that test. The read
 * method a and the write method b look up a scheme factory in a static map keyed by the class the
 * protocol's B() returns. Java serialization goes through the same read and write path, and
 * META_DATA_MAP describes both fields to the library.
 */
package com.calroto.transport.thrift.sync;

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
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CompoundStream implements c.a.a.c_2,
        Serializable, Cloneable, Comparable {
    private static final m STRUCT_DESC = new m("CompoundStream");

    /**
     * Headers written before each value by the field-by-field scheme; ids 1 and 2 match the cases
     * readTuple switches on and the _Fields ids, and the type bytes match what readTuple checks
     * before reading a value.
     */
    private static final c.a.a.b.d_2 STREAM_FIELD_DESC = new c.a.a.b.d_2("stream", (byte) 12, (short) 1);
    private static final c.a.a.b.d_2 MUTATIONS_FIELD_DESC = new c.a.a.b.d_2("mutations", (byte) 14, (short) 2);

    private static final Map<Class<? extends c.a.a.c.a_2>, c.a.a.c.b_2> schemes = new HashMap();

    public static final Map<_Fields, c.a.a.a.b_2> META_DATA_MAP;

    public Stream stream;

    public Set<SyncUserMutation> mutations;

    private _Fields[] optionals = {_Fields.STREAM, _Fields.MUTATIONS};

    @Override
    public int compareTo(Object other) {
        return compareFields((CompoundStream) other);
    }

    public boolean isStreamSet() {
        return this.stream != null;
    }

    /**
     * Passing true has no effect; a field becomes set only when a non-null value is assigned, as
     * the readers do before calling this.
     */
    public void setStreamSet(boolean value) {
        if (!value) {
            this.stream = null;
        }
    }

    public boolean isMutationsSet() {
        return this.mutations != null;
    }

    public void setMutationsSet(boolean value) {
        if (!value) {
            this.mutations = null;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        return other instanceof CompoundStream
                && isEqualTo((CompoundStream) other);
    }

    /**
     * Two unset fields count as equal and a set field never equals an unset one; two set fields
     * are compared with Stream.isEqualTo or Set.equals. A null argument gives false rather than an
     * exception.
     */
    public boolean isEqualTo(CompoundStream other) {
        if (other == null) {
            return false;
        }
        boolean thisSet = isStreamSet();
        boolean otherSet = other.isStreamSet();
        if ((thisSet) || (otherSet)) {
            if ((!thisSet) || (!otherSet) || (!this.stream.isEqualTo(other.stream))) {
                return false;
            }
        }
        thisSet = isMutationsSet();
        otherSet = other.isMutationsSet();
        if ((thisSet) || (otherSet)) {
            if ((!thisSet) || (!otherSet)
                    || (!this.mutations.equals(other.mutations))) {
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
     * Orders by class name when the classes differ, then field by field in id order. For each
     * field an unset value sorts before a set one (Boolean false before true), and values are
     * compared through d_2.a only when both are set. Example: a struct with only mutations set
     * sorts before one with a stream set, whatever the mutations hold.
     */
    public int compareFields(CompoundStream other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(
                    other.getClass().getName());
        }
        int comparison = Boolean.valueOf(isStreamSet()).compareTo(
                Boolean.valueOf(other.isStreamSet()));
        if (comparison != 0) {
            return comparison;
        }
        if (isStreamSet()) {
            comparison = c.a.a.d_2.a(this.stream, other.stream);
            if (comparison != 0) {
                return comparison;
            }
        }
        comparison = Boolean.valueOf(isMutationsSet())
                .compareTo(Boolean.valueOf(other.isMutationsSet()));
        if (comparison != 0) {
            return comparison;
        }
        if (isMutationsSet()) {
            comparison = c.a.a.d_2.a(this.mutations, other.mutations);
            if (comparison != 0) {
                return comparison;
            }
        }
        return 0;
    }

    // Reads this struct using the scheme registered for the protocol
    @Override
    public void a(h protocol) throws c.a.a.g_2 {
        // The protocol's B() must return one of the two classes registered in the static block; a
        // new scheme is made for each call, and its b method fills this struct.
        this.schemes.get(protocol.B())
                .b().b(protocol, this);
    }

    // Writes this struct using the scheme registered for the protocol
    @Override
    public void b(h protocol) throws c.a.a.g_2 {
        this.schemes.get(protocol.B())
                .b().a(protocol, this);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("CompoundStream(");
        // first drops to 0 once a field is printed, so the next field gets a separating comma;
        // both set gives CompoundStream(stream:..., mutations:[...]), and neither set gives
        // CompoundStream().
        int first = 1;
        if (isStreamSet()) {
            builder.append("stream:");
            if (this.stream == null)
                builder.append("null");
            else {
                builder.append(this.stream);
            }
            first = 0;
        }
        if (isMutationsSet()) {
            if (first == 0)
                builder.append(", ");
            builder.append("mutations:");
            if (this.mutations == null)
                builder.append("null");
            else {
                builder.append(this.mutations);
            }
        }
        builder.append(")");
        return builder.toString();
    }

    /**
     * Neither field is required, so only a present stream is checked, through its own validate;
     * mutations are not checked here.
     */
    public void validate() {
        if (this.stream != null)
            this.stream.validate();
    }

    /**
     * Java serialization writes through b on a protocol wrapped around the object stream, and
     * readObject mirrors it with a; protocol failures come out as IOException with the original as
     * cause.
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException {
        try {
            b(new c.a.a.b.c_2(new c.a.a.d.a_2(out)));
        } catch (c.a.a.g_2 e) {
            throw new IOException(e);
        }
    }

    private void readObject(ObjectInputStream in)
            throws IOException {
        try {
            a(new c.a.a.b.c_2(new c.a.a.d.a_2(
                    in)));
        } catch (c.a.a.g_2 e) {
            throw new IOException(e);
        }
    }

    static {
        // The only scheme classes a and b can resolve: TupleSchemeFactory serves the
        // field-by-field format and StandardSchemeFactory the bit-set format, as the scheme
        // classes below show.
        schemes.put(c.a.a.c.c_2.class, new TupleSchemeFactory());
        schemes.put(c.a.a.c.d_2.class, new StandardSchemeFactory());

        // Records each field's name, the byte 2 passed for both, and its type tree: a Stream
        // struct, and a set (code 14, the type readTuple requires for id 2) of SyncUserMutation
        // structs; the map is made read-only before registration.
        Map metaDataMap = new EnumMap(CompoundStream._Fields.class);
        metaDataMap.put(_Fields.STREAM,
                new c.a.a.a.b_2("stream", (byte) 2,
                        new g_2((byte) 12, Stream.class)));
        metaDataMap.put(
                _Fields.MUTATIONS,
                new c.a.a.a.b_2(
                        "mutations",
                        (byte) 2,
                        new f_2(
                                (byte) 14,
                                new g_2((byte) 12,
                                        SyncUserMutation.class))));

        META_DATA_MAP = Collections.unmodifiableMap(metaDataMap);
        c.a.a.a.b_2.a(CompoundStream.class, META_DATA_MAP);
    }

    public enum _Fields {
        STREAM((short) 1, "stream"), MUTATIONS((short) 2, "mutations");

        /**
         * Filled by the static block at the end of the enum, after both constants exist, so
         * findByName works once the enum is initialized.
         */
        private static final Map<String, _Fields> BY_NAME = new HashMap();
        private final short thriftId;
        private final String fieldName;

        /**
         * Returns null for any id other than 1 or 2; findByThriftIdOrThrow turns that null into
         * IllegalArgumentException.
         */
        public static _Fields findByThriftId(int i) {
            switch (i) {
                case 1:
                    return STREAM;
                case 2:
                    return MUTATIONS;
                default:
                    return null;
            }
        }

        public static _Fields findByThriftIdOrThrow(int i) {
            _Fields field = findByThriftId(i);
            if (field == null) {
                throw new IllegalArgumentException("Field " + i
                        + " doesn't exist!");
            }
            return field;
        }

        public static _Fields findByName(String s) {
            return (_Fields) BY_NAME.get(s);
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
            for (_Fields field : EnumSet.allOf(_Fields.class))
                BY_NAME.put(field.getFieldName(), field);
        }
    }

    private static class StandardSchemeFactory implements c.a.a.c.b_2 {
        @Override
        public c.a.a.c.a_2 b() {
            return getScheme();
        }

        public StandardScheme getScheme() {
            return new StandardScheme();
        }
    }

    /**
     * Reads and writes the compact format: a two-bit presence set first, then only the present
     * values with no field headers, so the reader and writer must agree on the field order and on
     * bit 0 for stream and bit 1 for mutations.
     */
    private static class StandardScheme extends c.a.a.c.d_2<CompoundStream> {

        // Reads the struct from a tuple protocol
        @Override
        public void b(h protocol, CompoundStream struct)
                throws c.a.a.g_2 {
            n tupleProtocol = (n) protocol;

            BitSet fields = tupleProtocol.b(2);
            if (fields.get(0)) {
                struct.stream = new Stream();
                struct.stream.a(tupleProtocol);
                struct.setStreamSet(true);
            }

            if (fields.get(1)) {
                // subf.b serves as the element count. The set is sized at twice the count, and
                // elements that are equal collapse in the HashSet, so the set can end up smaller
                // than the count.
                l subf = new l((byte) 12, tupleProtocol.t());
                struct.mutations = new HashSet<SyncUserMutation>(
                        2 * subf.b);
                for (int i = 0; i < subf.b; i++) {
                    SyncUserMutation subCompoundStream = new SyncUserMutation();
                    subCompoundStream.a(tupleProtocol);
                    struct.mutations.add(subCompoundStream);
                }
                struct.setMutationsSet(true);
            }
        }

        // Writes the struct to a tuple protocol
        @Override
        public void a(h protocol, CompoundStream struct)
                throws c.a.a.g_2 {
            n tupleProtocol = (n) protocol;

            // The presence bits go out before any value so the reader knows which values follow;
            // with nothing set, only the two-bit set is written.
            BitSet fields = new BitSet();
            if (struct.isStreamSet()) {
                fields.set(0);
            }
            if (struct.isMutationsSet()) {
                fields.set(1);
            }
            tupleProtocol.a(fields, 2);
            if (struct.isStreamSet()) {
                struct.stream.b(tupleProtocol);
            }
            if (struct.isMutationsSet()) {
                tupleProtocol.a(struct.mutations.size());
                for (SyncUserMutation stream : struct.mutations) {
                    stream.b(tupleProtocol);
                }
            }
        }
    }

    private static class TupleSchemeFactory implements c.a.a.c.b_2 {
        @Override
        public c.a.a.c.a_2 b() {
            return getScheme();
        }

        public TupleScheme getScheme() {
            return new TupleScheme();
        }
    }

    /**
     * Field-by-field format: each present value is preceded by a header holding its type and id,
     * and the reader dispatches on the header, so fields may arrive in any order.
     */
    private static class TupleScheme extends c.a.a.c.c_2 {
        @Override
        public void a(h protocol, c.a.a.c_2 struct) throws c.a.a.g_2 {
            writeTuple(protocol, (CompoundStream) struct);
        }

        @Override
        public void b(h protocol, c.a.a.c_2 struct) throws c.a.a.g_2 {
            readTuple(protocol, (CompoundStream) struct);
        }

        public void readTuple(h protocol, CompoundStream struct) throws c.a.a.g_2 {
            protocol.g();
            c.a.a.b.d_2 field = null;

            // Loops over headers until one whose type byte is 0. Each header's id picks the field;
            // a known id with an unexpected type, or an unknown id, goes to k.a with its type
            // instead of being read as a field, and the loop continues past it.
            while (true) {
                field = protocol.i();
                if (field.b == 0) {
                    break;
                }
                switch (field.c) {
                    case 1: {
                        if (field.b == (byte) 12) {
                            struct.stream = new Stream();
                            struct.stream.a(protocol);
                            struct.setStreamSet(true);
                        } else {
                            k
                                    .a(protocol, field.b);
                        }
                        break;
                    }
                    case 2: {
                        if (field.b == (byte) 14) {
                            l subf = protocol.o();
                            struct.mutations = new HashSet<SyncUserMutation>(2 * subf.b);
                            for (int i = 0; i < subf.b; i++) {
                                SyncUserMutation subAuth = new SyncUserMutation();
                                subAuth.a(protocol);
                                struct.mutations.add(subAuth);
                            }
                            protocol.p();
                            struct.setMutationsSet(true);
                        } else {
                            k
                                    .a(protocol, field.b);
                        }
                        break;
                    }
                    default:
                        k
                                .a(protocol, field.b);
                }
                protocol.j();
            }
            protocol.h();

            // Validation runs only after every field has been read.
            struct.validate();
        }

        public void writeTuple(h protocol, CompoundStream struct) throws c.a.a.g_2 {
            // Validates before anything is written. Each present field gets its header, its value
            // and a closing call, and an absent field is left out entirely.
            struct.validate();
            protocol.a(CompoundStream.STRUCT_DESC);

            if (struct.stream != null && struct.isStreamSet()) {
                protocol.a(CompoundStream.STREAM_FIELD_DESC);
                struct.stream.b(protocol);
                protocol.b();
            }
            if (struct.mutations != null && struct.isMutationsSet()) {
                protocol.a(CompoundStream.MUTATIONS_FIELD_DESC);
                // The set header carries element type code 12, the same code as the Stream field,
                // and the element count that readTuple reads back.
                protocol.a(new l((byte) 12, struct.mutations.size()));
                for (SyncUserMutation subAuth : struct.mutations) {
                    subAuth.b(protocol);
                }
                protocol.f();
                protocol.b();
            }

            protocol.c();
            protocol.a();
        }
    }

}
