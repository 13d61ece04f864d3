/*
 * Mutable holder for a repeatable section: a section key set after construction, and a list
 * holding one inner list of properties per section item. Callers add items through the live list
 * that getSectionProperties returns.
 */
package se.bratato.api.models.request.property;

import java.util.ArrayList;
import java.util.List;

/**
 * The properties of each item of a repeatable section (e.g. the entries of a work history).
 */
public final class RepeatableProperty {

    private String sectionKey;

    /**
     * Created empty and final, so the reference never changes and equals and hashCode need no null
     * check for it.
     */
    private final List<List<Property>> sectionProperties = new ArrayList<>();

    public void setSectionKey(String sectionKey) {
        this.sectionKey = sectionKey;
    }

    public List<List<Property>> getSectionProperties() {
        return sectionProperties;
    }

    @Override
    public boolean equals(Object property) {
        if (this == property) return true;
        if (!(property instanceof RepeatableProperty)) return false;
        RepeatableProperty other = (RepeatableProperty) property;
        if (sectionKey != null ? !sectionKey.equals(other.sectionKey) : other.sectionKey != null)
            return false;
        // List equality is ordered, so the same items in another order make two sections unequal.
        return sectionProperties.equals(other.sectionProperties);
    }

    @Override
    public int hashCode() {
        // Changing the lists after the object is placed in a hash set changes this hash.
        int result = sectionKey != null ? sectionKey.hashCode() : 0;
        result = 31 * result + sectionProperties.hashCode();
        return result;
    }
}
