/*
 * Models the memberships list. Each Membership has a key, a name and its Levels, and each Level is
 * a key and name pair. Nothing in these classes assigns the fields, which are read through getters
 * only.
 */
package se.bratato.api.models.response;

import java.util.List;

public class GetMemberships {

    private List<Membership> memberships;

    public List<Membership> getMemberships() {
        return memberships;
    }

    /**
     * This is a separate class from GetAccountSubscriptions.Membership, which has no levels.
     */
    public static class Membership {
        private String key;
        private List<Level> levels;
        private String name;

        public String getKey() {
            return key;
        }

        public List<Level> getLevels() {
            return levels;
        }

        public String getName() {
            return name;
        }

        public static class Level {
            private String key;
            private String name;

            public String getKey() {
                return key;
            }

            public String getName() {
                return name;
            }
        }
    }
}
