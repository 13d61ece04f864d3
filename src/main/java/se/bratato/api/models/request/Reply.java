/*
 * Holds the fields of a reply (name, message, email, phone and an optional set of attached files)
 * as a value whose equals and hashCode cover all five fields. In both methods two nulls count as
 * equal. The nested File type is compared by id and name, and so is any file set.
 */
package se.bratato.api.models.request;

import java.util.Set;

public class Reply {

    private String name;

    private String message;

    private String email;

    private String phone;

    /**
     * Null when the four-argument constructor is used, and equals treats a null set as equal only
     * to another null set, not to an empty one.
     */
    private Set<File> files;

    public Reply() {
    }

    public Reply(final String name, final String message, final String email, final String phone) {
        // Delegates with a null file set, so a reply built this way equals one built with the
        // five-argument constructor and null files.
        this(name, message, email, phone, null);
    }

    public Reply(final String name, final String message, final String email, final String phone, final Set<File> files) {
        this.name = name;
        this.message = message;
        this.email = email;
        this.phone = phone;
        this.files = files;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Reply)) return false;
        final Reply reply = (Reply) o;
        if (this.name != null ? !this.name.equals(reply.name) : reply.name != null) return false;
        if (this.message != null ? !this.message.equals(reply.message) : reply.message != null) return false;
        if (this.email != null ? !this.email.equals(reply.email) : reply.email != null) return false;
        if (this.phone != null ? !this.phone.equals(reply.phone) : reply.phone != null) return false;
        return this.files != null ? this.files.equals(reply.files) : reply.files == null;
    }

    @Override
    public int hashCode() {
        // Each null field contributes 0, so a reply with all five fields null hashes to 0.
        // Otherwise each step multiplies the running value by 31 before adding the next field's
        // hash, so field order matters.
        int result = this.name != null ? this.name.hashCode() : 0;
        result = 31 * result + (this.message != null ? this.message.hashCode() : 0);
        result = 31 * result + (this.email != null ? this.email.hashCode() : 0);
        result = 31 * result + (this.phone != null ? this.phone.hashCode() : 0);
        result = 31 * result + (this.files != null ? this.files.hashCode() : 0);
        return result;
    }

    /**
     * An uploaded file attached to the reply.
     */
    public static class File {

        /**
         * File's equals and hashCode both use id and name, so a hash-based set holds at most one
         * File per id-and-name pair.
         */
        private final String id;

        private final String name;

        public File(final String id, final String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (!(o instanceof File)) return false;
            final File file = (File) o;
            if (this.id != null ? !this.id.equals(file.id) : file.id != null) return false;
            return this.name != null ? this.name.equals(file.name) : file.name == null;
        }

        @Override
        public int hashCode() {
            int result = this.id != null ? this.id.hashCode() : 0;
            result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
            return result;
        }
    }
}
