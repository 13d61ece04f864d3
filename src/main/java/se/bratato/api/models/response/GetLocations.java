/*
 * Holds the flat Location list alongside the named Groups that come with it. Each Location has
 * child ids, a Geography, an id, a name, a slug and a deactivated flag.
 */
package se.bratato.api.models.response;

import java.util.List;

public class GetLocations {

    private List<Group> groups;
    private List<Location> locations;

    public List<Group> getGroups() {
        return groups;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public static class Location {
        private List<Integer> children;
        private Boolean deactivated;
        private Geography geography;
        /**
         * The id is a primitive int, so an absent id reads as 0, unlike the boxed Integer id of
         * Category.
         */
        private int id;
        private String name;
        private String slug;

        public List<Integer> getChildren() {
            return children;
        }

        public Geography getGeography() {
            return geography;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }

        /**
         * Null counts as not deactivated.
         */
        public boolean isDeactivated() {
            return deactivated != null && deactivated;
        }
    }
}
