/*
 * A node in the tree filter list. Key and label are fixed, and children is never null, because a
 * null list passed to the constructor becomes an empty ArrayList.
 */
package filter.ui;

import java.util.ArrayList;
import java.util.List;

public class TreeOption {
    private final String key;
    private final String label;
    private List<TreeOption> children;
    private boolean hasChildren = false;

    public TreeOption(
            String key, String label, String value, List<TreeOption> children, boolean hasChild) {
        this.key = key;
        this.label = label;
        this.children = (children != null) ? children : new ArrayList<>();
        this.hasChildren = hasChild;
    }

    public List<TreeOption> getChildren() {
        return children;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }
}
