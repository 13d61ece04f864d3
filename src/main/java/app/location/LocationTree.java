/*
 * Turns a locations response into linked LocationNode objects and display groups. fromLocations
 * makes one node per entry and links children by the ids each entry lists, skipping ids that are
 * not in the response. It then marks each node referenced by a group item as highlighted and
 * copies that item's emphasize flag. createRoot later puts the group nodes under a synthetic root,
 * whose name and slug come from string resources. isSelectable depends on highlighted and parent,
 * so selection works only after the group pass and the root have been applied.
 */
package app.location;

import com.bikroy.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import resources.StringResources;

import se.bratato.api.models.response.Geography;
import se.bratato.api.models.response.GetLocations;
import se.bratato.api.models.response.Group;
import se.bratato.api.models.response.GroupItem;

public class LocationTree {
    /**
     * Every node in response order, at all depths.
     */
    private final List locations;
    private final List groups;

    private LocationTree(List locations, List groups) {
        this.locations = locations;
        this.groups = groups;
    }

    public static LocationTree fromLocations(GetLocations model) {
        List<GetLocations.Location> locationsModel = model.getLocations();
        // A duplicate id leaves the later node in the map, but both nodes stay in allNodes.
        Map<Integer, LocationNode> map = new LinkedHashMap<>();
        List<LocationNode> allNodes = new ArrayList<>();

        for (GetLocations.Location l : locationsModel) {
            LocationNode node = new LocationNode(l);
            map.put(node.getId(), node);
            allNodes.add(node);
        }

        // A second pass is needed because a child may appear after its parent in the response.
        for (LocationNode node : allNodes) {
            if (node.childIds != null && !node.childIds.isEmpty()) {
                List<LocationNode> children = new ArrayList<>();

                for (Integer childId : (List<Integer>) node.childIds) {
                    int id = childId.intValue();
                    LocationNode child = map.get(id);

                    if (child != null) {
                        children.add(child);
                        // If several nodes list the same child, that child keeps the parent
                        // processed last.
                        child.parent = node;
                    }
                }

                // children stays null when none of the listed ids resolve, so the node counts as a
                // leaf.
                if (!children.isEmpty()) {
                    node.children = children;
                }
            }
        }

        List<LocationGroup> groupList = new ArrayList<>();

        // Groups with a null or empty item list are dropped. A group whose items all miss is still
        // added, with null locations, which applyLocations checks for.
        for (Group g : model.getGroups()) {
            LocationGroup lg = new LocationGroup(g);
            if (g.getItems() != null && !g.getItems().isEmpty()) {
                List<LocationNode> groupLocations = new ArrayList<>();

                for (GroupItem gi : g.getItems()) {
                    LocationNode node = map.get(gi.getLocation());

                    if (node != null) {
                        node.highlighted = true;
                        // When several groups reference the same node, the last group processed
                        // sets its emphasized flag.
                        node.emphasized = gi.getEmphasize();
                        groupLocations.add(node);
                    }
                }

                if (!groupLocations.isEmpty()) {
                    lg.locations = groupLocations;
                }

                groupList.add(lg);
            }
        }

        return new LocationTree(allNodes, groupList);
    }

    public List getGroups() {
        return groups;
    }

    public List getLocations() {
        return locations;
    }

    /**
     * Adds to Group data the nodes its items resolved to. The list is null when none resolved.
     */
    public static class LocationGroup extends Group {
        private List<LocationTree.LocationNode> locations;

        LocationGroup(Group group) {
            super(group);
        }

        public List getLocations() {
            return locations;
        }
    }

    public static class LocationNode {
        private List children;
        private boolean deactivated;
        private String name;
        private LocationNode parent;
        private String slug;
        private Geography geography;
        private int locationId;
        private List childIds;
        private boolean emphasized;
        private boolean highlighted;
        /**
         * True only for nodes made by createRoot. getName and getSlug then return string resources
         * instead of the fields.
         */
        private boolean synthetic;

        /**
         * Compares id, name, emphasized, highlighted, childIds and, recursively, the parent chain.
         * It ignores slug, geography, deactivated and children, so the cost grows with tree depth.
         */
        @Override
        public boolean equals(Object other) {
            boolean z = true;
            if (this == other) {
                return true;
            }
            if (!(other instanceof LocationNode)) {
                return false;
            }
            LocationNode locationNode = (LocationNode) other;
            if (this.emphasized != locationNode.emphasized) {
                return false;
            }
            if (this.locationId != locationNode.locationId) {
                return false;
            }
            if (this.highlighted != locationNode.highlighted) {
                return false;
            }
            List<Integer> list = this.childIds;
            if (list != null ? !list.equals(locationNode.childIds) : locationNode.childIds != null) {
                return false;
            }
            String str = this.name;
            if (str != null ? !str.equals(locationNode.name) : locationNode.name != null) {
                return false;
            }
            LocationNode locationNode2 = this.parent;
            locationNode = locationNode.parent;
            if (locationNode2 != null) {
                z = locationNode2.equals(locationNode);
            } else if (locationNode != null) {
                z = false;
            }
            return z;
        }

        public List<LocationTree.LocationNode> getChildren() {
            return children;
        }

        public Geography getGeography() {
            return geography;
        }

        /**
         * Uses the same fields as equals, with the parent hashed recursively. Changing a parent or
         * a flag after a node is put in a hash collection changes its hash.
         */
        @Override
        public int hashCode() {
            String str = this.name;
            int hashCode = ((this.locationId * 31) + (str != null ? str.hashCode() : 0)) * 31;
            LocationNode locationNode = this.parent;
            hashCode = (hashCode + (locationNode != null ? locationNode.hashCode() : 0)) * 31;
            List<Integer> list = this.childIds;
            return (((hashCode + (list != null ? list.hashCode() : 0)) * 31) + (this.emphasized ? 1 : 0)) * 31 + (this.highlighted ? 1 : 0);
        }

        public int getId() {
            return locationId;
        }

        public String getName() {
            return synthetic ? StringResources.getString(R.string.back_to_all_locations_country) : name;
        }

        public LocationNode getParent() {
            return parent;
        }

        public String getSlug() {
            return synthetic ? StringResources.getString(R.string.market_country) : slug;
        }

        public boolean hasGeography() {
            return geography != null;
        }

        public boolean isDeactivated() {
            return deactivated;
        }

        public boolean isLeaf() {
            List<LocationTree.LocationNode> list = this.children;
            return list == null || list.isEmpty();
        }

        /** Whether the location is emphasized in the location groups (promoted). */
        public boolean hasPromo() {
            return emphasized;
        }

        /**
         * Highlighted nodes can always be selected. Any other node can be selected only if it has
         * no parent, such as the root. For example, a non-group child of a group node is not
         * selectable.
         */
        public boolean isSelectable() {
            return !highlighted ? parent == null : true;
        }

        private LocationNode(GetLocations.Location location) {
            this.locationId = location.getId();
            this.name = location.getName();
            this.slug = location.getSlug();
            this.childIds = location.getChildren();
            this.deactivated = location.isDeactivated();
            this.geography = location.getGeography();
        }

        /**
         * Used only by createRoot. Every flag starts false and every reference starts null.
         */
        private LocationNode() {
        }

        /**
         * Sets the root as each child's parent, overwriting any parent those nodes already had.
         */
        public static LocationNode createRoot(int id, List children) {
            LocationNode root = new LocationNode();
            root.locationId = id;
            root.children = children;
            root.synthetic = true;

            for (LocationNode child : (List<LocationNode>) children) {
                child.parent = root;
            }

            return root;
        }
    }
}
