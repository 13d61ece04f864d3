/*
 * Wraps a single Reply and is equal to another SendReply exactly when their replies are equal,
 * with two null replies counting as equal.
 */
package se.bratato.api.models.request;

public class SendReply {

    private final Reply reply;

    public SendReply(final Reply reply) {
        this.reply = reply;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof SendReply)) return false;
        final SendReply that = (SendReply) o;
        return this.reply != null ? this.reply.equals(that.reply) : that.reply == null;
    }

    @Override
    public int hashCode() {
        int result = (this.reply != null ? this.reply.hashCode() : 0);
        return result;
    }
}
