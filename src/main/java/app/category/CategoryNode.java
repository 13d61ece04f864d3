/*
 * Holds one category and its tree links, built either from an API category or directly from a list
 * of children. buildTree makes one node per API category, links children by id through a map,
 * marks parentless nodes as top-level, then fills allAdTypes from the leaves upward. It returns
 * every node, not only the roots. Nodes built from a child list become the parent of those
 * children and copy their allAdTypes at construction, so the children must already be complete.
 * equals and hashCode use the parent's id only, so comparing children never recurses back into the
 * parent.
 */
package app.category;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.HashCodeBuilder;

import se.bratato.api.models.AdType;
import se.bratato.api.models.response.GetCategories;
import se.bratato.api.models.response.GetCategories.Category.Type;

public class CategoryNode {

    /**
     * For a leaf, its own ad types; for an inner node, the union over its leaves. Filled once by
     * collectAdTypes in buildTree, or from children in the list constructors, where duplicates can
     * occur.
     */
    private final List<AdType> allAdTypes = new ArrayList<AdType>();
    private final Integer categoryId;
    private final String name;
    /**
     * Raw ids from the API; only read to link children in buildTree and for equality.
     */
    private List<Integer> childIds;
    private List<AdType> adTypes;
    private Type type;
    private String slug;
    private List availableSerpLayouts;
    private String defaultSerpLayout;
    private AdType defaultAdType;
    private boolean deactivated;
    private boolean promoted;
    private String formViewVersion;
    private CategoryNode parent;
    private List<CategoryNode> children;
    private int level;
    private int position;

    /**
     * Leaves parent, children, level and position unset; buildTree fills the links afterwards.
     */
    private CategoryNode(GetCategories.Category category) {
        this.categoryId = category.getId();
        this.name = category.getName();
        this.slug = category.getSlug();
        this.childIds = category.getChildren();
        this.adTypes = category.getAdTypes();
        this.type = category.getType();
        this.defaultAdType = category.getDefaultAdType();
        this.deactivated = category.isDeactivated();
        this.availableSerpLayouts = category.getAvailableSerpLayouts();
        this.defaultSerpLayout = category.getDefaultSerpLayout();
        this.formViewVersion = category.getFormViewVersion();
    }

    public CategoryNode(
        int categoryId,
        String name,
        List<CategoryNode> children) {
        this.categoryId = categoryId;
        this.name = name;
        this.children = children;

        // children must be non-null. Each child's parent is overwritten even if it already sits in
        // another tree; nodes from buildTree stay top-level anyway through their promoted flag.
        for (CategoryNode child : children) {
            child.parent = this;
            this.allAdTypes.addAll(child.getAllAdTypes());
        }
    }

    public CategoryNode(
        int categoryId,
        String name,
        List<CategoryNode> children,
        Type type,
        Boolean isDeactivated) {
        this(categoryId, name, children);
        this.type = type;
        // A null isDeactivated counts as false.
        this.deactivated = isDeactivated != null && isDeactivated;
    }

    /**
     * A level of 0 makes hasLevel false, so passing 0 gives the same menu behaviour as the
     * three-argument constructor.
     */
    public CategoryNode(int categoryId, String name, List<CategoryNode> children, int level,
        int position) {
        this.categoryId = categoryId;
        this.name = name;
        this.level = level;
        this.position = position;
        this.children = children;

        for (CategoryNode child : children) {
            child.parent = this;
            this.allAdTypes.addAll(child.getAllAdTypes());
        }
    }

    /**
     * Example: A(1, children [2,3]), B(2), C(3), D(4, children [9]) with no 9 in the response. A
     * gets children [B,C], D keeps null children and counts as a leaf, and the roots are A and D.
     * All four nodes are returned in response order.
     */
    public static List<CategoryNode> buildTree(GetCategories getCategories) {
        List<GetCategories.Category> categories = getCategories.getCategories();
        Map<Integer, CategoryNode> categoryMap = new LinkedHashMap<Integer, CategoryNode>();
        List<CategoryNode> nodes = new ArrayList<CategoryNode>();

        for (GetCategories.Category category : categories) {
            CategoryNode node = new CategoryNode(category);
            categoryMap.put(node.getId(), node);
            nodes.add(node);
        }

        for (CategoryNode node : nodes) {
            List<Integer> childIds = node.childIds;
            if (childIds == null || childIds.isEmpty()) {
                continue;
            }

            List<CategoryNode> children = new ArrayList<CategoryNode>();

            // Unknown ids are dropped; a child listed by several nodes appears under each but
            // keeps the last one as its parent.
            for (Integer childId : node.childIds) {
                CategoryNode child = categoryMap.get(childId);
                if (child != null) {
                    children.add(child);
                    child.parent = node;
                }
            }

            // A node whose ids all miss keeps null children, so isLeaf reports it as a leaf.
            if (!children.isEmpty()) {
                node.children = children;
            }
        }

        List<CategoryNode> topLevel = new ArrayList<CategoryNode>();
        for (CategoryNode node : nodes) {
            if (node.isTopLevel()) {
                // Marks the node so isTopLevel stays true after another constructor later
                // reassigns its parent, such as the registry's back node.
                node.promoted = true;
                topLevel.add(node);
            }
        }

        collectAdTypes(topLevel);

        return nodes;
    }

    /**
     * Post-order recursion returning the union of ad types beneath the given nodes in first-seen
     * order. Each leaf's adTypes must be non-null, because the LinkedHashSet copy constructor
     * throws on null.
     */
    private static LinkedHashSet<AdType> collectAdTypes(List<CategoryNode> topLevel) {
        LinkedHashSet<AdType> childAdTypes = new LinkedHashSet<AdType>();

        for (CategoryNode category : topLevel) {
            LinkedHashSet<AdType> adTypes;

            if (category.isLeaf()) {
                adTypes = new LinkedHashSet<AdType>(category.adTypes);
            } else {
                adTypes = collectAdTypes(category.getChildren());
            }

            category.allAdTypes.addAll(adTypes);
            childAdTypes.addAll(adTypes);
        }

        return childAdTypes;
    }

    public List getAvailableSerpLayouts() {
        return this.availableSerpLayouts;
    }

    public List<CategoryNode> getChildren() {
        return this.children;
    }

    public AdType getDefaultAdType() {
        return this.defaultAdType;
    }

    public String getDefaultSerpLayout() {
        return this.defaultSerpLayout;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof CategoryNode)) {
            return false;
        }

        CategoryNode that = (CategoryNode) other;

        return new org.apache.commons.lang3.builder.EqualsBuilder()
            .append(this.promoted, that.promoted)
            .append(this.deactivated, that.deactivated)
            .append(this.level, that.level)
            .append(this.position, that.position)
            .append(this.categoryId, that.categoryId)
            .append(this.name, that.name)
            .append(this.slug, that.slug)
            .append(this.childIds, that.childIds)
            .append(this.adTypes, that.adTypes)
            .append(this.type, that.type)
            .append(this.availableSerpLayouts, that.availableSerpLayouts)
            .append(this.defaultSerpLayout, that.defaultSerpLayout)
            .append(this.defaultAdType, that.defaultAdType)
            .append(this.parent == null ? null : this.parent.categoryId,
                that.parent == null ? null : that.parent.categoryId)
            .append(this.children, that.children)
            .append(this.allAdTypes, that.allAdTypes)
            .isEquals();
    }

    public int getLevel() {
        return level;
    }

    public int getPosition() {
        return position;
    }

    public List<AdType> getAllAdTypes() {
        return this.allAdTypes;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
            .append(this.categoryId)
            .append(this.name)
            .append(this.slug)
            .append(this.childIds)
            .append(this.adTypes)
            .append(this.type)
            .append(this.availableSerpLayouts)
            .append(this.defaultSerpLayout)
            .append(this.defaultAdType)
            .append(this.parent == null ? null : this.parent.categoryId)
            .append(this.allAdTypes)
            .append(this.promoted)
            .append(this.deactivated)
            .append(this.level)
            .append(this.position)
            .toHashCode();
    }


    public Integer getId() {
        return this.categoryId;
    }

    public String getName() {
        return this.name;
    }

    public CategoryNode getParent() {
        return this.parent;
    }

    public String getSlug() {
        return this.slug;
    }

    public Type getType() {
        return this.type;
    }


    /**
     * Meaningful only after allAdTypes is filled: after buildTree, or after construction for the
     * list constructors.
     */
    public boolean containsAdType(AdType adType) {
        return this.allAdTypes.contains(adType);
    }

    public boolean hasLevel() {
        return this.level != 0;
    }

    public boolean hasType() {
        return this.type != null;
    }

    public boolean isDeactivated() {
        return deactivated;
    }

    /**
     * A null version returns false.
     */
    public boolean isFormViewTwo() {
        return formViewVersion != null &&
            formViewVersion.equals(FormViewVersion.TWO.getValue());
    }


    public boolean isJobs() {
        return this.type != null && "jobs".equals(this.type.getVertical());
    }

    public boolean supportsPostAdV2() {
        return isFormViewTwo();
    }

    /** The vertical whose price presets the filters offer for this category. */
    public String getPriceRangeType() {
        return this.type == null ? null : this.type.getVertical();
    }

    public String getPriceRanges() {
        return getPriceRangeType();
    }

    public List getLayoutOptions() {
        return this.availableSerpLayouts;
    }

    public boolean isLeaf() {
        return this.children == null || this.children.isEmpty();
    }


    /**
     * A node stays top-level once promoted, even if a parent is set later.
     */
    public boolean isTopLevel() {
        return this.promoted || this.parent == null;
    }

}
