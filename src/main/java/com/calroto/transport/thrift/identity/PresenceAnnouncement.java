/*
 * Holds one presence announcement aimed at a receiver: a PresenceBatchWrapper plus two receiver
 * identifiers, which it moves through a TProtocol. The TBase methods a and b look up a scheme
 * factory in the static schemes map, keyed by the class the protocol reports, and hand the struct
 * to that scheme's read or write path. The standard scheme walks tagged fields, while the tuple
 * scheme writes the three values back to back in a fixed order. All three fields are required:
 * validate rejects a null in any of them, and both the standard read and write call it. Java
 * serialization goes through the same a and b entry points.
 */
package com.calroto.transport.thrift.identity;

import e.a.a.TBase;
import e.a.a.TBaseHelper;
import e.a.a.TException;
import e.a.a.a.FieldMetaData;
import e.a.a.a.FieldValueMetaData;
import e.a.a.a.StructMetaData;
import e.a.a.b.TField;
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
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class PresenceAnnouncement implements TBase, Serializable, Cloneable, Comparable {
   /**
    * Each descriptor carries the wire name, type code and field id; the ids 1, 2 and 3 are what
    * the standard reader switches on and what _Fields.findByThriftId maps back to constants.
    */
   private static final TStruct STRUCT_DESC = new TStruct("PresenceAnnouncement");
   private static final TField PRESENCE_FIELD_DESC = new TField("presence", (byte)12, (short)1);
   private static final TField RECEIVER_USER_ID_FIELD_DESC = new TField("receiver_user_id", (byte)11, (short)2);
   private static final TField RECEIVER_PROVIDER_USER_ID_FIELD_DESC = new TField("receiver_provider_user_id", (byte)11, (short)3);
   /**
    * Keyed by scheme class and filled once in the static block, so a protocol reporting any other
    * class finds no factory and get returns null.
    */
   private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap();
   /**
    * A field counts as unset exactly when it is null; the isSet and setIsSet pairs below test and
    * clear that state, and no separate flag exists.
    */
   public PresenceBatchWrapper presence;
   public ByteBuffer receiverUserId;
   public String receiverProviderUserId;
   /**
    * Read-only map built in the static block and registered with FieldMetaData.a under this class.
    */
   public static final Map<PresenceAnnouncement._Fields, FieldMetaData> metaDataMap;

   @Override
   public int compareTo(Object other) {
      // Casts to PresenceAnnouncement, so comparing with any other type throws ClassCastException
      // before the typed compareTo runs.
      return this.compareTo((PresenceAnnouncement)other);
   }

   static {
      schemes.put(StandardScheme.class, new PresenceAnnouncement.PresenceAnnouncementStandardSchemeFactory());
      schemes.put(TupleScheme.class, new PresenceAnnouncement.PresenceAnnouncementTupleSchemeFactory());
      Map<PresenceAnnouncement._Fields, FieldMetaData> tmpMap = new EnumMap(PresenceAnnouncement._Fields.class);
      // All three fields get requirement level 1, which matches validate rejecting a null in any
      // of them; receiver_user_id is tagged "UUID" yet shares type code 11 with the plain string
      // field.
      tmpMap.put(PresenceAnnouncement._Fields.PRESENCE, new FieldMetaData("presence", (byte)1, new StructMetaData((byte)12, PresenceBatchWrapper.class)));
      tmpMap.put(PresenceAnnouncement._Fields.RECEIVER_USER_ID, new FieldMetaData("receiver_user_id", (byte)1, new FieldValueMetaData((byte)11, "UUID")));
      tmpMap.put(PresenceAnnouncement._Fields.RECEIVER_PROVIDER_USER_ID, new FieldMetaData("receiver_provider_user_id", (byte)1, new FieldValueMetaData((byte)11)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.a(PresenceAnnouncement.class, metaDataMap);
   }

   public boolean isSetPresence() {
      return this.presence != null;
   }

   /**
    * Passing true does nothing and only false clears the field, because being set is defined by a
    * non-null value; the other two setters follow the same rule.
    */
   public void setPresenceIsSet(boolean value) {
      if (!value) {
         this.presence = null;
      }

   }

   public boolean isSetReceiverUserId() {
      return this.receiverUserId != null;
   }

   public void setReceiverUserIdIsSet(boolean value) {
      if (!value) {
         this.receiverUserId = null;
      }

   }

   public boolean isSetReceiverProviderUserId() {
      return this.receiverProviderUserId != null;
   }

   public void setReceiverProviderUserIdIsSet(boolean value) {
      if (!value) {
         this.receiverProviderUserId = null;
      }

   }

   @Override
   public boolean equals(Object that) {
      // Null and foreign types give false without reaching deepEquals.
      return that == null?false:(that instanceof PresenceAnnouncement?this.deepEquals((PresenceAnnouncement)that):false);
   }

   public boolean deepEquals(PresenceAnnouncement that) {
      if(that == null) {
         return false;
      } else {
         boolean this_present_presence = this.isSetPresence();
         boolean that_present_presence = that.isSetPresence();
         // Each field is checked in three steps: unset on both sides passes, set on only one side
         // fails, and set on both compares values. For example, two announcements that both have a
         // null presence still match on that field.
         if(this_present_presence || that_present_presence) {
            if(!this_present_presence || !that_present_presence) {
               return false;
            }

            // The nested struct is compared by its own deepEquals, not by reference.
            if(!this.presence.deepEquals(that.presence)) {
               return false;
            }
         }

         boolean this_present_receiver_user_id = this.isSetReceiverUserId();
         boolean that_present_receiver_user_id = that.isSetReceiverUserId();
         if(this_present_receiver_user_id || that_present_receiver_user_id) {
            if(!this_present_receiver_user_id || !that_present_receiver_user_id) {
               return false;
            }

            // ByteBuffer.equals compares only the remaining bytes from position to limit, so
            // buffers with equal content but different positions can differ here.
            if(!this.receiverUserId.equals(that.receiverUserId)) {
               return false;
            }
         }

         boolean this_present_receiver_provider_user_id = this.isSetReceiverProviderUserId();
         boolean that_present_receiver_provider_user_id = that.isSetReceiverProviderUserId();
         if(this_present_receiver_provider_user_id || that_present_receiver_provider_user_id) {
            if(!this_present_receiver_provider_user_id || !that_present_receiver_provider_user_id) {
               return false;
            }

            if(!this.receiverProviderUserId.equals(that.receiverProviderUserId)) {
               return false;
            }
         }

         return true;
      }
   }

   @Override
   public int hashCode() {
      return 0;
   }

   public int compareTo(PresenceAnnouncement other) {
      // Differing runtime classes are ordered by class name before any field is examined.
      if(!this.getClass().equals(other.getClass())) {
         return this.getClass().getName().compareTo(other.getClass().getName());
      } else {
         int lastComparison = 0;
         // Set-ness is compared first with Boolean ordering, false before true, so an announcement
         // without presence sorts before one that has it (unset against set gives -1). Fields are
         // compared in id order and the first nonzero result wins.
         lastComparison = Boolean.valueOf(this.isSetPresence()).compareTo(Boolean.valueOf(other.isSetPresence()));
         if(lastComparison != 0) {
            return lastComparison;
         } else {
            if(this.isSetPresence()) {
               // Reached only when both sides are set, since the set flags already matched; a
               // nonzero result from TBaseHelper.a decides the order.
               lastComparison = TBaseHelper.a(this.presence, other.presence);
               if(lastComparison != 0) {
                  return lastComparison;
               }
            }

            lastComparison = Boolean.valueOf(this.isSetReceiverUserId()).compareTo(Boolean.valueOf(other.isSetReceiverUserId()));
            if(lastComparison != 0) {
               return lastComparison;
            } else {
               if(this.isSetReceiverUserId()) {
                  lastComparison = TBaseHelper.a(this.receiverUserId, other.receiverUserId);
                  if(lastComparison != 0) {
                     return lastComparison;
                  }
               }

               lastComparison = Boolean.valueOf(this.isSetReceiverProviderUserId()).compareTo(Boolean.valueOf(other.isSetReceiverProviderUserId()));
               if(lastComparison != 0) {
                  return lastComparison;
               } else {
                  if(this.isSetReceiverProviderUserId()) {
                     lastComparison = TBaseHelper.a(this.receiverProviderUserId, other.receiverProviderUserId);
                     if(lastComparison != 0) {
                        return lastComparison;
                     }
                  }

                  return 0;
               }
            }
         }
      }
   }

   @Override
   public void a(TProtocol iprot) throws TException {
      // The class returned by iprot.B() selects the factory, whose b() yields a fresh scheme; the
      // scheme's b entry is the reading path, as the standard scheme's forwarding shows.
      schemes.get(iprot.B()).b().b(iprot, this);
   }

   @Override
   public void b(TProtocol oprot) throws TException {
      // Same lookup as a, but it calls the scheme's a entry, which is the writing path.
      schemes.get(oprot.B()).b().a(oprot, this);
   }

   @Override
   public String toString() {
      // Renders each field as name:value using the wire names and prints null for unset fields;
      // the ByteBuffer appears through its own toString, not as its bytes.
      StringBuilder sb = new StringBuilder("PresenceAnnouncement(");
      sb.append("presence:");
      if(this.presence == null) {
         sb.append("null");
      } else {
         sb.append(this.presence);
      }

      sb.append(", ");

      sb.append("receiver_user_id:");
      if(this.receiverUserId == null) {
         sb.append("null");
      } else {
         sb.append(this.receiverUserId);
      }

      sb.append(", ");

      sb.append("receiver_provider_user_id:");
      if(this.receiverProviderUserId == null) {
         sb.append("null");
      } else {
         sb.append(this.receiverProviderUserId);
      }

      sb.append(")");
      return sb.toString();
   }

   public void validate() throws TProtocolException {
      // Checks run in field-id order and stop at the first null, so the message names only the
      // earliest missing field.
      if(this.presence == null) {
         throw new TProtocolException("Required field \'presence\' was not present! Struct: " + this.toString());
      } else if(this.receiverUserId == null) {
         throw new TProtocolException("Required field \'receiver_user_id\' was not present! Struct: " + this.toString());
      } else if(this.receiverProviderUserId == null) {
         throw new TProtocolException("Required field \'receiver_provider_user_id\' was not present! Struct: " + this.toString());
      } else {
         if(this.presence != null) {
            // Once the three null checks pass, the nested struct validates itself as well.
            this.presence.validate();
         }

      }
   }

   private void writeObject(ObjectOutputStream out) throws IOException {
      try {
         // Wraps the object stream in a TIOStreamTransport so Java serialization runs through b,
         // and a TException surfaces as the IOException that writeObject may throw.
         this.b(new e.a.a.b.c_2(new TIOStreamTransport(out)));
      } catch (TException e) {
         throw new IOException(e);
      }
   }

   private void readObject(ObjectInputStream in) throws IOException {
      try {
         // Fills this instance's fields in place through a, converting any TException into
         // IOException.
         this.a(new e.a.a.b.c_2(new TIOStreamTransport(in)));
      } catch (TException e) {
         throw new IOException(e);
      }
   }

   /**
    * The tuple encoding writes no field headers or ids. The three values go out in id order and
    * the reader takes them in that same order, so both sides must agree on the field list.
    */
   private static class PresenceAnnouncementTupleScheme extends TupleScheme<PresenceAnnouncement> {
      @Override
      public void a(TProtocol prot, PresenceAnnouncement struct) throws TException {
         TTupleProtocol oprot = (TTupleProtocol)prot;
         // The nested struct writes itself through its own b, and then the two identifiers follow.
         struct.presence.b(oprot);
         oprot.a(struct.receiverUserId);
         oprot.a(struct.receiverProviderUserId);
      }

      @Override
      public void b(TProtocol prot, PresenceAnnouncement struct) throws TException {
         TTupleProtocol iprot = (TTupleProtocol)prot;
         // A fresh PresenceBatchWrapper is created and filled before being stored; the
         // setIsSet(true) calls change nothing, since a non-null value already counts as set.
         struct.presence = new PresenceBatchWrapper();
         struct.presence.a(iprot);
         struct.setPresenceIsSet(true);
         struct.receiverUserId = iprot.x();
         struct.setReceiverUserIdIsSet(true);
         struct.receiverProviderUserId = iprot.w();
         struct.setReceiverProviderUserIdIsSet(true);
      }
   }

   /**
    * Returns a new tuple scheme on every b() call; it is registered under TupleScheme.class.
    */
   private static class PresenceAnnouncementTupleSchemeFactory implements SchemeFactory {
      public PresenceAnnouncement.PresenceAnnouncementTupleScheme getScheme() {
         return new PresenceAnnouncement.PresenceAnnouncementTupleScheme();
      }

      @Override
      public IScheme b() {
         return this.getScheme();
      }
   }

   private static class PresenceAnnouncementStandardScheme extends StandardScheme {
      // Untyped scheme entry points forward to the typed read/write below.
      @Override
      public void a(TProtocol prot, TBase struct) throws TException {
         this.write(prot, (PresenceAnnouncement)struct);
      }

      @Override
      public void b(TProtocol prot, TBase struct) throws TException {
         this.read(prot, (PresenceAnnouncement)struct);
      }

      /**
       * Reads field headers until one with type code 0 and only then validates, so a message
       * lacking a required field is rejected after the whole struct has been consumed.
       */
      public void read(TProtocol iprot, PresenceAnnouncement struct) throws TException {
         iprot.g();

         while(true) {
            TField schemeField = iprot.i();
            // schemeField.b is the field's type code and schemeField.c its id, as the comparisons
            // against the descriptor values show.
            if(schemeField.b == 0) {
               iprot.h();
               struct.validate();
               return;
            }

            switch(schemeField.c) {
            case 1:
               // When a known id arrives with an unexpected type code, for example id 1 as 11
               // instead of 12, it is passed to TProtocolUtil.a with that type instead of being
               // read into the field. The field stays null, so validate later fails.
               if(schemeField.b == 12) {
                  struct.presence = new PresenceBatchWrapper();
                  struct.presence.a(iprot);
                  struct.setPresenceIsSet(true);
               } else {
                  TProtocolUtil.a(iprot, schemeField.b);
               }
               break;
            case 2:
               if(schemeField.b == 11) {
                  struct.receiverUserId = iprot.x();
                  struct.setReceiverUserIdIsSet(true);
               } else {
                  TProtocolUtil.a(iprot, schemeField.b);
               }
               break;
            case 3:
               if(schemeField.b == 11) {
                  struct.receiverProviderUserId = iprot.w();
                  struct.setReceiverProviderUserIdIsSet(true);
               } else {
                  TProtocolUtil.a(iprot, schemeField.b);
               }
               break;
            // Ids outside 1 to 3 are handled like a type mismatch, and the loop continues with the
            // next field header.
            default:
               TProtocolUtil.a(iprot, schemeField.b);
            }

            // Called after every field, whether it matched or not, before the next header is read.
            iprot.j();
         }
      }

      public void write(TProtocol oprot, PresenceAnnouncement struct) throws TException {
         // Validation runs before anything is written, so a struct with a null field throws before
         // the struct descriptor is emitted.
         struct.validate();
         oprot.a(PresenceAnnouncement.STRUCT_DESC);
         // Once validate has passed, all three guards hold, so each field is written with its
         // descriptor in id order 1, 2, 3.
         if(struct.presence != null) {
            oprot.a(PresenceAnnouncement.PRESENCE_FIELD_DESC);
            struct.presence.b(oprot);
            oprot.b();
         }

         if(struct.receiverUserId != null) {
            oprot.a(PresenceAnnouncement.RECEIVER_USER_ID_FIELD_DESC);
            oprot.a(struct.receiverUserId);
            oprot.b();
         }

         if(struct.receiverProviderUserId != null) {
            oprot.a(PresenceAnnouncement.RECEIVER_PROVIDER_USER_ID_FIELD_DESC);
            oprot.a(struct.receiverProviderUserId);
            oprot.b();
         }

         oprot.c();
         oprot.a();
      }
   }

   /**
    * Returns a new standard scheme per call; it is registered under StandardScheme.class and
    * reached through a and b.
    */
   private static class PresenceAnnouncementStandardSchemeFactory implements SchemeFactory {
      public PresenceAnnouncement.PresenceAnnouncementStandardScheme getScheme() {
         return new PresenceAnnouncement.PresenceAnnouncementStandardScheme();
      }

      @Override
      public IScheme b() {
         return this.getScheme();
      }
   }

   /**
    * Maps each field between its numeric id and its wire name; the ids match the TField
    * descriptors above.
    */
   public static enum _Fields {
      PRESENCE((short)1, "presence"),
      RECEIVER_USER_ID((short)2, "receiver_user_id"),
      RECEIVER_PROVIDER_USER_ID((short)3, "receiver_provider_user_id");

      /**
       * Filled by the static block below, which runs after the enum constants exist, so the map is
       * complete before any findByName call can use it.
       */
      private static final Map<String, PresenceAnnouncement._Fields> byName = new HashMap();
      private final short thriftId;
      private final String fieldName;

      /**
       * Returns null for any id other than 1, 2 or 3, such as 0 or 4.
       */
      public static PresenceAnnouncement._Fields findByThriftId(int fieldId) {
         switch(fieldId) {
         case 1:
            return PRESENCE;
         case 2:
            return RECEIVER_USER_ID;
         case 3:
            return RECEIVER_PROVIDER_USER_ID;
         default:
            return null;
         }
      }

      /**
       * Same lookup, but an unknown id such as 7 throws IllegalArgumentException with the message
       * "Field 7 doesn't exist!".
       */
      public static PresenceAnnouncement._Fields findByThriftIdOrThrow(int fieldId) {
         PresenceAnnouncement._Fields fields = findByThriftId(fieldId);
         if(fields == null) {
            throw new IllegalArgumentException("Field " + fieldId + " doesn\'t exist!");
         } else {
            return fields;
         }
      }

      public static PresenceAnnouncement._Fields findByName(String name) {
         // Keys are wire names such as "receiver_user_id", not the Java field names; an unknown
         // name or null gives null.
         return (PresenceAnnouncement._Fields)byName.get(name);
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
         for(PresenceAnnouncement._Fields field : EnumSet.allOf(PresenceAnnouncement._Fields.class)) {
            byName.put(field.getFieldName(), field);
         }

      }
   }
}
