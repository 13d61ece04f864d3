/*
 * Defines a ten-field request record with code to read it from and write it to a field-tagged
 * protocol, plus equality, ordering and text forms. Fields one to seven are references that count
 * as present when non-null. Minimum messaging version and include-announcements are primitives
 * whose presence is tracked in a separate bitfield. Stream type counts as present when non-null.
 * Reading and writing go through one of two schemes chosen by the protocol object's B() class: a
 * standard scheme that tags each field with an id and type byte, or a tuple scheme that writes a
 * presence bitmap followed by the present values. Java serialization is routed through the same
 * write and read methods.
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
import java.nio.ByteBuffer;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements raw Comparable, so compareTo accepts any Object. The ordering compares presence first
 * and then values, field by field in id order.
 */
public class BadgeRequest implements c.a.a.c_2, Serializable, Cloneable, Comparable {
    /**
     * No separate flag is kept for this field: it counts as present exactly when it is non-null,
     * and the same holds for every reference field below.
     */
    public ByteBuffer appId;
    private static final m STRUCT_DESC = new m("BadgeRequest");
    private static final c.a.a.b.d_2 APP_ID_FIELD_DESC = new c.a.a.b.d_2("app_id", (byte) 11, (short) 1);
    private static final c.a.a.b.d_2 USER_ID_FIELD_DESC = new c.a.a.b.d_2("user_id", (byte) 11, (short) 2);
    private static final c.a.a.b.d_2 PROVIDER_USER_ID_FIELD_DESC = new c.a.a.b.d_2("provider_user_id", (byte) 11, (short) 3);
    private static final c.a.a.b.d_2 CONVERSATION_ID_FIELD_DESC = new c.a.a.b.d_2("conversation_id", (byte) 11, (short) 4);
    private static final c.a.a.b.d_2 STREAM_ID_FIELD_DESC = new c.a.a.b.d_2("stream_id", (byte) 11, (short) 5);
    private static final c.a.a.b.d_2 CONTENT_TYPE_FIELD_DESC = new c.a.a.b.d_2("content_type", (byte) 11, (short) 6);
    private static final c.a.a.b.d_2 EVENT_BYTES_FIELD_DESC = new c.a.a.b.d_2("event_bytes", (byte) 11, (short) 7);
    private static final c.a.a.b.d_2 MINIMUM_MESSAGING_VERSION_FIELD_DESC = new c.a.a.b.d_2("minimum_messaging_version", (byte) 8, (short) 8);
    private static final c.a.a.b.d_2 STREAM_TYPE_FIELD_DESC = new c.a.a.b.d_2("stream_type", (byte) 8, (short) 9);
    private static final c.a.a.b.d_2 INCLUDE_ANNOUNCEMENTS_FIELD_DESC = new c.a.a.b.d_2("include_announcements", (byte) 2, (short) 10);
    /**
     * Keyed by the class that a protocol's B() returns, and filled once in the static block below.
     * a() and b() look their scheme up here.
     */
    private static final Map<Class<? extends c.a.a.c.a_2>, c.a.a.c.b_2> SCHEMES = new HashMap<>();
    /**
     * Built in the static block as an unmodifiable EnumMap, so iteration follows the _Fields
     * declaration order, ids 1 through 10.
     */
    public static final Map<_Fields, c.a.a.a.b_2> metaDataMap;
    // Bit 0: minimumMessagingVersion set, bit 1: includeAnnouncements set
    private byte setFieldsBitfield = 0;
    private _Fields[] optionalFields = new _Fields[]{_Fields.MINIMUM_MESSAGING_VERSION, _Fields.STREAM_TYPE, _Fields.INCLUDE_ANNOUNCEMENTS};
    public String contentType;
    /**
     * Zero is both the default and a legal value, so only bit 0 of setFieldsBitfield tells whether
     * this was given. Assigning this field directly does not set that bit.
     */
    public int minimumMessagingVersion;
    public String providerUserId;
    public StreamType streamType;
    /**
     * Starts as true while its presence bit starts clear, so a fresh object neither writes nor
     * prints this field until setIncludeAnnouncementsIsSet(true) is called. After Java
     * deserialization this initializer does not run, so the field is false unless the stream
     * carried it.
     */
    public boolean includeAnnouncements = true;
    public ByteBuffer userId;
    public ByteBuffer streamId;
    public ByteBuffer eventBytes;
    public ByteBuffer conversationId;

    @Override
    public int compareTo(Object other) {
        // Throws ClassCastException for a non-BadgeRequest argument and NullPointerException for
        // null, because compareFields calls other.getClass().
        return compareFields((BadgeRequest) other);
    }

    static {
        // Only these two scheme keys exist. A protocol whose B() returns any other class finds no
        // entry, and a() or b() then fails with a NullPointerException.
        SCHEMES.put(c.a.a.c.c_2.class, new BadgeRequestStandardSchemeFactory());
        SCHEMES.put(c.a.a.c.d_2.class, new BadgeRequestTupleSchemeFactory());
        Map<_Fields, c.a.a.a.b_2> tmpMap = new EnumMap<>(_Fields.class);
        // Fields 1 to 7 are marked with one mode byte and fields 8 to 10 with another; these bytes
        // must stay in step with the _Fields ids and the field descriptors above.
        tmpMap.put(_Fields.APP_ID, new c.a.a.a.b_2("app_id", (byte) 3, new c.a.a.a.c_2((byte) 11, "UUID")));
        tmpMap.put(_Fields.USER_ID, new c.a.a.a.b_2("user_id", (byte) 3, new c.a.a.a.c_2((byte) 11, "UUID")));
        tmpMap.put(_Fields.PROVIDER_USER_ID, new c.a.a.a.b_2("provider_user_id", (byte) 3, new c.a.a.a.c_2((byte) 11)));
        tmpMap.put(_Fields.CONVERSATION_ID, new c.a.a.a.b_2("conversation_id", (byte) 3, new c.a.a.a.c_2((byte) 11, "UUID")));
        tmpMap.put(_Fields.STREAM_ID, new c.a.a.a.b_2("stream_id", (byte) 3, new c.a.a.a.c_2((byte) 11, "UUID")));
        tmpMap.put(_Fields.CONTENT_TYPE, new c.a.a.a.b_2("content_type", (byte) 3, new c.a.a.a.c_2((byte) 11)));
        tmpMap.put(_Fields.EVENT_BYTES, new c.a.a.a.b_2("event_bytes", (byte) 3, new c.a.a.a.c_2((byte) 11, true)));
        tmpMap.put(_Fields.MINIMUM_MESSAGING_VERSION, new c.a.a.a.b_2("minimum_messaging_version", (byte) 2, new c.a.a.a.c_2((byte) 8)));
        tmpMap.put(_Fields.STREAM_TYPE, new c.a.a.a.b_2("stream_type", (byte) 2, new c.a.a.a.a_2((byte) 16, StreamType.class)));
        tmpMap.put(_Fields.INCLUDE_ANNOUNCEMENTS, new c.a.a.a.b_2("include_announcements", (byte) 2, new c.a.a.a.c_2((byte) 2)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Passes the finished map to c.a.a.a.b_2.a together with this class. The map is already
        // wrapped at this point, so nothing can add entries afterwards.
        c.a.a.a.b_2.a(BadgeRequest.class, metaDataMap);
    }

    public void validate() {
    }

    public boolean isSetAppId() {
        return this.appId != null;
    }

    /**
     * Passing true has no effect, because presence is the reference itself. Only false changes
     * state, by nulling the field. The other reference-field setters below follow the same rule.
     */
    public void setAppIdIsSet(boolean value) {
        if (!value) {
            this.appId = null;
        }
    }

    public boolean isSetUserId() {
        return this.userId != null;
    }

    public void setUserIdIsSet(boolean value) {
        if (!value) {
            this.userId = null;
        }
    }

    public boolean isSetProviderUserId() {
        return this.providerUserId != null;
    }

    public void setProviderUserIdIsSet(boolean value) {
        if (!value) {
            this.providerUserId = null;
        }
    }

    public boolean isSetConversationId() {
        return this.conversationId != null;
    }

    public void setConversationIdIsSet(boolean value) {
        if (!value) {
            this.conversationId = null;
        }
    }

    public boolean isSetStreamId() {
        return this.streamId != null;
    }

    public void setStreamIdIsSet(boolean value) {
        if (!value) {
            this.streamId = null;
        }
    }

    public boolean isSetContentType() {
        return this.contentType != null;
    }

    public void setContentTypeIsSet(boolean value) {
        if (!value) {
            this.contentType = null;
        }
    }

    public boolean isSetEventBytes() {
        return this.eventBytes != null;
    }

    public void setEventBytesIsSet(boolean value) {
        if (!value) {
            this.eventBytes = null;
        }
    }

    public boolean isSetMinimumMessagingVersion() {
        return c.a.a.a_2.a(this.setFieldsBitfield, 0);
    }

    public void setMinimumMessagingVersionIsSet(boolean value) {
        // Call this after assigning minimumMessagingVersion. Without the call, write, toString and
        // equality treat the value as absent.
        this.setFieldsBitfield = c.a.a.a_2.a(this.setFieldsBitfield, 0, value);
    }

    public boolean isSetStreamType() {
        return this.streamType != null;
    }

    public void setStreamTypeIsSet(boolean value) {
        if (!value) {
            this.streamType = null;
        }
    }

    public boolean isSetIncludeAnnouncements() {
        return c.a.a.a_2.a(this.setFieldsBitfield, 1);
    }

    public void setIncludeAnnouncementsIsSet(boolean value) {
        this.setFieldsBitfield = c.a.a.a_2.a(this.setFieldsBitfield, 1, value);
    }

    @Override
    public boolean equals(Object that) {
        // The null test is redundant with instanceof, but it keeps the cast from being reached for
        // null. Subclass instances also pass into deepEquals.
        if (that != null && (that instanceof BadgeRequest)) {
            return deepEquals((BadgeRequest) that);
        }
        return false;
    }

    public boolean deepEquals(BadgeRequest that) {
        if (that == null) {
            return false;
        }
        boolean this_present_appId = isSetAppId();
        boolean that_present_appId = that.isSetAppId();
        // A field matches when it is absent on both sides, or present on both with equal values.
        // If it is present on only one side, the objects differ. For example, appId null versus
        // non-null returns false before any value is compared.
        if ((this_present_appId || that_present_appId) && (!this_present_appId || !that_present_appId || !this.appId.equals(that.appId))) {
            return false;
        }
        if ((isSetUserId() || that.isSetUserId()) && (!isSetUserId() || !that.isSetUserId() || !this.userId.equals(that.userId))) {
            return false;
        }
        if ((isSetProviderUserId() || that.isSetProviderUserId()) && (!isSetProviderUserId() || !that.isSetProviderUserId() || !this.providerUserId.equals(that.providerUserId))) {
            return false;
        }
        if ((isSetConversationId() || that.isSetConversationId()) && (!isSetConversationId() || !that.isSetConversationId() || !this.conversationId.equals(that.conversationId))) {
            return false;
        }
        if ((isSetStreamId() || that.isSetStreamId()) && (!isSetStreamId() || !that.isSetStreamId() || !this.streamId.equals(that.streamId))) {
            return false;
        }
        if ((isSetContentType() || that.isSetContentType()) && (!isSetContentType() || !that.isSetContentType() || !this.contentType.equals(that.contentType))) {
            return false;
        }
        if ((isSetEventBytes() || that.isSetEventBytes()) && (!isSetEventBytes() || !that.isSetEventBytes() || !this.eventBytes.equals(that.eventBytes))) {
            return false;
        }
        // For the bit-tracked primitives, presence matters as much as the value. Two objects that
        // both hold version 0, where only one has bit 0 set, are unequal.
        if ((isSetMinimumMessagingVersion() || that.isSetMinimumMessagingVersion()) && (!isSetMinimumMessagingVersion() || !that.isSetMinimumMessagingVersion() || this.minimumMessagingVersion != that.minimumMessagingVersion)) {
            return false;
        }
        if ((isSetStreamType() || that.isSetStreamType()) && (!isSetStreamType() || !that.isSetStreamType() || !this.streamType.equals(that.streamType))) {
            return false;
        }
        if ((isSetIncludeAnnouncements() || that.isSetIncludeAnnouncements()) && (!isSetIncludeAnnouncements() || !that.isSetIncludeAnnouncements() || this.includeAnnouncements != that.includeAnnouncements)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public int compareFields(BadgeRequest other) {
        // Same-class objects are compared field by field in id order. For each field, presence is
        // compared first, then the value if both are present, and the first non-zero result is
        // returned.
        if (getClass().equals(other.getClass())) {
            int lastComparison;
            // Boolean ordering puts absent before present. If this has no appId and the other
            // does, false.compareTo(true) yields -1, so this sorts first whatever the later fields
            // hold.
            lastComparison = Boolean.valueOf(isSetAppId()).compareTo(Boolean.valueOf(other.isSetAppId()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetAppId()) {
                lastComparison = c.a.a.d_2.a(this.appId, other.appId);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetUserId()).compareTo(Boolean.valueOf(other.isSetUserId()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetUserId()) {
                lastComparison = c.a.a.d_2.a(this.userId, other.userId);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetProviderUserId()).compareTo(Boolean.valueOf(other.isSetProviderUserId()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetProviderUserId()) {
                lastComparison = c.a.a.d_2.a(this.providerUserId, other.providerUserId);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetConversationId()).compareTo(Boolean.valueOf(other.isSetConversationId()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetConversationId()) {
                lastComparison = c.a.a.d_2.a(this.conversationId, other.conversationId);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetStreamId()).compareTo(Boolean.valueOf(other.isSetStreamId()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetStreamId()) {
                lastComparison = c.a.a.d_2.a(this.streamId, other.streamId);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetContentType()).compareTo(Boolean.valueOf(other.isSetContentType()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetContentType()) {
                lastComparison = c.a.a.d_2.a(this.contentType, other.contentType);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetEventBytes()).compareTo(Boolean.valueOf(other.isSetEventBytes()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetEventBytes()) {
                lastComparison = c.a.a.d_2.a(this.eventBytes, other.eventBytes);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetMinimumMessagingVersion()).compareTo(Boolean.valueOf(other.isSetMinimumMessagingVersion()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetMinimumMessagingVersion()) {
                lastComparison = c.a.a.d_2.a(this.minimumMessagingVersion, other.minimumMessagingVersion);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetStreamType()).compareTo(Boolean.valueOf(other.isSetStreamType()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetStreamType()) {
                // Stream type values are compared as whole objects via c.a.a.d_2.a, not by the int
                // that write emits.
                lastComparison = c.a.a.d_2.a(this.streamType, other.streamType);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetIncludeAnnouncements()).compareTo(Boolean.valueOf(other.isSetIncludeAnnouncements()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetIncludeAnnouncements()) {
                lastComparison = c.a.a.d_2.a(this.includeAnnouncements, other.includeAnnouncements);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            return 0;
        }
        // Objects of different classes, such as a subclass, fall back to comparing fully qualified
        // class names.
        return getClass().getName().compareTo(other.getClass().getName());
    }

    // Reads this struct using the scheme registered for the protocol
    @Override
    public void a(h iprot) throws g_2 {
        // The factory's b() returns a new scheme on every call. Reading dispatches to the scheme's
        // b method, which in turn calls read.
        SCHEMES.get(iprot.B()).b().b(iprot, this);
    }

    // Writes this struct using the scheme registered for the protocol
    @Override
    public void b(h oprot) throws g_2 {
        // Writing dispatches to the scheme's a method, the opposite letter from reading, so the
        // two must not be swapped in the scheme classes.
        SCHEMES.get(oprot.B()).b().a(oprot, this);
    }

    @Override
    public String toString() {
        // The seven reference fields are always printed, using "null" when absent, while the last
        // three appear only when present. A fresh object gives "BadgeRequest(app_id:null,
        // user_id:null, provider_user_id:null, conversation_id:null, stream_id:null,
        // content_type:null, event_bytes:null)".
        StringBuilder sb = new StringBuilder("BadgeRequest(");
        sb.append("app_id:");
        if (this.appId == null) {
            sb.append("null");
        } else {
            // Appends the ByteBuffer's own toString, not its contents; the other ID buffers below
            // are printed the same way.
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
        sb.append("conversation_id:");
        if (this.conversationId == null) {
            sb.append("null");
        } else {
            sb.append(this.conversationId);
        }
        sb.append(", ");
        sb.append("stream_id:");
        if (this.streamId == null) {
            sb.append("null");
        } else {
            sb.append(this.streamId);
        }
        sb.append(", ");
        sb.append("content_type:");
        if (this.contentType == null) {
            sb.append("null");
        } else {
            sb.append(this.contentType);
        }
        sb.append(", ");
        sb.append("event_bytes:");
        if (this.eventBytes == null) {
            sb.append("null");
        } else {
            // Event bytes, unlike the ID buffers above, are formatted into sb by c.a.a.d_2.a.
            c.a.a.d_2.a(this.eventBytes, sb);
        }
        if (isSetMinimumMessagingVersion()) {
            sb.append(", ");
            sb.append("minimum_messaging_version:");
            sb.append(this.minimumMessagingVersion);
        }
        if (isSetStreamType()) {
            sb.append(", ");
            sb.append("stream_type:");
            if (this.streamType == null) {
                sb.append("null");
            } else {
                sb.append(this.streamType);
            }
        }
        if (isSetIncludeAnnouncements()) {
            sb.append(", ");
            sb.append("include_announcements:");
            sb.append(this.includeAnnouncements);
        }
        sb.append(")");
        return sb.toString();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            // The serial form is the output of this struct's own write method over a wrapper
            // around the object stream, not default field serialization. Protocol failures of type
            // g_2 are rethrown as IOException with the original as cause.
            b(new c.a.a.b.c_2(new c.a.a.d.a_2(out)));
        } catch (g_2 te) {
            throw new IOException(te);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException {
        try {
            // Clears both presence bits before reading, so only fields carried in the stream end
            // up marked present.
            this.setFieldsBitfield = (byte) 0;
            a(new c.a.a.b.c_2(new c.a.a.d.a_2(in)));
        } catch (g_2 te) {
            throw new IOException(te);
        }
    }

    private static class BadgeRequestStandardSchemeFactory implements c.a.a.c.b_2 {
        @Override
        public c.a.a.c.a_2 b() {
            // Returns a new scheme object on each call; schemes hold no state of their own here.
            return getScheme();
        }

        public BadgeRequestStandardScheme getScheme() {
            return new BadgeRequestStandardScheme();
        }
    }

    private static class BadgeRequestStandardScheme extends c.a.a.c.c_2 {
        @Override
        public void a(h oprot, c.a.a.c_2 struct) throws g_2 {
            // Protocol dispatch calls a for writing and b for reading; both only cast the struct
            // and delegate.
            write(oprot, (BadgeRequest) struct);
        }

        @Override
        public void b(h iprot, c.a.a.c_2 struct) throws g_2 {
            read(iprot, (BadgeRequest) struct);
        }

        public void read(h iprot, BadgeRequest struct) throws g_2 {
            // Reads field headers until a header with type byte 0 arrives, then calls iprot.h()
            // and validate(). Fields can arrive in any order, and a repeated id overwrites the
            // earlier value.
            iprot.g();
            while (true) {
                c.a.a.b.d_2 schemeField = iprot.i();
                if (schemeField.b == (byte) 0) {
                    iprot.h();
                    struct.validate();
                    return;
                }
                // The switch is on the header's field id, schemeField.c, while the checks inside
                // each case are on its type byte, schemeField.b.
                switch (schemeField.c) {
                    case (short) 1:
                        // Each case accepts only the type byte declared in the matching field
                        // descriptor; 11 here, as in APP_ID_FIELD_DESC. On a mismatch, k.a is
                        // called with that type and the struct field is left as it was. A change
                        // to a descriptor's type byte must be mirrored here.
                        if (schemeField.b != (byte) 11) {
                            k.a(iprot, schemeField.b);
                            break;
                        }
                        struct.appId = iprot.x();
                        struct.setAppIdIsSet(true);
                        break;
                    case (short) 2:
                        if (schemeField.b != (byte) 11) {
                            k.a(iprot, schemeField.b);
                            break;
                        }
                        struct.userId = iprot.x();
                        struct.setUserIdIsSet(true);
                        break;
                    case (short) 3:
                        if (schemeField.b != (byte) 11) {
                            k.a(iprot, schemeField.b);
                            break;
                        }
                        // Provider user ID and content type are read with w() into Strings, while
                        // the other type-11 fields use x() into ByteBuffers.
                        struct.providerUserId = iprot.w();
                        struct.setProviderUserIdIsSet(true);
                        break;
                    case (short) 4:
                        if (schemeField.b != (byte) 11) {
                            k.a(iprot, schemeField.b);
                            break;
                        }
                        struct.conversationId = iprot.x();
                        struct.setConversationIdIsSet(true);
                        break;
                    case (short) 5:
                        if (schemeField.b != (byte) 11) {
                            k.a(iprot, schemeField.b);
                            break;
                        }
                        struct.streamId = iprot.x();
                        struct.setStreamIdIsSet(true);
                        break;
                    case (short) 6:
                        if (schemeField.b != (byte) 11) {
                            k.a(iprot, schemeField.b);
                            break;
                        }
                        struct.contentType = iprot.w();
                        struct.setContentTypeIsSet(true);
                        break;
                    case (short) 7:
                        if (schemeField.b != (byte) 11) {
                            k.a(iprot, schemeField.b);
                            break;
                        }
                        struct.eventBytes = iprot.x();
                        struct.setEventBytesIsSet(true);
                        break;
                    case (short) 8:
                        if (schemeField.b != (byte) 8) {
                            k.a(iprot, schemeField.b);
                            break;
                        }
                        // The bit must be set explicitly here, because for a primitive the
                        // assignment alone does not mark presence.
                        struct.minimumMessagingVersion = iprot.t();
                        struct.setMinimumMessagingVersionIsSet(true);
                        break;
                    case (short) 9:
                        if (schemeField.b != (byte) 8) {
                            k.a(iprot, schemeField.b);
                            break;
                        }
                        // StreamType.findByValue maps the int to the enum. Since
                        // setStreamTypeIsSet(true) changes nothing, whether stream type counts as
                        // present afterwards depends only on whether that lookup returned
                        // non-null.
                        struct.streamType = StreamType.findByValue(iprot.t());
                        struct.setStreamTypeIsSet(true);
                        break;
                    case (short) 10:
                        if (schemeField.b != (byte) 2) {
                            k.a(iprot, schemeField.b);
                            break;
                        }
                        struct.includeAnnouncements = iprot.q();
                        struct.setIncludeAnnouncementsIsSet(true);
                        break;
                    // Ids outside 1 to 10 are passed to k.a with their type byte and leave the
                    // struct unchanged.
                    default:
                        k.a(iprot, schemeField.b);
                        break;
                }
                // Runs after every field, including mismatched and unknown ones, before the next
                // header is read.
                iprot.j();
            }
        }

        public void write(h oprot, BadgeRequest struct) throws g_2 {
            // Fields are written in id order, and each absent field is omitted entirely rather
            // than written as a default. For a fresh object with only appId assigned, just field 1
            // is written.
            struct.validate();
            oprot.a(BadgeRequest.STRUCT_DESC);
            if (struct.appId != null) {
                oprot.a(BadgeRequest.APP_ID_FIELD_DESC);
                oprot.a(struct.appId);
                oprot.b();
            }
            if (struct.userId != null) {
                oprot.a(BadgeRequest.USER_ID_FIELD_DESC);
                oprot.a(struct.userId);
                oprot.b();
            }
            if (struct.providerUserId != null) {
                oprot.a(BadgeRequest.PROVIDER_USER_ID_FIELD_DESC);
                oprot.a(struct.providerUserId);
                oprot.b();
            }
            if (struct.conversationId != null) {
                oprot.a(BadgeRequest.CONVERSATION_ID_FIELD_DESC);
                oprot.a(struct.conversationId);
                oprot.b();
            }
            if (struct.streamId != null) {
                oprot.a(BadgeRequest.STREAM_ID_FIELD_DESC);
                oprot.a(struct.streamId);
                oprot.b();
            }
            if (struct.contentType != null) {
                oprot.a(BadgeRequest.CONTENT_TYPE_FIELD_DESC);
                oprot.a(struct.contentType);
                oprot.b();
            }
            if (struct.eventBytes != null) {
                oprot.a(BadgeRequest.EVENT_BYTES_FIELD_DESC);
                oprot.a(struct.eventBytes);
                oprot.b();
            }
            // Presence comes from the bitfield. A version of 0 is written when bit 0 is set and
            // skipped when it is clear.
            if (struct.isSetMinimumMessagingVersion()) {
                oprot.a(BadgeRequest.MINIMUM_MESSAGING_VERSION_FIELD_DESC);
                oprot.a(struct.minimumMessagingVersion);
                oprot.b();
            }
            // Stream type is written as the int from getValue(), which read converts back through
            // findByValue.
            if (struct.streamType != null && struct.isSetStreamType()) {
                oprot.a(BadgeRequest.STREAM_TYPE_FIELD_DESC);
                oprot.a(struct.streamType.getValue());
                oprot.b();
            }
            if (struct.isSetIncludeAnnouncements()) {
                oprot.a(BadgeRequest.INCLUDE_ANNOUNCEMENTS_FIELD_DESC);
                oprot.a(struct.includeAnnouncements);
                oprot.b();
            }
            // Both calls follow the last field; after the struct descriptor at the start, they are
            // the only unconditional writes.
            oprot.c();
            oprot.a();
        }
    }

    private static class BadgeRequestTupleScheme extends c.a.a.c.d_2<BadgeRequest> {
        @Override
        public void a(h prot, BadgeRequest struct) throws g_2 {
            n oprot = (n) prot;
            // Bit i records field id i+1. With only appId and include-announcements present, bits
            // 0 and 9 are set and two values follow the bitmap.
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
            if (struct.isSetConversationId()) {
                optionals.set(3);
            }
            if (struct.isSetStreamId()) {
                optionals.set(4);
            }
            if (struct.isSetContentType()) {
                optionals.set(5);
            }
            if (struct.isSetEventBytes()) {
                optionals.set(6);
            }
            if (struct.isSetMinimumMessagingVersion()) {
                optionals.set(7);
            }
            if (struct.isSetStreamType()) {
                optionals.set(8);
            }
            if (struct.isSetIncludeAnnouncements()) {
                optionals.set(9);
            }
            // Always writes ten presence bits, even when every bit is clear; the reader must ask
            // for the same count.
            oprot.a(optionals, 10);
            // Values carry no ids or type bytes, so they must follow the same order as the bits.
            // Reordering either side corrupts every field after the change.
            if (struct.isSetAppId()) {
                oprot.a(struct.appId);
            }
            if (struct.isSetUserId()) {
                oprot.a(struct.userId);
            }
            if (struct.isSetProviderUserId()) {
                oprot.a(struct.providerUserId);
            }
            if (struct.isSetConversationId()) {
                oprot.a(struct.conversationId);
            }
            if (struct.isSetStreamId()) {
                oprot.a(struct.streamId);
            }
            if (struct.isSetContentType()) {
                oprot.a(struct.contentType);
            }
            if (struct.isSetEventBytes()) {
                oprot.a(struct.eventBytes);
            }
            if (struct.isSetMinimumMessagingVersion()) {
                oprot.a(struct.minimumMessagingVersion);
            }
            if (struct.isSetStreamType()) {
                oprot.a(struct.streamType.getValue());
            }
            if (struct.isSetIncludeAnnouncements()) {
                oprot.a(struct.includeAnnouncements);
            }
        }

        @Override
        public void b(h prot, BadgeRequest struct) throws g_2 {
            n iprot = (n) prot;
            // Reads the same ten-bit count that the writer emits. Types are not checked here; each
            // value is read by position.
            BitSet incoming = iprot.b(10);
            // A clear bit leaves the existing field untouched instead of clearing it, so reading
            // into a reused object keeps its earlier values for absent fields.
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
                struct.conversationId = iprot.x();
                struct.setConversationIdIsSet(true);
            }
            if (incoming.get(4)) {
                struct.streamId = iprot.x();
                struct.setStreamIdIsSet(true);
            }
            if (incoming.get(5)) {
                struct.contentType = iprot.w();
                struct.setContentTypeIsSet(true);
            }
            if (incoming.get(6)) {
                struct.eventBytes = iprot.x();
                struct.setEventBytesIsSet(true);
            }
            if (incoming.get(7)) {
                struct.minimumMessagingVersion = iprot.t();
                struct.setMinimumMessagingVersionIsSet(true);
            }
            if (incoming.get(8)) {
                struct.streamType = StreamType.findByValue(iprot.t());
                struct.setStreamTypeIsSet(true);
            }
            if (incoming.get(9)) {
                struct.includeAnnouncements = iprot.q();
                struct.setIncludeAnnouncementsIsSet(true);
            }
        }
    }

    private static class BadgeRequestTupleSchemeFactory implements c.a.a.c.b_2 {
        @Override
        public c.a.a.c.a_2 b() {
            return getScheme();
        }

        public BadgeRequestTupleScheme getScheme() {
            return new BadgeRequestTupleScheme();
        }
    }

    /**
     * Each constant pairs a field id with its wire name; both must match the field descriptors and
     * the metadata entries above.
     */
    public enum _Fields {
        APP_ID((short) 1, "app_id"),
        USER_ID((short) 2, "user_id"),
        PROVIDER_USER_ID((short) 3, "provider_user_id"),
        CONVERSATION_ID((short) 4, "conversation_id"),
        STREAM_ID((short) 5, "stream_id"),
        CONTENT_TYPE((short) 6, "content_type"),
        EVENT_BYTES((short) 7, "event_bytes"),
        MINIMUM_MESSAGING_VERSION((short) 8, "minimum_messaging_version"),
        STREAM_TYPE((short) 9, "stream_type"),
        INCLUDE_ANNOUNCEMENTS((short) 10, "include_announcements");

        /**
         * Filled once in the static block from every constant, so lookups by name need no locking
         * after class initialization.
         */
        private static final Map<String, _Fields> byName = new HashMap<>();
        private final String fieldName;
        private final short thriftId;

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        /**
         * Maps ids 1 to 10 to their constants and returns null for any other id, for example 0 or
         * 11.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return APP_ID;
                case 2:
                    return USER_ID;
                case 3:
                    return PROVIDER_USER_ID;
                case 4:
                    return CONVERSATION_ID;
                case 5:
                    return STREAM_ID;
                case 6:
                    return CONTENT_TYPE;
                case 7:
                    return EVENT_BYTES;
                case 8:
                    return MINIMUM_MESSAGING_VERSION;
                case 9:
                    return STREAM_TYPE;
                case 10:
                    return INCLUDE_ANNOUNCEMENTS;
                default:
                    return null;
            }
        }

        /**
         * Turns the null result into an IllegalArgumentException; id 11 gives the message "Field
         * 11 doesn't exist!".
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields != null) {
                return fields;
            }
            throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
        }

        /**
         * Matches the wire names exactly, such as "app_id" and not "APP_ID", and returns null for
         * an unknown name.
         */
        public static _Fields findByName(String name) {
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
    }
}
