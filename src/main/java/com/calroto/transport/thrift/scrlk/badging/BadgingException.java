/*
 * Holds an error code and an optional message as an exception that can be written and read in two
 * wire layouts. A static map picks the layout from the class that the protocol's B() returns:
 * FieldScheme writes tagged field headers, and BitSetScheme writes a presence bitset followed by
 * the present values. A field counts as present exactly when it is non-null, so the isSet and
 * setIsSet pairs only test or clear it. Java serialization goes through the same read and write
 * methods, and equality and ordering compare presence first, then values.
 */
package com.calroto.transport.thrift.scrlk.badging;

import c.a.a.b.h;
import c.a.a.b.k;
import c.a.a.b.m;
import c.a.a.b.n;
import c.a.a.g_2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BadgingException extends g_2 implements c.a.a.c_2, Serializable, Cloneable, Comparable {
    private static final m STRUCT_DESC = new m("BadgingException");
    private static final c.a.a.b.d_2 CODE_FIELD_DESC = new c.a.a.b.d_2("code", (byte) 8, (short) 1);
    private static final c.a.a.b.d_2 MESSAGE_FIELD_DESC = new c.a.a.b.d_2("message", (byte) 11, (short) 2);
    /**
     * Keyed by scheme class and filled once in the static block with two factories; a() and b()
     * look up the factory for the protocol's B() result and build a fresh scheme from it on each
     * call.
     */
    private static final Map<Class<? extends c.a.a.c.a_2>, c.a.a.c.b_2> schemes = new HashMap();
    /**
     * Read-only per-field metadata, built in the static block and registered globally against this
     * class.
     */
    public static final Map<BadgingException._Fields, c.a.a.a.b_2> metaDataMap;
    /**
     * A null value means the code is absent; every presence check in this class reduces to this
     * null test.
     */
    public ErrorCode code;
    public String message;
    private BadgingException._Fields[] optionals = new BadgingException._Fields[]{BadgingException._Fields.MESSAGE};

    /**
     * The cast means an argument that is not a BadgingException throws ClassCastException instead
     * of returning a result.
     */
    public int compareTo(Object other) {
        return this.compareFields((BadgingException)other);
    }

    public boolean isSetCode() {
        return this.code != null;
    }

    /**
     * Passing true leaves the field unchanged, because presence comes only from a non-null value;
     * only false has an effect, and it clears the code.
     */
    public void setCodeIsSet(boolean value) {
        if(!value) {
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
        if(!value) {
            this.message = null;
        }

    }

    public boolean equals(Object that) {
        // A null argument or an object of another type gives false without calling deepEquals.
        return that != null && that instanceof BadgingException?this.deepEquals((BadgingException)that):false;
    }

    public boolean deepEquals(BadgingException that) {
        boolean result = false;
        if(that != null) {
            boolean this_present_code = this.isSetCode();
            boolean that_present_code = that.isSetCode();
            // If both sides lack the code, it counts as a match and the check moves on; if exactly
            // one side has it, the result is false. For example, code set on this and null on that
            // returns false here.
            if(this_present_code || that_present_code) {
                if(!this_present_code || !that_present_code) {
                    return result;
                }

                if(!this.code.equals(that.code)) {
                    return result;
                }
            }

            boolean this_present_message = this.isSetMessage();
            boolean that_present_message = that.isSetMessage();
            // Same rule as for code: two absent messages match, and a one-sided message makes the
            // instances unequal.
            if(this_present_message || that_present_message) {
                if(!this_present_message || !that_present_message) {
                    return result;
                }

                if(!this.message.equals(that.message)) {
                    return result;
                }
            }

            result = true;
        }

        return result;
    }

    public int hashCode() {
        return 0;
    }

    public int compareFields(BadgingException other) {
        int lastComparison;
        // Instances of different runtime classes, such as a subclass, are ordered by class name
        // alone, and no fields are compared.
        if(!this.getClass().equals(other.getClass())) {
            lastComparison = this.getClass().getName().compareTo(other.getClass().getName());
        } else {
            // Boolean ordering puts false before true, so an instance without a code sorts before
            // one with a code, whatever the code values are.
            lastComparison = Boolean.valueOf(this.isSetCode()).compareTo(Boolean.valueOf(other.isSetCode()));
            if(lastComparison != 0) {
                return lastComparison;
            }

            // Values are compared only when both sides are present, because a presence mismatch
            // has already returned above.
            if(this.isSetCode()) {
                lastComparison = c.a.a.d_2.a(this.code, other.code);
                if(lastComparison != 0) {
                    return lastComparison;
                }
            }

            lastComparison = Boolean.valueOf(this.isSetMessage()).compareTo(Boolean.valueOf(other.isSetMessage()));
            if(lastComparison != 0) {
                return lastComparison;
            }

            if(this.isSetMessage()) {
                lastComparison = c.a.a.d_2.a(this.message, other.message);
                if(lastComparison != 0) {
                    return lastComparison;
                }
            }

            lastComparison = 0;
        }

        return lastComparison;
    }

    // Reads this struct with the scheme matching the protocol.
    public void a(h iprot) throws g_2 {
        schemes.get(iprot.B()).b().b(iprot, this);
    }

    // Writes this struct with the scheme matching the protocol.
    public void b(h oprot) throws g_2 {
        schemes.get(oprot.B()).b().a(oprot, this);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("BadgingException(");
        sb.append("code:");
        // The code is always printed, as "null" when absent, while the message part appears only
        // when it is set. An empty instance therefore prints "BadgingException(code:null)".
        if(this.code == null) {
            sb.append("null");
        } else {
            sb.append(this.code);
        }

        if(this.isSetMessage()) {
            sb.append(", ");
            sb.append("message:");
            if(this.message == null) {
                sb.append("null");
            } else {
                sb.append(this.message);
            }
        }

        sb.append(")");
        return sb.toString();
    }

    public void validate() {
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            // Java serialization wraps the object stream in c.a.a.d.a_2 and then c.a.a.b.c_2, and
            // writes with b(). Protocol failures are rethrown as IOException to meet the
            // writeObject signature.
            this.b(new c.a.a.b.c_2(new c.a.a.d.a_2(out)));
        } catch (g_2 ex) {
            throw new IOException(ex);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException {
        try {
            // Mirrors writeObject, so the stream must hold data written by that method's layout.
            this.a(new c.a.a.b.c_2(new c.a.a.d.a_2(in)));
        } catch (g_2 ex) {
            throw new IOException(ex);
        }
    }

    static {
        // Registers the two layouts. A protocol whose B() returns neither class has no entry here.
        schemes.put(c.a.a.c.c_2.class, new FieldSchemeFactory());
        schemes.put(c.a.a.c.d_2.class, new BitSetSchemeFactory());
        Map tmpMap = new EnumMap(BadgingException._Fields.class);
        tmpMap.put(BadgingException._Fields.CODE, new c.a.a.a.b_2("code", (byte)3, new c.a.a.a.a_2((byte)16, ErrorCode.class)));
        tmpMap.put(BadgingException._Fields.MESSAGE, new c.a.a.a.b_2("message", (byte)2, new c.a.a.a.c_2((byte)11)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Publishes the metadata globally, so it is available once the class has been initialised.
        c.a.a.a.b_2.a(BadgingException.class, metaDataMap);
    }

    public static enum _Fields {
        CODE((short)1, "code"),
        MESSAGE((short)2, "message");

        /**
         * Filled by the enum's static block once all constants exist, so findByName returns null
         * for any name other than "code" or "message".
         */
        private static final Map<String, BadgingException._Fields> byName = new HashMap();
        private final short thriftId;
        private final String fieldName;

        /**
         * Maps the numeric ids 1 and 2, which match those in the field descriptors; any other id
         * gives null, which the reader treats as unknown.
         */
        public static BadgingException._Fields findByThriftId(int fieldId) {
            switch(fieldId) {
                case 1:
                    return CODE;
                case 2:
                    return MESSAGE;
                default:
                    return null;
            }
        }

        public static BadgingException._Fields findByThriftIdOrThrow(int fieldId) {
            BadgingException._Fields fields = findByThriftId(fieldId);
            if(fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn\'t exist!");
            } else {
                return fields;
            }
        }

        public static BadgingException._Fields findByName(String name) {
            return byName.get(name);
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
            // Runs after both constants are built, so each one is indexed by its field name.
            Iterator iterator = EnumSet.allOf(BadgingException._Fields.class).iterator();

            while(iterator.hasNext()) {
                BadgingException._Fields field = (BadgingException._Fields)iterator.next();
                byName.put(field.getFieldName(), field);
            }

        }
    }

    private static class BitSetSchemeFactory implements c.a.a.c.b_2 {
        private BitSetSchemeFactory() {
        }

        public BadgingException.BitSetScheme createScheme() {
            return new BadgingException.BitSetScheme();
        }

        public c.a.a.c.a_2 b() {
            return this.createScheme();
        }
    }

    // Writes a bitset of the present fields, followed by their values.
    private static class BitSetScheme extends c.a.a.c.d_2<BadgingException> {
        private BitSetScheme() {
        }

        public void a(h prot, BadgingException struct) throws g_2 {
            n oprot = (n)prot;
            // Bit 0 marks code and bit 1 marks message. For example, with only the message set the
            // bitset is {1}, and only the string follows it.
            BitSet optionals = new BitSet();
            if(struct.isSetCode()) {
                optionals.set(0);
            }

            if(struct.isSetMessage()) {
                optionals.set(1);
            }

            // Writes a fixed width of two bits. The reader must request the same width and read
            // the values in the same order, code before message.
            oprot.a(optionals, 2);
            if(struct.isSetCode()) {
                oprot.a(struct.code.getValue());
            }

            if(struct.isSetMessage()) {
                oprot.a(struct.message);
            }

        }

        public void b(h prot, BadgingException struct) throws g_2 {
            n iprot = (n)prot;
            // Values are read only for bits that are set. A field whose bit is clear keeps
            // whatever the struct already held.
            BitSet incoming = iprot.b(2);
            if(incoming.get(0)) {
                struct.code = ErrorCode.findByValue(iprot.t());
                struct.setCodeIsSet(true);
            }

            if(incoming.get(1)) {
                struct.message = iprot.w();
                struct.setMessageIsSet(true);
            }

        }
    }

    private static class FieldSchemeFactory implements c.a.a.c.b_2 {
        private FieldSchemeFactory() {
        }

        public BadgingException.FieldScheme createScheme() {
            return new BadgingException.FieldScheme();
        }

        public c.a.a.c.a_2 b() {
            return this.createScheme();
        }
    }

    // Reads and writes each field with its own header, skipping unknown ones.
    private static class FieldScheme extends c.a.a.c.c_2 {
        private FieldScheme() {
        }

        public void a(h prot, c.a.a.c_2 struct) throws g_2 {
            this.write(prot, (BadgingException)struct);
        }

        public void b(h prot, c.a.a.c_2 struct) throws g_2 {
            this.read(prot, (BadgingException)struct);
        }

        public void read(h prot, BadgingException struct) throws g_2 {
            // Every field header read below is closed by prot.j(), and the loop ends at a header
            // whose type byte is 0, which also calls prot.h() and validate().
            prot.g();

            while(true) {
                c.a.a.b.d_2 schemeField = prot.i();
                if(schemeField.b == 0) {
                    prot.h();
                    struct.validate();
                    return;
                }

                switch(schemeField.c) {
                    case 1:
                        // The code is accepted only if its type byte equals the one in
                        // CODE_FIELD_DESC. A header with the right id but another type is skipped,
                        // not misread.
                        if(schemeField.b == 8) {
                            struct.code = ErrorCode.findByValue(prot.t());
                            struct.setCodeIsSet(true);
                        } else {
                            k.a(prot, schemeField.b);
                        }
                        break;
                    case 2:
                        if(schemeField.b == 11) {
                            struct.message = prot.w();
                            struct.setMessageIsSet(true);
                        } else {
                            k.a(prot, schemeField.b);
                        }
                        break;
                    default:
                        k.a(prot, schemeField.b);
                }

                // Runs after every field, including skipped and unknown ones, to close the header
                // opened by prot.i().
                prot.j();
            }
        }

        public void write(h prot, BadgingException struct) throws g_2 {
            // validate() has an empty body, so nothing is checked before writing.
            struct.validate();
            prot.a(BadgingException.STRUCT_DESC);
            // An absent code writes nothing at all. Every written field is wrapped in a header
            // call and prot.b().
            if(struct.code != null) {
                prot.a(BadgingException.CODE_FIELD_DESC);
                prot.a(struct.code.getValue());
                prot.b();
            }

            // Both conditions test the same thing, the message being non-null, so an absent
            // message is left out of the output.
            if(struct.message != null && struct.isSetMessage()) {
                prot.a(BadgingException.MESSAGE_FIELD_DESC);
                prot.a(struct.message);
                prot.b();
            }

            // Closes the field list and then the struct, in the reverse order from how they were
            // opened.
            prot.c();
            prot.a();
        }
    }
}
