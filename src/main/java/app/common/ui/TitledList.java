/*
 * Pairs a list of items with a title, both set once in the constructor, with value equality over
 * both fields. Two instances holding equal lists and equal titles compare equal and hash alike.
 */
package app.common.ui;

import java.util.List;

public class TitledList {
    private final List items;
    private final String title;

    public TitledList(List items, String title) {
        this.items = items;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List getItems() {
        return items;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TitledList)) {
            return false;
        }

        TitledList that = (TitledList) o;

        // Null-tolerant comparison: two null lists are equal. Element equality is left to the
        // list's own equals.
        if (items != null ? !items.equals(that.items) : that.items != null) {
            return false;
        }
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Computed from the stored list on each call, so if that list changes while the object
        // sits in a hash-based collection, its hash changes too.
        int result = items != null ? items.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }
}
