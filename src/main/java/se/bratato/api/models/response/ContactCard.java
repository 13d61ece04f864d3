/*
 * Contact card with an optional chat flag, a name and phone numbers, compared by value with null
 * matching null.
 */
package se.bratato.api.models.response;

import java.util.List;

public class ContactCard {

    private Boolean chatEnabled;

    private String name;

    private List<PhoneNumber> phoneNumbers;

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ContactCard)) {
            return false;
        }

        ContactCard that = (ContactCard) other;

        // The flag is a boxed Boolean, so null and false differ here, although isChatEnabled
        // treats them alike.
        if (chatEnabled != null ? !chatEnabled.equals(that.chatEnabled) : that.chatEnabled != null) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        return phoneNumbers != null ? phoneNumbers.equals(that.phoneNumbers) : that.phoneNumbers == null;
    }

    public String getName() {
        return name;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    @Override public int hashCode() {
        // The hash folds name, phone numbers and then the chat flag. The order differs from
        // equals, but both cover the same three fields.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (phoneNumbers != null ? phoneNumbers.hashCode() : 0);
        result = 31 * result + (chatEnabled != null ? chatEnabled.hashCode() : 0);
        return result;
    }

    public Boolean isChatEnabled() {
        // Null reads as false, so the returned Boolean is never null.
        return chatEnabled != null && chatEnabled;
    }
}
