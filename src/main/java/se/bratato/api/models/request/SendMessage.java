/*
 * Wraps one nested Message holding a name, message text, email and phone. Both the wrapper and the
 * Message compare and hash their fields with two nulls treated as equal.
 */
package se.bratato.api.models.request;

public class SendMessage {

    /**
     * Not final, unlike Message's fields, so the no-argument constructor leaves it null. Such a
     * wrapper equals only another wrapper with a null message.
     */
    private Message message;

    public SendMessage() {
    }

    public SendMessage(final Message message) {
        this.message = message;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof SendMessage)) return false;
        final SendMessage that = (SendMessage) o;
        return this.message != null ? this.message.equals(that.message) : that.message == null;
    }

    @Override
    public int hashCode() {
        // Returns the Message hash directly, so a wrapper and its Message have the same hash
        // value.
        return this.message != null ? this.message.hashCode() : 0;
    }

    public static class Message {

        private final String name;

        private final String message;

        private final String email;

        private final String phone;

        public Message(final String name, final String message, final String email, final String phone) {
            this.name = name;
            this.message = message;
            this.email = email;
            this.phone = phone;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (!(o instanceof Message)) return false;
            final Message that = (Message) o;
            if (this.name != null ? !this.name.equals(that.name) : that.name != null) return false;
            if (this.message != null ? !this.message.equals(that.message) : that.message != null) return false;
            if (this.email != null ? !this.email.equals(that.email) : that.email != null) return false;
            return this.phone != null ? this.phone.equals(that.phone) : that.phone == null;
        }

        @Override
        public int hashCode() {
            // Fields are folded in the order name, message, email, phone with a factor of 31, so
            // swapping the email and phone strings of a message usually changes the hash.
            int result = this.name != null ? this.name.hashCode() : 0;
            result = 31 * result + (this.message != null ? this.message.hashCode() : 0);
            result = 31 * result + (this.email != null ? this.email.hashCode() : 0);
            result = 31 * result + (this.phone != null ? this.phone.hashCode() : 0);
            return result;
        }
    }
}
