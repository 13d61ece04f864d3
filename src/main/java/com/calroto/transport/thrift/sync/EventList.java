/*
 * Holds a list of Event structs as one Thrift struct and moves it to and from a protocol in either
 * of two encodings. The static block fills a registry of scheme factories; a and b look up a
 * factory for the protocol, make a fresh scheme and hand it this struct. The tagged scheme walks
 * headed fields up to a stop marker, while the tuple scheme writes only a count and the elements.
 * The events list is the one required field: validate rejects a null list, and both tagged read
 * and tagged write call it. Java serialization goes through the same write and read methods
 * instead of default field serialization.
 */
package com.calroto.transport.thrift.sync;

import e.a.a.TBase;
import e.a.a.TBaseHelper;
import e.a.a.TException;
import e.a.a.a.FieldMetaData;
import e.a.a.a.ListMetaData;
import e.a.a.a.StructMetaData;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventList implements TBase, Serializable, Cloneable, Comparable {

    private static final TStruct STRUCT_DESC = new TStruct("EventList");
    /**
     * Field descriptor for events under id 1; the tagged reader's case 1 and _Fields.EVENTS use
     * the same id, so changing one means changing all three.
     */
    private static final TField EVENTS_FIELD_DESC = new TField("events", (byte) 15, (short) 1);
    /**
     * Keyed by scheme class, filled once in the static block and read by a and b; only the two
     * classes registered there have entries.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEMES = new HashMap();
    /**
     * Read-only after the static block wraps it, so callers cannot add or replace field metadata.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    /**
     * Public and mutable; null means unset, and isSetEvents and validate test only for null, so an
     * empty list still counts as set.
     */
    public List<Event> events;

    @Override
    public int compareTo(Object other) {
        // The cast means comparing with anything that is not an EventList throws
        // ClassCastException; compareFields does the ordering.
        return this.compareFields((EventList) other);
    }

    public boolean isSetEvents() {
        return this.events != null;
    }

    /**
     * Passing false clears the list; passing true changes nothing, since being set is just events
     * being non-null.
     */
    public void setEventsIsSet(boolean value) {
        if (!value) {
            this.events = null;
        }

    }

    @Override
    public boolean equals(Object other) {
        // A null or non-EventList argument is unequal without reaching matches.
        return other != null && other instanceof EventList ? this.matches((EventList) other) : false;
    }

    public boolean matches(EventList other) {
        if (other == null) {
            return false;
        } else {
            boolean thisIsSet = this.isSetEvents();
            boolean otherIsSet = other.isSetEvents();
            // Two unset lists are equal, one set and one unset are unequal, and otherwise
            // List.equals compares elements in order, so [a, b] and [b, a] differ.
            return !thisIsSet && !otherIsSet ? true : thisIsSet && otherIsSet && this.events.equals(other.events);
        }
    }

    @Override
    public int hashCode() {
        // Returns the same value for every instance, which stays consistent with equals whatever
        // the events hold.
        return 0;
    }

    public int compareFields(EventList other) {
        // Different runtime classes are ordered by class name alone, before any field is looked
        // at.
        if (!this.getClass().equals(other.getClass())) {
            return this.getClass().getName().compareTo(other.getClass().getName());
        } else {
            // Unset sorts before set because Boolean false compares below true; an unset list
            // against a set one returns a negative number.
            int comparison = Boolean.valueOf(this.isSetEvents()).compareTo(other.isSetEvents());
            if (comparison != 0) {
                return comparison;
            } else {
                // The flags compared equal, so when this side is set both lists are non-null here.
                if (this.isSetEvents()) {
                    comparison = TBaseHelper.a(this.events, other.events);
                    if (comparison != 0) {
                        return comparison;
                    }
                }

                // Reached when both are unset or the list comparison gave 0.
                return 0;
            }
        }
    }

    // Reads this struct through the scheme that matches the protocol.
    @Override
    public void a(TProtocol protocol) throws TException {
        // A new scheme object is made on each call and fills this instance in place; any
        // TException from it propagates unchanged.
        SCHEMES.get(protocol.B()).b().b(protocol, this);
    }

    // Writes this struct through the scheme that matches the protocol.
    @Override
    public void b(TProtocol protocol) throws TException {
        // writeObject also calls this, so serialization uses whichever scheme the registry gives
        // for that protocol.
        SCHEMES.get(protocol.B()).b().a(protocol, this);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("EventList(");
        builder.append("events:");
        // An unset list prints as EventList(events:null); validate puts this text into its error
        // message.
        if (this.events == null) {
            builder.append("null");
        } else {
            builder.append(this.events);
        }

        builder.append(")");
        return builder.toString();
    }

    public void validate() throws TProtocolException {
        // Only null is rejected; an empty list passes.
        if (this.events == null) {
            throw new TProtocolException("Required field 'events' was not present! Struct: " + this.toString());
        }
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        try {
            // Wraps the stream as a transport so the struct's own write path produces the bytes;
            // TException is rewrapped because writeObject may only throw IOException.
            this.b(new e.a.a.b.c_2(new TIOStreamTransport(stream)));
        } catch (TException exception) {
            throw new IOException(exception);
        }
    }

    private void readObject(ObjectInputStream stream) throws IOException {
        try {
            // Fills this freshly created instance from what writeObject wrote; defaultReadObject
            // is never called, so events comes only from the protocol read.
            this.a(new e.a.a.b.c_2(new TIOStreamTransport(stream)));
        } catch (TException exception) {
            throw new IOException(exception);
        }
    }

    static {
        // Both factories must be in place before any read or write, because a and b look them up
        // here.
        SCHEMES.put(StandardScheme.class, new EventListStandardSchemeFactory());
        SCHEMES.put(TupleScheme.class, new EventListTupleSchemeFactory());
        Map fieldMap = new EnumMap(_Fields.class);
        // Describes events as a list whose elements are Event structs.
        fieldMap.put(_Fields.EVENTS, new FieldMetaData("events", (byte) 1, new ListMetaData((byte) 15, new StructMetaData((byte) 12, Event.class))));
        metaDataMap = Collections.unmodifiableMap(fieldMap);
        FieldMetaData.a(EventList.class, metaDataMap);
    }

    /**
     * Compact form with no field headers: the element count, then each Event, so reader and writer
     * must agree on this exact order.
     */
    private static class EventListTupleScheme extends TupleScheme<EventList> {

        // Writes the struct in tuple form.
        @Override
        public void a(TProtocol protocol, EventList struct) throws TException {
            TTupleProtocol tupleProtocol = (TTupleProtocol) protocol;
            // Requires a non-null list, since this scheme runs no validate; the size goes first so
            // the reader knows how many elements follow.
            tupleProtocol.a(struct.events.size());
            Iterator iterator = struct.events.iterator();

            while (iterator.hasNext()) {
                Event event = (Event) iterator.next();
                event.b(tupleProtocol);
            }

        }

        // Reads the struct in tuple form.
        @Override
        public void b(TProtocol protocol, EventList struct) throws TException {
            TTupleProtocol tupleProtocol = (TTupleProtocol) protocol;
            // The count arrives as a bare integer, so the list header is rebuilt locally with a
            // fixed element type; that count bounds the loop below.
            TList list = new TList((byte) 12, tupleProtocol.t());
            struct.events = new ArrayList(list.b);

            for (int index = 0; index < list.b; ++index) {
                // Each element is a new Event filled by its own read method, in the order written.
                Event event = new Event();
                event.a(tupleProtocol);
                struct.events.add(event);
            }

            // Passing true changes nothing; the list was already assigned above.
            struct.setEventsIsSet(true);
        }

    }

    private static class EventListTupleSchemeFactory implements SchemeFactory {

        /**
         * Returns a new scheme on each call; the schemes keep no state between calls.
         */
        public EventListTupleScheme newScheme() {
            return new EventListTupleScheme();
        }

        @Override
        public IScheme b() {
            return this.newScheme();
        }
    }

    /**
     * Tagged form: each field carries a header, so unknown ids can be skipped and fields may
     * arrive in any order.
     */
    private static class EventListStandardScheme extends StandardScheme {

        @Override
        public void a(TProtocol protocol, TBase struct) throws TException {
            write(protocol, (EventList) struct);
        }

        @Override
        public void b(TProtocol protocol, TBase struct) throws TException {
            read(protocol, (EventList) struct);
        }

        public void read(TProtocol protocol, EventList struct) throws TException {
            // Validation runs only after the stop marker, so a stream with no events field ends in
            // TProtocolException rather than a struct with a null list.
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
                        // A field with id 1 but a type code other than the one in
                        // EVENTS_FIELD_DESC is skipped, leaving events untouched.
                        if (field.b == 15) {
                            TList list = protocol.m();
                            // Any earlier list is replaced, so if id 1 appears twice the later one
                            // wins.
                            struct.events = new ArrayList(list.b);

                            for (int index = 0; index < list.b; ++index) {
                                Event event = new Event();
                                event.a(protocol);
                                struct.events.add(event);
                            }

                            protocol.n();
                            struct.setEventsIsSet(true);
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

        public void write(TProtocol protocol, EventList struct) throws TException {
            // Validation comes first, so a null list throws before anything reaches the protocol.
            struct.validate();
            protocol.a(EventList.STRUCT_DESC);
            // Always true once validate has passed.
            if (struct.events != null) {
                protocol.a(EventList.EVENTS_FIELD_DESC);
                // The element count goes before the elements so the reader can size the list and
                // bound its loop.
                protocol.a(new TList((byte) 12, struct.events.size()));
                Iterator iterator = struct.events.iterator();

                while (iterator.hasNext()) {
                    Event event = (Event) iterator.next();
                    event.b(protocol);
                }

                protocol.e();
                protocol.b();
            }

            protocol.c();
            protocol.a();
        }
    }

    private static class EventListStandardSchemeFactory implements SchemeFactory {

        public EventListStandardScheme newScheme() {
            return new EventListStandardScheme();
        }

        @Override
        public IScheme b() {
            return this.newScheme();
        }
    }

    /**
     * Maps between field ids, names and constants; the single constant matches id 1 in
     * EVENTS_FIELD_DESC.
     */
    public static enum _Fields {
        EVENTS((short) 1, "events");

        private static final Map<String, _Fields> BY_NAME = new HashMap();
        private final short thriftId;
        private final String fieldName;

        /**
         * Unknown ids return null; findByThriftIdOrThrow turns that into an exception, e.g. id 2
         * throws "Field 2 doesn't exist!".
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return EVENTS;
                default:
                    return null;
            }
        }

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
