package se.bratato.api.models.response;

import java.util.List;

/**
 * A named group of locations, as received with the locations.
 */
public class Group {

    private List<GroupItem> items;
    private String name;

    public Group() {
    }

    /**
     * Shallow copy: the new group shares the same items list.
     */
    public Group(Group group) {
        this.items = group.items;
        this.name = group.name;
    }

    public List<GroupItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }
}
